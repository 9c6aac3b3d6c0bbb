/* Stand-in for the GD32 firmware library: GD32F30x_HAL start-up code. */
