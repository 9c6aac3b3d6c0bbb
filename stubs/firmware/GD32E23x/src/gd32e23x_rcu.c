/* Stand-in for the GD32 firmware library: GD32E23x clock driver. */
#include "gd32e23x.h"
