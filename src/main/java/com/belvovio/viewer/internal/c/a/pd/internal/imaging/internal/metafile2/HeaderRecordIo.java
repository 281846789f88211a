/*
 * Reads an ImageHeader with the same field layout as the thumbnail header: 32-bit fields, a
 * matrix, and a trailing title whose length follows from the size field. Unlike BitmapInfoIo, it
 * decodes the title with the ASCII encoding and has no write counterpart.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ImageHeader;

/**
 * I/O helper routines for the {@link ImageHeader} class.
 */
public final class HeaderRecordIo {
    public static ImageHeader readHeaderRecord(BinaryReader reader) {
        // The start position is kept so the bytes consumed can be subtracted from the declared
        // size.
        long offset = reader.getBaseStream().getPosition();

        ImageHeader ir = new ImageHeader();
        ir.setMagic(reader.readInt32());
        ir.setBlockSize(reader.readInt32());
        int size = reader.readInt32();
        ir.setOffset(reader.readInt32());
        ir.setStride(reader.readInt32());
        ir.setProfile(MatrixCodec.readMatrix(reader));
        ir.setColumnCount(reader.readInt32());
        ir.setRowCount(reader.readInt32());
        ir.setRevision(reader.readInt32());

        // With size 80 and 68 bytes consumed, 12 title bytes are read; zero or less leaves the
        // title unset.
        int count = size - (int) (reader.getBaseStream().getPosition() - offset);
        if (count > 0) {
            byte[] temp = reader.readBytes(count);
            ir.setTitle(TextEncodingFactory.getAsciiEncoding().convert(temp));
        }

        return ir;
    }

    private HeaderRecordIo() {
    }
}
