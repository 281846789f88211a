/*
 * Moves a named input layer by a user-space offset. The offset is mapped through the context's
 * user transform and converted to whole pixels. Each output pixel then copies the input pixel that
 * far up and to the left of it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class ShiftFilter extends FilterPrimitive {
    private String sourceLayer;

    private float offsetX;
    private float offsetY;

    public ShiftFilter(String name, String result, float dx, float dy, boolean linearColorSpace) {
        super(result, false);
        this.offsetX = dx;
        this.offsetY = dy;
        this.sourceLayer = name;
    }

    @Override
    protected RasterBitmap createResult(FilterContext context, IntRect bounds, IntRect targetBounds) {
        // The result is a ClippedBitmap over bounds. Its second rectangle is the overlap of bounds
        // and targetBounds.
        return new ClippedBitmap(bounds.copy(), IntRect.intersect(bounds.copy(), targetBounds.copy()).copy());
    }

    @Override
    protected void process(FilterContext context, IntRect bounds, RasterBitmap output) {
        //calculate transformed offset vector
        PointF2 p = context.createUserTransform(offsetX, offsetY).getOffset();
        int dx = TypeHelper.toFixed(p.getX(), 13);
        int dy = TypeHelper.toFixed(p.getY(), 13);

        //return cached input
        RasterBitmap source = context.getResult(bounds.copy(), sourceLayer);
        float r = 0;
        float g = 0;
        float b = 0;
        float a = 0;

        //read pixels at offset coordinates from input
        for (int x = bounds.getLeft(); x < bounds.getRight(); x++) {
            for (int y = bounds.getTop(); y < bounds.getBottom(); y++) {
                float[] rRef = new float[]{r};
                float[] gRef = new float[]{g};
                float[] bRef = new float[]{b};
                float[] aRef = new float[]{a};
                // Sampling at x - dx moves content by +dx. For example, with dx = 3, output column
                // 10 shows input column 7.
                source.getPixelColor(x - dx, y - dy, rRef, gRef, bRef, aRef);
                r = rRef[0];
                g = gRef[0];
                b = bRef[0];
                a = aRef[0];

                output.setPixelColor(x, y, r, g, b, a);
            }
        }
    }
}
