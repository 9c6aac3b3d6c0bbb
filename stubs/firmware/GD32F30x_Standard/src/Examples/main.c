/* Stand-in for the GD32 firmware library: an example that projects leave out. */
