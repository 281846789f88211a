/*
 * Holds an already decoded bitmap and writes it out as TIFF, JPEG, PNG or BMP. The byte-array
 * constructor records whether the encoded content carries a resolution. getEffectiveTarget uses
 * that flag to pick an editable copy or the bitmap itself. Each save method pairs the bitmap with
 * that target in a PagePair, encodes from the pair and disposes the pair in a finally block.
 */
package com.belvovio.viewer.internal.c.a.s.c.render;

import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.core.api.shared.imaging.imagedata.BitmapData2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.ImageResource;
import com.belvovio.viewer.internal.core.api.shared.imaging.utilities.ItemCollection3;

/**
 * Wraps an existing raster image.
 */
public class EmbeddedRenderer extends RasterImage2 {
    /**
     * Creates a new instance around an existing bitmap.
     *
     * @param rasterBitmap Source bitmap.
     * @param contentArray Encoded image content.
     */
    public EmbeddedRenderer(RasterBitmap rasterBitmap, byte[] contentArray) {
        setBitmap(rasterBitmap);
        this.defaultResolution = BitmapData2.fromBytes(contentArray).hasResolution();
    }

    public EmbeddedRenderer(ImageResource image) {
        super(image);
    }

    @Override
    protected void disposeResources(boolean disposing) {
        // Do nothing
    }

    @Override
    public void saveAsTiff(AsyncStream stream, int bitsPerPixel) {
        PagePair pair = new PagePair(bitmap, getEffectiveTarget());
        try {
            TiffEncoder tfcParams = new TiffEncoder();
            try {
                // The nested finally disposes the encoder before the outer one disposes the pair,
                // whether or not encoding succeeds.
                tfcParams.encode(pair.getSecondary(), stream, bitsPerPixel, false);
            } finally {
                if (tfcParams != null) {
                    tfcParams.dispose();
                }
            }
        } finally {
            if (pair != null) {
                pair.dispose();
            }
        }
    }

    @Override
    public void saveAsJpeg(AsyncStream stream, int requestedQuality) {
        PagePair images = new PagePair(bitmap, getEffectiveTarget());
        try {
            // A bitmap with format code 8207 has the pair's secondary replaced by a converted
            // 32-bit image before the JPEG is written.
            if (bitmap.getFormatCode() == 8207) {
                images.replaceSecondary(createConverted32Bit());
            }
            writeJpeg(images.getSecondary(), stream, requestedQuality);
        } finally {
            if (images != null) {
                images.dispose();
            }
        }
    }

    @Override
    public void saveAsPng(AsyncStream stream) {
        PagePair pair = new PagePair(bitmap, getEffectiveTarget());
        try {
            // Pixels come from the original bitmap, while both resolutions are read from the
            // pair's secondary image.
            writePng(
                    bitmap,
                    stream,
                    (ItemCollection3.getHorizontalResolution(pair.getSecondary())),
                    ItemCollection3.getVerticalResolution(pair.getSecondary()));
        } finally {
            if (pair != null) {
                pair.dispose();
            }
        }
    }

    @Override
    public void saveAsBmp(AsyncStream stream) {
        PagePair pair = new PagePair(bitmap, getEffectiveTarget());
        try {
            writeBmp(
                    pair.getSecondary(),
                    stream);
        } finally {
            if (pair != null) {
                pair.dispose();
            }
        }
    }

    private RasterBitmap getEffectiveTarget() {
        // The flag is set only by the byte-array constructor, so an instance built from an
        // ImageResource keeps the field's default here.
        if (defaultResolution) {
            return createEditableCopy();
        } else {
            return bitmap;
        }
    }
}
