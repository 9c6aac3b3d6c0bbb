/* Stand-in for the GD32 firmware library: GD32VF103 start-up code. */
