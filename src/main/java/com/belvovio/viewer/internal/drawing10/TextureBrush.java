/*
 * Paints with a region cut from a raster or metafile image and serves as its own java.awt.Paint.
 * The constructor crops the source to the destination rectangle. The first createContext call
 * builds a tile from that crop for the wrap mode: modes 1 to 3 mirror it into a bitmap doubled
 * along the mirrored axes, and other modes copy it. The color matrix of frame 1 of the image info
 * is then applied when there is one. Wrap mode 4 draws the tile through the transform into a
 * bitmap covering the device bounds, or clips instead when that bitmap would be too large, while
 * other modes hand the tile to an ImageTexturePaint context.
 */
package com.belvovio.viewer.internal.drawing10;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;
import com.belvovio.viewer.internal.c.a.t.b.geometry.Graphics2DCanvas;
import com.belvovio.viewer.internal.c.a.t.b.geometry.GraphicsUtils2;
import com.belvovio.viewer.internal.c.a.t.b.geometry.ImageRenderer;
import com.belvovio.viewer.internal.imageio4.ColorMath;
import com.belvovio.viewer.internal.imaging3.ColorMatrix2;
import com.belvovio.viewer.internal.imaging3.FrameDimension2;
import com.belvovio.viewer.internal.imaging3.ImageFormat2;
import com.belvovio.viewer.internal.imaging3.MetafileImage;
import com.belvovio.viewer.internal.imaging3.MultiFrameImage;
import com.belvovio.viewer.internal.imaging3.RasterImage2;
import com.belvovio.viewer.internal.ported.net.framework.drawing.paint.ImageTexturePaint;
import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.c.geometry.transform.WrapMode2;
import com.belvovio.viewer.internal.ported.net.framework.system.ArgumentException2;
import com.belvovio.viewer.internal.ported.net.framework.system.ArgumentNullException3;
import com.belvovio.viewer.internal.ported.net.framework.system.ArgumentOutOfRangeException3;
import com.belvovio.viewer.internal.ported.net.framework.system.BufferException;

import java.awt.Image;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

public final class TextureBrush extends TransformablePaint {

    /**
     * The destination rectangle, copied in the constructor; its width and height, truncated to
     * int, size the tile that transformTile builds.
     */
    private final FloatRectangle clipBounds = new FloatRectangle();
    private RasterBitmap image = null;
    /**
     * A lazily built tile cache: null until ensureRendered first runs, and cleared again by
     * setWrapMode so that the next context rebuilds it for the new mode.
     */
    private RasterBitmap tiledImage = null;
    private int wrapMode;
    /**
     * Supplies the color matrix of frame 1 to applyColorAdjustments; null skips that pass.
     */
    private MultiFrameImage imageInfo = null;
    /**
     * Only the value 4 reaches the canvas, and only on the wrap mode 4 path.
     */
    private int renderHint = 0;
    /**
     * While true, hints read from a fresh 1 by 1 canvas replace the hints passed to createContext.
     */
    private boolean useDefaultHints = true;

    public TextureBrush(ImageWriter2 image, int wrapMode) {
        // Uses the whole image as the destination, so the crop keeps every pixel.
        this(image, wrapMode, getImageBounds(image));
    }

    public TextureBrush(ImageWriter2 image, FloatRectangle dstRect,
                        MultiFrameImage imageInfo) {
        // Supplying image info selects wrap mode 4, the path that renders into a device-sized
        // bitmap; without it the mode is 0, a plain copy of the crop.
        this(image, imageInfo != null ? 4
                : 0, dstRect.cloneRectangle(), imageInfo);
    }

    public TextureBrush(ImageWriter2 image, int wrapMode, IntRectangle dstRect) {
        this(image, wrapMode, new FloatRectangle(
                dstRect.getX(), dstRect.getY(),
                dstRect.getWidth(), dstRect.getHeight()));
    }

