/*
 * Builds a texture brush from an image and a source rectangle and turns it into a java.awt
 * TexturePaint on demand. The constructors check the image, rectangle and wrap mode, then keep a
 * raster of the rectangle, cropping bitmaps and rasterizing metafiles. getPaint builds the paint
 * lazily: wrap modes 1 to 3 first tile mirrored copies through transformImage, the pixels are
 * copied into a fresh BufferedImage, and applyColorEffects rewrites them from slot 1 of the
 * effects. Setters for the transform, wrap mode and flip mode clear the cached paint so it is
 * rebuilt. createContext has a separate path for wrap mode 4 that pre-renders the transformed
 * image into a device-sized raster.
 */
package com.belvovio.viewer.internal.geometry6;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.core.api.render.gdi.drawing2d.WrapMode;
import com.belvovio.viewer.internal.core.api.render.gdi.exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.render.gdi.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.render.gdi.exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.core.api.render.gdi.exceptions.formatting.InvalidEnumArgumentException;
import com.belvovio.viewer.internal.core.api.render.gdi.image.ColorMatrix;
import com.belvovio.viewer.internal.core.api.render.gdi.image.ImageFormat;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageFrame;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageSettings;
import com.belvovio.viewer.internal.c.a.cd.g.image.MatrixPair;
import com.belvovio.viewer.internal.core.api.render.gdi.image.Metafile;
import com.belvovio.viewer.internal.core.api.render.gdi.image.PixelFormat;
import com.belvovio.viewer.internal.core.api.render.gdi.settings.Defaults;
import com.belvovio.viewer.internal.ported.shared.imaging.system.imageio.ImageIoUtils;
import com.belvovio.viewer.internal.delegates.EnumBase;

