/*
 * Reads and writes the fixed header at the start of a metafile. Any header bytes beyond its 18
 * standard bytes are kept in extraBytes so they survive a round trip. readFrom checks the version
 * and header length, getSize and getHeaderWords derive sizes from extraBytes, and writeTo writes
 * the same layout with the header length worked out again.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

public final class WmfHeader {
    int fileSize;
    int maxRecord;
    short numObjects;
    short numParams;
    byte[] extraBytes;
    /**
     * Defaults used when a header is written without first being read.
     */
    short version = 1;
    short windowsVersion = 768;

    int readFrom(byte[] data, int i) throws CodecException {
        int i2 = i;
        this.version = BinaryUtils.readShort(data, i2);
        int i3 = i2 + 2;
        // Only versions 1 and 2 are accepted.
        if (this.version < 1 || this.version > 2) {
            throw new CodecException("Error reading WMFHeader.");
        }
        short just = BinaryUtils.readShort(data, i3);
        int i4 = i3 + 2;
        // This field is the header length in 2-byte words. Fewer than 9 words cannot hold the 18
        // bytes read below.
        if (just < 9) {
            throw new CodecException("Error reading WMFHeader.");
        }
        this.windowsVersion = BinaryUtils.readShort(data, i4);
        int i5 = i4 + 2;
        this.fileSize = BinaryUtils.readInt(data, i5);
        int i6 = i5 + 4;
        this.numObjects = BinaryUtils.readShort(data, i6);
        int i7 = i6 + 2;
        this.maxRecord = BinaryUtils.readInt(data, i7);
        int i8 = i7 + 4;
        // the parameter count field is skipped
        int i9 = i8 + 2;
        int bytesRead = i9 - i;
        int headerBytes = just * 2;
        // Bytes past the 18 standard ones are kept. For example, a header length of 12 words is 24
        // bytes, so 6 extra bytes are copied.
        if (bytesRead < headerBytes) {
            this.extraBytes = new byte[headerBytes - bytesRead];
            System.arraycopy(data, i9, this.extraBytes, 0, this.extraBytes.length);
        }
        // Returns the declared header length in bytes rather than the 18 actually read, so the
        // caller also skips any extra bytes.
        return headerBytes;
    }

    int getSize() {
        return 18 + (this.extraBytes != null ? this.extraBytes.length : 0);
    }

    int writeTo(byte[] data, int i) {
        BinaryUtils.writeShort(data, i, this.version);
        int i2 = i + 2;
        // The length is recomputed from extraBytes rather than taken from the value that was read.
        BinaryUtils.writeShort(data, i2, getHeaderWords());
        int i3 = i2 + 2;
        BinaryUtils.writeShort(data, i3, this.windowsVersion);
        int i4 = i3 + 2;
        BinaryUtils.writeInt(data, i4, this.fileSize);
        int i5 = i4 + 4;
        BinaryUtils.writeShort(data, i5, this.numObjects);
        int i6 = i5 + 2;
        BinaryUtils.writeInt(data, i6, this.maxRecord);
        int i7 = i6 + 4;
        // The parameter count is always written as 0.
        BinaryUtils.writeShort(data, i7, (short) 0);
        int i8 = i7 + 2;
        if (this.extraBytes != null) {
            System.arraycopy(this.extraBytes, 0, data, i8, this.extraBytes.length);
            i8 += this.extraBytes.length;
        }
        return i8;
    }

    public short getHeaderWords() {
        // Nine words plus half the extra byte count. Six extra bytes give 12 words, matching the
        // 24-byte header in the example above.
        return (short) (9 + (this.extraBytes != null ? this.extraBytes.length / 2 : 0));
    }

    public short getWindowsVersion() {
        return this.windowsVersion;
    }

    public int getFileSize() {
        return this.fileSize;
    }

    public int getTotalSize() {
        return getFileSize() + getHeaderWords();
    }

    public short getVersion() {
        return this.version;
    }

    public short getNumObjects() {
        return this.numObjects;
    }

    public int getMaxRecordSize() {
        return this.maxRecord;
    }

    public short getNumParams() {
        return this.numParams;
    }
}
