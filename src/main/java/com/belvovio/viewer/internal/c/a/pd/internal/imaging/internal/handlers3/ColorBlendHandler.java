/*
 * Moves a ColorBlend record between its fields and the stream, using the same two-variant layout
 * as the animation frame handler. The plain variant holds an index after the origin, and the other
 * appends a tile header sub block, read and written through TileHeaderIo. read chooses the variant
 * by comparing the ReadContext size with the size encoded in the flags. write chooses it from the
 * sub block, and a sub block with no data counts as absent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.records.TileHeaderRecord;

/**
 * Reads and writes {@link ColorBlend} records.
 */
public class ColorBlendHandler extends RecordHandler {

    @Override
    public void read(Block block, ImageStreamReader stream, ReadContext readContext) {
        // Any block of the wrong type casts to null and is rejected here, with the handler and
        // block class names in the message.
        ColorBlend color = TypeHelper.<ColorBlend>cast(block, ColorBlend.class);
        if (color == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{
                    ObjectUtils.getType(this).getName(),
                    " don't read object ",
                    ObjectUtils.getType(block).getName()}));
        }


        // a size other than the one given in the flags means a sub block follows
        boolean compressed = readContext.getSize() != (readContext.getFlags() >> 8) + 3;

        color.setHeaderSize(stream.readUInt16());
        color.setFrameCount(stream.readInt16());
        color.setDelay(stream.readInt16());
        color.setOrigin(stream.readPointYX());
        // With flags 0x0A00 the expected size is 10 + 3 = 13. A size of 13 reads the index here,
        // and any other size skips it and reads a tile header at the end.
        if (!compressed) {
            color.setIndex(stream.readInt16());
        }
        color.setDisposal(stream.readInt16());
        color.setTransparency(stream.readInt16());
        color.setExtent(stream.readPointYX());
        // The sub block is a new TileHeaderRecord filled by TileHeaderIo with write false. Its
        // data length therefore comes from the header's column count, compression type and tile
        // width.
        if (compressed) {
            color.setSubBlock(new TileHeaderRecord());
            TileHeaderIo.read(color.getSubBlock(), stream, false);
        }
    }

    @Override
    public void write(Block block, PsdWriter writer) {
        ColorBlend color = TypeHelper.<ColorBlend>cast(block, ColorBlend.class);
        if (color == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{
                    ObjectUtils.getType(this).getName(),
                    " don't write object ",
                    ObjectUtils.getType(block).getName()}));
        }

        writer.writeUInt16(color.getHeaderSize());
        writer.writeInt16(color.getFrameCount());
        writer.writeInt16(color.getDelay());
        writer.writePointYX(color.getOrigin());
        // A sub block whose data has length 0 counts as absent here. The index is written and no
        // tile header follows, so such a record is saved in the plain layout.
        if (color.getSubBlock() == null || color.getSubBlock().getData().length == 0) {
            writer.writeInt16(color.getIndex());
        }
        writer.writeInt16(color.getDisposal());
        writer.writeInt16(color.getTransparency());
        writer.writePointYX(color.getExtent());
        // This is the negation of the test above, so each record gets exactly one of the index or
        // the tile header.
        if ((color.getSubBlock() != null) && (color.getSubBlock().getData().length != 0)) {
            TileHeaderIo.write(color.getSubBlock(), writer);
        }
    }
}
