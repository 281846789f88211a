/*
 * Adapts a JpegScanDecoder to the ScanDecoder interface: decodeScan and prepare both end in a
 * TileWriter that decodes the requested rectangle through the wrapped decoder into a row writer.
 * The image given to setImage is passed to each TileWriter as it stands, including null if it was
 * never set.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpeg;

import com.belvovio.viewer.internal.jpeg.decoder2.RowDecoder;
import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;
import com.belvovio.viewer.internal.jpeg.decoder2.ScanDecoder;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.jpeg.encoder.JpegScanDecoder;

public class ScanDecoderImpl implements ScanDecoder {
    private final JpegScanDecoder decoder;
    private JpegImage2 image;

    public ScanDecoderImpl(JpegScanDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public boolean isReady() {
        // Ready whenever the decoder's restart count is anything other than 5.
        return this.getDecoder().getRestartCount() != 5;
    }

    @Override
    public RawDataSettings2 getOutput() {
        return this.getDecoder().getImageInfo();
    }

    public JpegScanDecoder getDecoder() {
        return this.decoder;
    }

    public JpegImage2 getImage() {
        return this.image;
    }

    public void setImage(JpegImage2 image1) {
        this.image = image1;
    }

    @Override
    public void decodeScan(Rectangle2 rect, RowDecoder visitor) {
        // Rows go through an RgbPixelSink, and the settings request 24-bit RGB before handing off
        // to prepare.
        RgbPixelSink rgb24pf = new RgbPixelSink(visitor);
        RawDataSettings2 settings = new RawDataSettings2();
        settings.setColorModel(PixelFormat2.rgb24Bpp());
        this.prepare(rect.copy(), settings, rgb24pf);
    }

    @Override
    public void prepare(Rectangle2 rect, RawDataSettings2 settings, RowWriter decoder) {
        new TileWriter(this.getDecoder(), decoder, settings, this.getImage()).onComplete(rect.copy());
    }
}
