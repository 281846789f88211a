/*
 * Paints a rectangle by asking a GradientColorizer for a color at each pixel and saving the result
 * to the target as ARGB32. The colorizer is built from the gradient settings and the size of the
 * constructor's bounds.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fillcodec;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.GradientFillInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PaintOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.XPathNode;

public class PatternRenderer implements PaintOperation {
    private final XPathNode target;

    private GradientColorizer pixelSource;

    public PatternRenderer(XPathNode target, Rectangle2 bounds, GradientFillInfo settings)
    {

        this.target = target;
        this.pixelSource = new GradientColorizer(
                settings,
                bounds.getWidth(),
                bounds.getHeight());
    }

    @Override
    public final void process(Rectangle2 bounds) {
        // Pixels are stored row by row. x and y are relative to the processed rectangle, while the
        // colorizer was sized from the constructor's bounds, which can be a different rectangle.
        int[] data = new int[bounds.getHeight() * bounds.getWidth()];

        for (int y = 0; y < bounds.getHeight(); y++)
        {
            for (int x = 0; x < bounds.getWidth(); x++)
            {
                data[(y * bounds.getWidth()) + x] = pixelSource.colorAt(x, y);
            }
        }

        this.target.saveArgb32Pixels(bounds, data);
    }

}
