/*
 * Reads and writes the tile header sub block used by the animation frame and color blend handlers.
 * The header is four 16-bit dimensions, a bits-per-sample byte that must be 1, a compression type
 * byte and a data payload. With write false, read derives the payload length from the header, and
 * with write true it reads exactly four bytes. write emits the fields in the same order, always
 * writes 1 for bits per sample, and writes four zero bytes when there is no data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.errors.ImageLoadException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.records.TileHeaderRecord;

public final class TileHeaderIo {
    public static void read(TileHeaderRecord tileHeader, ImageStreamReader stream, boolean write) {
        tileHeader.setRowCount(stream.readInt16());
        tileHeader.setColumnCount(stream.readInt16());
        tileHeader.setTileWidth(stream.readInt16());
        tileHeader.setTileHeight(stream.readInt16());
        tileHeader.setBitsPerSample(stream.readByte());
        // The mask treats the byte as unsigned. Any value but 1 stops the read before the
        // compression type or data are consumed.
        if ((tileHeader.getBitsPerSample() & 0xFF) != 1) {
            throw new ImageLoadException2("WmfBitmap16.Planes must be 0x01");
        }

        tileHeader.setCompressionType(stream.readByte());
        if (!write) {
            // bytes per row, padded to a multiple of two
            long columnCount = tileHeader.getColumnCount();
            long tileWidth = tileHeader.getTileWidth();
            if (columnCount < 0 || tileWidth < 0) {
                throw new ImageLoadException2("Tile dimensions must not be negative");
            }
            // Java precedence makes this ((columnCount * type + 15) >> 4) << 1. For 20 columns and
            // type 1 that is (35 >> 4) << 1 = 4, and a tile width of 10 then gives 40 bytes.
            long size = columnCount * (tileHeader.getCompressionType() & 0xFF) + 15 >> 4 << 1;
            long total = size * tileWidth;
            // The long arithmetic lets the product go past int range without wrapping, so this
            // check can reject it before the narrowing cast below.
            if (total > Integer.MAX_VALUE) {
                throw new ImageLoadException2("Tile data size is too large");
            }
            tileHeader.setData(stream.readBytes((int) total));
        } else {
            tileHeader.setData(stream.readBytes(4));
        }
    }

    public static void write(TileHeaderRecord record, PsdWriter writer) {
        writer.writeInt16(record.getRowCount());
        writer.writeInt16(record.getColumnCount());
        writer.writeInt16(record.getTileWidth());
        writer.writeInt16(record.getTileHeight());
        // Bits per sample is written as the constant 1, the only value read accepts.
        writer.writeByte((byte) 1);
        writer.writeByte(record.getCompressionType());
        if (record.getData() != null) {
            writer.writeBytes(record.getData());
        }
        else {
            // A null payload is replaced by four zero bytes, the same length read takes when write
            // is true.
            writer.writeBytes(new byte[4]);
        }
    }

    private TileHeaderIo() {
    }
}
