/*
 * Reads the 10-byte Mtx header: a version byte that must be 3, then three 24-bit values. It then
 * checks that dataBlockOffset does not exceed codeBlockOffset and that codeBlockOffset lies within
 * data.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontformat;

import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;

public class MtxHeader {
    public int codeBlockOffset;

    public int copyBlockSize;

    public int dataBlockOffset;

    public byte version;

    public MtxHeader(byte[] data) {
        this.version = data[0];
        if ((this.version & 255) != 3) {
            throw new InvalidOperationException2("Version number must be 3. Maybe data is corrupted");
        }
        // Each value is three bytes, most significant first, so 00 01 02 gives 258; input shorter
        // than 10 bytes throws ArrayIndexOutOfBoundsException.
        this.copyBlockSize = ((((data[1] & 255) << 16) | ((data[2] & 255) << 8)) | (data[3] & 255));
        this.dataBlockOffset = ((((data[4] & 255) << 16) | ((data[5] & 255) << 8)) | (data[6] & 255));
        this.codeBlockOffset = ((((data[7] & 255) << 16) | ((data[8] & 255) << 8)) | (data[9] & 255));
        if (this.dataBlockOffset > this.codeBlockOffset) {
            throw new InvalidOperationException2("Offset of second block is more than offset of third block. Maybe data is corrupted");
        } else if (this.codeBlockOffset > data.length) {
            throw new InvalidOperationException2("Offset of third block is more total file length. Maybe data is corrupted");
        }
    }
}
