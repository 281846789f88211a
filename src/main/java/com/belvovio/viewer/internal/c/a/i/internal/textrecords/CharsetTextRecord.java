/*
 * Holds one text record as encoded bytes with a position, an optional bounding rectangle and
 * optional per-character indices, and converts it to and from a layout of 16-bit fields. The
 * layout is y, x, byte count and flags, then an 8-byte rectangle only when flag4 or flag2 is set
 * in length. After that come the bytes padded to an even length, and finally the indices.
 * readFrom, getSize and writeTo must agree on this layout, because getSize gives the byte count
 * that writeTo advances by.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textrecords;

import com.belvovio.viewer.internal.components.shared.library.internal.errors.FormatException2;
import com.belvovio.viewer.internal.components.shared.library.internal.io.BinaryIo;

import java.awt.Point;
import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class CharsetTextRecord extends Element2
{
    public CharsetTextRecord()
    {
    }

    /**
     * Encodes str with the charset into data; length and bounds are not set here, so the flag test
     * that adds the rectangle does not pass on their account.
     */
    public CharsetTextRecord(String str, Charset encoding, Point location)
    {
        ByteBuffer bb = encoding.encode(str);
        data = new byte[bb.remaining()];
        bb.get(data);
        this.location = location;
        name = str;
    }

    public CharsetTextRecord(String str, Charset encoding, Rectangle rect)
    {
	    this(str, encoding, rect, null);
    }
	
    /**
     * Sets flag4 in length, so readFrom, getSize and writeTo all include the rectangle for this
     * record.
     */
    public CharsetTextRecord(String str, Charset encoding, Rectangle rect, int[] indices)
    {
        ByteBuffer bb = encoding.encode(str);
        data = new byte[bb.remaining()];
        bb.get(data);
        location = rect.getLocation();
        bounds = rect;
        length = com.belvovio.viewer.internal.c.a.i.internal.flags.Flags.flag4;
        name = str;

	    //should be equals length of string
        if (indices != null && str.toCharArray().length == indices.length)
			this.indices = (int[])indices.clone();
    }

    /**
     * Reads a record starting at start_index and returns the number of bytes consumed; end_index
     * limits only the optional index table.
     */
    public int readFrom(byte[] buf, int start_index, int end_index)
            throws FormatException2
    {
        int i = start_index;
        // The stored order is y first, then x.
        location = new Point(BinaryIo.readShort(buf, start_index + 2), BinaryIo.readShort(buf, start_index));

        start_index += 4;
        short data_length = BinaryIo.readShort(buf, start_index);
        start_index += 2;
        length = BinaryIo.readShort(buf, start_index);
        start_index += 2;

        if ((length & (com.belvovio.viewer.internal.c.a.i.internal.flags.Flags.flag4 | com.belvovio.viewer.internal.c.a.i.internal.flags.Flags.flag2)) != 0)
        {
            bounds = BinaryIo.readShortRectangle(buf, start_index);
            start_index += 8;
        }

        data = copyBytes(buf, start_index, data_length);
        // Skips the byte data padded to an even length, so 5 bytes advance the cursor by 6.
        start_index += ((data_length + 1) / 2) * 2;

        //read letter indices
        if (start_index < end_index - 1)
        {
            // Reads as many 16-bit indices as fit before end_index, capped at the byte count; for
            // example 5 data bytes with 12 bytes remaining give min(5, 6) = 5 indices.
            indices = new int[Math.min(data_length, (end_index - start_index) / 2)];
            for (int n = 0; n < indices.length; n++)
            {
                indices[n] = BinaryIo.readShort(buf, start_index);
                start_index += 2;
            }
        }

        return start_index - i;
    }

    /**
     * Counts 8 header bytes, 8 more for the rectangle under the same flag test as readFrom, the
     * padded data, and 2 bytes per index.
     */
    public int getSize()
    {
        return 2 + 2 + 2 + 2 +
               ((length & (com.belvovio.viewer.internal.c.a.i.internal.flags.Flags.flag4 | com.belvovio.viewer.internal.c.a.i.internal.flags.Flags.flag2)) != 0
               ? 8
               : 0) +
               BinaryIo.alignToWord(data.length) +
               (indices != null ? (indices.length * 2) : 0);
    }

    /**
     * Unlike readFrom, returns the index just past the written record rather than a byte count;
     * buf must hold getSize() bytes from start_index.
     */
    public int writeTo(byte[] buf, int start_index)
    {
        int i = start_index;
        BinaryIo.writeShort(buf, start_index, (short)location.y);
        start_index += 2;
        BinaryIo.writeShort(buf, start_index, (short)location.x);
        start_index += 2;
        BinaryIo.writeShort(buf, start_index, (short)data.length);
        start_index += 2;
        BinaryIo.writeShort(buf, start_index, (short)length);
        start_index += 2;
        if ((length & (com.belvovio.viewer.internal.c.a.i.internal.flags.Flags.flag4 | com.belvovio.viewer.internal.c.a.i.internal.flags.Flags.flag2)) != 0)
        {
            BinaryIo.writeShortRectangle(buf, start_index, bounds);
            start_index += 8;
        }
        System.arraycopy(data, 0, buf, start_index, data.length);
        start_index += BinaryIo.alignToWord(data.length);

        if (indices != null)
            for (int n = 0; n < indices.length; n++)
            {
                BinaryIo.writeShort(buf, start_index, (short)indices[n]);
                start_index += 2;
            }

        return start_index;
    }

}
