/*
 * Parses a fixed 24-byte header of twelve 16-bit values starting at a given offset into
 * package-private fields, then reports how many bytes the header claims to occupy, never less than
 * 24.
 */
package com.belvovio.viewer.internal.core.imaging.vector.metafile.header;

import com.belvovio.viewer.internal.emf.codec.DataReader;

public final class FileHeader {
    int rows;
    int columns;
    int slices;
    int pixelWidth;
    int pixelHeight;
    int colorDepth;
    int paletteSize;
    short xResolution;
    short yResolution;
    short unitType;
    short compression;

    /**
     * Reads the declared header size first, then eight unsigned and four signed shorts; the return
     * is the declared size raised to 24 when smaller, so a declared 16 yields 24 while 40 stays
     * 40.
     */
    public int readHeader(byte[] data, int currentOffset) {
        int offset = currentOffset;
        int headerSize = DataReader.readUnsignedShort(data, offset);
        offset += 2;
        rows = DataReader.readUnsignedShort(data, offset);
        offset += 2;
        columns = DataReader.readUnsignedShort(data, offset);
        offset += 2;
        slices = DataReader.readUnsignedShort(data, offset);
        offset += 2;
        pixelWidth = DataReader.readUnsignedShort(data, offset);
        offset += 2;
        pixelHeight = DataReader.readUnsignedShort(data, offset);
        offset += 2;
        colorDepth = DataReader.readUnsignedShort(data, offset);
        offset += 2;
        paletteSize = DataReader.readUnsignedShort(data, offset);
        offset += 2;
        xResolution = DataReader.readShort(data, offset);
        offset += 2;
        yResolution = DataReader.readShort(data, offset);
        offset += 2;
        unitType = DataReader.readShort(data, offset);
        offset += 2;
        compression = DataReader.readShort(data, offset);
        offset += 2;
        if (headerSize < 24) {
            headerSize = 24;
        }

        return headerSize;
    }
}
