/*
 * Passes each call's samples and a duplicate of its rectangle to one StripEncoder. That encoder is
 * created on the first call from samplesCount as the row count, sampleWidth as the column count
 * and the first call's writer.
 */
package com.belvovio.viewer.internal.c.a.n.internal.encoding;

import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ControlledWriter;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.ScanlineDecoder;
import com.belvovio.viewer.internal.layout4.internal.options.TiffImageInfo;

public class StripEncoder2 extends ScanlineDecoder {
    private final int rowCount;
    private final int columnCount;
    private StripEncoder encoder;

    public StripEncoder2(TiffImageInfo tiffImageInfo, int samplesCount, int sampleWidth) {
        super(tiffImageInfo, samplesCount, sampleWidth);
        this.rowCount = samplesCount;
        this.columnCount = sampleWidth;
    }

    @Override
    public void decodeScanline(int[] samples, Rectangle2 rect, ControlledWriter controlledWriter) {
        // Later calls reuse the first encoder and ignore their own writer.
        if (this.encoder == null) {
            this.encoder = new StripEncoder(rowCount, columnCount, controlledWriter, getImageInfo());
        }

        encoder.writeStrip(samples, rect.duplicate());
    }
}
