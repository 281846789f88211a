/*
 * Turns a raster image into a page tree. A page size is chosen from drawingOption and pageSize,
 * and the image's ARGB32 pixels are loaded region by region. PartialPixelReader forwards each
 * region to a BitmapPainter, which draws it onto a RenderCanvas. The canvas is then placed in a
 * PageNode of the chosen size, wrapped in an extra CanvasElement when drawingOption is 1.
 */
package com.belvovio.viewer.internal.pagerender;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.i.internal.binary.UnitConverter;
import com.belvovio.viewer.internal.drawing6.DrawContext;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.drawing.paths.RenderCanvas;
import com.belvovio.viewer.internal.render.shapes.BitmapPainter;

/**
 * The raster images convertion helper.
 */
public final class RasterBitmapFactory {

    private RasterBitmapFactory(){
    }

    public static PageNode createRasterDocument(
            RasterImage3 rasterImage,
            ExportOptions options,
            int drawingOption,
            SizeF2 pageSize){

        SizeF2 size = Size2.toSizeF(rasterImage.getSize());
        // Option 0 with a non-empty pageSize uses pageSize, and option 1 converts the pixel size
        // to points. Any other case keeps the pixel size, including option 0 with an empty
        // pageSize.
        if (SizeF2.opInequality(pageSize, SizeF2.getEmpty()) && drawingOption == 0) {
            size = pageSize;
        } else if (drawingOption == 1) {
            size = new SizeF2((float) UnitConverter.pixelsToPoints(size.getWidth()),
                    (float) UnitConverter.pixelsToPoints(size.getHeight()));
        }

        RenderCanvas content = new RenderCanvas(FloatPoint.zero, GeometryConverter.toSizeF(size));

        // The draw context always uses the image's pixel dimensions, so regions are addressed in
        // image pixels whatever page size was chosen.
        BitmapPainter renderer = new BitmapPainter(new DrawContext(rasterImage.getWidth(), rasterImage.getHeight()), content);
        try {
            PartialPixelReader processor = new PartialPixelReader(renderer);
            rasterImage.loadPartialArgb32Pixels(rasterImage.getBounds(), processor);
        } finally {
            // Disposed in the finally block whether or not loading the pixels throws.
            renderer.dispose();
        }

        PageNode page = new PageNode(size.getWidth(), size.getHeight());
        // Only option 1 nests the content in an extra CanvasElement.
        if (drawingOption == 1) {
            CanvasElement pageNode = new CanvasElement();
            pageNode.add(content);
            page.add(pageNode);
        } else {
            page.add(content);
        }

        return page;
    }

    private static class PartialPixelReader implements PixelProcessor {
        private final BitmapPainter renderer;

        public PartialPixelReader(BitmapPainter renderer)
        {
            this.renderer = renderer;
        }

        @Override
        public final void process(Rectangle2 rect, int[] buffer, Point2 leftTop, Point2 rightBottom)
        {
            // Width and height come from the corner points, e.g. leftTop (0,100) and rightBottom
            // (640,200) give the rectangle at (0,100) sized 640×100.
            renderer.drawPixels(buffer, new IntRect(leftTop.getX(),
                    leftTop.getY(),
                    rightBottom.getX() - leftTop.getX(),
                    rightBottom.getY() - leftTop.getY()));
        }
    }
}
