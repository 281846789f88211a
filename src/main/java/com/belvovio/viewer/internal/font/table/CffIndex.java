/*
 * Reads one CFF INDEX from the reader's current position: an unsigned 16-bit count, then, only
 * when the count is nonzero, an offset size, count+1 offsets and the data block those offsets
 * span, which is kept as one raw byte array.
 */
package com.belvovio.viewer.internal.font.table;

import com.belvovio.viewer.internal.core.engine.text.exceptions.InvalidOperationException;

public class CffIndex
{
    private final int[] offsets;
    private final byte[] data;
    private final int count;
    private final CffReader reader;
    private final short offSize;

    public CffIndex(CffReader reader)
    {
        this.reader = reader;
        // The count is masked to unsigned; an empty index consumes only these two bytes and leaves
        // all arrays empty.
        count = reader.readCard16() & 0xffff;
        if (count == 0)
        {
            offSize = 0;
            offsets = new int[0];
            data = new byte[0];
            return;
        }
        offSize = reader.readOffSize();
        if (offSize < 1 || offSize > 4)
        {
            throw new InvalidOperationException("Invalid CFF index offset size.");
        }
        offsets = reader.readOffsets(offSize, count + 1);
        // Offsets are 1-based, so the last offset minus one is the data length; offsets 1, 5, 9
        // give 8 bytes.
        int dataLength = offsets[count] - 1;
        // The length is checked against the bytes left in the stream, so a bad final offset throws
        // instead of reading past the end.
        long remaining = reader.getBuffer().getStream().getLength() - reader.getBuffer().getStream().getPosition();
        if (offsets[count] < 1 || dataLength > remaining)
        {
            throw new InvalidOperationException("Invalid CFF index data length.");
        }
        data = reader.getBuffer().readBytes(dataLength);
    }

    public final byte[] getData()
    {
        return data;
    }
}
