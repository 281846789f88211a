/*
 * Decodes a packed reference the same way as CellRef, except that the column starts at bit 19
 * instead of bit 16.
 */
package com.belvovio.viewer.internal.mime;

class CellRefWide extends CellRef
{
    CellRefWide(long value)
    {
        this.row = (int) ((value & 0xFFFFFFFFL & 0x0000ffe0L) >> 5);
        this.column = (int) ((value & 0xFFFFFFFFL) >> 19);
        this.packed = value;
    }
}