    public TextureBrush(ImageWriter2 image, int wrapMode,
                        FloatRectangle dstRect) {
        this(image, wrapMode, dstRect, null);
    }

    private TextureBrush(ImageWriter2 image, int wrapMode,
                         FloatRectangle dstRect, MultiFrameImage imageInfo) {
        if (image == null) {
            throw new ArgumentNullException3("image");
        }

        if (dstRect == null) {
            throw new ArgumentNullException3("image");
        }

        // The destination must be non-empty and lie inside the image. For a 100 by 50 image, a
        // rectangle at x 90 with width 20 reaches 110 and throws.
        if (dstRect.isEmpty() || !getImageBounds(image).containsRect(dstRect)) {
            throw new BufferException("Out of memory");
        }

        if (!EnumBase.isDefined(WrapMode2.class, wrapMode)) {
            throw new ArgumentOutOfRangeException3("wrapMode");
        }

        // The float rectangle is kept for sizing the tile, while the crop itself uses the rounded
        // integer rectangle.
        dstRect.copyTo(clipBounds);
        if (image instanceof RasterBitmap) {
            this.image = ((RasterBitmap) image)
                    .crop(IntRectangle.fromRoundedFloatRect(dstRect));

        } else if (image instanceof MetafileImage) {
            // Metafiles are cropped from the pixels of their current frame, so the brush holds a
            // raster in either case.
            this.image = cropAndWrap((MetafileImage) image,
                    IntRectangle.fromRoundedFloatRect(dstRect));
        } else {
            throw new IllegalArgumentException("Image neither Bitmap nor Metafile");
        }
        this.wrapMode = wrapMode;
        this.imageInfo = imageInfo;
    }

