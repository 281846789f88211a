/*
 * Chooses a ShortBlockFilter for each component id of the current segment by comparing that
 * component's sampling factors with the scan maxima, and stores the filters in a map that
 * getSampler reads. A full-resolution component gets a filter that does nothing. A component at
 * half resolution copies each sample into its right neighbour, its lower neighbour, or all three
 * neighbours of a 2x2 cell. All filters share one row stride derived from the scan width.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg2;

import com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions.JpegException;
import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpBaseException;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpFieldException;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.DecoderState;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.a.c.jpeg3.MathUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;

public class ComponentUpsamplers {
    /**
     * Filled only by the constructor and keyed by the ids from the segment's component id list.
     */
    private final Dictionary2<Integer, ShortBlockFilter> samplersByComponent = new Dictionary2<>();

    public ComponentUpsamplers(DecoderState decoderState) {
        // Row stride for every filter: the low 16 bits of the scan width passed with the maximum
        // horizontal sampling to MathUtils.roundUpToMultiple.
        int w = MathUtils.roundUpToMultiple(decoderState.getScanInfo().getWidth() & 65535, decoderState.getScanInfo().getMaxHSampling());
        for (int i = 0; i < decoderState.getSegmentInfo().componentIds.length; i++) {
            int codecId = decoderState.getSegmentInfo().componentIds[i];
            FrameComponent component = null;
            // Picks the first scan component whose getPrecision() low byte equals the id. If none
            // matches, the corrupted-id exception below is thrown.
            for (int k = 0; k < decoderState.getScanInfo().getComponents().length; k++) {
                if ((decoderState.getScanInfo().getComponents()[k].getPrecision() & 255) == codecId) {
                    component = decoderState.getScanInfo().getComponents()[k];
                    break;
                }
            }
            if (component == null) {
                throw new XmpBaseException(StringUtils.EMPTY, new XmpFieldException("Corrupted Jpeg scan component id definition. Cannot load image."));
            } else if ((component.getHSampling() & 255) == decoderState.getScanInfo().getMaxHSampling() && (component.getVSampling() & 255) == decoderState.getScanInfo().getMaxVSampling()) {
                this.samplersByComponent.add(Integer.valueOf(codecId), new NoOpUpsampler());
            } else if ((component.getHSampling() & 255) * 2 == decoderState.getScanInfo().getMaxHSampling() && (component.getVSampling() & 255) == decoderState.getScanInfo().getMaxVSampling()) {
                this.samplersByComponent.add(Integer.valueOf(codecId), new VerticalUpsampler(w));
            } else if ((component.getHSampling() & 255) == decoderState.getScanInfo().getMaxHSampling() && (component.getVSampling() & 255) * 2 == decoderState.getScanInfo().getMaxVSampling()) {
                this.samplersByComponent.add(Integer.valueOf(codecId), new DiagonalUpsampler(w));
            } else if ((component.getHSampling() & 255) * 2 == decoderState.getScanInfo().getMaxHSampling() && (component.getVSampling() & 255) * 2 == decoderState.getScanInfo().getMaxVSampling()) {
                this.samplersByComponent.add(Integer.valueOf(codecId), new ReplicateUpsampler(w));
            } else {
                throw new JpegException("Component configuration", new NotSupportedException2("Jpeg component configuration not supported."));
            }
        }
    }

    public final ShortBlockFilter getSampler(int componentId) {
        return this.samplersByComponent.get(Integer.valueOf(componentId));
    }

    // Copies the sample into the right, lower and lower-right neighbours.
    static class ReplicateUpsampler implements ShortBlockFilter {
        private final int _block;

        public ReplicateUpsampler(int block) {
            this._block = block;
        }

        public final void filterBlock(short[] data, int offset, int row) {
            // _block is the row stride, and the caller must keep index + _block + 1 inside data.
            // For _block 16, row 2 and offset 4, index is 36 and the copies go to 37, 52 and 53.
            int index = row * this._block + offset;
            int right = index + 1;
            int below = index + this._block;
            int belowRight = below + 1;
            data[right] = data[index];
            data[below] = data[index];
            data[belowRight] = data[index];
        }
    }

    // Copies the sample and its right neighbour into the row below.
    static class DiagonalUpsampler implements ShortBlockFilter {
        private final int _block;

        public DiagonalUpsampler(int w) {
            this._block = w;
        }

        public final void filterBlock(short[] data, int offset, int row) {
            // Uses the same addressing as ReplicateUpsampler, but here the pair at index and index
            // + 1 is duplicated one row down, which doubles only the vertical resolution.
            int index = row * this._block + offset;
            int right = index + 1;
            int below = index + this._block;
            int belowRight = below + 1;
            data[below] = data[index];
            data[belowRight] = data[right];
        }
    }

    // Copies the sample and the one below it into their right neighbours.
    static class VerticalUpsampler implements ShortBlockFilter {
        private final int _block;

        public VerticalUpsampler(int block) {
            this._block = block;
        }

        public final void filterBlock(short[] data, int offset, int row) {
            // Doubles horizontally in two rows at once, copying each of the two original samples
            // into the entry to its right.
            int index = row * this._block + offset;
            int right = index + 1;
            int below = index + this._block;
            int belowRight = below + 1;
            data[right] = data[index];
            data[belowRight] = data[below];
        }
    }

    /**
     * Chosen when a component already has the maximum sampling in both directions.
     */
    static class NoOpUpsampler implements ShortBlockFilter {
        public final void filterBlock(short[] data, int offset, int row) {
        }
    }
}
