/*
 * Reads and writes a DataBlock2 made of a tile header, a fixed 18-byte data block and a variable
 * byte run. On read, the superclass fields come first, then the header, whose column count, low
 * byte of compression type and tile width set the size of the final run. On write, the header, the
 * 18-byte slot and the stored checksum bytes are emitted in the same order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.DataBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.records.TileHeaderRecord;

public class PrintInfoHandler extends ThumbnailHandler {
    @Override
    public void read(Block block, ImageStreamReader reader, ReadContext context) {
        DataBlock2 print = TypeHelper.castTo(block, DataBlock2.class);

        if (print == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{
                    ObjectUtils.getType(this).getName(), 
                    " don't read object ", 
                    ObjectUtils.getType(block).getName()}));
        }

        // Superclass fields must be consumed first so the header is read from the right offset.
        super.read(block, reader, context);
        TileHeaderRecord header = print.getHeader();
        TileHeaderHelper.read(header, reader, true);

        // Each row is padded to a whole number of 16-bit words
        int byteCount = (((header.getColumnCount() * (header.getCompressionType() & 0xFF) + 15) >> 4) << 1) * header.getTileWidth();
        // Example of byteCount: 10 columns with low byte 1 give (10+15)>>4 = 1 word, or 2 bytes
        // per row, and a tile width of 8 gives 16 bytes.
        print.setData(reader.readBytes(18));
        print.setChecksum(reader.readBytes(byteCount));
    }

    @Override
    public void write(Block block, PsdWriter writer) {
        DataBlock2 print = TypeHelper.castTo(block, DataBlock2.class);

        if (print == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{
                    ObjectUtils.getType(this).getName(),
                    " don't write object ",
                    ObjectUtils.getType(block).getName()}));
        }

        TileHeaderHelper.write(print.getHeader(), writer);
        // Null data or data of any length other than 18 becomes 18 zero bytes, which keeps the
        // fixed-size slot that read expects.
        if (print.getData() == null || print.getData().length != 0x12) writer.writeBytes(new byte[0x12]);
        else writer.writeBytes(print.getData());

        // The checksum is written as stored; its length is not checked against the count that read
        // derives from the header.
        writer.writeBytes(print.getChecksum());
    }
}
