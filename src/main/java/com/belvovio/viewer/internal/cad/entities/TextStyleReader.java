/*
 * Reads and writes a text style with fixed-layout fields instead of the bit-coded body of its
 * parent. After the shared fields, it handles the heights and angle as raw doubles, the generation
 * flag as one byte, and the two font names as 64-long fixed strings. write emits these values in
 * the same order that read consumes them, so the two stay aligned.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class TextStyleReader extends TextStyleRecord {
    public TextStyleReader(CadStyleTableObject cadObject, int entityType, DrawingHeader drawingHeader) {
        super(cadObject, entityType, drawingHeader);
    }

    @Override
    public void read() {
        readCommonFields();

        // The style flag keeps only the low 8 bits of the inherited flags, so 0x145 becomes 0x45;
        // the name also comes from the inherited field, which must be filled by readCommonFields.
        getStyleObject().setStyleFlag((short) (flags & 0xFF));
        getStyleObject().setStyleName(name);
        getStyleObject().setFixedHeight(readRawDouble());
        getStyleObject().setWidthFactor(readRawDouble());
        getStyleObject().setObliqueAngle(readRawDouble());
        // The mask turns the signed byte into 0 to 255, so a stored byte of -1 gives 255.
        getStyleObject().setTextGenerationFlag((short) (readByteCompact() & 0xFF));
        getStyleObject().setLastHeight(readRawDouble());
        // Both font names are read with length 64, matching the 64-long fixed strings emitted by
        // write.
        getStyleObject().setPrimaryFontName(readTextByIndex(getHeader(), 64));
        getStyleObject().setBigFontName(readTextByIndex(getHeader(), 64));
    }

    @Override
    public void write(BitBuffer buffer) {
        writeCommonFields();

        streamHelper.writeRawDouble(getStyleObject().getFixedHeight());
        streamHelper.writeRawDouble(getStyleObject().getWidthFactor());
        streamHelper.writeRawDouble(getStyleObject().getObliqueAngle());
        // The flag is cast to a byte, so values above 255 keep only their low 8 bits, mirroring
        // the mask on read.
        streamHelper.writeByte((byte) getStyleObject().getTextGenerationFlag());
        streamHelper.writeRawDouble(getStyleObject().getLastHeight());
        streamHelper.writeFixedString(getStyleObject().getPrimaryFontName(), 64);
        streamHelper.writeFixedString(getStyleObject().getBigFontName(), 64);
    }

    @Override
    protected byte getStyleFlags() {
        // Only the low 8 bits of the style flag are returned.
        return (byte) getStyleObject().getStyleFlag();
    }

    @Override
    protected String getStyleName() {
        return getStyleObject().getStyleName();
    }
}
