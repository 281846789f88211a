/*
 * Encodes a PixelFormats image to a stream as JPEG at a given quality. The JPEG descriptor is
 * found by a linear scan of PageInfo.copyAll(), and one encoder parameter carries the quality. If
 * direct encoding throws, the image is wrapped in a RasterBitmap and encoded again from stream
 * position 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.dithering;

import com.belvovio.viewer.internal.c.a.s.a.collections.Dictionary;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentException2;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.DimensionId;
import com.belvovio.viewer.internal.imaging2.Frame;
import com.belvovio.viewer.internal.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.imaging2.PageArray;
import com.belvovio.viewer.internal.imaging2.PageInfo;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

public class ImageEncoder {
    private final static Dictionary<Integer, Integer> codecIds = new Dictionary<Integer, Integer>();

    static {
        codecIds.addItem(1, 6);
        codecIds.addItem(2, 5);
        codecIds.addItem(5, 2);
        codecIds.addItem(3, 3);
        codecIds.addItem(4, 4);
    }

    public static void encodeWithCodec(PixelFormats img, AsyncStream stream, int quality) {
        // Throws ArgumentException2 when no installed codec matches JPEG, before anything is
        // written.
        PageInfo codec = findCodecFor(ImageFormat2.getJpeg());
        PageArray parms = new PageArray();
        // Relies on the new PageArray already having at least one slot; the quality value is
        // passed through unchanged.
        parms.getItems()[0] = new Frame(DimensionId.dimension5, quality);
        try {
            img.encode(stream, codec, parms);
        } catch (RuntimeException dummy) {
            // Rewinds so the retry writes from the start of the stream, not after any partial
            // output.
            stream.setPosition(0);
            // The wrapper bitmap is disposed whether or not the second encode succeeds; an
            // exception from the retry propagates to the caller.
            RasterBitmap bmp = new RasterBitmap(img);
            try {
                bmp.encode(stream, codec, parms);
            } finally {
                if (bmp != null) {
                    bmp.dispose();
                }
            }
        }
    }

    private static PageInfo findCodecFor(ImageFormat2 format) {
        PageInfo[] codecs = PageInfo.copyAll();
        for (int i = 0; i < codecs.length; i++) {
            // Returns the first codec whose identifier matches; any later matches are ignored.
            if (StyleGuid.matches(codecs[i].getBounds(), format.getGuid())) {
                return codecs[i];
            }
        }
        throw new ArgumentException2(StringUtil.concat("Cannot find a codec for ", format, "."));
    }
}
