package com.belvovio.viewer.internal.c.a.ps.internal.graphics;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.Matrix;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.WrapMode;
import com.belvovio.viewer.internal.c.a.ps.internal.imageutil.ImageConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ColorMap;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ColorMatrix;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ImageAttributes;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ImageType;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.Metafile;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.OneArgOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.PixelFormat;
import com.belvovio.viewer.internal.c.a.ps.internal.units.Resolution;
import com.belvovio.viewer.internal.c.a.ps.system.EnumUtil;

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

/**
 * Paint that fills shapes with an image texture.
 */
public final class TextureBrush extends TransformablePaint {
    /**
     * Built lazily by createPaint. Every setter that changes the output resets it to null so that
     * the next getPaint rebuilds it.
     */
    private TexturePaint paint;
    /**
     * Final and filled through copyTo in the main constructor, so the caller's bounds object is
     * never kept.
     */
    private final ColorValue bounds = new ColorValue();
    /**
     * Holds a region copied from the source, except when cloneSource is false or the source was a
     * metafile that has been rasterized.
     */
    private ImageBase image;
    private int wrapMode;
    private final ImageAttributes effects;
    private int flip = 0;
    /**
     * These defaults equal the values saveGraphicsState forces, so restoring without a prior save
     * applies render mode 3 and zeros.
     */
    private int savedMode = 3;
    private int savedSmoothing = 0;
    private int savedTone = 0;
    private int savedTint = 0;
    private int savedLevel = 0;


    /**
     * Create paint
     */
    @Override
    public Paint getPaint() {
        checkNotDisposed();
        // The paint is rebuilt only after something reset it. Otherwise the same TexturePaint
        // instance is returned.
        createPaint();
        return this.paint;
    }

    /**
     * Bounds
     */
    ColorValue getBounds() {
        return this.bounds;
    }

    /**
     * Create texture brush paint of image
     *
     * @param image Image
     */
    public TextureBrush(ImageBase image) {
        this(image, 0);
    }

    /**
     * Create texture brush paint of image
     *
     * @param image    Image
     * @param wrapMode Wrap mode
     */
    public TextureBrush(ImageBase image, int wrapMode) {
        // Bounds default to the whole image, so the full picture becomes the tile.
        this(image, wrapMode, boundsOf(image));
    }

    /**
     * Create texture brush paint of image and bounds
     *
     * @param image  Image
     * @param bounds Paint bounds
     */
    public TextureBrush(ImageBase image, Rect2 bounds) {
        this(image, 0, bounds.deepClone());
    }

    /**
     * Create texture brush paint of image and bounds
     *
     * @param image  Image
     * @param bounds Paint bounds
     */
    public TextureBrush(ImageBase image, ColorValue bounds) {
        this(image, 0, bounds.deepClone());
    }

    /**
     * Texture brush
     *
     * @param image   image
     * @param bounds  Rect2 struct that specifies the bounds of the TextureBrush object
     * @param effects effects
     */
    public TextureBrush(ImageBase image, Rect2 bounds, ImageAttributes effects) {
        // Supplying effects forces wrap mode 4, which createContext sends through
        // createTransformContext.
        this(image, effects != null ? 4 : 0, bounds.deepClone(), effects);
    }

    /**
     * Texture brush
     *
     * @param image   image
     * @param bounds  ColorValue struct that specifies the bounds of the TextureBrush object
     * @param effects effects
     */
    public TextureBrush(ImageBase image, ColorValue bounds, ImageAttributes effects) {
        this(image, effects != null ? 4 : 0, bounds.deepClone(), effects, true);
    }

    /**
     * Create texture brush paint of image and bounds
     *
     * @param image    image
     * @param wrapMode wrap mode
     * @param bounds   bounds
     */
    public TextureBrush(ImageBase image, int wrapMode, Rect2 bounds) {
        this(image, wrapMode, new ColorValue(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()));
    }

    /**
     * Create texture brush paint of image and bounds
     *
     * @param image    image
     * @param wrapMode wrap mode
     * @param bounds   bounds
     */
    public TextureBrush(ImageBase image, int wrapMode, ColorValue bounds) {
        this(image, wrapMode, bounds, null, true);
    }

