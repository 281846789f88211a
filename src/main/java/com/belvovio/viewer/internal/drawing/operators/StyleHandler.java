/*
 * Replaces slot 0 with a StyleRecord and reads its fields from the sink in a fixed order: four
 * bytes, three shorts, two more bytes, a six-float matrix, and a transform only when isVisible()
 * is true. Every read shares one InputStreamReader2, so the helper readers carry on where the byte
 * and short reads stopped.
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.drawing.records.StyleRecord;
import com.belvovio.viewer.internal.format.readers.ColorReader;
import com.belvovio.viewer.internal.format.readers.TransformReader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

/**
 * Handler that wraps the record into a {@link StyleRecord} and reads its values.
 */
public class StyleHandler extends RecordHandler {
    /**
     * Handles the record.
     *
     * @param record The record.
     * @param input  The input stream.
     */
    @Override
    public boolean handle(RecordBase[] record, OutputSink input) {
        StyleRecord styleRecord = new StyleRecord(record[0]);
        InputStreamReader2 reader = new InputStreamReader2(input);

        // Each of these bytes, and the weight and style bytes below, goes through
        // TypeHelper.toSignedBits with the same argument.
        styleRecord.setRed(TypeHelper.toSignedBits(reader.readByte(),6));
        styleRecord.setGreen(TypeHelper.toSignedBits(reader.readByte(),6));
        styleRecord.setBlue(TypeHelper.toSignedBits(reader.readByte(),6));
        styleRecord.setAlpha(TypeHelper.toSignedBits(reader.readByte(),6));
        styleRecord.setWidth(reader.readShort());
        styleRecord.setHeight(reader.readShort());
        styleRecord.setDepth(reader.readShort());
        styleRecord.setWeight(TypeHelper.toSignedBits(reader.readByte(),6));
        styleRecord.setStyle(TypeHelper.toSignedBits(reader.readByte(),6));
        // ColorReader.readColor consumes six floats and returns an AffineMatrix, which is stored
        // as the font face.
        styleRecord.setFontFace(ColorReader.readColor(reader));
        // When isVisible() is false, no further bytes are read, so the stream stays right after
        // the font-face floats.
        if (styleRecord.isVisible())
            styleRecord.setBorder(TransformReader.readTransform(reader));

        // Slot 0 now holds the filled record for the caller; the return is always true.
        record[0] = styleRecord;
        return true;
    }
}
