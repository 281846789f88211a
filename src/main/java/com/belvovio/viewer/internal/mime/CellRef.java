/*
 * Encodes a record position as one packed number, with the row in bits 5 to 15 and the column in
 * bits 16 and up. Both constructors keep row, column and packed in step. Equality and hashing use
 * only the packed value, so references with the same packed bits match.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.UInt32Utils;
import com.belvovio.viewer.internal.mime.system.types.TypeHelper;

class CellRef
{
    protected int row;
    protected int column;
    protected long packed;

    protected CellRef()
    {
    }

    CellRef(long value)
    {
        // Example: 0x30020 gives row (0x20 >> 5) = 1 and column 0x30020 >> 16 = 3. Bits 0 to 4 are
        // dropped.
        this.row = (int) ((value & 0xFFFFFFFFL & 0x0000ffe0L) >> 5);
        this.column = (int) ((value & 0xFFFFFFFFL) >> 16);
        this.packed = value;
    }

    CellRef(int row, int column)
    {
        this.row = row;
        this.column = column;
        // The inverse of the long constructor: row 1, column 3 packs to (3 << 16) | (1 << 5) =
        // 0x30020.
        this.packed = ((column & 0xFFFF) << 16) | ((row & 0xFFFF) << 5);
    }

    final int getColumn()
    {
        return this.column;
    }

    final int getRow()
    {
        return this.row;
    }

    final long getPacked()
    {
        return packed;
    }

    public final boolean isSameRef(CellRef obj)
    {
        return (obj != null) && (getPacked() == obj.getPacked());
    }

    @Override
    public boolean equals(Object obj)
    {
        return isSameRef(TypeHelper.tryCast(obj, CellRef.class));
    }

    @Override
    public int hashCode()
    {
        return (int) (getPacked() & 0xFFFFFFFFL);
    }

    @Override
    public String toString()
    {
        return StringHelper.concatStrings(new String[]{"", UInt32Utils.toString(this.packed, "")});
    }
}
