/*
 * Reads and writes a ThumbnailHeader as a run of 32-bit fields, with an embedded matrix, followed
 * by an optional title. The title's length is not stored on its own. The writer stores the total
 * size in the third field, and the reader subtracts the bytes it has already consumed to find how
 * many title bytes remain. Both directions use the same TextEncodingFactory.getEncoding() text
 * encoding.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ThumbnailHeader;

/**
 * I/O helper routines for the {@link ThumbnailHeader} class.
 */
public final class BitmapInfoIo {
    /**
     * Records the stream position first so the size field can later be compared with the bytes
     * actually consumed.
     */
    public static ThumbnailHeader readBitmapInfo(BinaryReader reader) {
        long offset = reader.getBaseStream().getPosition();

        ThumbnailHeader bi = new ThumbnailHeader();
        bi.setMagic(reader.readInt32());
        bi.setBlockSize(reader.readInt32());
        int size = reader.readInt32();
        bi.setOffset(reader.readInt32());
        bi.setStride(reader.readInt32());
        bi.setProfile(MatrixCodec.readMatrix(reader));
        bi.setColumnCount(reader.readInt32());
        bi.setRowCount(reader.readInt32());
        bi.setRevision(reader.readInt32());

        // With size 78 and 68 bytes consumed since the start, count is 10 and ten title bytes are
        // decoded; if count is zero or negative the title is left unset.
        int count = size - (int) (reader.getBaseStream().getPosition() - offset);
        if (count > 0) {
            byte[] temp = reader.readBytes(count);
            bi.setTitle(TextEncodingFactory.getEncoding().convert(temp));
        }

        return bi;
    }

    public static void writeBitmapInfo(BinaryWriter writer, ThumbnailHeader bitmapImage) {
        // If the conversion yields null, the size field counts no title bytes and nothing follows
        // the fixed fields.
        byte[] temp = TextEncodingFactory.getEncoding().convert(bitmapImage.getTitle());
        writer.writeInt32(bitmapImage.getMagic());
        writer.writeInt32(bitmapImage.getBlockSize());
        // For a 10-byte title this writes 78, which readBitmapInfo uses to work out the trailing
        // title length.
        writer.writeInt32(68 + (temp != null ? temp.length : 0));
        writer.writeInt32(bitmapImage.getOffset());
        writer.writeInt32(bitmapImage.getStride());
        MatrixCodec.writeMatrix(writer, bitmapImage.getProfile());
        writer.writeInt32(bitmapImage.getColumnCount());
        writer.writeInt32(bitmapImage.getRowCount());
        writer.writeInt32(bitmapImage.getRevision());

        if (temp != null) {
            writer.write(temp, 0, temp.length);
        }
    }

    private BitmapInfoIo() {
    }
}
