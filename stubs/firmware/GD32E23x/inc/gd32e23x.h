/* Stand-in for the GD32 firmware library: GD32E23x device header. */
