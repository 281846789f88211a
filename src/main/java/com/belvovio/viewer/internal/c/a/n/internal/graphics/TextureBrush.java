package com.belvovio.viewer.internal.c.a.n.internal.graphics;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.EnumHelper;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.Matrix2;
import com.belvovio.viewer.internal.engine.drawing.runtime.internal.graphics2.WrapMode;
import com.belvovio.viewer.internal.metafile2.ColorMatrix2;
import com.belvovio.viewer.internal.metafile2.FrameDimension2;
import com.belvovio.viewer.internal.metafile2.FrameImage;
import com.belvovio.viewer.internal.metafile2.MetafileImage;
import com.belvovio.viewer.internal.metafile2.TransformLevels;
import com.belvovio.viewer.internal.c.a.n.internal.stream.SampleScaler;
import com.belvovio.viewer.internal.engine.drawing.runtime.internal.support.FrameDefaults;
import com.belvovio.viewer.internal.engine.drawing.runtime.system.drawing.ImageFormat;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.engine.drawing.runtime.system.exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.OutOfMemoryException;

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

/**
 * A brush that fills shapes with an image, tiled according to its wrap mode.
 */
public final class TextureBrush extends PaintBase {
    /**
     * Built lazily by getPaint and then reused; setWrapMode does not rebuild it, and dispose
     * clears it.
     */
    TexturePaint texturePaint;
    /**
     * Copy of the destination rectangle; tileImage uses its width and height as the tile size.
     */
    private final Rectangle2 bounds = new Rectangle2();
    private RasterImage2 image = null;

    /**
     * Wrap mode of a TextureBrush.
     */
    private int wrapMode;
    private TransformLevels imageAttributes = null;

    // Graphics state saved by saveState and restored by restoreState.
    private int savedSmoothingMode = 3;
    private int savedPixelOffsetMode = 0;
    private int savedGamma = 0;
    private int savedCompositing = 0;
    private int savedInterpolation = 0;

    @Override
    public Paint getPaint() {
        checkNotDisposed();

        // The color matrix is applied once here, when the paint is first built.
        if (texturePaint == null) {
            createTexturePaint(true);
        }

        return texturePaint;
    }

    Rectangle2 getBounds() {
        return this.bounds;
    }

    /**
     * Metafiles are measured by their frame image's pixel size.
     */
    private static Rectangle2 getImageBounds(RasterImage2 image) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        if (image instanceof MetafileImage) {
            Image memoryImage = ((MetafileImage) image).getFrame().getImage();
            return new Rectangle2(0.0F, 0.0F, memoryImage.getWidth(null), memoryImage.getHeight(null));
        }

