/* Stand-in for the GD32 firmware library: GD32F30x_Standard device header. */
