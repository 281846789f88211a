/*
 * Reads a JPEG byte stream through a 4096-byte buffer that is refilled from a SegmentStream.
 * current, position and remaining describe the unread part of that buffer, and every read advances
 * position and shrinks remaining together. readUint8 and readUint16 return a success flag and put
 * the value in a one-element array. readMarker skips to the next marker and checks it against the
 * JpegMarker enumeration. A nonzero pushedBack value is returned by the next readMarker call
 * instead of reading.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.EnumHelper;
import com.belvovio.viewer.internal.c.a.n.internal.core.SegmentStream;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg2.JpegMarker;
import com.belvovio.viewer.internal.flags.TypeCast;

public class JpegReader
{
    private byte[] current;

    private byte[] buffer;

    private int remaining;

    private int position;

    private byte pendingByte;

    private byte savedByte;

    private final SegmentStream source;

    public JpegReader(SegmentStream source)
    {
        this.source = source;
        pendingByte = 0;
        savedByte = 0;
        // A refill reuses this one array, so it overwrites bytes from the earlier fill.
        buffer = new byte[4096];
    }

    private int pushedBack;

    public int getPushedBack()
    {
        return pushedBack;
    }

    public void setPushedBack(int value)
    {
        pushedBack = value;
    }

    public void skip(int count)
    {
        if (count > 0)
        {
            // Each refill accounts for the bytes left in the old buffer. If the source runs out,
            // skipping stops at the end of the data held.
            while (count > remaining)
            {
                count -= remaining;
                if (!fillBuffer())
                {
                    count = remaining;
                }
            }
        }
        position += count;
        remaining -= count;
    }

    public boolean hasData()
    {
        // Refills only when the current window is empty.
        return remaining != 0 || fillBuffer();
    }

    public boolean fillBuffer()
    {
        int count = source.read(buffer, 0, 4096);
        // A zero or negative count leaves the old window in place and reports that no data is
        // left.
        if (count <= 0)
        {
            return false;
        }
        setBuffer(buffer, count);
        return true;
    }

    private void setBuffer(byte[] buffer, int length)
    {
        this.current = buffer;
        this.remaining = length;
        this.position = 0;
    }

    /**
     * Big-endian: bytes 0x01 0x02 give 258. If the second byte is missing, it returns false with
     * only the high byte in the value.
     */
    public boolean readUint16(int[] value)
    {
        int hi;

        if (!hasData())
        {
            value[0] = 0;
            return false;
        }
        --remaining;

        hi = current[position];
        value[0] = (hi & 0xFF) << 8;
        ++position;

        if (!hasData())
        {
            return false;
        }
        --remaining;
        value[0] += current[position] & 0xFF;
        ++position;
        return true;
    }

    public boolean readUint8(int[] value)
    {
        if (!hasData())
        {
            value[0] = 0;
            return false;
        }
        --remaining;
        value[0] = current[position] & 0xFF;
        ++position;
        return true;
    }

    /**
     * Copies only from the current window without refilling, so it may return fewer than length
     * bytes, or 0 when the window is empty.
     */
    public int readInto(byte[] buffer, int length)
    {
        int count = length;
        if (count > remaining)
        {
            count = remaining;
        }
        System.arraycopy(current, position, buffer, 0, count);
        position += count;
        remaining -= count;
        return count;
    }

    // Returns the next marker code: EOI when no data is left, 1 on a read failure or an unknown marker.
    public byte readMarker()
    {
        // A value of zero means nothing is pushed back.
        if (pushedBack != 0)
        {
            byte b = (byte) pushedBack;
            pushedBack = 0;
            return b;
        }

        if (!hasData())
        {
            return (byte) 0xD9;
        }

        boolean fail;

        int[] tempVar_out = {0};
        fail = !readUint8(tempVar_out);
        int pad = 0;
        pad = tempVar_out[0];
        if (fail)
        {
            return 1;
        }

        // Discards bytes until a 0xFF is found.
        while (pad != 0xFF)
        {
            int[] tempVar_out2 = {0};
            fail = !readUint8(tempVar_out2);
            pad = tempVar_out2[0];
            if (fail)
            {
                return 1;
            }
        }

        // Swallows repeated 0xFF fill bytes. For example, bytes 00 FF FF D8 give 0xD8.
        do
        {
            int[] tempVar_out3 = {0};
            fail = !readUint8(tempVar_out3);
            pad = tempVar_out3[0];
            if (fail)
            {
                return 1;
            }
        } while (pad == 0xFF);

        if (!EnumHelper.isDefined(TypeCast.typeOf(JpegMarker.class), TypeCast.toEnumValue(Byte.valueOf((byte) pad))))
        {
            return 1;
        }
        return (byte) pad;
    }

    public void reset()
    {
        // Empties the window so the next read refills from the rewound source. pushedBack is left
        // as it is.
        source.rewind();

        remaining = 0;
        position = 0;
        setBuffer(null, 0);
    }
}
