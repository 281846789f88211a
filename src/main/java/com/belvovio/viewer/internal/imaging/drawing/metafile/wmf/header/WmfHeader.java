/*
 * Parses the main header: version, header size in 16-bit words, type, file size, object count and
 * maximum record size. Any bytes beyond the fixed 18 that the header size claims are copied into
 * extraData. parse returns the full header length in bytes, and getHeaderSize rebuilds the size in
 * words from the fixed part plus the extra bytes.
 */
package com.belvovio.viewer.internal.imaging.drawing.metafile.wmf.header;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;

public final class WmfHeader {

    /**
     * These defaults hold until parse overwrites them.
     */
    short version = 1;
    short type = 768;
    int fileSize;
    short numberOfObjects;
    int maxRecordSize;
    byte[] extraData;

    public int parse(byte[] data, int offset) throws EmfException {
        int startOffset = offset;
        this.version = DataReader.readShort(data, offset);
        offset += 2;
        // Only versions 1 and 2 are accepted. Any other value throws an EmfException.
        if (this.version >= 1 && this.version <= 2) {
            // headerSize in 16-bit words.
            final short headerSize = DataReader.readShort(data, offset);
            offset += 2;
            // Nine words, 18 bytes, is the fixed part read below, so a smaller size is rejected.
            if (headerSize < 9) {
                throw new EmfException("Error reading WMFHeader.");
            } else {
                this.type = DataReader.readShort(data, offset);
                offset += 2;
                this.fileSize = DataReader.readInt(data, offset);
                offset += 4;
                this.numberOfObjects = DataReader.readShort(data, offset);
                offset += 2;
                this.maxRecordSize = DataReader.readInt(data, offset);
                offset += 4;
                // Reading padding
                // 2 bytes (reserved)
                offset += 2;
                // Extra data
                final int byteHeaderSize = headerSize * 2;
                // A header size of 11 words means 22 bytes. 18 have been read, so extraData gets
                // the remaining 4.
                if (offset - startOffset < byteHeaderSize) {
                    this.extraData = new byte[byteHeaderSize - offset + startOffset];
                    System.arraycopy(data, offset, this.extraData, 0, this.extraData.length);
                }
                // The caller skips the declared size, including any extra bytes.
                return byteHeaderSize;
            }
        } else {
            throw new EmfException("Error reading WMFHeader.");
        }
    }

    public short getHeaderSize() {
        // With 4 extra bytes this gives 9 + 2 = 11. Without extra data it gives 9.
        return (short) (9 + (extraData != null ? extraData.length / 2 : 0));
    }

    public int getFileSize() {
        return this.fileSize;
    }
}