import java.awt.Image;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public final class TexturePaintBrush extends TransformedPaint {
    /**
     * Cached paint; null means the next getPaint rebuilds it. setTransform, setWrapMode,
     * setFlipMode, refreshImage and dispose all clear it.
     */
    private TexturePaint texturePaint;
    /**
     * Source rectangle in image coordinates, filled by bounds.copyTo in the constructor; its width
     * and height size the tiles built by transformImage.
     */
    private final FloatRectangle bounds = new FloatRectangle();
    private BaseImage image;
    /**
     * A WrapMode value checked with EnumBase.isDefined: 0 tiles the image as is, 1 to 3 add
     * mirrored copies, and 4 selects the pre-rendered context path.
     */
    private int wrapMode;
    /**
     * Color effects read by applyColorEffects; null turns them off.
     */
    private final ImageSettings effects;
    private int flipMode = 0;
    /**
     * Filled by saveState and read back by restoreState; in order they hold the composite, text,
     * font style, fill and cap modes of a GraphicsWrapper.
     */
    private int savedWidth = 3;
    private int savedOrigin = 0;
    private int savedHeight = 0;
    private int savedDepth = 0;
    private int savedAlpha = 0;

    @Override
    public Paint getPaint() {
        // Throws on a disposed brush, then builds the paint only if none is cached.
        checkNotDisposed();
        createTexturePaint();

        return texturePaint;
    }

    /**
     * Returns the whole image as a rectangle at (0, 0). For a metafile the size comes from the AWT
     * image of its frame, not from the metafile's own width and height.
     */
    private static FloatRectangle imageBounds(final BaseImage image) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        if (image instanceof Metafile) {
            final Image imageToDraw = image.getFrame().getImage();
            return new FloatRectangle(0f, 0f, imageToDraw.getWidth(null), imageToDraw.getHeight(null));
        }
        else {
            return new FloatRectangle(0f, 0f, image.getWidth(), image.getHeight());
        }
    }

    public TexturePaintBrush(final BaseImage image, final int wrapMode) {
        // Uses the whole image as the source rectangle.
        this(image, wrapMode, imageBounds(image));
    }

    public TexturePaintBrush(final BaseImage image, final FloatRectangle pageRect, final ImageSettings effects) {
        // The wrap mode is 4 when effects are given and 0 otherwise.
        this(image, effects != null ? 4 : 0, pageRect.copy(), effects, true);
    }

    public TexturePaintBrush(final BaseImage image, final int wrapMode, final IntRectangle bounds) {
        // Converts the integer rectangle field by field into a FloatRectangle.
        this(image, wrapMode, new FloatRectangle(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()));
    }

    public TexturePaintBrush(final BaseImage image, final int wrapMode, final FloatRectangle bounds) {
        this(image, wrapMode, bounds, null, true);
    }

    /**
     * duplicate decides whether a RasterBitmap is cropped to bounds or kept as the same object;
     * createTransformedContext2 passes false for the raster it has just drawn.
     */
    private TexturePaintBrush(final BaseImage image, final int wrapMode, final FloatRectangle bounds, final ImageSettings effects, final boolean duplicate) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        if (bounds == null) {
            throw new ArgumentNullException("image");
        }

        // The rectangle must be non-empty and lie inside the image bounds, otherwise
        // OutOfMemoryException is thrown. For a 100x50 image, (90, 0, 20, 10) fails because it
        // reaches x = 110.
        if (bounds.isEmpty() || !imageBounds(image).containsRect(bounds)) {
            throw new OutOfMemoryException("Out of memory");
        }

        // The wrap mode is checked before any field is stored.
        if (!EnumBase.isDefined(WrapMode.class, wrapMode)) {
            throw new InvalidEnumArgumentException("wrapMode");
        }

        bounds.copyTo(this.bounds);

        if (image instanceof RasterBitmap) {
            // The crop uses the rectangle rounded to integers by IntRectangle.fromFloatRounded.
            this.image = duplicate ? ((RasterBitmap) image).crop(IntRectangle.fromFloatRounded(bounds)) : image;
        }
        else if (image instanceof Metafile) {
            // Metafiles are always rasterized into a cropped RasterBitmap, whatever duplicate
            // says.
            this.image = createRasterImage((Metafile) image, IntRectangle.fromFloatRounded(bounds));
        }
        else {
            // Any other BaseImage type is rejected.
            throw new IllegalArgumentException("Image neither Bitmap nor Metafile");
        }

        this.wrapMode = wrapMode;
        this.effects = effects;
    }

    private void createTexturePaint() {
        if (this.texturePaint == null) {
            final BaseImage imageToDraw;
            // Mode 0 tiles the stored image directly; other modes go through transformImage, which
            // returns the image unchanged for mode 4.
            if (wrapMode != 0) {
                imageToDraw = transformImage(this.image, this.wrapMode, this.bounds);
            }
            else {
                imageToDraw = this.image;
            }

            // Copying the frame image means applyColorEffects edits a separate BufferedImage, not
            // the pixels held by image. The cast throws ClassCastException if the frame holds
            // another Image type.
            BufferedImage copyBI = copyImage((BufferedImage) imageToDraw.getImageHolder().getFrame().getImage());

            // The anchor is one tile at the origin, so the texture repeats every image width and
            // height in user space.
            this.texturePaint = new TexturePaint(
                    copyBI,
                    new Rectangle2D.Double(0, 0, imageToDraw.getWidth(), imageToDraw.getHeight()));

            // Effects run once for each paint that is built, so a cached paint never has them
            // applied twice.
            applyColorEffects();
        }
    }

    /**
     * Builds an independent BufferedImage with the same color model and premultiplication, backed
     * by a new raster that copyData(null) fills with the source pixels.
     */
    static BufferedImage copyImage(final BufferedImage bufferedImage) {
        ColorModel cm = bufferedImage.getColorModel();
        boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
        WritableRaster raster = bufferedImage.copyData(null);
        return new BufferedImage(cm, raster, isAlphaPremultiplied, null);
    }

    /**
     * Replaces the image with a RasterBitmap copy and rebuilds the paint, so each createContext
     * call outside wrap mode 4 starts from a fresh texture.
     */
    private void refreshImage() {
        this.image = RasterBitmap.copy((RasterBitmap) this.image);
        texturePaint = null;
        createTexturePaint();
    }

    /*
     * The 'slot1' settings from ImageSettings define color effect.
     * This method performs change of colors.
     */
    void applyColorEffects() {
        // With no effects, no paint or no image there is nothing to change.
        if (this.effects == null
                || this.texturePaint == null
                || this.texturePaint.getImage() == null) {
            return;
        }

        // Only slot 1 is read; a missing slot leaves the pixels as they are.
        ImageSettings.SlotSettings slot1 = this.effects.getSlot(1);
        if (slot1 == null) {
            return;
        }

        // Each channel is scaled by the diagonal and then shifted by the last row, clamped to 0
        // to 255.
        ColorMatrix matrix = slot1.pen;
        if (matrix != null) {
            BufferedImage pic = texturePaint.getImage();
            final float k = 1f;
            // Only the diagonal scale factors and the row 4 offsets are used; every other matrix
            // entry is ignored.
            float r = matrix.getM00(), g = matrix.getM11(), b = matrix.getM22(), a = matrix.getM33();
            float r1 = matrix.getM40(), g1 = matrix.getM41(), b1 = matrix.getM42(), a1 = matrix.getM43();
            int width = pic.getWidth();
            int[] argbLine = new int[width];
            int height = pic.getHeight();
            for (int y = 0; y < height; y++) {
                // Works one row at a time and reuses argbLine for every row.
                pic.getRGB(0, y, width, 1, argbLine, 0, width);
                for (int x = 0; x < width; x++) {
                    int color = argbLine[x];
                    // getRGB returns pixels as ARGB ints in the default sRGB model, whatever the
                    // image type.
                    int a0 = (color >> 24) & 0xff;
                    int r0 = (color >> 16) & 0xff;
                    int g0 = (color >> 8) & 0xff;
                    int b0 = color & 0xff;

                    // Coefficients keep their sign, and the cast truncates. Example: red 100 with
                    // M00 0.5 gives 50; with M40 0.2 the next step gives 101. Offsets are given in
                    // 0 to 1 units and scaled by 255.
                    r0 = (int) (r0 * r * k);
                    g0 = (int) (g0 * g * k);
                    b0 = (int) (b0 * b * k);
                    a0 = (int) (a0 * a * k);

                    r0 = (int) Math.max(0, Math.min(255, r0 + r1 * k * 255));
                    g0 = (int) Math.max(0, Math.min(255, g0 + g1 * k * 255));
                    b0 = (int) Math.max(0, Math.min(255, b0 + b1 * k * 255));
                    a0 = (int) Math.max(0, Math.min(255, a0 + a1 * k * 255));

                    // Repacks the clamped channels into one ARGB int; the masks keep each channel
                    // in its own byte.
                    argbLine[x] = (a0 & 0xff) << 24 | (r0 & 0xff) << 16 | (g0 & 0xff) << 8 | (b0 & 0xff);
                }
                pic.setRGB(0, y, width, 1, argbLine, 0, width);
            }
        }

        // Replace every pixel equal to a source color by its target color.
        MatrixPair[] pairs = slot1.items;
        if (pairs != null) {
            BufferedImage pic = texturePaint.getImage();
            int sources[] = new int[pairs.length];
            int targets[] = new int[pairs.length];
            for (int i = 0; i < pairs.length; i++) {
                // getSecond is the color searched for and getFirst its replacement; a pixel
                // matches only if its ARGB value is exactly equal, alpha included.
                sources[i] = pairs[i].getSecond().toArgb();
                targets[i] = pairs[i].getFirst().toArgb();
            }

            int width = pic.getWidth();
            int height = pic.getHeight();
            int[] argbLine = new int[width];
            for (int y = 0; y < height; y++) {
                pic.getRGB(0, y, width, 1, argbLine, 0, width);
                boolean wasChanged = false;

                for (int x = 0; x < width; x++) {
                    int color = argbLine[x];
                    // The first matching pair wins, so with duplicate sources the later pairs are
                    // never used, and a replaced pixel is not tested against the other pairs.
                    for (int i = 0; i < sources.length; i++) {
                        if (sources[i] == color) {
                            argbLine[x] = targets[i];
                            wasChanged = true;
                            break;
                        }
                    }
                }
                // Rows without any match are not written back.
                if (wasChanged) {
                    pic.setRGB(0, y, width, 1, argbLine, 0, width);
                }
            }
        }
    }

    /**
     * Builds the tile for a wrap mode from the whole image; rect supplies only the size, truncated
     * to ints. A side of length 1 is not doubled, because its mirror would be identical.
     */
    public static BaseImage transformImage(BaseImage image, int wrapMode, FloatRectangle rect) {
        int w0 = (int) rect.getWidth();
        int h0 = (int) rect.getHeight();
        BaseImage bufferImage;
        GraphicsWrapper graphics;

        switch (wrapMode) {
            case 1: // mirrored copy to the right
                // Example: a 30x20 source gives a 60x20 tile, and the matrix flips x and shifts it
                // by 60 so the mirrored copy fills the right half.
                final int w1 = (w0 == 1) ? w0 : 2 * w0;
                bufferImage = new RasterBitmap(w1, h0, true);
                graphics = GraphicsWrapper.create(bufferImage);
                graphics.fillPixel(image, 0, 0);
                if (w0 != 1) {
                    graphics.drawWithTransform(image, new AffineMatrix(-1f, 0f, 0f, 1f, w1, 0f));
                }
                break;

            case 2: // mirrored copy below
                final int h2 = (h0 == 1) ? h0 : 2 * h0;
                bufferImage = new RasterBitmap(w0, h2, true);
                graphics = GraphicsWrapper.create(bufferImage);
                graphics.fillPixel(image, 0, 0);
                if (h0 != 1) {
                    // Flips y and shifts it by h2, so the mirrored copy fills the lower half.
                    graphics.drawWithTransform(image, new AffineMatrix(1f, 0f, 0f, -1f, 0f, h2));
                }
                break;

            case 3: // mirrored copies in both directions
                final int w3 = (w0 != 1) ? 2 * w0 : w0;
                final int h3 = (h0 != 1) ? 2 * h0 : h0;
                bufferImage = new RasterBitmap(w3, h3, true);
                graphics = GraphicsWrapper.create(bufferImage);
                graphics.fillPixel(image, 0, 0);

                // Top flip
                if (w0 != 1) {
                    graphics.drawWithTransform(image, new AffineMatrix(-1f, 0f, 0f, 1f, w3, 0f));
                }

                // Bottom flip
                if (h0 != 1) {
                    graphics.drawWithTransform(image, new AffineMatrix(1f, 0f, 0f, -1f, 0f, h3));
                }

                // Lower Right
                if (w0 != 1 && h0 != 1) {
                    // Flipping both axes puts the image rotated by 180 degrees in the lower right
                    // quarter.
                    graphics.drawWithTransform(image, new AffineMatrix(-1f, 0f, 0f, -1f, w3, h3));
                }
                break;
            // Mode 4 and any other value return the input image itself.
            case 4:
                BaseImage newImg = image;
            default:
                bufferImage = image;
        }
        return bufferImage;
    }

    @Override
    public PaintContext createContext(final ColorModel cm, final Rectangle deviceBounds, final Rectangle2D userBounds, final AffineTransform xform, final RenderingHints hints) {
        // Wrap mode 4 renders through its own context; other modes rebuild the texture and then
        // delegate to TransformedPaint.
        if (getWrapMode() == 4) {
            return createTransformedContext2(cm, deviceBounds, userBounds, xform, hints);
        }

        refreshImage();
        return super.createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    private PaintContext createTransformedContext2(final ColorModel cm, final Rectangle deviceBounds, final Rectangle2D userBounds, final AffineTransform xform, final RenderingHints hints) {
        // The brush matrix is combined with xform only when it can be inverted.
        if (getMatrix().isInvertible()) {
            AffineMatrix.concatenate(xform, getMatrix().getTransform(), 1);
        }

        // The raster reaches from the device origin to the far corner of deviceBounds. Example:
        // bounds at (100, 50) of size 20x10 give a 120x60 raster.
        final int width = (int) Math.ceil(deviceBounds.getMaxX());
        final int height = (int) Math.ceil(deviceBounds.getMaxY());

        // Nothing is painted when either side is under one pixel.
        if (width < 1 || height < 1) {
            return new EmptyPaintContext();
        }
        else if (width * (long) height >= Integer.MAX_VALUE) {
            AffineMatrix m = AffineMatrix.wrap(xform);
            final PaintContext source = super.createContext(cm, deviceBounds, userBounds, new AffineTransform(), hints);

            // Without shear the image maps to an axis-aligned rectangle given by its two
            // transformed corners; with shear the outline is a general shape tested pixel by
            // pixel.
            if (xform.getShearX() == 0 && xform.getShearY() == 0) {
                IntPoint point1 = new IntPoint(0, 0);
                IntPoint point2 = new IntPoint(image.getWidth(), image.getHeight());
                m.transformIntPoints(new IntPoint[]{point1, point2});

                IntRectangle bounds = IntRectangle.ofCorners(point1.getX(), point1.getY(), point2.getX(), point2.getY());
                return new TransformedPaintContext(bounds, source);
            }
            else {
                VectorPath shape = new VectorPath();
                shape.addRectangle(0f, 0f, image.getWidth(), image.getHeight());
                shape.transform(m);

                return new ShapeClippedPaintContext(shape, source);
            }
        }

        // Draws an image copy through xform into a device-sized raster, then wraps that raster in
        // a new brush with the same wrap mode and effects and an identity transform, because the
        // transform is already in the pixels.
        RasterBitmap raster = new RasterBitmap(width, height, true);
        GraphicsWrapper g = GraphicsWrapper.create(raster);
        // Flip mode 4 is also passed on as the render hints of the raster's graphics.
        if (getFlipMode() == 4) {
            g.setRenderHints(getFlipMode());
        }
        ImageDrawer d = new ImageDrawer((DrawingSurface) g);

        d.drawLayout(this.getImageCopy(), AffineMatrix.wrap(xform), true);
        // The bounds cover the whole raster, so the containment check passes, and duplicate false
        // keeps the raster uncropped.
        TexturePaintBrush b = new TexturePaintBrush(raster, this.getWrapMode(), imageBounds(raster), this.effects, false);
        return b.getPaint().createContext(cm, deviceBounds, userBounds, new AffineTransform(), hints);
    }

    public BaseImage getImageCopy() {
        checkNotDisposed();
        // Throws on a disposed brush; otherwise returns image.deepClone() rather than the stored
        // reference.
        return (BaseImage) this.image.deepClone();
    }

    public AffineMatrix getTransform() {
        checkNotDisposed();
        return this.getMatrix();
    }

    public void setTransform(final AffineMatrix matrix) {
        checkNotDisposed();
        super.applyMatrix(matrix);
        // Clearing the cache makes the next getPaint rebuild with the new matrix.
        this.texturePaint = null;
    }

    public int getWrapMode() {
        checkNotDisposed();
        return wrapMode;
    }

    public void setWrapMode(final int value) {
        checkNotDisposed();
        // An invalid value throws before the field changes, so the brush keeps its old mode.
        if (!EnumBase.isDefined(WrapMode.class, value)) {
            throw new InvalidEnumArgumentException("wrapMode");
        }

        wrapMode = value;
        texturePaint = null;
    }

    private void checkNotDisposed() {
        if (isDisposed()) {
            throw new ArgumentException("TextureBrush object already disposed.");
        }
    }

    @Override
    public Object deepClone() {
        checkNotDisposed();
        final TexturePaintBrush clone = (TexturePaintBrush) this.cloneWithMatrix();
        if (this.image != null) {
            // The clone gets image.deepClone() in place of whatever cloneWithMatrix left in its
            // image field.
            clone.image = (BaseImage) this.image.deepClone();
        }
        return clone;
    }

    public void concatenateTransform(final AffineMatrix matrix) {
        checkNotDisposed();
        super.concatMatrix(matrix);
    }

    public void translateTransform(final float dx, final float dy) {
        checkNotDisposed();
        super.translate(dx, dy);
    }

    /**
     * order is passed to TransformedPaint.translate unchanged.
     */
    public void translateTransform(final float dx, final float dy, final int order) {
        checkNotDisposed();
        super.translate(dx, dy, order);
    }

    public void setFlipMode(int flipMode) {
        // Flip mode is read only by createTransformedContext2; it does not check for disposal.
        this.flipMode = flipMode;
        texturePaint = null;
    }

    private int getFlipMode() {
        return this.flipMode;
    }

    @Override
    public void dispose() {
        // Drops the paint and image before marking the brush disposed; after this each method that
        // calls checkNotDisposed throws ArgumentException.
        this.texturePaint = null;
        this.image = null;
        this.setDisposed();
    }

    public void saveState(final GraphicsWrapper g) {
        // Records five settings of g, then forces composite mode 3 and 0 for the other four. Call
        // restoreState on the same object afterwards; a second saveState before that overwrites
        // the first saved values.
        savedWidth = g.getCompositeMode();
        savedOrigin = g.getTextMode();
        savedHeight = g.getFontStyle();
        savedDepth = g.getFillMode();
        savedAlpha = g.getCapStyle();

        g.setCompositeMode(3);
        g.setTextMode(0);
        g.setFontStyle(0);
        g.setFillMode(0);
        g.setCapStyle(0);
    }

    public void restoreState(final GraphicsWrapper g) {
        g.setCompositeMode(savedWidth);
        g.setTextMode(savedOrigin);
        g.setFontStyle(savedHeight);
        g.setFillMode(savedDepth);
        g.setCapStyle(savedAlpha);
    }

    private RasterBitmap createRasterImage(final Metafile image, final IntRectangle rect) {
        // Crops the metafile's frame image to rect and wraps it in an in-memory bitmap frame with
        // default settings.
        final BufferedImage cropped = ImageIoUtils.crop((BufferedImage) image.getFrame().getImage(),
                rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        final ImageFrame frame = new ImageFrame(cropped, null, ImageFormat.getMemoryBmp(), Defaults.getDefault(),
                Defaults.getDefault(), PixelFormat.getDefault());
        return new RasterBitmap(frame);
    }
}
