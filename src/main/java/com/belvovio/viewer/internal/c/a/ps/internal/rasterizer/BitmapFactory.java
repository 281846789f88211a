/*
 * Builds a page model from a raster image by copying its ARGB pixels into an image node.
 * toRasterImage picks the node size from the rasterization mode and lets an ImageRenderer draw
 * every pixel block that loadPartialArgb32Pixels hands to the nested PixelCopier. It then places
 * the node in a new Page2, inside an extra group in GDI mode.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rasterizer;

import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.core.render.ps.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.core.render.ps.Size2;
import com.belvovio.viewer.internal.drawing7.SizeF2;
import com.belvovio.viewer.internal.core.render.ps.internal.math.Countable;
import com.belvovio.viewer.internal.core.render.ps.internal.scene.GroupNode;
import com.belvovio.viewer.internal.core.render.ps.internal.scene.ImageNode;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Page2;
import com.belvovio.viewer.internal.common.api.ps.internal.conversion.GeometryUtil;
import com.belvovio.viewer.internal.core.render.ps.internal.graphics.GraphicsSize;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Rect2;
import com.belvovio.viewer.internal.c.a.ps.internal.paths.ImageRenderer;

/**
 * Helper class to convert {@link RasterImage3} to {@link Page2} object.
 */
public final class BitmapFactory {
    private BitmapFactory() {
    }

    /**
     * Converts {@link RasterImage3} into {@link Page2} object.
     *
     * @param rasterImage       {@link RasterImage3} to convert it to a page.
     * @param imageOptions      Image options.
     * @param rasterizationMode Rasterization mode.
     * @param pageSize          Page size used in {@link RasterizationMode#PDF_MODE} when not empty.
     */
    public static Page2 toRasterImage(RasterImage3 rasterImage, ImageOptionsBase imageOptions, int rasterizationMode, SizeF2 pageSize) {
        // The node size starts as the image's pixel size; in PDF mode a non-empty pageSize
        // replaces it, and in GDI mode each dimension passes through Countable.round.
        SizeF2 imageSize = Size2.toSizeF(rasterImage.getSize());
        // An empty pageSize in PDF mode keeps the pixel size, and a mode other than these two also
        // keeps it unchanged.
        if (SizeF2.isNotEqual(pageSize, SizeF2.createEmpty()) && rasterizationMode == RasterizationMode.PDF_MODE)
            imageSize = pageSize;
        else if (rasterizationMode == RasterizationMode.GDI_MODE)
            imageSize = new SizeF2((float) Countable.round(imageSize.getWidth()), (float) Countable.round(imageSize.getHeight()));

        ImageNode gs = new ImageNode(PointF2.EMPTY, GeometryUtil.toSizeO(imageSize));
        // The renderer covers the image's full pixel grid while drawing into a node sized as
        // imageSize, so in PDF mode the pixel grid and node size can differ.
        ImageRenderer render = new ImageRenderer(new GraphicsSize(rasterImage.getWidth(), rasterImage.getHeight()), gs);

        // dispose runs even if loading pixels fails, and always before the node is added to the
        // page.
        try {
            PixelCopier pixelCopier = new PixelCopier(render);
            // Pixels arrive in blocks; each block goes to PixelCopier.process, which draws it at
            // its own position.
            rasterImage.loadPartialArgb32Pixels(rasterImage.getBounds(), pixelCopier);
        } finally {
            render.dispose();
        }

        Page2 bitmap = new Page2(imageSize.getWidth(), imageSize.getHeight());
        // In GDI mode the node sits inside a GroupNode added with addGroup; in every other mode it
        // is added straight to the page.
        if (rasterizationMode == RasterizationMode.GDI_MODE) {
            GroupNode gs2 = new GroupNode();
            gs2.addNode(gs);
            bitmap.addGroup(gs2);
        } else {
            bitmap.addNode(gs);
        }

        return bitmap;
    }

    private static class PixelCopier implements PixelProcessor {
        private final ImageRenderer target;

        public PixelCopier(final ImageRenderer target) {
            this.target = target;
        }

        @Override
        public final void process(Rectangle2 area, int[] argb32Pixels, Point2 upperLeft, Point2 bottomRight) {
            target.drawPixels(argb32Pixels, new Rect2(
                            upperLeft.getX(), upperLeft.getY(),
                            bottomRight.getX() - upperLeft.getX(), bottomRight.getY() - upperLeft.getY()
                    )
            );
        }
    }
}
