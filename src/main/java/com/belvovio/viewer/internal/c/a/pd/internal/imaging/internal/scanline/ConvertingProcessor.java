/*
 * Converts each block of pixels it receives with a PixelConverterBase, then passes the converted
 * bytes on to the next callback. The next callback gets a newly allocated array with the same
 * rectangle, offset and stride.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.scanline;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PixelConverterBase;

public class ConvertingProcessor implements RawDataCallback
{
    private final PixelConverterBase converter;
    private final RawDataCallback next;
    
    public ConvertingProcessor(final PixelConverterBase converter, final RawDataCallback next) {
        this.converter = converter;
        this.next = next;
    }
    
    @Override
    public void process(final Rectangle2 rect, final byte[] buf, final Point2 offset, final Point2 stride) {
        // The output size is the source format's whole bytes per pixel times the rectangle area.
        // For example, 32 bits per pixel over a 10 by 2 rectangle gives 4 * 20 = 80 bytes.
        final int len = this.converter.getSourceFormat().getBitsPerPixel() / 8 * rect.getWidth() * rect.getHeight();
        final byte[] res = new byte[len];
        this.converter.convert(rect, buf, 0, res, 0);
        this.next.process(rect, res, offset, stride);
    }
    
    @Override
    public void process(final Rectangle2 rect, final byte[] buf, final Point2 offset, final Point2 stride, final ImageDataOptions rop) {
        // The options argument is dropped, so the next callback is always reached through its
        // four-argument form.
        this.process(rect, buf, offset, stride);
    }
}
