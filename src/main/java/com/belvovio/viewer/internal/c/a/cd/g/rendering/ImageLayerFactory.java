/*
 * Wraps a raster image as an image element on a new page canvas. The element size is chosen from
 * the page size and layer index. The image's pixels are then streamed into the element through a
 * pixel callback. Layer index 1 nests the element in its own group, while other indexes attach it
 * to the page directly.
 */
package com.belvovio.viewer.internal.c.a.cd.g.rendering;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.codepages.SizeF2;
import com.belvovio.viewer.internal.geometry6.IntDimension;
import com.belvovio.viewer.internal.geometry6.IntRectangle;
import com.belvovio.viewer.internal.geometry.bounds.StreamedOutput;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.pathing.GeometryConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.encoding.UnitConverter;

/**
 * Creates page canvases that hold a raster image.
 */
public final class ImageLayerFactory {

    public static PageSize2 createPageLayer(RasterImageBase image, ImageOptionsBase options, int layerIndex, SizeF2 pageSize) {
        // clipBox starts as the raster size in pixels. A non-empty pageSize replaces it only for
        // layer 0, and layer 1 converts it to points whatever pageSize is. Layer 0 with an empty
        // pageSize, or any other index, keeps pixels.
        SizeF2 clipBox = Size2.toSizeF(image.getSize());
        if ((SizeF2.notEqual(pageSize, SizeF2.getEmpty())) && layerIndex == 0) {
            pageSize.copyTo(clipBox);
        } else {
            if (layerIndex == 1) {
                // Converts the raster size from pixels into points.
                clipBox = new SizeF2((float) UnitConverter.pixelsToPointsDefault(clipBox.getWidth()), (float) UnitConverter.pixelsToPointsDefault(clipBox.getHeight()));
            }
        }

        ImageElement imageElement = new ImageElement(Vector3.create(), GeometryConverter.toSize(clipBox));

        // The output is sized to the full raster and disposed in finally, so it is released even
        // when loading pixels throws.
        StreamedOutput streamedOutput = new StreamedOutput(new IntDimension(image.getWidth(), image.getHeight()), imageElement);
        try {
            PixelSink writer = new PixelRegionCallback(streamedOutput);
            image.loadPixels(image.getBounds(), writer);
        } finally {
            streamedOutput.dispose();
        }

        // The page takes the same size as the element, so its units follow whichever size was
        // chosen above.
        PageSize2 page = new PageSize2(clipBox.getWidth(), clipBox.getHeight());

        if (layerIndex == 1) {
            CanvasGroup layer = new CanvasGroup();
            layer.addChild(imageElement);
            page.addChild(layer);
        } else {
            page.addChild(imageElement);
        }

        return page;
    }

    private static class PixelRegionCallback implements PixelSink {

        private final StreamedOutput target;

        public PixelRegionCallback(StreamedOutput output) {
            this.target = output;
        }

        @Override
        public final void writePixels(Rectangle2 full, int[] pixels, Point2 start, Point2 end) {
            // Width and height are end minus start, so start (0,10) and end (100,20) write a 100
            // by 10 block at (0,10).
            target.writeData(pixels, new IntRectangle(start.getX(), start.getY(), end.getX() - start.getX(), end.getY() - start.getY()));
        }
    }

}
