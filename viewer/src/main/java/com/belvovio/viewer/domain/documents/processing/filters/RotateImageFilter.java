/*
 * Rotates page images by an angle looked up per page index; pages missing from the map are still
 * converted to a Bitmap and back, but are not rotated.
 */
package com.belvovio.viewer.domain.documents.processing.filters;

import com.belvovio.viewer.domain.documents.processing.contracts.ImageProcessor;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Bitmap;
import com.belvovio.viewer.options.Rotation;

import java.awt.image.BufferedImage;
import java.util.Map;

public class RotateImageFilter implements ImageProcessor {
    private final Map<Integer, Rotation> rotations;

    public RotateImageFilter(Map<Integer, Rotation> rotations) {
        this.rotations = rotations;
    }

    @Override
    public final BufferedImage process(int pageIndex, BufferedImage image) {
        Bitmap bitmap = Bitmap.fromJava(image);
        // Only pages present as keys are rotated; the Rotation is turned into the numeric
        // rotate-flip type that rotateFlip takes.
        if (rotations.containsKey(pageIndex)) {
            bitmap.rotateFlip(toRotateFlipType(rotations.get(pageIndex)));
        }

        return bitmap.getNativeObject_Bitmap_New();
    }

    /**
     * Only ON_90_DEGREE and ON_180_DEGREE have their own codes; every other Rotation value falls
     * to the default and gets 3.
     */
    private int toRotateFlipType(Rotation rotation) {
        switch (rotation) {
            case ON_90_DEGREE:
                // rotate 90 degrees, no flip
                return 1;
            case ON_180_DEGREE:
                // rotate 180 degrees, no flip
                return 2;
            default:
                // rotate 270 degrees, no flip
                return 3;
        }
    }
}
