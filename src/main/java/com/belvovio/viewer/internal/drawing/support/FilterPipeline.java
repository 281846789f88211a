/*
 * Encodes a raster bitmap to a stream as TIFF, with encoder fields derived from a method code.
 * configure first swaps in an inverted copy of the bitmap for methods 2 to 4 when its pixel format
 * differs, then builds the field array and saves. The transformed flag records whether the saved
 * bitmap was such a copy, so dispose releases only bitmaps this class created and never the
 * caller's.
 */
package com.belvovio.viewer.internal.drawing.support;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Memory;
import com.belvovio.viewer.internal.c.a.t.b.codec2.BitmapConverter;
import com.belvovio.viewer.internal.c.a.t.b.codec2.CodecRegistry;
import com.belvovio.viewer.internal.drawing10.ImageWriter2;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.imaging3.FormatId;
import com.belvovio.viewer.internal.imaging3.FormatInfo;
import com.belvovio.viewer.internal.imaging3.FrameArray;
import com.belvovio.viewer.internal.imaging3.FrameInfo;
import com.belvovio.viewer.internal.imaging3.ImageFormat2;
import com.belvovio.viewer.internal.io7.Stream2;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves an image to a stream with encoder parameters built from a compression method code.
 */
public class FilterPipeline implements CloseableIterator {
    // Used to avoid multi disposing of objects
    private boolean disposed = false;
    /**
     * Translates method codes 1 to 5 into the value of the encoder field; an unlisted code makes
     * mapMethod throw when the null lookup result is unboxed.
     */
    private static final Map<Integer, Integer> methodCodes;
    private ImageWriter2 filter;
    private int pageIndex;
    private FrameArray params;
    private boolean transformed;

    static {
        methodCodes = new HashMap<Integer, Integer>();
        methodCodes.put(1, 6);
        methodCodes.put(2, 5);
        methodCodes.put(5, 2);
        methodCodes.put(3, 3);
        methodCodes.put(4, 4);
    }

    @Override
    public void dispose() {
        this.release(true);
        Memory.consume(this);
    }

    /**
     * The disposed flag makes any later call return at once, and filter is nulled after its
     * disposal.
     */
    protected void release(boolean disposing) {
        if (disposed) return;

        if (transformed && filter != null) {
            filter.dispose();
            filter = null;
        }
        disposed = true;
    }

    public void configure(RasterBitmap image, Stream2 stream, int method, boolean tempPainting) {
        this.pageIndex = method;
        this.filter = adjustSource(image, method);
        FormatInfo dstFormat = CodecRegistry.findCodec(ImageFormat2.getTiff());
        this.params = buildParams(method, tempPainting);
        filter.saveEncoded(stream, dstFormat, params);
        // Set only after saveEncoded returns, so an exception during saving leaves transformed
        // false.
        transformed = filter != image;
    }

    private static RasterBitmap adjustSource(RasterBitmap src, int method) {
        switch (method) {
            case 2:
            case 3:
            case 4:
                if (src.getPixelFormat() != 196865) {
                    BitmapConverter converter = new BitmapConverter();
                    src = converter.invert(src);
                }

                break;
        }

        return src;
    }

    /**
     * With tempPainting the array holds two fields, septenaryId set to 18 followed by the
     * predictor; otherwise the predictor goes into slot 0 of a default-sized array.
     */
    private static FrameArray buildParams(int method, boolean tempPainting) {
        FrameInfo predictor = new FrameInfo(FormatId.tertiaryId, mapMethod(method));
        if (tempPainting) {
            FrameArray fields = new FrameArray(2);
            fields.getFrames()[0] = new FrameInfo(FormatId.septenaryId, 18);
            fields.getFrames()[1] = predictor;
            return fields;
        }

        FrameArray fields = new FrameArray();
        fields.getFrames()[0] = predictor;
        return fields;
    }

    private static int mapMethod(int method) {
        return methodCodes.get(method);
    }
}
