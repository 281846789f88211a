/*
 * Reads and writes the standard metafile header of at least nine 16-bit words: type, header word
 * count, version, size, object count, maximum record size and a parameter count. Any header words
 * beyond the fixed nine are kept as they are in extraBytes, so write can reproduce them. getLength
 * and getHeaderWords grow with that tail. The accessors expose the parsed fields for callers that
 * build or inspect a metafile.
 */
package com.belvovio.viewer.internal.c.a.i.internal.headers;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.binary.BinaryIo;

public final class WmfHeader {

    /**
     * These defaults apply when a header is built without calling read.
     */
    short type = 1;
    short version = 0x0300;
    int size;
    int maxRecord;
    short numObjects;
    short numParams;
    /**
     * Holds header bytes beyond the 18 fixed ones. It stays null when the header is exactly nine
     * words.
     */
    byte [] extraBytes;

    public int read(byte[] data, int offset) throws FormatException2 {
        int startOffset = offset;
        this.type = BinaryIo.readShort(data, offset);
        offset += 2;
        if (this.type < 1 || this.type > 2) {
            throw new FormatException2("Error reading WMFHeader.");
        }

        short numWords = BinaryIo.readShort(data, offset);
        offset += 2;
        // Fewer than nine words cannot hold the fixed fields, so such a header is rejected.
        if (numWords < 9) {
            throw new FormatException2("Error reading WMFHeader.");
        }

        this.version = BinaryIo.readShort(data, offset);
        offset += 2;

        this.size = BinaryIo.readInt(data, offset);
        offset += 4;

        this.numObjects = BinaryIo.readShort(data, offset);
        offset += 2;

        this.maxRecord = BinaryIo.readInt(data, offset);
        offset += 4;

        // the parameter count is skipped, not kept
        offset += 2;

        // Worked example: numWords 12 gives headerSize 24. read has consumed 18 bytes, so the
        // remaining 6 are copied into extraBytes, and returning 24 lets the caller skip the whole
        // header.
        final int headerSize = 2 * numWords;
        final int readSize = offset - startOffset;
        if (readSize < headerSize) {
            extraBytes = new byte[headerSize - readSize];
            System.arraycopy(data, offset, extraBytes, 0, extraBytes.length);
        }

        return headerSize;
    }

    public int getLength() {
        return 18 + (extraBytes != null ? extraBytes.length : 0);
    }

    public int write(byte[] data, int offset) {
        BinaryIo.writeShort(data, offset, type);
        offset += 2;

        // The word count is recomputed from extraBytes rather than taken from the value read, so
        // it always matches what write emits.
        BinaryIo.writeShort(data, offset, getHeaderWords());
        offset += 2;

        BinaryIo.writeShort(data, offset, version);
        offset += 2;

        BinaryIo.writeInt(data, offset, size);
        offset += 4;

        BinaryIo.writeShort(data, offset, numObjects);
        offset += 2;

        BinaryIo.writeInt(data, offset, maxRecord);
        offset += 4;

        // A zero goes where read skipped the parameter count.
        BinaryIo.writeShort(data, offset, (short)0);
        offset += 2;

        if (extraBytes != null) {
            System.arraycopy(extraBytes, 0, data, offset, extraBytes.length);
            offset += extraBytes.length;
        }

        return offset;
    }

    public short getHeaderWords() {
        // After read, extraBytes holds an even-length difference of two even byte counts, so
        // halving it is exact. For example, 6 extra bytes give 12 words.
        return (short)(9 + (extraBytes != null ? extraBytes.length / 2 : 0));
    }

    public short getVersion() {
        return version;
    }

    public void setVersion(short version) {
        this.version = version;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Adds the size field to the header word count exactly as both are stored, with no unit
     * conversion.
     */
    public int getEndOffset() {
        return getSize() + getHeaderWords();
    }

    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    public short getNumObjects() {
        return numObjects;
    }

    public void setNumObjects(short numObjects) {
        this.numObjects = numObjects;
    }

    public int getMaxRecord() {
        return maxRecord;
    }

    public void setMaxRecord(int maxRecord) {
        this.maxRecord = maxRecord;
    }

    public short getNumParameters() {
        return numParams;
    }
}
