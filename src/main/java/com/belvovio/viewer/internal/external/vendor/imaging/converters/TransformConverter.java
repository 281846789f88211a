/*
 * Returns the image settings held by the given object, or null when that object is null;
 * FillConverter passes a texture brush's image attributes here.
 */
package com.belvovio.viewer.internal.external.vendor.imaging.converters;

import com.belvovio.viewer.internal.external.vendor.imaging.EvaluationException;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageSettings;

/**
 *         Converts <see cref="EvaluationException"/> to <see cref="ImageSettings"/>.
 */
public final class TransformConverter {
    public static ImageSettings toMatrix(final EvaluationException source) {
        ImageSettings result = null;

        if (source != null) {
            result = source.getImageSettings();
        }

        return result;
    }
}