        return new Rectangle2(0.0F, 0.0F, image.getWidth(), image.getHeight());
    }

    /**
     * Initializes a new instance of the {@code TextureBrush} class
     * that uses an image and wrap mode.
     *
     * @param image    The Image used by this TextureBrush.
     * @param wrapMode A WrapMode value that specifies how filled
     *                 regions are tiled
     */
    public TextureBrush(RasterImage2 image, int wrapMode) {
        this(image, wrapMode, getImageBounds(image));
    }

    /**
     * Initializes a new instance of the {@code TextureBrush} class
     * that uses an image and an image attributes object.
     *
     * @param image           The Image used by this TextureBrush.
     * @param destRect        A rectangle that bounds the
     *                        Image used by this TextureBrush.
     * @param imageAttributes Attributes that specify recoloring for the
     *                        texture image of this brush.
     */
    public TextureBrush(RasterImage2 image, Rectangle2 destRect, TransformLevels imageAttributes) {
        // Wrap mode is 4 when attributes are given, otherwise 0.
        this(image, imageAttributes != null ? 4 : 0, destRect.copy(),
                imageAttributes, true);
    }

    /**
     * Initializes a new instance of the {@code TextureBrush} class
     * that uses an image, a wrap mode, and a rectangle.
     *
     * @param image    Image used by this TextureBrush.
     * @param wrapMode A WrapMode value that specifies how filled
     *                 regions are tiled.
     * @param dstRect  rectangle to use as texture.
     */
    public TextureBrush(RasterImage2 image, int wrapMode, IntRectangle dstRect) {
        this(image, wrapMode, new Rectangle2(dstRect.getX(), dstRect.getY(), dstRect.getWidth(), dstRect.getHeight()));
    }

    /**
     * Initializes a new instance of the {@code TextureBrush} class
     * that uses an image, a wrap mode and a rectangle.
     *
     * @param image    The Image used by this TextureBrush.
     * @param wrapMode The wrap mode.
     * @param dstRect  A Rectangle2 structure that bounds the Image used by this TextureBrush.
     */
    public TextureBrush(RasterImage2 image, int wrapMode, Rectangle2 dstRect) {
        this(image, wrapMode, dstRect, null, true);
    }

    /**
     * With isHighResolution false a Bitmap2 is kept as passed, not copied or cropped.
     */
    public TextureBrush(RasterImage2 image, int wrapMode, boolean isHighResolution) {
        this(image, wrapMode, getImageBounds(image), null, isHighResolution);
    }

    private TextureBrush(RasterImage2 image, int wrapMode, Rectangle2 dstRect, TransformLevels imageAttrs,
                         boolean isHighResolution) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        if (dstRect == null) {
            throw new ArgumentNullException("image");
        }

        // An empty rectangle, or one not inside the image, is rejected: for a 100x50 image, (90,
        // 0, 20, 10) fails because it reaches x = 110.
        if (dstRect.isEmpty() || !getImageBounds(image).contains(dstRect)) {
            throw new OutOfMemoryException("Out of memory");
        }

        if (!EnumHelper.isDefined(WrapMode.class, wrapMode)) {
            throw new InvalidEnumArgumentException("wrapMode");
        }

        dstRect.copyTo(this.bounds);
        // Rounded to whole pixels for region extraction; the float rectangle stays in bounds.
        IntRectangle srcRect = IntRectangle.fromFloatBoundsRounded(dstRect);

        if (image instanceof Bitmap2) {
            if (isHighResolution) {
                // A PNG region whose size matches the resolution is used directly; any other
                // region is wrapped in a new Bitmap2.
                if (ImageFormat.getPng() == image.getRawFormat() &&
                        DiagnosticsRaceCondition.isSameSize(srcRect.getSize(), image.getResolution())) {
                    this.image = (((Bitmap2) image).getRegion(srcRect));
                } else {
                    this.image = new Bitmap2(((Bitmap2) image).getRegion(srcRect));
                }
            } else {
                // Shares the caller's image object; the region in dstRect is not applied to it.
                this.image = image;
            }
        } else if (image instanceof MetafileImage) {
            this.image = convertMetafile((MetafileImage) image, srcRect);
        } else {
            // Only Bitmap2 and MetafileImage are accepted.
            throw new IllegalArgumentException("Image neither Bitmap nor Metafile");
        }

        this.wrapMode = wrapMode;
        this.imageAttributes = imageAttrs;
    }

    /**
     * Mode 0 uses the image as is; other modes go through tileImage. The paint's anchor rectangle
     * is the tile size at the origin.
     */
    private void createTexturePaint(boolean applyColorMatrix) {
        RasterImage2 image = null;

        if (wrapMode != 0) {
            image = tileImage(this.image, wrapMode, this.bounds);
        } else {
            image = this.image;
        }

        // The current frame must be a BufferedImage, or the cast throws.
        texturePaint = new TexturePaint((BufferedImage) image.getImageData().getCurrentFrame().getImage(), new Rectangle2D.Double(0, 0,
                image.getWidth(), image.getHeight()));


        if (applyColorMatrix) {
            applyColorMatrix();
        }
    }

    /**
     * Uses only level 1 of the attributes, and from its matrix only the diagonal scales and the
     * offsets in row 4, with offsets in 0 to 1 units. The paint's image is changed in place, so
     * calling this twice applies the matrix twice.
     */
    void applyColorMatrix() {
        if (imageAttributes == null || texturePaint == null || texturePaint.getImage() == null) {
            return;
        }

        TransformLevels.LevelEntry levelEntry = this.imageAttributes.getLevel(1);
        if (levelEntry == null) {
            return;
        }

        ColorMatrix2 pen = levelEntry.pen;
        if (pen == null) {
            return;
        }

        // Constant 1, so each matrix entry is used at face value.
        float coeff = 1f;

        BufferedImage image = texturePaint.getImage();

        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int argb = texturePaint.getImage().getRGB(x, y);
                int alpha = (argb >> 24) & 0xFF;
                int red = (argb >> 16) & 0xFF;
                int green = (argb >> 8) & 0xFF;
                int blue = (argb >> 0) & 0xFF;

                // scale each channel; the result is clamped after the offsets are added
                red = (int) (red * pen.getM00() * coeff);
                // With M11 = 1.5, green 200 gives 300, later clamped to 255; with M11 = -0.5
                // it gives -100, later clamped to 0.
                green = (int) (green * pen.getM11() * coeff);
                blue = (int) (blue * pen.getM22() * coeff);
                alpha = (int) (alpha * pen.getM33() * coeff);

                // add each channel's offset, clamped to 0 to 255
                red = (int) Math.max(0, Math.min(255, red + pen.getM40() * coeff * 255));
                // Offsets are given in 0 to 1 units and scaled to 0 to 255: green 100 with
                // M41 = 0.2 becomes 151.
                green = (int) Math.max(0, Math.min(255, green + pen.getM41() * coeff * 255));
                blue = (int) Math.max(0, Math.min(255, blue + pen.getM42() * coeff * 255));
                alpha = (int) Math.max(0, Math.min(255, alpha + pen.getM43() * coeff * 255));

                // write the new color back
                argb = ((alpha & 0xFF) << 24) |
                        ((red & 0xFF) << 16) |
                        ((green & 0xFF) << 8) |
                        ((blue & 0xFF) << 0);

                texturePaint.getImage().setRGB(x, y, argb);
            }
        }
    }

    /**
     * Builds a tile for the wrap mode: modes 1, 2 and 3 add mirrored copies of
     * the image along x, y or both; other modes use the image as it is.
     */
    public static RasterImage2 tileImage(RasterImage2 image, int wrapMode, Rectangle2 srcRect) {
        // For a 40x30 rectangle with mode 3 the tile is 80x60, with the image top left and
        // mirrored copies in the other three quadrants.
        RasterImage2 result = null;
        Graphics2 g = null;

        // Tile size is truncated, so a width of 10.7 becomes 10.
        int srcW = (int) srcRect.getWidth();
        int srcH = (int) srcRect.getHeight();

        switch (wrapMode) {
            case 1:
                // A one-pixel width is not doubled, since its mirror would be identical.
                if (srcW != 1) {
                    srcW *= 2;
                }

                result = new Bitmap2(srcW, srcH);
                g = Graphics2.create(result);

                g.drawImageMatrix(image, new Matrix2());
                // The matrix (-1, 0, 0, 1, srcW, 0) maps x to srcW - x, so with srcW = 80 the
                // source columns 0 to 40 land mirrored on 80 to 40, the right half.
                if (srcW != 1) {
                    ((GraphicsCanvas) g).drawImageMatrixFlag(image, new Matrix2(-1.0F, 0.0F, 0.0F, 1.0F, srcW, 0.0F), true);
                }

                break;
            case 2:
                if (srcH != 1) {
                    srcH *= 2;
                }

                result = new Bitmap2(srcW, srcH);
                g = Graphics2.create(result);

                g.drawImageMatrix(image, new Matrix2());
                if (srcH != 1) {
                    ((GraphicsCanvas) g).drawImageMatrixFlag(image, new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, srcH), true);
                }

                break;
            case 3:
                if (srcW != 1) {
                    srcW *= 2;
                }

                if (srcH != 1) {
                    srcH *= 2;
                }

                result = new Bitmap2(srcW, srcH);
                g = Graphics2.create(result);
                ((GraphicsCanvas) g).drawImageMatrix(image, new Matrix2());
                if (srcW != 1) {
                    ((GraphicsCanvas) g).drawImageMatrixFlag(image, new Matrix2(-1.0F, 0.0F, 0.0F, 1.0F, srcW, 0.0F), true);
                }

                if (srcH != 1) {
                    ((GraphicsCanvas) g).drawImageMatrixFlag(image, new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, srcH), true);
                }

                if (srcW != 1 && srcH != 1) {
                    ((GraphicsCanvas) g).drawImageMatrixFlag(image, new Matrix2(-1.0F, 0.0F, 0.0F, -1.0F, srcW, srcH), true);
                }

                break;
            // Mode 4 and unknown modes return the same image object, not a copy.
            case 4:
            default:
                result = image;
                break;
        }

        return result;
    }

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
                                      AffineTransform xform, RenderingHints hints) {
        // For mode 4 the brush is pre-rendered with the combined transform into a bitmap reaching
        // from the origin to the user bounds, then painted with an identity transform. Bounds
        // ending at (120.3, 80) give a 121x80 bitmap.
        if (getWrapMode() == 4) {
            // The brush transform is folded into xform only when it is invertible.
            if (getTransform().isInvertible()) {
                Matrix2.combine(xform, getTransform().getTransform(), 1);
            }

            Bitmap2 img = new Bitmap2((int) Math.ceil(userBounds.getMaxX()), (int) Math.ceil(userBounds.getMaxY()));
            Graphics2.create(img).drawImageMatrix(getImage(), Matrix2.fromAffineTransform(xform));
            TextureBrush b = new TextureBrush(img, getWrapMode(), getImageBounds(img), imageAttributes, true);

            return b.getPaint().createContext(cm, deviceBounds, userBounds, new AffineTransform(), hints);
        } else {
            return super.createContext(cm, deviceBounds, userBounds, xform, hints);
        }
    }

    /**
     * Returns the image of a copy of this TextureBrush, after painting it
     * with that copy.
     *
     * @return The Image object of the copied TextureBrush.
     */
    public RasterImage2 getImage() {
        // Each call deep-clones the image; the returned image belongs to the copy, not to this
        // brush.
        checkNotDisposed();

        TextureBrush textureBrush = (TextureBrush) deepClone();
        Graphics2.create(textureBrush.image).getGraphics2D().setPaint(textureBrush);

        return textureBrush.image;
    }

    /**
     * Gets the Matrix2 object that defines a local geometric
     * transform for this TextureBrush.
     *
     * @return A Matrix2 that represents a geometric transform for this
     * TextureBrush.
     */
    public Matrix2 getBrushTransform() {
        checkNotDisposed();
        return getTransform();
    }

    /**
     * Sets the Matrix2 object that defines a local geometric
     * transform for this TextureBrush.
     *
     * @param value A Matrix2 that represents a geometric transform for this
     *              TextureBrush.
     */
    public void setTransform(Matrix2 value) {
        checkNotDisposed();
        super.multiplyTransform(value);
    }

    /**
     * Gets the wrap mode of this TextureBrush.
     *
     * @return A WrapMode value that indicates the wrap mode for this
     * TextureBrush.
     */
    public int getWrapMode() {
        checkNotDisposed();
        return wrapMode;
    }

    /**
     * Sets the wrap mode of this TextureBrush.
     *
     * @param value A WrapMode value that indicates the wrap mode for this
     *              TextureBrush.
     */
    public void setWrapMode(int value) {
        checkNotDisposed();

        // Disposal is checked before the value, the reverse of the StringFormat2 alignment
        // setters.
        if (!EnumHelper.isDefined(WrapMode.class, value)) {
            throw new InvalidEnumArgumentException("wrapMode");
        }

        this.wrapMode = value;
    }

    private void checkNotDisposed() {
        if (this.isReleased()) {
            throw new ArgumentException("TextureBrush object already disposed.");
        }
    }

    /**
     * Creates an exact copy of this TextureBrush object.
     *
     * @return The TextureBrush that this method creates.
     */
    @Override
    public Object deepClone() {
        checkNotDisposed();

        TextureBrush textureBrush = (TextureBrush) copy();
        if (image != null) {
            textureBrush.image = (RasterImage2) image.deepClone();
        }

        return textureBrush;
    }

    public void multiplyMatrix(final Matrix2 matrix) {
        checkNotDisposed();

        super.multiply(matrix);
    }

    public void translate(float offsetX, float offsetY) {
        checkNotDisposed();

        super.scale(offsetX, offsetY);
    }

    public void translate(float offsetX, float offsetY, int matrixOrder) {
        checkNotDisposed();

        super.scale(offsetX, offsetY, matrixOrder);
    }

    @Override
    public void dispose() {
        // Only references are dropped; after markReleased every checked method throws
        // ArgumentException.
        texturePaint = null;
        image = null;

        markReleased();
    }

    /**
     * Saves five Graphics2 values and sets fixed ones; restoreState writes each back through the
     * setter matching the getter it came from. A second saveState before restoreState overwrites
     * the first saved state.
     */
    public void saveState(Graphics2 g2d) {
        savedSmoothingMode = g2d.getSmoothing();
        savedPixelOffsetMode = g2d.getInterpolation();
        savedGamma = g2d.getAlpha();
        savedCompositing = g2d.getFillRule();
        savedInterpolation = g2d.getDashPhase();

        g2d.setSmoothing(3);
        g2d.setInterpolation(0);
        g2d.setAlpha(0);
        g2d.setFillRule(0);
        g2d.setDashPhase(0);
    }

    public void restoreState(Graphics2 g2d) {
        g2d.setSmoothing(savedSmoothingMode);
        g2d.setInterpolation(savedPixelOffsetMode);
        g2d.setAlpha(savedGamma);
        g2d.setFillRule(savedCompositing);
        g2d.setDashPhase(savedInterpolation);
    }

    /**
     * Copies region r of the metafile's frame into an in-memory BMP frame; the frame must be a
     * BufferedImage.
     */
    private Bitmap2 convertMetafile(MetafileImage metafile, IntRectangle r) {
        java.awt.image.BufferedImage bi = SampleScaler.extractRegion((java.awt.image.BufferedImage) metafile.getFrame().getImage(), r.getX(),
                r.getY(), r.getWidth(), r.getHeight());
        FrameImage fi = new FrameImage(bi, null, ImageFormat.getMemoryBmp(),
                FrameDefaults.defaultValue(), FrameDefaults.defaultValue(), FrameDimension2.getPage());
        return new Bitmap2(fi);
    }
}
