/*
 * Writes a RasterBitmap to a stream as TIFF. encode first lets convertImage dither the bitmap when
 * compression types 2 to 4 need it. It then builds a tag array holding the mapped compression
 * value and an optional saveFlag tag, and saves through the codec registered for TIFF. The bitmap
 * used for saving is kept in encoder, and dispose frees it only when conversion created it rather
 * than the caller passing it in.
 */
package com.belvovio.viewer.internal.c.a.s.c.render;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.Placeholder;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.s.c.dithering.CodecRegistry;
import com.belvovio.viewer.internal.c.a.s.c.dithering.Ditherer;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.DimensionId;
import com.belvovio.viewer.internal.imaging2.Frame;
import com.belvovio.viewer.internal.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.imaging2.PageArray;
import com.belvovio.viewer.internal.imaging2.PageInfo;

public class TiffEncoder implements Disposable {
    private int compressionType;
    private PixelFormats encoder;
    private PageArray tags;
    private boolean disposed;
    private boolean converted;
    /**
     * Maps the caller's compressionType to the value written under DimensionId.compression, so 5
     * is written as 2 and 1 as 6.
     */
    private static final Dictionary2<Integer, Integer> photometricMap = new Dictionary2<>();

    static {
        photometricMap.addItem(1, 6);
        photometricMap.addItem(2, 5);
        photometricMap.addItem(5, 2);
        photometricMap.addItem(3, 3);
        photometricMap.addItem(4, 4);
    }

    @Override
    public final void dispose() {
        disposeResources(true);
        Placeholder.release(this);
    }

    protected void disposeResources(boolean disposing) {
        if (disposed) {
            return;
        }

        if (converted && encoder != null) {
            encoder.dispose();
            encoder = null;
        }

        disposed = true;
    }

    public final void encode(RasterBitmap bitmap, AsyncStream stream, int compressionType, boolean predictor) {
        this.compressionType = compressionType;
        this.encoder = convertImage(bitmap, this.compressionType);
        PageInfo encoderInfo = CodecRegistry.findCodec(ImageFormat2.getTiff());
        this.tags = createTags(compressionType, predictor);
        this.encoder.save(stream, encoderInfo, tags);
        // converted is true only when convertImage produced a new bitmap, which keeps dispose from
        // freeing the caller's bitmap.
        this.converted = encoder != bitmap;
    }

    private static RasterBitmap convertImage(RasterBitmap source, int compressionType) {
        RasterBitmap result;
        switch (compressionType) {
            case 2:
            case 3:
            case 4:
                // bi-level compressions need a 1 bpp image
                result = source.getPixelFormat() == 196865 ? source : new Ditherer().dither(source);
                break;

            default:
                result = source;
                break;
        }

        return result;
    }

    private static PageArray createTags(int compressionType, boolean predictor) {
        Frame mappingObject = new Frame(DimensionId.compression, (long) lookupMapping(compressionType));
        // With predictor the array holds two frames, saveFlag first and compression second;
        // without it the compression frame goes into slot 0 of a default PageArray.
        if (predictor) {
            PageArray middleLayerTags = new PageArray(2);
            middleLayerTags.getItems()[0] = new Frame(DimensionId.saveFlag, 18L);
            middleLayerTags.getItems()[1] = mappingObject;
            return middleLayerTags;
        } else {
            PageArray middleLayerTags = new PageArray();
            middleLayerTags.getItems()[0] = mappingObject;
            return middleLayerTags;
        }
    }

    private static int lookupMapping(int compressionType) {
        // The one-element array is preset to 0 and receives the mapped value from tryGetValue.
        Integer[] compressionValue = new Integer[]{0};
        photometricMap.tryGetValue(compressionType, compressionValue);
        return compressionValue[0];
    }
}
