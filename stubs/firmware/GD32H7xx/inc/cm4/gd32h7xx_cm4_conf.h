/* Stand-in for the GD32 firmware library: GD32H7xx Cortex-M4 configuration header. */
