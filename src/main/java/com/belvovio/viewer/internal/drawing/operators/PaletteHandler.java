/*
 * Replaces slot 0 of the caller's array with an ArrayRecord built from it and fills it with
 * entries of four values (x, y, width, height) read from the sink. The entry count comes from the
 * wrapper's getIndex(), and isEnabled() chooses whether each value is read as a byte or as a
 * short. The method always returns true.
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.drawing.records.ArrayRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

/**
 * Handler that wraps the record into an {@link ArrayRecord} and reads its items.
 */
public class PaletteHandler extends RecordHandler {

    /**
     * Handles the record.
     *
     * @param record The record.
     * @param input  The input stream.
     */
    @Override
    public boolean handle(RecordBase[] record, OutputSink input) {
        // The wrapper must exist before any read, because the entry count and the value width are
        // both taken from it.
        ArrayRecord array = new ArrayRecord(record[0]);
        InputStreamReader2 reader = new InputStreamReader2(input);
        // The array length is array.getIndex(); with zero, neither loop runs and an empty array is
        // stored.
        ColorModelSource[] result = (ColorModelSource[]) ArrayUtils2.copyArray(ArrayUtils2.newArray(TypeHelper.typeOf(ColorModelSource.class), array.getIndex()));
        if (array.isEnabled()) {
            // each value is stored in a single byte
            for (int i = 0; i < result.length; i++) {
                // Each byte goes through TypeHelper.toUnsignedBits with the same argument for all
                // four fields, so x, y, width and height are converted the same way.
                result[i].setX(TypeHelper.toUnsignedBits(reader.readByte(), 6));
                result[i].setY(TypeHelper.toUnsignedBits(reader.readByte(), 6));
                result[i].setWidth(TypeHelper.toUnsignedBits(reader.readByte(), 6));
                result[i].setHeight(TypeHelper.toUnsignedBits(reader.readByte(), 6));
            }
        } else {
            // Here the four values are read with readShort in the order x, y, width, height, which
            // must match the stream layout.
            for (int i = 0; i < result.length; i++) {
                result[i].setX(reader.readShort());
                result[i].setY(reader.readShort());
                result[i].setWidth(reader.readShort());
                result[i].setHeight(reader.readShort());
            }
        }

        array.setItems(result);

        // Writing back into slot 0 is how the caller receives the filled record.
        record[0] = array;
        return true;
    }


}
