/*
 * Reads and checks a fixed 10-byte header: a version byte that must be 3, followed by three 24-bit
 * offsets. The constructor throws InvalidOperationException for a wrong version, for a second
 * offset beyond the third, or for a third offset beyond the array length.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;

class BinaryHeader {
    public int firstOffset;
    public int secondOffset;
    public int thirdOffset;
    public byte version;
    /**
     * One version byte plus three 3-byte offsets makes 10 bytes.
     */
    public static final byte HEADER_SIZE = 10;

    public BinaryHeader(byte[] data) {

        Debug2.assertTrue(data != null, "Data cannot be null");
        Debug2.assertTrue(data.length >= HEADER_SIZE, "Lenght of data array must be at least 10");

        int i = 0;
        version = data[i++];

        if (version != 3) {
            throw new InvalidOperationException("Version number must be 3. Maybe data is corrupted");
        }

        // Each offset is read big-endian over three bytes, each masked to unsigned. For example,
        // bytes 0x00 0x01 0x02 give 0x000102, which is 258.
        firstOffset = ((data[i++] & 0xff) << 16) | ((data[i++] & 0xff) << 8) | (data[i++] & 0xff);
        secondOffset = ((data[i++] & 0xff) << 16) | ((data[i++] & 0xff) << 8) | (data[i++] & 0xff);
        thirdOffset = ((data[i++] & 0xff) << 16) | ((data[i++] & 0xff) << 8) | (data[i++] & 0xff);

        if (secondOffset > thirdOffset) {
            throw new InvalidOperationException("Offset of second block is more than offset of third block. Maybe data is corrupted");
        }

        if (thirdOffset > data.length) {
            throw new InvalidOperationException("Offset of third block is more total file length. Maybe data is corrupted");
        }
    }
}
