/*
 * Builds a Pen from a stroke record: its colour goes through the supplied converter, and the pen
 * takes the record's line width, an optional dash pattern, and cap, join and miter settings chosen
 * from the record's cap and join types.
 */
package com.belvovio.viewer.internal.rendering.converters;

import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing3.model.vector.graphics.records.ColorRecord;
import com.belvovio.viewer.internal.drawing3.model.vector.graphics.records.StrokeRecord;

public class StrokeConverter implements Converter<StrokeRecord, Pen> {
    public static final float DEFAULT_SCALE = 2;

    private final Converter<ColorRecord, Color2> converter;

    public StrokeConverter(Converter<ColorRecord, Color2> converter) {
        this.converter = converter;
    }

    @Override
    public final Pen convert(StrokeRecord source) {
        Pen pen = new Pen(converter.convert(source.getColor()), source.getLineWidth());

        // Flag bit 4 turns on dash style 5, with the dash array built from the record's integer
        // pattern, converted element by element to floats.
        if ((source.getStyleFlags() & 4) == 4) {
            pen.setDashStyle(5);
            int[] list = source.getDashPattern();
            float[] dashes = new float[list.length];
            for (int i = 0; i < dashes.length; i++) {
                dashes[i] = (float)list[i];
            }
            pen.setDashArray(dashes);
        }

        // Cap type sets both start cap and line join, with 1 and 2 swapped, e.g. type 1 gives 2;
        // values outside 0 to 2 throw.
        switch (source.getCapType()) {
            case 1: {
                pen.setStartCap(2);
                pen.setLineJoin(2);
            }
            break;
            case 2: {
                pen.setStartCap(1);
                pen.setLineJoin(1);
            }
            break;
            case 0: {
                pen.setStartCap(0);
                pen.setLineJoin(0);
            }
            break;
            default:
                    throw new UnsupportedOperationException("Wrong caps type: " + source.getCapType());
        }

        // Join type sets the end cap with the same swap; only type 0 also sets a miter limit of
        // 100, and other values throw.
        switch (source.getJoinType()) {
            case 0: {
                pen.setEndCap(0);
                pen.setMiterLimit(100.0f);
            }
            break;
            case 1: {
                pen.setEndCap(2);
            }
            break;

            case 2: {
                pen.setEndCap(1);
            }
            break;

            default:
                throw new UnsupportedOperationException("Wrong join type: " + source.getJoinType());

        }

        return pen;
    }
}
