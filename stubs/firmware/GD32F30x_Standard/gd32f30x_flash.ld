/* Stand-in for the GD32 firmware library: linker-script template of GD32F30x; the $(...) values are filled in, lengths in kB. */
MEMORY
{
  FLASH (rx)  : ORIGIN = $(flashOrigin), LENGTH = $(flashLength)K
  RAM   (xrw) : ORIGIN = $(ramOrigin), LENGTH = $(ramLength)K
}
_estack = $(StackOrigin);
_Min_Stack_Size = $(Stacklength)K;
