/*
 * Pixel transform whose transform step delegates to makeOpaque and ignores its SlideNode argument.
 * All instances compare equal and share one hash, and provide returns the shared IdentityTransform
 * marker.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ImageShape extends TransformOperation implements TextMarker2, ResourceProvider {
    ImageShape(Copyable other) {
        super(other);
    }

    public final ShapeMarkerAlt getMarker() {
        return IdentityTransform.INSTANCE;
    }

    // Makes every pixel that is not fully transparent fully opaque.
    static PixelBuffer makeOpaque(PixelBuffer bitmapData) {
        // Pixels are 4 bytes with alpha at offset 3, so the loop steps by 4 and expects a
        // multiple-of-4 length. Masking with 255 reads the signed byte as 0..255; for example,
        // -128 reads as 128 and counts as visible, and any match is set to -1, which is 255.
        for(int i = 0; i < bitmapData.getPixels().length; i += 4) {
            if ((bitmapData.getPixels()[i + 3] & 255) > 0) {
                bitmapData.getPixels()[i + 3] = -1;
            }
        }

        return bitmapData;
    }

    @Override
    PixelBuffer transform(PixelBuffer bitmapData, SlideNode inputColor) {
        return makeOpaque(bitmapData);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality depends only on whether obj casts to ImageShape, which is consistent with
        // hashCode using the class hash.
        if (((ImageShape) TypeUtil.cast(obj, ImageShape.class)) == null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        return ImageShape.class.hashCode();
    }

    @Override
    public EffectType provide() {
        return this.getMarker();
    }
}
