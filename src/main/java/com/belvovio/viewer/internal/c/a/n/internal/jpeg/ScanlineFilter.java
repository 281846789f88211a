/*
 * Base stage of a pixel pipeline that turns packed int pixels into byte rows for the next
 * RowRenderer. As a LineProcessor it converts each region through the subclass's convertToBytes
 * and forwards the bytes. As a RowRenderer it forwards bytes unchanged. createFilter picks the
 * concrete colour converter from the encoder options, fills in default colour profiles when
 * needed, and wraps the given renderer.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg;

import com.belvovio.viewer.internal.imaging.foundation.engine.internal.jpegcolor.ArgbToCmykConverter;
import com.belvovio.viewer.internal.imaging.foundation.engine.internal.jpegcolor.ArgbToCmykIccConverter;
import com.belvovio.viewer.internal.imaging.foundation.engine.internal.jpegcolor.ArgbToRgbConverter;
import com.belvovio.viewer.internal.imaging.foundation.engine.internal.jpegcolor.ArgbToYCbCrConverter;
import com.belvovio.viewer.internal.imaging.foundation.engine.internal.jpegcolor.RgbToGrayConverter;
import com.belvovio.viewer.internal.c.a.n.internal.core.ColorProfiles;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Point2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.layout4.internal.options.JpegEncoderOptions;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

public abstract class ScanlineFilter implements LineProcessor, RowRenderer {
    /**
     * Neither next nor pixelFormat is assigned in this class; both must be set before process or
     * render run.
     */
    protected RowRenderer next;
    protected PixelFormat2 pixelFormat;

    public static ScanlineFilter createFilter(RowRenderer stream, JpegEncoderOptions options) {
        ScanlineFilter filter;
        // Maps the sampling factor to a converter: 0 YCbCr, 1 CMYK, 2 RGB, 3 CMYK through colour
        // profiles, 4 gray; any other value throws ArgumentOutOfRangeException.
        switch (options.getSamplingFactor()) {
            case 0:
                filter = new ArgbToYCbCrConverter(stream);
                break;
            case 1:
                filter = new ArgbToCmykConverter(stream);
                break;
            case 3:
                // A missing profile is filled with an sRGB or SWOP default and stored back into
                // options, so the caller's options object changes.
                if (options.getLuminanceTable() == null) {
                    options.setLuminanceTable(ColorProfiles.createSrgbColorSpace());
                } else {
                    // An existing profile stream may already have been read, so it is rewound to
                    // the start before the converter receives it.
                    options.getLuminanceTable().getStream().seek(0, 0);
                }
                if (options.getChrominanceTable() == null) {
                    options.setChrominanceTable(ColorProfiles.createSwopColorSpace());
                } else {
                    options.getChrominanceTable().getStream().seek(0, 0);
                }
                filter = new ArgbToCmykIccConverter(
                        stream,
                        options.getLuminanceTable().getStream(),
                        options.getChrominanceTable().getStream());
                break;
            case 2:
                filter = new ArgbToRgbConverter(stream);
                break;
            case 4:
                filter = new RgbToGrayConverter(stream);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
        return filter;
    }

    @Override
    public void process(Rectangle2 bounds, int[] buffer, Point2 imageSize, Point2 pos) {
        // Allocates one byte per component per pixel: an 8x2 region with a 3-component format
        // needs 48 bytes.
        byte[] rowBytes = new byte[(bounds.getWidth() * bounds.getHeight() * pixelFormat.getComponentCount())];

        convertToBytes(buffer, rowBytes);

        next.render(bounds.duplicate(), rowBytes, imageSize.copy(), pos.copy());
    }

    @Override
    public void render(Rectangle2 bounds, byte[] pixels, Point2 imageSize, Point2 pos) {
        // Bytes that are already in output form pass straight to next without conversion.
        next.render(bounds.duplicate(), pixels, imageSize.copy(), pos.copy());
    }

    /**
     * Subclasses fill rowBytes from the packed int pixels in buffer; rowBytes arrives already
     * sized for the region and pixel format.
     */
    protected abstract void convertToBytes(int[] buffer, byte[] rowBytes);
}