    /**
     * Create texture brush paint of image and bounds
     *
     * @param image    image
     * @param wrapMode wrap mode
     * @param bounds   bounds
     * @param effects  image effects
     */
    private TextureBrush(ImageBase image, int wrapMode, Rect2 bounds, ImageAttributes effects) {
        this(image, wrapMode, new ColorValue(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()), effects, true);
    }

    /**
     * Create texture brush paint of image and bounds
     *
     * @param image       image
     * @param wrapMode    wrap mode
     * @param bounds      bounds
     * @param effects     image effects
     * @param cloneSource whether a bitmap image is cloned to the bounds
     */
    private TextureBrush(ImageBase image, int wrapMode, ColorValue bounds, ImageAttributes effects, boolean cloneSource) {
        // The chained constructors call boundsOf first, so a null image usually fails there before
        // reaching this check.
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        if (bounds == null) {
            throw new ArgumentNullException("image");
        }
        // Bounds that are empty, or that are not fully inside the image, raise
        // OutOfMemoryException rather than an argument error.
        if (bounds.isEmpty() || !boundsOf(image).contains(bounds)) {
            throw new OutOfMemoryException("Out of memory");
        }
        // This check runs after the bounds check, so an invalid mode combined with bad bounds
        // reports the bounds error first.
        if (!EnumUtil.isDefined(WrapMode.class, wrapMode)) {
            throw new InvalidEnumArgumentException("wrapMode");
        }
        bounds.copyTo(this.bounds);
        if (image instanceof Bitmap2) {
            // With cloneSource false, the caller's bitmap is kept as is, even when the bounds are
            // smaller than the bitmap.
            this.image = cloneSource ? ((Bitmap2) image).cloneRegion(Rect2.from(bounds)) : image;
        } else if (image instanceof Metafile) {
            // Metafiles are always rasterized and cropped to the bounds here, so later code only
            // deals with the resulting bitmap.
            this.image = loadBitmap((Metafile) image, Rect2.from(bounds));
        } else {
            throw new IllegalArgumentException("Image neither Bitmap nor Metafile");
        }
        this.wrapMode = wrapMode;
        this.effects = effects;
    }

