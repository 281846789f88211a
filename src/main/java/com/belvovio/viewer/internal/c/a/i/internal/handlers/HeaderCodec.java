/*
 * Serializes a CompositeMode as a fixed block of four bytes, three 16-bit values, two more bytes
 * and a matrix, followed by a palette only when hasPalette is true. process writes the same fields
 * in the same sequence as readHeader reads them, so a field added to one side must be added at the
 * same position on the other.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.c.a.i.h.j.c.c.CompositeMode;
import com.belvovio.viewer.internal.c.a.i.h.j.c.c.Element2;
import com.belvovio.viewer.internal.codec3.MatrixCodec;
import com.belvovio.viewer.internal.codec3.PaletteCodec;
import com.belvovio.viewer.internal.c.a.i.internal.contexts.ReadContext;
import com.belvovio.viewer.internal.c.a.i.internal.contexts.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;

public class HeaderCodec extends RecordHandler {
    @Override
    public boolean readHeader(Element2[] elements, BinaryReader reader, ReadContext readContext) {
        CompositeMode mode = new CompositeMode(elements[0]);
        // The fields are positional: reading them out of this order would shift every later value,
        // including the matrix and the palette.
        mode.setFirstByte(reader.readByte());
        mode.setSecondByte(reader.readByte());
        mode.setThirdByte(reader.readByte());
        mode.setFourthByte(reader.readByte());
        mode.setFirstShort(reader.readInt16());
        mode.setSecondShort(reader.readInt16());
        mode.setThirdShort(reader.readInt16());
        mode.setFifthByte(reader.readByte());
        mode.setSixthByte(reader.readByte());
        mode.setMatrix(MatrixCodec.read(reader));
        // the palette is only present when the record's flags say so
        if (mode.hasPalette()) {
            mode.setPalette(PaletteCodec.readPalette(reader));
        }

        elements[0] = mode;
        return true;
    }

    @Override
    public void process(Element2 element, BinaryWriter writer, WriteContext writeContext) {
        CompositeMode mode = TypeHelper.castTo(element, CompositeMode.class);
        // Each write call is picked by the static type of its getter's result, so that type
        // decides how many bytes go out and must match the width read in readHeader.
        writer.write(mode.getFirstByte());
        writer.write(mode.getSecondByte());
        writer.write(mode.getThirdByte());
        writer.write(mode.getFourthByte());
        writer.write(mode.getFirstShort());
        writer.write(mode.getSecondShort());
        writer.write(mode.getThirdShort());
        writer.write(mode.getFifthByte());
        writer.write(mode.getSixthByte());
        MatrixCodec.write(mode.getMatrix(), writer);
        if (mode.hasPalette()) {
            PaletteCodec.writePalette(mode.getPalette(), writer);
        }
    }
}
