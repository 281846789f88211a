/*
 * Turns a raster image into a Page2 that holds one ImageShape. The display size is the requested
 * size in mode 0 when one is given, the rounded image size in mode 1, and otherwise the image's
 * own size. Pixels are streamed by PixelWriter into a PixelMapWriter over the shape, with the
 * shape placed as a canvas child in mode 1 and as the page image in any other mode.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths3.PixelMapWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ImageShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;

public final class ImageRasterizer {
    private ImageRasterizer() {
    }

    public static Page2 rasterize(RasterImage2 image, ImageOptionsBase pageSettings, int mode, SizeF2 size) {
        SizeF2 imageSize = Size2.to_SizeF(image.getSize());
        // Mode 1 ignores the requested size, and modes other than 0 and 1 always keep the image
        // size.
        if (SizeF2.op_Inequality(size, SizeF2.getEmpty()) && mode == 0) {
            imageSize = size;
        } else if (mode == 1) {
            imageSize = new SizeF2((float) MathUtil.round(imageSize.getWidth()), (float) MathUtil.round(imageSize.getHeight()));
        }
        ImageShape content = new ImageShape(FloatPoint.zero, GeometryConverter.toSizeF(imageSize));
        PixelMapWriter contentWriter = new PixelMapWriter(new IntSize(image.getWidth(), image.getHeight()), content);
        try {
            PixelWriter writer = new PixelWriter(contentWriter);
            image.loadPartialArgb32Pixels(image.getBounds(), writer);
        } finally {
            // The writer is disposed even when the pixel load throws.
            contentWriter.dispose();
        }
        Page2 result = new Page2(imageSize.getWidth(), imageSize.getHeight());
        if (mode == 1) {
            CanvasShape canvas = new CanvasShape();
            canvas.addChild(content);
            result.setCanvas(canvas);
        } else {
            result.setImage(content);
        }
        return result;
    }

    private static class PixelWriter implements PixelProcessor {
        private final PixelMapWriter target;

        public PixelWriter(PixelMapWriter contentWriter) {
            this.target = contentWriter;
        }

        @Override
        public final void process(Rectangle2 area, int[] pixels, Point2 upperLeft, Point2 lowerRight) {
            // The corner points become a rectangle with lowerRight taken as exclusive; e.g.
            // upperLeft (0,10) and lowerRight (200,20) give x 0, y 10, width 200 and height 10.
            this.target.processPixels(pixels, new IntRectangle(upperLeft.getX(), upperLeft.getY(), lowerRight.getX() - upperLeft.getX(), lowerRight.getY() - upperLeft.getY()));
        }
    }
}