    /**
     * Bounds of image
     *
     * @param image image
     * @return bounds
     */
    private static ColorValue boundsOf(ImageBase image) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        // Metafile size comes from the rendered native image, which is the same pixel source that
        // loadBitmap crops.
        if (image instanceof Metafile) {
            final Image img = image.getFrame().getNativeImage();
            return new ColorValue(0, 0, img.getWidth(null), img.getHeight(null));
        }
        return new ColorValue(0, 0, image.getWidth(), image.getHeight());
    }

    /**
     * Create paint
     */
    private void createPaint() {
        if (this.paint == null) {
            ImageBase source;
            // Nonzero modes go through flipImage, which can build a mirrored tile whose size is
            // taken from the bounds.
            if (this.wrapMode != 0) {
                source = flipImage(this.image, this.wrapMode, this.bounds);
            } else {
                source = this.image;
            }
            // This works on a copy so that the color effects below change only the paint's pixels,
            // never the frame of this.image.
            final BufferedImage bi = copyImage((BufferedImage) source.getFrames().getActiveFrame().getNativeImage());
            // The anchor is the tile size at the origin, so the tile repeats every width by height
            // units. Example: a 10x20 tile repeats every 10 units across and every 20 down.
            this.paint = new TexturePaint(bi, new Rectangle2D.Double(0, 0, source.getWidth(), source.getHeight()));
            // This must run after paint is assigned, because applyColorEffects reads the image
            // through paint.
            applyColorEffects();

        }
    }

    /**
     * Copy image
     *
     * @param image image
     * @return copy
     */
    static BufferedImage copyImage(BufferedImage image) {
        // The copy keeps the color model and the premultiplied state. copyData(null) allocates a
        // new raster, so later edits do not reach the source.
        final ColorModel colorModel = image.getColorModel();
        final boolean alphaPremultiplied = colorModel.isAlphaPremultiplied();
        final WritableRaster raster = image.copyData(null);
        return new BufferedImage(colorModel, raster, alphaPremultiplied, null);
    }

    /**
     * Reload image because it can be changed during effects application
     */
    private void reloadImage() {
        // This runs before every context that is not mode 4. The cast requires this.image to be a
        // Bitmap2.
        this.image = Bitmap2.copyOf((Bitmap2) this.image);
        this.paint = null;
        createPaint();
    }

    /**
     * Apply color balance effects if any on image of the paint
     */
    void applyColorEffects() {
        // With no effects, no paint, or no paint image, the tile is left unchanged.
        if (effects == null || paint == null || paint.getImage() == null) {
            return;
        }

        // Only the adjustment fetched with index 1 is used. A null adjustment leaves the tile
        // unchanged.
        final ImageAttributes.Adjustment adjustment = this.effects.getAdjustment(1);

        if (adjustment == null) {
            return;
        }

        ColorMatrix matrix = adjustment.colorMatrix;

        if (matrix != null) {
            final BufferedImage img = this.paint.getImage();
            // Only the diagonal scales and the bottom-row offsets are read, so cross-channel terms
            // of the matrix have no effect.
            final float rScale = matrix.getMatrix00();
            final float gScale = matrix.getMatrix11();
            final float bScale = matrix.getMatrix22();
            final float aScale = matrix.getMatrix33();
            final float rOffset = matrix.getMatrix40();
            final float gOffset = matrix.getMatrix41();
            final float bOffset = matrix.getMatrix42();
            final float aOffset = matrix.getMatrix43();
            int r, g, b, al;
            int[] row = new int[img.getWidth()];
            int width = img.getWidth();
            for (int y = 0, height = img.getHeight(); y < height; y++) {
                // One row at a time is read into a reused buffer and written back whole. getRGB
                // always yields default ARGB ints, whatever the color model.
                img.getRGB(0, y, width, 1, row, 0, width);

                for (int x = 0; x < width; x++) {
                    int argb = row[x];
                    al = (argb >> 24) & 0xff;
                    r = (argb >> 16) & 0xff;
                    g = (argb >> 8) & 0xff;
                    b = argb & 0xff;

                    // Each channel is multiplied by the absolute factor and clamped. Example:
                    // r=200 with rScale 0.5 gives 100, while 1.5 gives 300, which is stored as
                    // 255.
                    r = Math.abs(rScale * 1) * r > 255 ? 255 : (int) (r * Math.abs(rScale * 1));
                    g = Math.abs(gScale * 1) * g > 255 ? 255 : (int) (g * Math.abs(gScale * 1));
                    b = Math.abs(bScale * 1) * b > 255 ? 255 : (int) (b * Math.abs(bScale * 1));
                    al = Math.abs(aScale * 1) * al > 255 ? 255 : (int) (al * Math.abs(aScale * 1));

                    // Offsets are added after scaling and clamped the same way. Example: g=100
                    // plus 20 gives 120, while g=250 plus 20 becomes 255.
                    r = Math.abs(rOffset * 1) + r > 255 ? 255 : (int) (r + Math.abs(rOffset * 1));
                    g = Math.abs(gOffset * 1) + g > 255 ? 255 : (int) (g + Math.abs(gOffset * 1));
                    b = Math.abs(bOffset * 1) + b > 255 ? 255 : (int) (b + Math.abs(bOffset * 1));
                    al = Math.abs(aOffset * 1) + al > 255 ? 255 : (int) (al + Math.abs(aOffset * 1));
                    argb = ((al & 0xff) << 24) | ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff);
                    row[x] = argb;
                }
                img.setRGB(0, y, width, 1, row, 0, width);
            }
        }

        ColorMap[] pairs = adjustment.colorMap;
        if (pairs != null) {
            final BufferedImage img = this.paint.getImage();
            int[] a = new int[pairs.length];
            int[] b = new int[pairs.length];
            // Colors are compared as packed ARGB ints, so alpha must match as well.
            for (int y = 0; y < pairs.length; y++) {
                a[y] = pairs[y].getOldColor().toArgb();
                b[y] = pairs[y].getNewColor().toArgb();
            }
            int width = img.getWidth();
            int[] row = new int[width];
            for (int y = 0, height = img.getHeight(); y < height; y++) {
                img.getRGB(0, y, width, 1, row, 0, width);
                boolean replaced = false;
                for (int x = 0; x < width; x++) {
                    int argb = row[x];
                    // The first matching pair wins, and a replaced pixel is not tested again.
                    // Example: with A->B and B->C, A becomes B, not C.
                    for (int i = 0; i < a.length; i++) {
                        if (a[i] == argb) {
                            row[x] = b[i];
                            replaced = true;
                            break;
                        }
                    }
                }
                // Rows with no match are not written back.
                if (replaced) {
                    img.setRGB(0, y, width, 1, row, 0, width);
                }
            }
        }
    }


    /**
     * Flip image according to wrap mode
     *
     * @param image    image
     * @param wrapMode wrap mode
     * @param area     area
     * @return flipped image
     */
    public static ImageBase flipImage(ImageBase image, int wrapMode, ColorValue area) {
        /*Do not flip bounds if image is one pixel size*/
        int w = (int) area.getWidth();
        // The tile size comes from area, while the image is drawn at its own size. Example: in
        // mode 3, a 10x20 area gives a 20x40 tile.
        int h = (int) area.getHeight();
        ImageBase result;
        switch (wrapMode) {
            case 1: {
                /*Copy original plus flipped  */
                if (w != 1) {
                    // The width is doubled except for one-pixel images, which are left unmirrored.
                    // Example: width 10 gives a 20-wide tile, and Matrix(-1,0,0,1,20,0) maps x to
                    // 20-x, filling 10..20 with the mirror.
                    w *= 2;
                }
                result = new Bitmap2(w, h, true);
                GraphicsContext graphics = GraphicsContext.wrap(result);
                graphics.drawImage(image, 0, 0);
                if (w != 1) {
                    graphics.drawImage(image, new Matrix(-1, 0, 0, 1, w, 0));
                }
                break;
            }
            case 2: {
                if (h != 1) {
                    // The height is doubled the same way. Matrix(1,0,0,-1,0,h) maps y to h-y, so
                    // the mirror fills the lower half.
                    h *= 2;
                }
                result = new Bitmap2(w, h, true);
                GraphicsContext graphics = GraphicsContext.wrap(result);
                graphics.drawImage(image, 0, 0);
                if (h != 1) {
                    graphics.drawImage(image, new Matrix(1, 0, 0, -1, 0, h));
                }
                break;
            }
            case 3: {
                if (w != 1) {
                    w *= 2;
                }
                if (h != 1) {
                    h *= 2;
                }
                result = new Bitmap2(w, h, true);
                GraphicsContext graphics = GraphicsContext.wrap(result);
                graphics.drawImage(image, 0, 0);
                if (w != 1) {
                    graphics.drawImage(image, new Matrix(-1, 0, 0, 1, w, 0));
                }
                if (h != 1) {
                    graphics.drawImage(image, new Matrix(1, 0, 0, -1, 0, h));
                }
                if (w != 1 && h != 1) {
                    // Flipping both axes fills the bottom-right quadrant, but only when both sides
                    // were doubled.
                    graphics.drawImage(image, new Matrix(-1, 0, 0, -1, w, h));
                }
                break;
            }
            case 4: {
                ImageBase clamped = image;
            }
            default: {
                // Modes without their own copy, including 4, return the source image itself rather
                // than a new bitmap.
                result = image;
                break;
            }
        }
        return result;
    }


    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // Mode 4 rasterizes the transformed image for the device area. Other modes rebuild the
        // tile and let the parent apply the transform.
        if (this.getWrapMode() == 4) {
            return createTransformContext(cm, deviceBounds, userBounds, xform, hints);
        }
        reloadImage();
        return super.createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    /**
     * Transform context
     *
     * @param model      model
     * @param rectangle  rectangle
     * @param userBounds user bounds
     * @param transform  transform
     * @param hints      hints
     * @return paint context
     */
    private PaintContext createTransformContext(ColorModel model, Rectangle rectangle, Rectangle2D userBounds, AffineTransform transform, RenderingHints hints) {
        // The brush's own matrix is folded into transform only when it has one. Everything below
        // uses the combined transform.
        if (getMatrix().hasTransform()) {
            Matrix.concatenate(transform, getMatrix().toAffineTransform(), 1);
        }

        /* Check if device bounds are not empty */
        int maxX = (int) Math.ceil(rectangle.getMaxX());
        int maxY = (int) Math.ceil(rectangle.getMaxY());
        // When the device area ends at or before the origin, this returns a PairOperandsB instead
        // of allocating a bitmap with a zero side.
        if (maxX < 1 || maxY < 1) {
            return new PairOperandsB();
        }

        // The product is computed as long so that, for example, 50000x50000 = 2.5e9 is caught
        // rather than overflowing int.
        if (maxX * (long) maxY < Integer.MAX_VALUE) {
            /* Draw transformed image on the Bitmap */
            Bitmap2 bitmap = new Bitmap2(maxX, maxY, true);
            // The bitmap already holds the image in device pixels. That is why it is wrapped with
            // cloneSource false and painted with an identity transform.
            GraphicsContext graphics = GraphicsContext.wrap(bitmap);
            // The flip value reaches drawing only when it equals 4.
            if (this.getFlip() == 4) {
                graphics.setQuality(this.getFlip());
            }
            (new ImageDrawer((ImageGraphics) graphics)).drawResult(this.getImage(), Matrix.fromAffineTransform(transform), true);
            /* Paint image */
            return (new TextureBrush(bitmap, this.getWrapMode(), boundsOf(bitmap), this.effects, false)).getPaint()
                    .createContext(model, rectangle, userBounds, new AffineTransform(), hints);
        } else {
            // The area is too large to rasterize, so the parent context supplies colors and the
            // image area is clipped geometrically.
            Matrix matrix = Matrix.fromAffineTransform(transform);
            PaintContext context = super.createContext(model, rectangle, userBounds, new AffineTransform(), hints);
            // Without shear, the transformed image is an axis-aligned rectangle, so two corners
            // define it.
            if (transform.getShearX() == 0 && transform.getShearY() == 0) {
                LongHash origin = new LongHash(0, 0);
                LongHash corner = new LongHash(image.getWidth(), image.getHeight());
                matrix.transformPoints(new LongHash[]{origin, corner});
                Rect2 area = Rect2.fromLTRB(origin.getX(), origin.getY(), corner.getX(), corner.getY());
                return new BoundedPaintContext(area, context);
            }
            // With shear, the outline is a parallelogram, so each pixel is tested against a path
            // mask.
            GraphicsPath path = new GraphicsPath();
            path.addRectangle(0, 0, image.getWidth(), image.getHeight());
            path.transform(matrix);
            return new MaskedPaintContext(path, context);
        }
    }

    /**
     * Get image
     *
     * @return image
     */
    public ImageBase getImage() {
        checkNotDisposed();
        // Callers get cloneImage() of the bitmap, not the field itself.
        return (ImageBase) this.image.cloneImage();
    }

    /**
     * Get transformation matrix
     *
     * @return transformation matrix
     */
    public Matrix getTransform() {
        checkNotDisposed();
        return getMatrix();
    }

    /**
     * Set transformation matrix
     *
     * @param value transformation matrix
     */
    public void setTransform(Matrix value) {
        checkNotDisposed();
        super.appendMatrix(value);
        // Dropping the cached paint makes the next getPaint rebuild it.
        this.paint = null;
    }

    /**
     * Get wrap mode
     *
     * @return wrap mode
     */
    public int getWrapMode() {
        checkNotDisposed();
        return this.wrapMode;
    }

    /**
     * Set wrap mode
     *
     * @param value wrap mode
     */
    public void setWrapMode(int value) {
        checkNotDisposed();
        if (!EnumUtil.isDefined(WrapMode.class, value)) {
            throw new InvalidEnumArgumentException("wrapMode");
        }

        this.wrapMode = value;
        // The tile depends on the wrap mode through flipImage, so the cached paint is dropped.
        this.paint = null;
    }

    /**
     * Check if texture brush is not yet disposed and throw exception if need
     */
    private void checkNotDisposed() {
        // Every public accessor checks this except setFlip and the graphics-state methods.
        if (isDisposed()) {
            throw new ArgumentException("TextureBrush object already disposed.");
        }
    }

    /**
     * Create copy of the texture brush
     *
     * @return texture brush copy
     */
    @Override
    public Object copy() {
        checkNotDisposed();
        TextureBrush brush = (TextureBrush) super.duplicate();
        if (this.image != null) {
            // The copy gets its own image clone so that it does not share the bitmap with this
            // brush.
            brush.image = (ImageBase) this.image.cloneImage();
        }
        return brush;
    }

    /**
     * Update this Brush by applying the specified Matrix to its existing transformation matrix
     *
     * @param value transformation matrix
     */
    public void multiplyTransform(Matrix value) {
        checkNotDisposed();
        super.multiplyMatrix(value);
    }

    public void multiplyTransformOrdered(Matrix value, int order) {
        checkNotDisposed();
        super.multiplyMatrix(value, order);
    }

    /**
     * Reset transformation matrix to identity matrix
     */
    public void resetTransform() {
        checkNotDisposed();
        super.resetMatrix();
    }

    /**
     * Rotate by angle;
     *
     * @param angle angle in degrees
     */
    public void rotateTransform(float angle) {
        checkNotDisposed();
        super.rotate(angle);
    }

    public void rotateOrdered(float angle, int order) {
        checkNotDisposed();
        super.rotate(angle, order);
    }

    /**
     * Scale by x and y factors
     *
     * @param sx x factor
     * @param sy y factor
     */
    public void scaleTransform(float sx, float sy) {
        checkNotDisposed();
        super.scale(sx, sy);
    }

    public void scaleOrdered(float sx, float sy, int order) {
        checkNotDisposed();
        super.scale(sx, sy, order);
    }

    /**
     * Translate by x and y offsets
     *
     * @param x x offset
     * @param y y offset
     */
    public void translateTransform(float x, float y) {
        checkNotDisposed();
        super.translate(x, y);
    }

    public void translateOrdered(float x, float y, int order) {
        checkNotDisposed();
        super.translate(x, y, order);
    }

    /**
     * Set flip
     *
     * @param value value
     */
    public void setFlip(int value) {
        // In the shown code only the value 4 changes rendering, through createTransformContext.
        this.flip = value;
        this.paint = null;
    }

    private int getFlip() {
        return this.flip;
    }

    /**
     * Dispose brush
     */
    @Override
    public void dispose() {
        this.paint = null;
        this.image = null;
        markDisposed();
    }

    /**
     * Save graphics state
     *
     * @param graphics graphics where to save state
     */
    public void saveGraphicsState(GraphicsContext graphics) {
        // Every call should be paired with restoreGraphicsState on the same graphics. A second
        // save made before restoring overwrites the first.
        this.savedMode = graphics.getRenderMode();
        this.savedSmoothing = graphics.getSmoothing();
        this.savedTone = graphics.getTone();
        this.savedTint = graphics.getTint();
        this.savedLevel = graphics.getLevel();

        graphics.setRenderMode(3);
        graphics.setSmoothing(0);
        graphics.setTone(0);
        graphics.setTint(0);
        graphics.setLevel(0);
    }

    /**
     * Restore graphics state
     *
     * @param graphics graphics where to restore saved state
     */
    public void restoreGraphicsState(GraphicsContext graphics) {
        graphics.setRenderMode(this.savedMode);
        graphics.setSmoothing(this.savedSmoothing);
        graphics.setTone(this.savedTone);
        graphics.setTint(this.savedTint);
        graphics.setLevel(this.savedLevel);
    }

    /**
     * Load bitmap
     *
     * @param metafile metafile
     * @param bounds   bounds
     * @return bitmap
     */
    private Bitmap2 loadBitmap(Metafile metafile, Rect2 bounds) {
        // The rendered metafile frame is cropped to the bounds. The cast requires the native image
        // to be a BufferedImage, and the frame uses default format and resolution.
        final BufferedImage img = ImageConverter.crop((BufferedImage) metafile.getFrame().getNativeImage(), bounds.getX(),
                bounds.getY(), bounds.getWidth(), bounds.getHeight());
        final OneArgOperation frame = new OneArgOperation(img, null, PixelFormat.getDefault(), Resolution.getDefault(),
                Resolution.getDefault(), ImageType.getDefault());
        return new Bitmap2(frame);
    }
}
