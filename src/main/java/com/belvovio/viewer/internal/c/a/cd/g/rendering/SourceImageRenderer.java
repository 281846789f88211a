/*
 * Places a raster image on a vector page canvas. createPage sizes the canvas in points from the
 * target size plus doubled margins at 96 dpi. renderCanvas then adds an optional background group,
 * followed by an image group whose transform maps the image's pixel grid onto the target area. The
 * image is embedded as PNG-encoded bytes inside that group. canvas must be set before
 * renderCanvas, because its transform and background read the canvas size.
 */
package com.belvovio.viewer.internal.c.a.cd.g.rendering;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.IntRectangle;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PageElement;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PngOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffResolutionOptions;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.imaging.pixels.WatermarkRasterizer;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.encoding.UnitConverter;

/**
 * Renders a raster image onto a page canvas.
 */
public class SourceImageRenderer extends WatermarkRasterizer {

    private RasterImageBase sourceImage;
    private int mode;
    private PageSize2 canvas;
    private Color2 background = Color2.White;

    public SourceImageRenderer(RasterImageBase sourceImage, int mode) {
        // A null source is rejected at construction, so later methods read its size without
        // checks.
        if (sourceImage == null) {
            throw new ArgumentNullException2("sourceImage");
        }

        this.sourceImage = sourceImage;
        this.mode = mode;
    }

    @Override
    public PageSize2 createPage(PageElement info, Rectangle2 cropBox) {
        TiffResolutionOptions options = requireOptions(TiffResolutionOptions.class, info);

        float pageWidth = (float) UnitConverter.pixelsToPoints(info.getWidth() + info.getLeft() * 2, 96);
        float pageHeight = (float) UnitConverter.pixelsToPoints(info.getHeight() + info.getTop() * 2, 96);
        canvas = new PageSize2(pageWidth, pageHeight);

        renderCanvas(options);

        return canvas;
    }

    private void renderCanvas(TiffResolutionOptions options) {
        float width = sourceImage.getWidth();
        float height = sourceImage.getHeight();

        background = new Color2(options.getBorderStyle().toArgb());

        CanvasGroup imageLayer = new CanvasGroup();

        RectangleF2 bounds = new RectangleF2(0, 0, width, height);
        // Scale factors map image pixels to the target size; a 200-pixel-wide image with a target
        // width of 400 gives sx 2.
        float sx = options.getWidth() / bounds.getWidth();
        float sy = options.getHeight() / bounds.getHeight();
        imageLayer.setRenderTransform(new Matrix2(sx, 0, 0, sy, 0, 0));
        imageLayer.getRenderTransform().translate(-bounds.getX(), -bounds.getY(), MatrixOrder.Prepend);
        // The margin is divided by the scale because this prepended translation is scaled
        // afterwards; with sx 2 and left 20 it becomes 10, which lands at 20 after scaling.
        imageLayer.getRenderTransform().translate(options.getLeft() / sx, options.getTop() / sy, MatrixOrder.Prepend);
        // Points per canvas pixel; scaleBy applies it so the pixel-based placement ends up in the
        // canvas's point units.
        float scaleX = canvas.getWidth() / canvas.getWidthPixels();
        float scaleY = canvas.getHeight() / canvas.getHeightPixels();
        imageLayer.getRenderTransform().scaleBy(scaleX, scaleY);

        // Mode 0 fills only a non-white background, mode 1 any non-empty one; any other mode adds
        // no background group.
        boolean needsBackground = (mode == 0 && Color2.isNotEqual(background, Color2.White)) || (mode == 1 && !background.isEmpty());
        if (needsBackground) {
            CanvasGroup backgroundLayer = new CanvasGroup();
            GraphicsPath backgroundPath = new GraphicsPath();
            backgroundPath.setBrush(new SolidBrush2(background));
            Subpath rectangle = new Subpath();
            // The identity transform keeps the rectangle, traced through the four canvas corners
            // in points, covering the whole canvas.
            backgroundLayer.setRenderTransform(new Matrix2());
            rectangle.addPolyline(new Vector3[]{
                    new Vector3(0, 0),
                    new Vector3(0, canvas.getHeight()),
                    new Vector3(canvas.getWidth(), canvas.getHeight()),
                    new Vector3(canvas.getWidth(), 0)
            });
            backgroundPath.addChild(rectangle);
            backgroundLayer.addChild(backgroundPath);
            // Added to the canvas before the image layer, so it is drawn beneath it.
            canvas.addChild(backgroundLayer);
        }
        canvas.addChild(imageLayer);

        // The element's bounds are in image pixels; the layer transform carries them to their page
        // position.
        IntRectangle bounds2 = new IntRectangle(0, 0, sourceImage.getWidth(), sourceImage.getHeight());
        embedImage(imageLayer, imageLayer.getRenderTransform(), bounds2, sourceImage);
    }

    private static void embedImage(CompositeElement group, Matrix2 matrix, IntRectangle bounds, RasterImageBase image) {
        byte[] buffer;
        ByteStream imageStream = new ByteStream();
        try {
            PngOptions2 options = new PngOptions2();
            // The whole image is saved as PNG into a byte stream, and only the array taken from it
            // is kept after the stream is disposed in finally.
            image.setUseCache(false);
            image.save(imageStream, options, image.getBounds());
            buffer = imageStream.toArray();
        } finally {
            imageStream.dispose();
        }

        // The element is placed at the bounds origin with the bounds size, so it covers that
        // rectangle in the group's untransformed units.
        group.addChild(new ImageElement(new Vector3(bounds.getX(), bounds.getY()), new FloatDimension(bounds.getWidth(), bounds.getHeight()), buffer));
    }
}
