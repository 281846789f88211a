/*
 * Reads a palette: a 32-bit value stored as the palette id, which also serves as the entry count,
 * then that many 32-bit colors, then that many 32-bit values kept as longs in the hashes array.
 * finishRecord applies the record to the style of the first layer. A negative count, a wrong
 * element type, a missing color-space reader or a RuntimeException while reading makes parse
 * return false.
 */
package com.belvovio.viewer.internal.libs.vendor.cad.core.readers;

import java.util.Arrays;

import com.belvovio.viewer.internal.c.a.cd.g.records4.PaletteData;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/// <summary>
/// Palette data
/// </summary>
public class PaletteDataReader extends BaseReader {
    @Override
    public StyleElement createElement() {
        return new PaletteData();
    }

    @Override
    public boolean parse(RenderState state, StyleElement element) {
        if (state == null) {
            return false;
        }

        PaletteData record = TypeHelper.cast(element, PaletteData.class);
        if (record == null) {
            return false;
        }

        if (state.getColorSpace() == null) {
            return false;
        }

        try {

            record.setPaletteId(state.getColorSpace().readInt());
            int count = record.getPaletteId();
            if (count < 0) {
                return false;
            }
            record.setColors(readInts(state, count));
            record.setHashes(new long[count]);
            for (int i = 0; i < count; i++) {
                // Each int is widened to long as it is read, so negative values stay negative.
                record.getHashes()[i] = state.getColorSpace().readInt();
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Grows the array only as values are actually read: it starts at no more than 1024 slots and
     * doubles up to count, so its memory follows the values read rather than the stated count. For
     * a count of 3000 the length goes 1024, 2048, 3000; a count of 0 gives an empty array.
     */
    private static int[] readInts(RenderState state, int count) {
        int[] values = new int[Math.min(count, 1024)];
        for (int i = 0; i < count; i++) {
            if (i == values.length) {
                values = Arrays.copyOf(values, (int) Math.min((long) count, 2L * values.length));
            }
            values[i] = state.getColorSpace().readInt();
        }
        return values;
    }

    @Override
    public boolean finishRecord(RenderState state, StyleElement element) {
        if (state == null) {
            return false;
        }

        PaletteData record = TypeHelper.cast(element, PaletteData.class);
        if (record == null) {
            return false;
        }

        if (state.getLayers().size() > 0) {
            ((LayerNode) state.getLayers().first()).getStyle().apply(record);
        }

        return super.finishRecord(state, record);
    }
}
