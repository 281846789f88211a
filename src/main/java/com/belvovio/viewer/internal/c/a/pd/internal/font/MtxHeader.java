/*
 * Parses the fixed 10-byte header at the start of a data block and checks it. The first byte must
 * be 3, and three big-endian 24-bit offsets follow; the second must not exceed the third, and the
 * third must not exceed the data length. Any failed check throws InvalidOperationException2 from
 * the constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.DebugLog;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

class MtxHeader
{
    public static final byte HEADER_SIZE = 10;
    public byte version;
    public int firstBlockOffset;
    public int secondBlockOffset;
    public int thirdBlockOffset;

    public MtxHeader(byte[] data) {
        DebugLog.assertTrue(data != null, "Data cannot be null");
        DebugLog.assertTrue(data.length >= HEADER_SIZE, "Lenght of data array must be at least " + HEADER_SIZE);
        this.version = data[0];
        if (this.version != 3) {
            throw new InvalidOperationException2("Version number must be 3. Maybe data is corrupted");
        }
        // Three bytes big-endian: 00 01 02 gives 0x000102, which is 258. Masking each byte keeps a
        // byte such as 0x80 from sign-extending.
        this.firstBlockOffset = (data[1] & 0xFF) << 16 | (data[2] & 0xFF) << 8 | data[3] & 0xFF;
        this.secondBlockOffset = (data[4] & 0xFF) << 16 | (data[5] & 0xFF) << 8 | data[6] & 0xFF;
        this.thirdBlockOffset = (data[7] & 0xFF) << 16 | (data[8] & 0xFF) << 8 | data[9] & 0xFF;
        // The first offset is not checked against the other two.
        if (this.secondBlockOffset > this.thirdBlockOffset) {
            throw new InvalidOperationException2("Offset of second block is more than offset of third block. Maybe data is corrupted");
        }
        if (this.thirdBlockOffset > data.length)
            throw new InvalidOperationException2("Offset of third block is more total file length. Maybe data is corrupted");
    }
}
