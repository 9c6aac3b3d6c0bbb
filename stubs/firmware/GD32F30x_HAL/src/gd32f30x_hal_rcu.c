/* Stand-in for the GD32 firmware library: GD32F30x_HAL clock driver. */
#include "gd32f30x_hal.h"
