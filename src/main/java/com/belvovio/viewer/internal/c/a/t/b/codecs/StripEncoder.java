/*
 * Buffers one strip of pixels in a JPEG encoder. Once every pixel of the strip has arrived, it
 * writes the whole compressed stream to the sink in one piece and reports the strip's rows through
 * setLevel. StripCodecWrapper in this package builds it with the image height as rowsPerStrip, so
 * there the whole image forms a single stream.
 */
package com.belvovio.viewer.internal.c.a.t.b.codecs;

import com.belvovio.viewer.internal.c.a.t.b.jpeg.QuantTableOptions;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.SinkWithMode;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.PhotometricHelper;
import com.belvovio.viewer.internal.c.a.t.b.palettes.DisposableBase;
import com.belvovio.viewer.internal.c.a.t.b.ycbcr.YcbcrSubsamplingTable;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.jpeg10.JpegEncoder2;
import com.belvovio.viewer.internal.tiff.values2.ShortArrayTagValue;

class StripEncoder extends DisposableBase {
    private int columns;
    private int rowsPerStrip;
    private SinkWithMode output;
    private int remainingPixels;
    private JpegEncoder2 encoder;
    
    public StripEncoder(int columns, int rowsPerStrip, SinkWithMode writer, TiffOptions2 options) {
        this.columns = columns;
        this.rowsPerStrip = rowsPerStrip;
        this.output = writer;
        // Counts down pixels, not rows: 100 columns by 16 rows start at 1600.
        this.remainingPixels = rowsPerStrip * this.columns;
        QuantTableOptions ops = new QuantTableOptions();
        ops.setPasses(PhotometricHelper.samplesPerPixel(options.getPhotometric()));
        if (options.getPhotometric() == 6) {
            ops.setTables(YcbcrSubsamplingTable.createYcbcrSubsampling(((ShortArrayTagValue) options.getTag(530)).getValues()));
        }

        ops.setBitDepth((byte) options.getBitsPerSample()[0]);
        // Eight-bit samples get no restart interval; any other depth uses 2.
        ops.setRestartInterval(ops.getBitDepth() == 8 ? 0 : 2);

        encoder = new JpegEncoder2(ops, columns, rowsPerStrip);
    }
    
    public final void writeStrip(int[] decodedStrip, IntRectangle targetRect) {
        encoder.writeRegion(targetRect.copy(), decodedStrip);
        remainingPixels -= (targetRect.getHeight() * targetRect.getWidth());
        // Exact equality is needed, so the regions must add up to the strip's area. For example,
        // two 100x8 regions of a 100x16 strip reach 0 on the second call, and the stream is
        // flushed once.
        if (remainingPixels == 0) {
            MemoryStream2 stream = new MemoryStream2();
            try {
                encoder.writeTo(stream);
                byte[] buf = stream.toByteArray();
                output.write(buf, buf.length);
                output.setLevel(rowsPerStrip);
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }
    }
    
    @Override
    protected void onDispose() {
        if (encoder != null) {
            encoder.dispose();
            encoder = null;
        }
        super.onDispose();
    }
}
