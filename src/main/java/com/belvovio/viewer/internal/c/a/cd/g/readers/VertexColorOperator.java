/*
 * Reads a per-vertex color block into a GradientColorStyle: a mode byte, a 32-bit count, then
 * three floats per count. On finish the record is added to the style list of the top layer. Floats
 * are fetched in chunks of at most READ_CHUNK, and the buffer grows with the data that actually
 * arrives, so a large declared count does not allocate its full size up front.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import java.util.Arrays;

import com.belvovio.viewer.internal.c.a.cd.g.records4.GradientColorStyle;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;

public class VertexColorOperator extends BaseReader {
    /**
     * Number of color components read from the stream at once.
     */
    private static final int READ_CHUNK = 8192;

    /**
     * Create hoops element.
     *
     * @return Hoops element.
     */
    @Override
    public StyleElement createElement() {
        return new GradientColorStyle();
    }

    /**
     * Parse hoops operator.
     *
     * @param state   HOOPS/3DMF parser.
     * @param element Hoops element.
     * @return true if the operator was read.
     */
    @Override
    public boolean parse(RenderState state, StyleElement element) {
        if (state == null) {
            return false;
        }
        GradientColorStyle record = TypeHelper.asType(element, GradientColorStyle.class);
        if (record == null) {
            return false;
        }
        if (state.getColorSpace() == null) {
            return false;
        }
        try {
            record.setMode(state.getColorSpace().readBytes(1)[0]);

            int length = 0;
            length = state.getColorSpace().readInt32();
            // Rejects negative counts and any count whose tripled value would overflow an int. For
            // example, 715827882 is allowed (tripled, 2147483646), but 715827883 is rejected.
            if (length < 0 || length > Integer.MAX_VALUE / 3) {
                return false;
            }
            int total = length * 3;
            // The first buffer is capped at one chunk. A count of 0 gives an empty array, and the
            // loop does not run.
            float[] weights = new float[Math.min(total, READ_CHUNK)];
            int read = 0;
            while (read < total) {
                int count = Math.min(READ_CHUNK, total - read);
                float[] part = state.getColorSpace().readSingles(count);
                if (weights.length < read + part.length) {
                    // The buffer doubles, or jumps straight to total once it already exceeds half
                    // of total, and never grows past total. For example, with total 30000 it goes
                    // from 8192 to 16384 to 30000.
                    int grown = Math.max(read + part.length, weights.length > total / 2 ? total : weights.length * 2);
                    weights = Arrays.copyOf(weights, Math.min(total, grown));
                }
                System.arraycopy(part, 0, weights, read, part.length);
                read += part.length;
                // A part shorter than requested is taken as the end of the data, so the loop stops
                // instead of asking again.
                if (part.length < count) {
                    break;
                }
            }
            // Trims unused capacity so the weights length equals the floats actually read, which
            // may be fewer than three per count.
            if (read < weights.length) {
                weights = Arrays.copyOf(weights, read);
            }
            record.setWeights(weights);
        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }

    /**
     * Finish the current operator.
     *
     * @param state   HOOPS/3DMF parser.
     * @param element Hoops element.
     * @return true if the record was finished.
     */
    @Override
    public boolean finishRecord(RenderState state, StyleElement element) {
        if (state == null) {
            return false;
        }

        GradientColorStyle record = TypeHelper.asType(element, GradientColorStyle.class);
        if (record == null) {
            return false;
        }
        // With no open layer the record is attached nowhere, but the base finish still runs.
        if (state.getLayers().size() > 0) {
            ((LayerNode) state.getLayers().peek()).getStyle().add(record);
        }
        return super.finishRecord(state, element);
    }
}
