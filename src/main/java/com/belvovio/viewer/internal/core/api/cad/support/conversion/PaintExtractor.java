/*
 * Returns the canvas field of an ImageDrawingContext as its ImageSettings, or null when the
 * context is null.
 */
package com.belvovio.viewer.internal.core.api.cad.support.conversion;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageDrawingContext;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageSettings;

public final class PaintExtractor {
    public static ImageSettings getPaint(ImageDrawingContext context) {
        ImageSettings settings = null;
        if (context != null) {
            settings = context.canvas;
        }
        return settings;
    }
}
