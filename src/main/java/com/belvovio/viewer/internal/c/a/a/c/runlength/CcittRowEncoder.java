/*
 * Collects pixel rectangles into a JpegImage2 sized columns by rows. Once as many pixels have
 * arrived as the image holds, it saves the image as JPEG into memory and writes the bytes to the
 * sink, followed by one more byte. The constructor derives colour type, subsampling, bit depth and
 * compression type from the TIFF options. onDispose releases the JPEG image.
 */
package com.belvovio.viewer.internal.c.a.a.c.runlength;

import com.belvovio.viewer.internal.c.a.a.c.jpeg.JpegImage2;
import com.belvovio.viewer.internal.imaging.core.lib.common.tiff.TiffYCbCrSubsampling;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.imaging.color.BaseRecord;
import com.belvovio.viewer.internal.imaging.color.DisposableBase;
import com.belvovio.viewer.internal.imaging.options.JpegSegmentOptions;
import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.render.callbacks.StreamWriter2;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;
import com.belvovio.viewer.internal.tiff.tagvalues.ShortArrayValue;

class CcittRowEncoder extends DisposableBase {
    private StreamWriter2 sink;
    private int rows;
    private int columns;
    private int remaining;
    private JpegImage2 encoder;

    public CcittRowEncoder(int columns, int rows, StreamWriter2 sink, TiffOptions2 options) {
        this.columns = columns;
        this.rows = rows;
        this.sink = sink;
        remaining = this.rows * this.columns;
        JpegSegmentOptions jso = new JpegSegmentOptions();
        jso.setColorType(BaseRecord.getColorType(options.getPhotometricInterpretation()));
        // Photometric interpretation 6 takes its subsampling from tag 530, which is cast to a
        // ShortArrayValue.
        if (options.getPhotometricInterpretation() == 6) {
            jso.setSubsampling(TiffYCbCrSubsampling.fromValues(((ShortArrayValue) options.getTag(530)).getValues()));
        }
        // The first sample's bit depth is used for every channel; 8 bits selects compression type
        // 0, any other depth type 2.
        jso.setBitsPerChannel((byte) options.getBitsPerSample()[0]);
        jso.setCompressionType(jso.getBitsPerChannel() == 8 ? 0 : 2);
        this.encoder = new JpegImage2(jso, columns, rows);
    }

    public final void encodeLine(int[] pixels, Rectangle2 rect) {
        this.encoder.savePixels(rect.copy(), pixels);
        // The JPEG is written only when the count reaches exactly zero.
        this.remaining -= rect.getWidth() * rect.getHeight();
        if (this.remaining == 0) {
            ByteArrayStream jpegStream = new ByteArrayStream();
            try {
                this.encoder.save(jpegStream);
                byte[] bytes = jpegStream.toArray();
                this.sink.writeBytes(bytes, bytes.length);
                // The row count follows the JPEG data as a single byte.
                this.sink.writeByte(this.rows);
            } finally {
                // The memory stream is disposed even if saving or writing throws.
                if (jpegStream != null) {
                    jpegStream.dispose();
                }
            }
        }
    }

    @Override
    protected void onDispose() {
        if (this.encoder != null) {
            this.encoder.dispose();
            this.encoder = null;
        }
        super.onDispose();
    }
}
