/*
 * Serializes a GraphicsState body. It holds four 32-bit header fields (brush id, option flags,
 * matrix marker, glyph count), then an array of shorts for the glyphs, then point positions, then
 * an optional matrix. On read, the glyph array is sized from the glyph count, the position count
 * comes from bit 0x4 of the flags, and the matrix is read only when the marker equals 1. process
 * writes the same fields in the same order, taking array lengths from what the element holds.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.libs.graphics.imaging.formats.metafile.drawing.records.Element2;
import com.belvovio.viewer.internal.libs.graphics.imaging.formats.metafile.drawing.records.GraphicsState;
import com.belvovio.viewer.internal.binarywriter.ArrayIoUtils;
import com.belvovio.viewer.internal.codec3.MatrixCodec;
import com.belvovio.viewer.internal.codec3.PointFCodec;
import com.belvovio.viewer.internal.libs.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.libs.graphics.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;

public class MatrixOperandCodec extends RecordHandler {
    @Override
    public boolean readRecord(Element2[] records, BinaryReader reader, ReadContext context) {
        GraphicsState element = new GraphicsState(records[0]);
        element.setBrushId(reader.readInt32());
        element.setOptionFlags(reader.readInt32());
        // Kept as a raw int; only the exact value 1 brings in matrix bytes, and any other value
        // means the record ends after the positions.
        element.setMatrixPresent(reader.readInt32());
        element.setGlyphCount(reader.readInt32());
        // Glyph count has to be read first, since it sizes this array; a count of 5 reads 5
        // shorts.
        element.setGlyphs(ArrayIoUtils.readShortArray(element.getGlyphCount(), reader));

        // option flag 4 means a single position for all glyphs
        int count = (element.getOptionFlags() & 0x4) == 0x4 ? 1 : element.getGlyphCount();
        // With a glyph count of 5, flags 0x5 have bit 0x4 set, so one position is read; flags 0x1
        // do not, so 5 positions are read.
        element.setGlyphPositions(PointFCodec.readPointFArray(count, reader));

        if (element.getMatrixPresent() == 1) {
            // The matrix comes last, after the positions have been consumed.
            element.setMatrix(MatrixCodec.read(reader));
        }

        records[0] = element;
        return true;
    }

    @Override
    public void process(Element2 element, BinaryWriter writer, WriteContext context) {
        GraphicsState state = TypeHelper.castTo(element, GraphicsState.class);
        writer.writeInt32(state.getBrushId());
        writer.writeInt32(state.getOptionFlags());
        writer.writeInt32(state.getMatrixPresent());
        writer.writeInt32(state.getGlyphCount());
        // readRecord sizes this array from the count written just above, so the count and the
        // array length must agree for the record to read back.
        ArrayIoUtils.writeShortArray(state.getGlyphs(), writer);
        PointFCodec.writePointFArray(state.getGlyphPositions(), writer);
        // Uses the same marker test as the read side, so matrix bytes are written exactly when a
        // reader will look for them.
        if (state.getMatrixPresent() == 1) {
            MatrixCodec.write(state.getMatrix(), writer);
        }
    }
}
