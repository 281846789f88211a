/*
 * Moves an AnimationFrameRecord between its fields and the binary stream. read fills the record
 * from an ImageStreamReader field by field, and write sends the same fields to a PsdWriter in the
 * same order. The layout has two variants: one carries an index field in the middle, the other a
 * tile header sub block at the end, which TileHeaderIo reads and writes. read picks the variant
 * from the sizes in the ReadContext, and write picks it from whether the record holds a sub block.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.AnimationFrameRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.records.TileHeaderRecord;

/**
 * Reads and writes {@link AnimationFrameRecord} records.
 */
public class AnimationFrameHandler extends RecordHandler {

    @Override
    public void read(Block block, ImageStreamReader stream, ReadContext readContext) {
        // A block that is not an AnimationFrameRecord casts to null. It is rejected with the
        // handler and block class names in the message, before any bytes are consumed.
        AnimationFrameRecord frame = TypeHelper.<AnimationFrameRecord>cast(block, AnimationFrameRecord.class);
        if (frame == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{
                    ObjectUtils.getType(this).getName(),
                    " don't read object ",
                    ObjectUtils.getType(block).getName()}));
        }

        // a size other than the one given in the flags means a sub block follows
        boolean compressed = readContext.getSize() != (readContext.getFlags() >> 8) + 3;

        frame.setHeaderSize(stream.readUInt16());
        frame.setFrameCount(stream.readInt16());
        frame.setDelay(stream.readInt16());
        frame.setOrigin(stream.readPointYX().Clone());
        // Only the plain variant carries the index. For example, flags 0x0500 give an expected
        // size of 5 + 3 = 8, so a size of 8 reads the index here. A size of 9 skips it and reads a
        // tile header after the extent.
        if (!compressed) {
            frame.setIndex(stream.readInt16());
        }
        frame.setDisposal(stream.readInt16());
        frame.setTransparency(stream.readInt16());
        frame.setExtent(stream.readPointYX().Clone());
        if (compressed) {
            frame.setSubBlock(new TileHeaderRecord());
            TileHeaderIo.read(frame.getSubBlock(), stream, false);
        }
    }

    @Override
    public void write(Block block, PsdWriter writer) {
        AnimationFrameRecord frame = TypeHelper.<AnimationFrameRecord>cast(block, AnimationFrameRecord.class);
        if (frame == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{
                    ObjectUtils.getType(this).getName(),
                    " don't write object ",
                    ObjectUtils.getType(block).getName()}));
        }

        writer.writeUInt16(frame.getHeaderSize());
        writer.writeInt16(frame.getFrameCount());
        writer.writeInt16(frame.getDelay());
        writer.writePointYX(frame.getOrigin().Clone());
        // Mirrors read: a record holding a sub block gets no index here and has its tile header
        // appended after the extent instead.
        if (frame.getSubBlock() == null) {
            writer.writeInt16(frame.getIndex());
        }
        writer.writeInt16(frame.getDisposal());
        writer.writeInt16(frame.getTransparency());
        writer.writePointYX(frame.getExtent().Clone());
        if (frame.getSubBlock() != null) {
            TileHeaderIo.write(frame.getSubBlock(), writer);
        }
    }
}