    @Override
    public Paint createPaint() {
        checkNotDisposed();
        return this;
    }

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
                                      Rectangle2D userBounds, AffineTransform xform,
                                      RenderingHints hints) {
        // The brush matrix is combined into xform only when it can be inverted; a singular brush
        // matrix is ignored here.
        if (getMatrix().isInvertible()) {
            Matrix2.multiply(xform, getMatrix().getTransform(), 1);
        }
        RenderingHints h = useDefaultHints ? defaultRenderingHints() : hints;
        ensureRendered();

        // Mode 4 renders the tile through xform into a device-sized bitmap; every other mode
        // passes the tile and xform to a texture context.
        if (getWrapMode() == 4) {
            return createTiledContext(cm, deviceBounds, userBounds, xform, h);
        } else {
            return createRasterContext(
                    tiledImage, cm, deviceBounds, userBounds, xform, h);
        }
    }

    private RenderingHints defaultRenderingHints() {
        return Canvas2.forRaster(new RasterBitmap(1, 1)).getGraphics().getRenderingHints();
    }

    @Override
    public int getTransparency() {
        // A disposed (frozen) brush reports itself as opaque, and a live one reports translucent.
        return isFrozen() ? Transparency.OPAQUE : Transparency.TRANSLUCENT;
    }

    public ImageWriter2 getImage() {
        checkNotDisposed();
        // Returns image.copy() of the cropped bitmap, not the source image passed to the
        // constructor.
        return (ImageWriter2) image.copy();
    }

    public void applyTransform(Matrix2 matrix) {
        checkNotDisposed();
        transformInto(matrix);
    }

    public int getWrapMode() {
        checkNotDisposed();
        return wrapMode;
    }

    public void setWrapMode(int value) {
        checkNotDisposed();

        if (!EnumBase.isDefined(WrapMode2.class, value)) {
            throw new ArgumentOutOfRangeException3("wrapMode");
        }
        this.wrapMode = value;
        // Dropping the cache makes the next createContext rebuild the tile and rerun the color
        // pass for the new mode.
        this.tiledImage = null;
    }

    @Override
    public Object copy() {
        checkNotDisposed();

        TextureBrush copy = (TextureBrush) duplicate();
        if (this.image != null) {
            // The copy receives image.copy() in place of the image reference that duplicate() left
            // it with.
            copy.image = (RasterBitmap) this.image.copy();
        }
        return copy;
    }

    public void multiplyTransform(Matrix2 matrix) {
        checkNotDisposed();
        super.concatenate(matrix);
    }

    public void translateTransform(float x, float y) {
        checkNotDisposed();
        super.translate(x, y);
    }

    public void translateTransform(float x, float y, int order) {
        checkNotDisposed();
        super.translate(x, y, order);
    }

    @Override
    public void dispose() {
        image = null;
        // Freezing is what checkNotDisposed tests, so the guarded public methods throw afterwards.
        freeze();
    }

    public Dimensions getImageData() {
        return image.getDimensions();
    }

    public void setRenderHint(int value) {
        renderHint = value;
    }

    private int getRenderHint() {
        return renderHint;
    }

    public void setUseDefaultHints(boolean value) {
        useDefaultHints = value;
    }

    /**
     * Runs the tile build and the color pass once per wrap mode, because tiledImage stays set until
     * the wrap mode changes.
     */
    private void ensureRendered() {
        if (tiledImage != null) {
            return;
        }

        // Mode 0 uses the crop as it is; any other mode goes through transformTile.
        if (wrapMode != 0) {
            tiledImage = transformTile(image, wrapMode, clipBounds);
        } else {
            tiledImage = (RasterBitmap) image.copy();
        }

        applyColorAdjustments();
    }

    /**
     * Doubles the tile along each mirrored axis and draws the crop once per filled part. For a 10
     * by 6 clip in mode 1, the bitmap is 20 by 6, the crop lands at x 0 to 10, and the matrix (-1,
     * 0, 0, 1, 20, 0) maps x to 20 - x, filling 10 to 20 with its mirror.
     */
    private RasterBitmap transformTile(RasterBitmap image,
                                  int wrapMode, FloatRectangle clipBounds) {
        Canvas2 output = null;
        RasterBitmap result = null;
        int imgWidth = (int) clipBounds.getWidth();
        int imgHeight = (int) clipBounds.getHeight();
        switch (wrapMode) {
            case 1:
                // A width of 1 stays 1 and skips the mirrored draw below.
                if (imgWidth != 1) {
                    imgWidth *= 2;
                }
                result = new RasterBitmap(imgWidth, imgHeight, true);
                output = Canvas2.forRaster(result);

                renderTransformed(output, image, new Matrix2());

                if (imgWidth != 1) {
                    renderTransformed(output, image, new Matrix2(
                            -1, 0,
                            0, 1, imgWidth, 0));
                }

                return result;

            case 2:
                if (imgHeight != 1) {
                    imgHeight *= 2;
                }
                result = new RasterBitmap(imgWidth, imgHeight, true);
                output = Canvas2.forRaster(result);

                renderTransformed(output, image, new Matrix2());

                if (imgHeight != 1) {
                    // Maps y to imgHeight - y, which places the flipped copy in the lower half.
                    renderTransformed(output, image, new Matrix2(
                            1, 0, 0,
                            -1, 0, imgHeight));
                }

                return result;

            case 3:
                if (imgWidth != 1) {
                    imgWidth *= 2;
                }
                if (imgHeight != 1) {
                    imgHeight *= 2;
                }
                result = new RasterBitmap(imgWidth, imgHeight, true);
                output = Canvas2.forRaster(result);

                renderTransformed(output, image, new Matrix2());

                if (imgWidth != 1) {
                    renderTransformed(output, image, new Matrix2(
                            -1, 0,
                            0, 1, imgWidth, 0));
                }
                if (imgHeight != 1) {
                    renderTransformed(output, image, new Matrix2(
                            1, 0, 0,
                            -1, 0, imgHeight));
                }
                // The fourth part flips both axes and is drawn only when both sides were doubled.
                if (imgWidth != 1 && imgHeight != 1) {
                    renderTransformed(output, image, new Matrix2(
                            -1, 0,
                            0, -1, imgWidth, imgHeight));
                }

                return result;
        }
        // Any mode without a case, including 4, uses a copy of the source bitmap.
        return (RasterBitmap) image.copy();
    }

    private void renderTransformed(
            Canvas2 output, ImageWriter2 image, Matrix2 transform) {
        new ImageRenderer((Graphics2DCanvas) output).drawWithMatrix(image, transform, false);
    }

    /*
     * Should be done just once per tile,
     * after the bitmap has been rendered
     */
    private void applyColorAdjustments() {
        if (imageInfo == null) {
            return;
        }

        // A missing link in the chain of image info, frame 1 state and matrix leaves the tile
        // unchanged.
        MultiFrameImage.FrameState state = imageInfo.getFrame(1);
        if (state == null) {
            return;
        }

        ColorMatrix2 colorMat = state.transform;
        if (colorMat == null) {
            return;
        }

        BufferedImage bmp = (BufferedImage) tiledImage.getCurrentFrame().getImage();
        // Uses only the diagonal as per-channel scale and row 4 as offset in 0 to 1 units. For
        // r = 200 and M00 = 1.5, 300 is clamped to 255.
        for (int i = 0; i < bmp.getWidth(); i++) {
            for (int j = 0; j < bmp.getHeight(); j++) {
                // getRGB returns packed ARGB with alpha in the top byte, which the shifts and 0xFF
                // masks below unpack.
                int argb = bmp.getRGB(i, j);
                int a = (argb >> 24) & 0xFF;
                int r = (argb >> 16) & 0xFF;
                int g = (argb >> 8) & 0xFF;
                int b = (argb >> 0) & 0xFF;
                float factor = 1.0f;
                // scale each channel; the result is clamped after the offset is added
                int scaledR = (int) (r * colorMat.getM00() * factor);
                int scaledG = (int) (g * colorMat.getM11() * factor);
                int scaledB = (int) (b * colorMat.getM22() * factor);
                // Each product is truncated to int before the offset is added, so 100 * 0.999 =
                // 99.9 becomes 99.
                int scaledA = (int) (a * colorMat.getM33() * factor);
                // then add the translation row scaled to 0 to 255, clamped to 0 to 255
                int newR = (int) Math.max(0.0f, Math.min(255.0f,
                        scaledR + colorMat.getM40() * factor * 255.0f));
                // Offsets are fractions of full scale: g = 100, M11 = 1 and M41 = 0.2 give 100 +
                // 51 = 151.
                int newG = (int) Math.max(0.0f, Math.min(255.0f,
                        scaledG + colorMat.getM41() * factor * 255.0f));
                int newB = (int) Math.max(0.0f, Math.min(255.0f,
                        scaledB + colorMat.getM42() * factor * 255.0f));
                int newA = (int) Math.max(0.0f, Math.min(255.0f,
                        scaledA + colorMat.getM43() * factor * 255.0f));
                bmp.setRGB(i, j, ((newA & 0xFF) << 24) | ((newR & 0xFF) << 16)
                        | ((newG & 0xFF) << 8) | ((newB & 0xFF) << 0));
            }
        }
    }

    /**
     * The texture is anchored at 0,0 with the bitmap's own size, so one repeat of the paint covers
     * the whole bitmap.
     */
    private PaintContext createRasterContext(RasterBitmap image,
                                             ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
                                             AffineTransform xform, RenderingHints hints) {
        BufferedImage img = (BufferedImage) image.getCurrentFrame().getImage();
        return new ImageTexturePaint(img,
                new Rectangle2D.Double(0, 0,
                        image.getWidth(), image.getHeight())).createContext(
                cm, deviceBounds, userBounds, xform, hints);
    }

    private PaintContext createTiledContext(ColorModel cm, Rectangle deviceBounds,
                                            Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {

        // The bitmap spans from the origin to the far corner of the device area, rounded up;
        // device bounds at 100,50 sized 30 by 20 give 130 by 70.
        int tiledWidth = (int) java.lang.Math.ceil(deviceBounds.getMaxX());
        int tiledHeight = (int) java.lang.Math.ceil(deviceBounds.getMaxY());
        // A zero or negative extent returns an empty context without allocating a bitmap.
        if (tiledWidth < 1 || tiledHeight < 1) {
            return new EmptyPaintContext();
        } else if (((long) tiledWidth) * tiledHeight < Integer.MAX_VALUE) {
            RasterBitmap renderTo = new RasterBitmap(tiledWidth, tiledHeight, true);
            Canvas2 output = Canvas2.forRaster(renderTo);
            if (getRenderHint() == 4) {
                output.setRenderMode(getRenderHint());
            }
            // xform is applied while the tile is drawn, so the resulting context is given an
            // identity transform.
            new ImageRenderer((Graphics2DCanvas) output).drawWithMatrix(
                    tiledImage, Matrix2.wrap(xform), true);
            return createRasterContext(
                    renderTo, cm, deviceBounds, userBounds, new AffineTransform(), hints);

        } else {
            // Cannot render the source image into the target image due to limited memory

            Matrix2 matrix = Matrix2.wrap(xform);
            // The fallback paints the tile with xform directly and clips to where the cropped
            // image lands under the transform.
            PaintContext srcContext = createRasterContext(tiledImage, cm, deviceBounds, userBounds, xform, hints);

            // Without shear, transforming two corners is enough to get an axis-aligned clip; with
            // shear, the clip becomes the path of the transformed rectangle.
            if (xform.getShearX() == 0.0 && xform.getShearY() == 0.0) {
                IntPoint lt = new IntPoint(0, 0);
                IntPoint rb = new IntPoint(image.getWidth(), image.getHeight());
                matrix.transformPoints(new IntPoint[]{lt, rb});

                IntRectangle bounds = IntRectangle.ofBounds(lt.getX(), lt.getY(), rb.getX(), rb.getY());
                return new ClipPaintContext(bounds, srcContext);

            } else {
                GraphicsPath gp = new GraphicsPath();
                gp.addRectanglePath(0, 0, image.getWidth(), image.getHeight());
                gp.transform(matrix);
                return new ShapeClippedPaintContext(gp, srcContext);
            }
        }
    }

    private void checkNotDisposed() {
        if (isFrozen()) {
            throw new ArgumentException2("TextureBrush object already disposed.");
        }
    }

    /**
     * Metafile bounds come from the pixel size of the current frame; other images report their own
     * width and height.
     */
    private static FloatRectangle getImageBounds(ImageWriter2 image) {
        if (image == null) {
            throw new ArgumentNullException3("image");
        } else if (image instanceof MetafileImage) {
            Image img = ((MetafileImage) image).getCurrentFrame().getImage();
            return new FloatRectangle(0, 0, img.getWidth(null), img.getHeight(null));
        }
        return new FloatRectangle(0, 0, image.getWidth(), image.getHeight());
    }

	private RasterBitmap cropAndWrap(MetafileImage image,
										 IntRectangle bounds) {
        // Cuts the rectangle out of the current frame and wraps it as an in-memory bitmap at the
        // default DPI on both axes.
        BufferedImage result = ColorMath.crop((BufferedImage) image.getCurrentFrame().getImage(), bounds.getX(),
                bounds.getY(), bounds.getWidth(), bounds.getHeight());
        RasterImage2 rif = new RasterImage2(result,
                null, ImageFormat2.getMemoryBmp(),
                GraphicsUtils2.getDefaultDpi(),
                GraphicsUtils2.getDefaultDpi(),
                FrameDimension2.getPage());
        return new RasterBitmap(rif);
    }
}
