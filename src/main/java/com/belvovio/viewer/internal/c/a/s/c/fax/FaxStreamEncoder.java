/*
 * Buffers pixel rows for one block in a JPEG image object sized to the width and rows per block.
 * When the block's pixel count is reached, it writes the encoded bytes to the output sink and
 * reports the block's row count to it.
 */
package com.belvovio.viewer.internal.c.a.s.c.fax;

import com.belvovio.viewer.internal.bundled.imaging.engine.core.sinks.FlushableSink;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.imaging.engine.shared.core.jpeg.SegmentOptions;
import com.belvovio.viewer.internal.bundled.imaging.engine.core.subsampling.SubsamplingFactory;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.bundled.imaging.engine.core.raster.DefaultState;
import com.belvovio.viewer.internal.imaging.raster3.DisposableObject2;
import com.belvovio.viewer.internal.jpeg8.JpegImage2;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;
import com.belvovio.viewer.internal.tiff.values.UShortArrayValue;

class FaxStreamEncoder extends DisposableObject2 {
    private int columns;
    private int remaining;
    private int blockRows;
    private FlushableSink output;
    private JpegImage2 faxEncoder;

    public FaxStreamEncoder(int width, int rowsPerBlock, FlushableSink output, TiffOptions2 options) {
        columns = width;
        blockRows = rowsPerBlock;
        this.output = output;
        // Pixels still expected before the block is written; with width 100 and 8 rows per block
        // it starts at 800.
        remaining = this.blockRows * this.columns;
        SegmentOptions segmentOptions = new SegmentOptions();
        segmentOptions.setInterval(DefaultState.fromPhotometric(options.getPhotometricInterpretation()));
        // For photometric value 6 the subsampling comes from the values of tag 530.
        if (options.getPhotometricInterpretation() == 6) {
            segmentOptions.setSegments(SubsamplingFactory.createYCbCrSubsampling(((UShortArrayValue) options.getTag(530)).getValues()));
        }
        segmentOptions.setPrecision((byte) options.getBitsPerSample()[0]);
        // Sampling mode 0 is used for 8-bit precision and 2 for any other.
        segmentOptions.setSampling((segmentOptions.getPrecision() == 8) ? 0 : 2);
        faxEncoder = new JpegImage2(segmentOptions, width, rowsPerBlock);
    }

    public final void writeRows(int[] pixels, IntRect rect) {
        faxEncoder.processRegion(rect.copy(), pixels);
        remaining -= rect.getWidth() * rect.getHeight();
        // Only an exact hit on zero writes the block, so the written regions must add up to the
        // block's pixel count.
        if (remaining == 0) {
            BufferStream ms = new BufferStream();
            try {
                faxEncoder.writeTo(ms);
                final byte[] bytes = ms.toArray();
                output.writeBytes(bytes, bytes.length);
                // Reports the whole block's row count after its bytes, so the sink receives the
                // data before any block-closing step it takes on that count.
                output.setLevel(this.blockRows);
            } finally {
                if (ms != null) {
                    ms.dispose();
                }
            }
        }
    }

    @Override
    protected void releaseManagedResources() {
        if (faxEncoder != null) {
            faxEncoder.dispose();
            faxEncoder = null;
        }
        super.releaseManagedResources();
    }
}
