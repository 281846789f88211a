/*
 * Draws a converted SVG page onto a raster image, first resizing the image when the TIFF options
 * call for a different resolution or size. Scale factors are taken from the options and the image
 * is resized by them. A TextDrawer then wraps the image, and SvgRenderer draws the page into a box
 * equal to the page size times those factors.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shape;

import com.belvovio.viewer.internal.thirdparty.imaging.drawing.Color2;
import com.belvovio.viewer.internal.codepages.SizeF2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffResolutionOptions;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.TextDrawer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.thirdparty.imaging.drawing.core.sizes.MeasuredSize;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class SvgImageDrawer {
    public static void drawToGraphics(final PageSize2 pageSize, final RasterImage2 image, final TiffResolutionOptions options) {
        final Color2 color = Color2.createDefault();
        float scaleX = 1;
        float scaleY = 1;
        int index = 0;
        int depth = 4;
        // Without options the scale stays 1, depth 4 and index 0. A positive resolution is used
        // directly as the factor. Otherwise a positive target width gives its ratio to the image's
        // getMin extent, and a positive target height its ratio to getMax.
        if (options != null) {
            if (options.getXResolution() > 0) {
                scaleX = options.getXResolution();
            } else if (options.getWidth() > 0) {
                scaleX = options.getWidth() / image.getMin();
            }
            if (options.getYResolution() > 0) {
                scaleY = options.getYResolution();
            } else if (options.getHeight() > 0) {
                scaleY = options.getHeight() / image.getMax();
            }
            options.getBorderStyle().copyTo(color);
            depth = options.getDepth();
            index = options.getIndex();
        }
        final SvgRenderer renderer = new SvgRenderer();
        // Resizing happens only when a factor differs from 1. For example, a getMin of 200 with
        // scaleX 1.5 resizes to a width of 300, rounded half-even.
        if (scaleX != 1 || scaleY != 1) {
            image.resize(TypeHelper.toInt(MathOps.roundHalfEven(image.getMin() * scaleX)), TypeHelper.toInt(MathOps.roundHalfEven(image.getMax() * scaleY)));
        }
        TextDrawer graphics = new TextDrawer(image);
        graphics.setDepth(depth);
        graphics.setIndex(index);
        graphics.setRenderMode(7);
        graphics.setQuality(4);
        // begin and end bracket all drawing, and end runs in finally so it happens even if
        // rendering throws.
        graphics.begin();
        try {
            graphics.setColor(color);
            final MeasuredSize size = pageSize.getSize();
            // The source size is the page's measured size, and the target box starts at 0,0 with
            // the page size times each factor. A zero or negative product makes renderScaled
            // throw.
            renderer.renderScaled(pageSize, new SizeF2(size.getWidth(), size.getHeight()), graphics, 0.0f, 0.0f, pageSize.getWidth() * scaleX, pageSize.getHeight() * scaleY);
        } finally {
            graphics.end();
        }
    }
}
