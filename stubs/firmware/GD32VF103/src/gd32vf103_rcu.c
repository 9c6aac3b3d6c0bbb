/* Stand-in for the GD32 firmware library: GD32VF103 clock driver. */
#include "gd32vf103.h"
