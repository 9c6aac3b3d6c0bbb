/* Stand-in for the GD32 firmware library: GD32F30x_Standard clock driver. */
#include "gd32f30x.h"
