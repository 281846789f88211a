/*
 * Holds, for each component, a copy of its dequantization table for subclasses to read during
 * reconstruct. The constructor creates one Buffer2 per frame component, keyed by the low byte of
 * getQuantId(). It fills each buffer from the first QuantizationTable in info.getBlocks() whose
 * getIdentifier() low byte equals the component's getMarker() low byte.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reconstruct;

import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.DecoderLimits;
import com.belvovio.viewer.internal.jpeg2.DecodeState;
import com.belvovio.viewer.internal.jpeg2.FrameHeader;
import com.belvovio.viewer.internal.jpeg2.QuantizationTable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2.ValueCollection.ValueIterator;

public abstract class ReconstructorBase implements Reconstructor {
    protected final Dictionary2<Integer, Buffer2> buffers;
    protected final DecodeState info;

    public ReconstructorBase(DecodeState info) {
        this.info = info;
        buffers = new Dictionary2<>();

        for (FrameHeader component : this.info.getFrameHeader().getComponents()) {
            buffers.set_Item(component.getQuantId() & 0xff, new Buffer2());

            // copy the quantization table that belongs to this component
            ValueIterator iterator = this.info.getBlocks().getValues().iterator();
            while (iterator.hasNext()) {
                QuantizationTable table = (QuantizationTable) iterator.next();
                // If no table matches, coefficients stay all zero, so every dequantized term
                // becomes 0 and the block comes out flat.
                if (table != null && (table.getIdentifier() & 0xff) == (component.getMarker() & 0xff)) {
                    System.arraycopy(table.values, 0,
                            buffers.get_Item(component.getQuantId() & 0xff).coefficients, 0, DecoderLimits.blockSize);

                    break;
                }
            }

        }
    }

    /**
     * Dequantizing product used by DefaultReconstructor. Subclasses may override it to change how
     * input and table entries combine.
     */
    protected int multiply(int a, int b) {
        return a * b;
    }

    protected static class Buffer2 {
        public final int[] coefficients;

        public Buffer2() {
            this.coefficients = new int[DecoderLimits.blockSize];
        }
    }
}
