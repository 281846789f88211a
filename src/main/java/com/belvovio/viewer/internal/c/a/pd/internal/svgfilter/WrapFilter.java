/*
 * Fills the output by tiling a named input layer. Any output coordinate outside the input's bounds
 * is wrapped back into them, modulo the input's width or height, before the pixel is copied.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class WrapFilter extends FilterPrimitive {
    private String layerName;

    public WrapFilter(String name, String result, boolean linearColorSpace) {
        super(result, false);
        this.layerName = name;
    }

    @Override
    protected void process(FilterContext context, IntRect rect, RasterBitmap output) {
        float r = 0;
        float g = 0;
        float b = 0;
        float a = 0;

        //return cached input
        RasterBitmap source = context.getResult(rect.copy(), layerName);

        //bounds of the source used to wrap coordinates that fall outside of it
        IntRect r1;
        // A ClippedBitmap reports its own bounds. For any other bitmap, the bounds are built from
        // its minimum corner and size.
        if (TypeHelper.isInstance(source, ClippedBitmap.class)) {
            r1 = ((ClippedBitmap) source).getBounds();
        } else {
            r1 = new IntRect(source.getMinX(), source.getMinY(), source.getWidth(), source.getHeight());
        }
        r1 = r1.copy();
        for (int x = rect.getLeft(); x < rect.getRight(); x++) {
            for (int y = rect.getTop(); y < rect.getBottom(); y++) {
                //get base texture coords
                int sx = x;
                int sy = y;

                // For example, with bounds 0..10 (width 10), x = -3 gives 10 - 3 = 7 and x = 12
                // gives 0 + 2 = 2. So those columns read input columns 7 and 2.
                if (x < r1.getLeft()) {
                    sx = r1.getRight() - (r1.getLeft() - x) % r1.getWidth();
                } else if (x >= r1.getRight()) {
                    sx = r1.getLeft() + (x - r1.getRight()) % r1.getWidth();
                }

                // Rows wrap the same way. A zero width or height makes % throw ArithmeticException
                // once a coordinate falls outside the bounds.
                if (y < r1.getTop()) {
                    sy = r1.getBottom() - (r1.getTop() - y) % r1.getHeight();
                } else if (y >= r1.getBottom()) {
                    sy = r1.getTop() + (y - r1.getBottom()) % r1.getHeight();
                }

                float[] rRef = new float[]{r};
                float[] gRef = new float[]{g};
                float[] bRef = new float[]{b};
                float[] aRef = new float[]{a};
                source.getPixelColor(sx, sy, rRef, gRef, bRef, aRef);
                r = rRef[0];
                g = gRef[0];
                b = bRef[0];
                a = aRef[0];
                output.setPixelColor(x, y, r, g, b, a);
            }
        }
    }
}
