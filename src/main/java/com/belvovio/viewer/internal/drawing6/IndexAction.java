package com.belvovio.viewer.internal.drawing6;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ColorMatrix2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.FrameDimension2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageFormat2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageFrame;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageSettings;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.PaletteEntry;
import com.belvovio.viewer.internal.c.a.i.internal.metrics.FontMath;
import com.belvovio.viewer.internal.c.a.i.internal.imageutils.BitUtils;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.IntType;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.MatrixTransform;
import com.belvovio.viewer.internal.sync.EnumBase;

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
 * A paint with which you can fill the interiors of shapes with an image.
 * <p>
 * This class cannot be inherited.
 */
public final class IndexAction extends TransformablePaint {
    /**
     * Passed to tileImage as the target size for the mirroring wrap modes, and set from the stored
     * image in the main constructor.
     */
    private RectF bounds = new RectF();
    /**
     * The texture used to tile the shape.
     */
    private TexturePaint texture;
    /**
     * The image used to draw the texture of the shape.
     */
    private ImageBase image;
    /**
     * The wrap mode that determines how the image repeats to fill the drawing area.
     */
    private int wrapMode;
    /**
     * Null unless a settings overload was used; those overloads also select wrap mode 4.
     * applyRecolor does nothing while this is null.
     */
    private final ImageSettings settings;
    /**
     * When 4, createPaintContext2 passes it to the canvas's setCap before drawing.
     */
    private int effectMode = 0;
    /**
     * The initial values equal the defaults saveState applies (join 3, the rest 0), so
     * restoreState before any saveState resets the canvas to those defaults. Only one state is
     * held: a second saveState overwrites the first.
     */
    private int savedRenderHint = 3;
    private int savedColorMode = 0;
    private int savedAlphaMode = 0;
    private int savedInterpolation = 0;
    private int savedQuality = 0;

    @Override
    public Paint getPaint() {
        // The texture is built lazily and cached. Setters that affect it set texture to null so
        // the next call rebuilds it.
        checkNotDisposed();
        ensureTexture();
        return texture;
    }

    RectF getBounds() {
        return bounds;
    }

    private static RectF getImageBounds(final ImageBase image) {
        if (image == null)
            throw new ArgumentNullException("image");

        // For a metafile the size comes from the current frame's rendered image in pixels, not
        // from getWidth22/getHeight20.
        if (image instanceof Metafile2) {
            Image awtImage = image.getCurrentFrame().getImage();
            return new RectF(0, 0, awtImage.getWidth(null), awtImage.getHeight(null));
        }

        return new RectF(0, 0,
                image.getWidth22(),
                image.getHeight20());
    }

    /**
     * Initializes a new instance of the {@code IndexAction} class with the specified {@code image}
     * and a {@code WrapMode} enumeration value of {@code Tile}.
     *
     * @param image The {@code Image} object with which this {@code IndexAction} object fills interiors.
     */
    public IndexAction(ImageBase image) {
        this(image, 0); // Tile
    }

    /**
     * Initializes a new instance of the {@code IndexAction} class with the specified {@code image} and {@code wrapMode}.
     *
     * @param image   The {@code Image} object with which this {@code IndexAction} object fills interiors.
     * @param wrapMode A {@code WrapMode} enumeration that specifies how fills drawn with this {@code IndexAction}
     *                object are tiled.
     */
    public IndexAction(ImageBase image, int wrapMode) {
        // Without a rectangle the whole image is used.
        this(image, wrapMode, getImageBounds(image));
    }

    /**
     * makeCopy false lets a Bitmap2 be held as given instead of extracting a region copy.
     * createPaintContext2 uses this for the bitmap it has just drawn.
     */
    private IndexAction(ImageBase image, int wrapMode, boolean makeCopy) {
        this(image, wrapMode, getImageBounds(image), makeCopy);
    }

    /**
     * Initializes a new instance of the {@code IndexAction} class with the specified image and bounding rectangle.
     *
     * @param image     The {@code Image} object with which this {@code IndexAction} object fills interiors.
     * @param dstRect The bounding rectangle for the image within the texture brush.
     */
    public IndexAction(ImageBase image, IntRect dstRect) {
        this(image, 0, dstRect.copy());
    }

    /**
     * Initializes a new instance of the {@code IndexAction} class with the specified image and bounding rectangle.
     *
     * @param image     The {@code Image} object with which this {@code IndexAction} object fills interiors.
     * @param dstRect The bounding rectangle for the image within the texture brush.
     */
    public IndexAction(ImageBase image, RectF dstRect) {
        // Copied because the main constructor calls intersect on the rectangle it receives.
        this(image, 0, dstRect.copy());
    }

    /**
     * Initializes a new instance of the {@code IndexAction} class with the specified image and bounding rectangle.
     *
     * @param image     The {@code Image} object with which this {@code IndexAction} object fills interiors.
     * @param dstRect   The bounding rectangle for the image within the texture brush.
     * @param settings  The image settings to apply to the underlying texture image.
     */
    public IndexAction(ImageBase image, IntRect dstRect, ImageSettings settings) {
        // Supplying settings selects wrap mode 4. createContext routes that mode through
        // createPaintContext2, and tileImage leaves it untiled. Without settings the mode is 0
        // (Tile).
        this(image, settings != null ? 4 : 0, dstRect.copy(), settings);
    }

    /**
     * Initializes a new instance of the {@code IndexAction} class with the specified image and bounding rectangle.
     *
     * @param image     The {@code Image} object with which this {@code IndexAction} object fills interiors.
     * @param dstRect   The bounding rectangle for the image within the texture brush.
     * @param settings  The image settings to apply to the underlying texture image.
     */
    public IndexAction(ImageBase image, RectF dstRect, ImageSettings settings) {
        this(image, settings != null ? 4 : 0, dstRect.copy(), settings, true);
    }

    /**
     * Initializes a new instance of the {@code IndexAction} class with the specified image, wrap mode, and bounding rectangle.
     *
     * @param image     The {@code Image} object with which this {@code IndexAction} object fills interiors.
     * @param wrapMode  A {@code WrapMode} enumeration that specifies how fills drawn with this {@code IndexAction}
     *                  object are tiled.
     * @param dstRect The bounding rectangle for the image within the texture brush.
     */
    public IndexAction(ImageBase image, int wrapMode, IntRect dstRect) {
        this(image, wrapMode, new RectF(dstRect.getX(), dstRect.getY(), dstRect.getWidth(), dstRect.getHeight()));
    }

    /**
     * Initializes a new instance of the {@code IndexAction} class with the specified image, wrap mode, and bounding rectangle.
     *
     * @param image     The {@code Image} object with which this {@code IndexAction} object fills interiors.
     * @param wrapMode  A {@code WrapMode} enumeration that specifies how fills drawn with this {@code IndexAction}
     *                  object are tiled.
     * @param dstRect The bounding rectangle for the image within the texture brush.
     */
    public IndexAction(ImageBase image, int wrapMode, RectF dstRect) {
        this(image, wrapMode, dstRect, null, true);
    }

    private IndexAction(ImageBase image, int wrapMode, RectF dstRect, boolean makeCopy) {
        this(image, wrapMode, dstRect, null, makeCopy);
    }

    private IndexAction(ImageBase image, int wrapMode, IntRect dstRect, ImageSettings settings) {
        this(image, wrapMode, new RectF(dstRect.getX(), dstRect.getY(), dstRect.getWidth(), dstRect.getHeight()),
                settings, true);
    }

    private IndexAction(ImageBase image, int wrapMode, RectF dstRect, ImageSettings settings, boolean makeCopy) {
        if (image == null)
            throw new ArgumentNullException("image");

        if (dstRect == null)
            throw new ArgumentNullException("image");

        // An empty rectangle, or one not wholly inside the image bounds, is reported as
        // OutOfMemoryException rather than as an argument exception.
        if (dstRect.isEmpty() || getImageBounds(image).contains(dstRect) == false)
            throw new OutOfMemoryException("Out of memory");

        // wrapMode must be a value defined by IntType; setWrapMode applies the same check.
        if (EnumBase.isDefined(IntType.class, wrapMode) == false)
            throw new InvalidEnumArgumentException("wrapMode");

        dstRect.intersect(getImageBounds(image));
        // A bitmap is cut to dstRect when makeCopy is true and is otherwise kept as given. A
        // metafile is always rasterized and cropped into a new Bitmap2. Any other ImageBase is
        // rejected.
        if (image instanceof Bitmap2) {
            this.image = makeCopy ? ((Bitmap2) image).extractRegion(IntRect.fromRectF(dstRect)) : image;
        } else if (image instanceof Metafile2) {
            this.image = createBitmapFromMetafile((Metafile2) image, IntRect.fromRectF(dstRect));
        } else {
            throw new IllegalArgumentException("Image neither Bitmap nor Metafile");
        }
        this.wrapMode = wrapMode;
        this.settings = settings;
        this.bounds = getImageBounds(this.image);
    }

    private void ensureTexture() {
        if (texture == null) {
            // Mode 0 uses the image as is. Other modes go through tileImage, where mode 4 also
            // returns the image unchanged.
            ImageBase textureImage = this.wrapMode != 0
                    ? tileImage(this.image, this.wrapMode, this.bounds)
                    : this.image;
            // applyRecolor writes pixels, so copyImage gives it a separate buffer. Each rebuild
            // therefore starts from the unaltered pixels of this.image.
            BufferedImage bufferedImage = copyImage((BufferedImage) textureImage.getFrames()
                    .getThumbnails().getImage());

            // The anchor rectangle starts at 0,0 and has the texture image's size, so one copy of
            // the image covers that many user-space units before repeating.
            texture = new TexturePaint(bufferedImage,
                    new Rectangle2D.Double(0, 0, textureImage.getWidth22(), textureImage.getHeight20()));
            // Runs after the TexturePaint exists because it reads and edits texture.getImage().
            applyRecolor();
        }
    }

    /**
     * copyData(null) allocates a new raster. The new image keeps the colour model and
     * premultiplied flag but no properties.
     */
    static BufferedImage copyImage(final BufferedImage image) {
        ColorModel cm = image.getColorModel();
        boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
        WritableRaster raster = image.copyData(null);
        return new BufferedImage(cm, raster, isAlphaPremultiplied, null);
    }

    /**
     * Every createContext call outside mode 4 replaces the image with a copy and rebuilds the
     * texture. The cast requires image to be a Bitmap2.
     */
    private void refreshTexture() {
        image = Bitmap2.copyBitmap((Bitmap2) image);
        texture = null;
        ensureTexture();
    }

    void applyRecolor() {
        if (settings != null && texture != null && texture.getImage() != null) {
            // Only the state for key 1 is read; if there is none, nothing changes.
            ImageSettings.FrameState settingsState = settings.getState(1);

            if (settingsState == null)
                return;

            // Only the diagonal (M00–M33) and the offset row (M40–M43) are read; other entries
            // have no effect. Factors keep their sign, and offsets are given in 0 to 1 units and
            // scaled to 0–255. With M00 = 1.5 and M40 = 0.2, red 100 becomes 150, then 201. Red
            // 200 becomes 300, which clamps to 255.
            ColorMatrix2 colorMatrix = settingsState.image;

            if (colorMatrix != null) {
                BufferedImage awtImage = texture.getImage();
                float a00 = colorMatrix.getM00();
                float a11 = colorMatrix.getM11();
                float a22 = colorMatrix.getM22();
                float a33 = colorMatrix.getM33();
                float k = 1;
                float a40 = colorMatrix.getM40();
                float a41 = colorMatrix.getM41();
                float a42 = colorMatrix.getM42();
                float a43 = colorMatrix.getM43();
                int w = awtImage.getWidth();
                int[] imgRow = new int[w];

                for (int y = 0, h = awtImage.getHeight(); y < h; y++) {
                    // getRGB and setRGB convert to and from non-premultiplied sRGB ARGB one row at
                    // a time, whatever the raster's own layout.
                    awtImage.getRGB(0, y, w, 1, imgRow, 0, w);
                    for (int x = 0; x < w; x++) {
                        int pixel = imgRow[x];
                        int aCh = (pixel >> 24) & 0xff;
                        int rCh = (pixel >> 16) & 0xff;
                        int gCh = (pixel >> 8) & 0xff;
                        int bCh = pixel & 0xff;

                        // scale each channel; the result is clamped after the offset is added
                        rCh = (int) (rCh * a00 * k);
                        gCh = (int) (gCh * a11 * k);
                        bCh = (int) (bCh * a22 * k);
                        aCh = (int) (aCh * a33 * k);

                        // add each channel's offset scaled to 0 to 255, clamped to 0 to 255
                        rCh = (int) Math.max(0, Math.min(255, rCh + a40 * k * 255));
                        gCh = (int) Math.max(0, Math.min(255, gCh + a41 * k * 255));
                        bCh = (int) Math.max(0, Math.min(255, bCh + a42 * k * 255));
                        aCh = (int) Math.max(0, Math.min(255, aCh + a43 * k * 255));

                        imgRow[x] = ((((aCh) & 0xff) << 24) |
                                (((rCh) & 0xff) << 16) |
                                (((gCh) & 0xff) << 8) |
                                (bCh & 0xff));
                    }
                    awtImage.setRGB(0, y, w, 1, imgRow, 0, w);
                }
            }

            // Runs after the matrix, so source colours are matched against already-scaled pixels.
            // Matching is exact on all four ARGB channels and the first matching entry wins. Later
            // duplicates of a source colour are ignored, and a replaced pixel is not matched
            // again.
            PaletteEntry[] palette = settingsState.palette;
            if (palette != null) {
                BufferedImage awtImage = texture.getImage();
                int[] from = new int[palette.length];
                int[] to = new int[palette.length];
                for (int i = 0; i < palette.length; i++) {
                    from[i] = palette[i].getSourceColor().toArgb();
                    to[i] = palette[i].getTargetColor().toArgb();
                }

                int w = awtImage.getWidth();
                int h = awtImage.getHeight();
                int[] imgRow = new int[w];
                for (int y = 0; y < h; y++) {
                    awtImage.getRGB(0, y, w, 1, imgRow, 0, w);
                    boolean modified = false;
                    for (int x = 0; x < w; x++) {
                        int pixel = imgRow[x];
                        for (int i = 0; i < from.length; i++) {
                            if (from[i] == pixel) {
                                imgRow[x] = to[i];
                                modified = true;
                                break;
                            }
                        }
                    }
                    // Rows with no match are not written back.
                    if (modified) {
                        awtImage.setRGB(0, y, w, 1, imgRow, 0, w);
                    }
                }
            }
        }
    }

    /**
     * Tiles an image for texturing a filled area.
     *
     * @param image      The {@code Image} to be textured.
     * @param mode The {@code WrapMode} of the texture.
     * @param size The {@code Size} of the desired tiled image.
     * @return The tiled image.
     */
    public static ImageBase tileImage(ImageBase image, int mode, RectF size) {
        // The size is truncated to whole pixels. A dimension of 1 is neither doubled nor mirrored.
        // Modes 0 and 4, and any value not listed below, return the input image itself.
        int w = (int) size.getWidth();
        int h = (int) size.getHeight();
        ImageBase result = image;

        switch (mode) {
            // Output is twice the size in each direction. The image is painted at the origin, then
            // passed again with a mirroring matrix per direction. With width 10, w becomes 20 and
            // the x matrix maps x to 20 − x, so columns 0–10 land on 10–20.
            case 3: // FlipXY
                if (w != 1)
                    w *= 2;
                if (h != 1)
                    h *= 2;

                result = new Bitmap2(w, h, true);
                Canvas2 bgg = Canvas2.fromImage(result);
                bgg.paintAt(image, 0, 0);
                if (w != 1)
                    bgg.applyTransform(image, new MatrixTransform(-1.0f, 0.0f, 0.0f, 1.0f, w, 0.0f));

                if (h != 1)
                    bgg.applyTransform(image, new MatrixTransform(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, h));

                if (w != 1 && h != 1)
                    bgg.applyTransform(image, new MatrixTransform(-1.0f, 0.0f, 0.0f, -1.0f, w, h));

                break;

            case 4:
                break;

            case 1: // FlipX
                if (w != 1)
                    w *= 2;

                result = new Bitmap2(w, h, true);
                bgg = Canvas2.fromImage(result);
                bgg.paintAt(image, 0, 0);
                if (w != 1)
                    bgg.applyTransform(image, new MatrixTransform(-1.0f, 0.0f, 0.0f, 1.0f, w, 0.0f));

                break;

            case 2: // FlipY
                if (h != 1)
                    h *= 2;

                result = new Bitmap2(w, h, true);
                bgg = Canvas2.fromImage(result);
                bgg.paintAt(image, 0, 0);
                if (h != 1)
                    bgg.applyTransform(image, new MatrixTransform(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, h));

                break;
        }

        return result;
    }

    /**
     * Creates the {@code PaintContext} for this pattern. {@code PaintContext} specifies the colors to be generated
     * for a particular area. The generated colors must be in the {@code ColorModel} cm if it is not null.
     *
     * @param cm             The preferred {@code ColorModel} for the {@code Raster} data, or null
     *                       if there is no preference.
     * @param deviceBounds   The device space bounding box of the graphics primitive being rendered.
     * @param userBounds     The user space bounding box of the graphics primitive being rendered.
     * @param xform          The {@code AffineTransform} from user space into device space.
     * @param hints          The set of hints that the context object can use to choose between rendering alternatives.
     * @return The {@code PaintContext} for generating color patterns.
     * @see PaintContext
     */
    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
                                      AffineTransform xform, RenderingHints hints) {
        // Mode 4 renders the image directly in device space. Other modes rebuild the texture and
        // use the inherited context.
        if (getWrapMode() == 4)
            return createPaintContext2(cm, deviceBounds, userBounds, xform, hints);

        refreshTexture();
        return super.createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    private PaintContext createPaintContext2(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
                                             AffineTransform xform, RenderingHints hints) {
        if (getTransform().hasScale())
            MatrixTransform.adjustForScale(xform, getTransform().getScales(), 1);

        // The bitmap spans from device 0,0 to the far corner of deviceBounds, not just its area:
        // bounds at x 100 with width 50 give w = 150.
        int w = (int) Math.ceil(deviceBounds.getMaxX());
        int h = (int) Math.ceil(deviceBounds.getMaxY());

        // The area has no extent, so there is nothing to draw.
        if (w < 1 || h < 1)
            return new PairOperandsB();

        // The product is taken as long so it cannot overflow. For example, 50000 × 50000 =
        // 2,500,000,000 exceeds Integer.MAX_VALUE and takes the clipped path instead of allocating
        // a bitmap.
        if ((long) w * h < Integer.MAX_VALUE) {
            Bitmap2 image = new Bitmap2(w, h, true);
            Canvas2 g = Canvas2.fromImage(image);

            if (getEffectMode() == 4)
                g.setCap(getEffectMode());

            ImageDrawer imageDrawHelper = new ImageDrawer((ImageGraphics) g);
            // The image is drawn with xform already applied, so the context built below gets an
            // identity transform.
            imageDrawHelper.drawWithTransform(getImage(), MatrixTransform.fromAffine(xform), true);

            // makeCopy false keeps the just-drawn bitmap without a region copy. getPaint returns a
            // TexturePaint, so this createContext call does not come back into IndexAction.
            return new IndexAction(image, getWrapMode(), false).getPaint().createContext(cm, deviceBounds,
                    userBounds, new AffineTransform(), hints);
        } else {
            // The area is too large for one bitmap. The inherited context is used with an identity
            // transform and clipped to the image outline after transformation by xform.
            MatrixTransform transform = MatrixTransform.fromAffine(xform);

            PaintContext paint = super.createContext(cm, deviceBounds, userBounds, new AffineTransform(),
                    hints);

            // Without shear, the transformed outline is an axis-aligned rectangle given by two
            // corners. Otherwise a path mask is tested per pixel.
            if (xform.getShearX() == 0 && xform.getShearY() == 0) {
                final IntPoint point1 = new IntPoint(0, 0);
                // This is the field image; the local bitmap belongs to the other branch.
                final IntPoint point2 = new IntPoint(image.getWidth22(), image.getHeight20());

                transform.transformPoints(new IntPoint[] { point1, point2 });
                IntRect pathRectangle = IntRect.fromCorners(
                        point1.getX(),
                        point1.getY(),
                        point2.getX(),
                        point2.getY());

                return new RectPaintContext(pathRectangle, paint);
            } else {
                GraphicsPath path = new GraphicsPath();
                path.addRectangle(0, 0, image.getWidth22(), image.getHeight20());
                path.transform(transform);
                return new MaskedPaintContext(path, paint);
            }
        }
    }

    /**
     * Gets the image associated with this {@code IndexAction} object.
     *
     * @return The {@code Image} object associated with this {@code IndexAction} object.
     */
    public ImageBase getImage() {
        checkNotDisposed();
        return (ImageBase) image.deepClone();
    }


    /**
     * Gets the transform associated with this {@code IndexAction} object.
     *
     * @return The {@code Matrix} object that defines a local geometric transform for this {@code IndexAction} object.
     */
    public MatrixTransform getTransform5() {
        checkNotDisposed();
        return getTransform();
    }

    /**
     * Updates the transform associated with this {@code IndexAction} object.
     *
     * @param matrix The {@code Matrix} object that defines a local geometric transform for this {@code IndexAction} object.
     */
    public void setTransform10(MatrixTransform matrix) {
        checkNotDisposed();
        setTransform9(matrix);
        // Clears the cached texture; the other transform methods below do not.
        texture = null;
    }

    /**
     * Gets a {@code WrapMode} enumeration that indicates the wrap mode for this {@code IndexAction} object.
     *
     * @return A {@code WrapMode} enumeration that indicates the wrap mode for this {@code IndexAction} object.
     */
    public int getWrapMode() {
        checkNotDisposed();
        return wrapMode;
    }

    /**
     * Sets a {@code WrapMode} enumeration that indicates the wrap mode for this {@code IndexAction} object.
     *
     * @param wrapMode A {@code WrapMode} enumeration that specifies how fills drawn with this {@code IndexAction}
     *                 object are tiled.
     */
    public void setWrapMode(int wrapMode) {
        checkNotDisposed();
        if (EnumBase.isDefined(IntType.class, wrapMode) == false)
            throw new InvalidEnumArgumentException("wrapMode");

        this.wrapMode = wrapMode;
        // The cached texture depends on the wrap mode, so it is dropped.
        texture = null;
    }

    private void checkNotDisposed() {
        // dispose marks the object opaque, and that flag is treated as disposed.
        if (isOpaque())
            throw new ArgumentException("TextureBrush object already disposed.");
    }

    /**
     * Creates a clone of this {@code IndexAction} object.
     *
     * @return The {@code Object} this method creates, cast as an object.
     */
    @Override
    public Object deepClone() {
        checkNotDisposed();
        // The copy gets its own deepClone of the image; other fields are as duplicate leaves them.
        IndexAction brush = (IndexAction) duplicate();
        if (image != null)
            brush.image = (ImageBase) image.deepClone();

        return brush;
    }

    /**
     * Multiplies the {@code Matrix} object that represents the local geometric transform associated
     * with this {@code IndexAction} with the specified {@code Matrix} object.
     *
     * @param matrix The {@code Matrix} object by which to multiply the geometric transform.
     */
    public void multiplyTransform(MatrixTransform matrix) {
        checkNotDisposed();
        // Prepends matrix to the current transform.
        super.prependTransform(matrix);
    }

    /**
     * Multiplies the {@code Matrix} object that represents the local geometric transform
     * associated with this {@code IndexAction} with the specified {@code Matrix} object in the specified order.
     *
     * @param matrix The {@code Matrix} object by which to multiply the geometric transform.
     * @param order A {@code MatrixOrder} enumeration that specifies in which order to multiply the two matrices.
     */
    public void multiplyTransformWithOrder(MatrixTransform matrix, int order) {
        checkNotDisposed();
        super.applyTransform(matrix, order);
    }

    /**
     * Resets the {@code Transform} property of this {@code IndexAction} object to identity.
     */
    public void resetTransform2() {
        checkNotDisposed();
        super.resetTransform();
    }

    /**
     * Rotates the local geometric transform by the specified amount.
     *
     * @param angle The angle of rotation.
     */
    public void rotate5(float angle) {
        checkNotDisposed();
        super.rotate(angle);
    }

    /**
     * Rotates the local geometric transform by the specified amount in the specified order.
     *
     * @param angle The angle of rotation.
     * @param order A {@code MatrixOrder} enumeration that specifies whether to append or prepend
     *               the rotation matrix.
     */
    public void rotateWithOrder(float angle, int order) {
        checkNotDisposed();
        super.rotate(angle, order);
    }

    /**
     * Scales the local geometric transform by the specified amounts.
     *
     * @param scaleX The amount by which to scale the transformation in the x-axis direction.
     * @param scaleY The amount by which to scale the transformation in the y-axis direction.
     */
    public void translate9(float scaleX, float scaleY) {
        checkNotDisposed();
        // Delegates to scale.
        super.scale(scaleX, scaleY);
    }

    /**
     * Scales the local geometric transform by the specified amounts in the specified order.
     *
     * @param scaleX The amount to scale in the x-axis direction.
     * @param scaleY The amount to scale in the y-axis direction.
     * @param order A {@code MatrixOrder} enumeration that specifies whether to append or prepend the
     *               scaling matrix.
     */
    public void translateWithOrder(float scaleX, float scaleY, int order) {
        checkNotDisposed();
        super.scale(scaleX, scaleY, order);
    }

    /**
     * Translates the local geometric transform by the specified dimensions.
     *
     * @param dx The value of the translation in x.
     * @param dy The value of the translation in y.
     */
    public void scale6(float dx, float dy) {
        checkNotDisposed();
        // Delegates to translate.
        super.translate(dx, dy);
    }

    /**
     * Translates the local geometric transform by the specified dimensions in the specified order.
     *
     * @param offsetX The x value by which to translate the transformation.
     * @param offsetY The y value by which to translate the transformation.
     * @param order A {@code MatrixOrder} enumeration that specifies whether the translation occurs
     *               before or after any existing transformation.
     */
    public void scaleWithOrder(float offsetX, float offsetY, int order) {
        checkNotDisposed();
        super.translate(offsetX, offsetY, order);
    }

    /**
     * Sets the effect mode applied to the canvas when drawing the texture.
     * @param mode The effect mode value.
     */
    public void setEffectMode(int mode) {
        // There is no disposed check here. Dropping the texture forces a rebuild. The mode is read
        // only by createPaintContext2, where 4 is passed to setCap.
        effectMode = mode;
        texture = null;
    }

    /**
     * Gets the effect mode applied to the canvas when drawing the texture.
     * @return The effect mode value.
     */
    private int getEffectMode() {
        return effectMode;
    }

    @Override
    public void dispose() {
        // There is no disposal check, so repeated calls leave the same state. Afterwards every
        // method that calls checkNotDisposed throws ArgumentException.
        texture = null;
        image = null;
        markOpaque();
    }

    /**
     * Saves the rendering state of the canvas and resets it to the defaults.
     *
     * @param canvas The {@link Canvas2} graphic's canvas
     */
    public void saveState(Canvas2 canvas) {
        savedRenderHint = canvas.getJoin();
        savedColorMode = canvas.getTextMode();
        savedAlphaMode = canvas.getMode();
        savedInterpolation = canvas.getHint();
        savedQuality = canvas.getQuality();
        canvas.setJoin(3);
        canvas.setTextMode(0);
        canvas.setMode(0);
        canvas.setHint(0);
        canvas.setQuality(0);
    }

    /**
     * Restores the rendering state of the canvas saved by {@link #saveState(Canvas2)}.
     *
     * @param canvas The {@link Canvas2} graphic's canvas
     */
    public void restoreState(Canvas2 canvas) {
        canvas.setJoin(savedRenderHint);
        canvas.setTextMode(savedColorMode);
        canvas.setMode(savedAlphaMode);
        canvas.setHint(savedInterpolation);
        canvas.setQuality(savedQuality);
    }

    private Bitmap2 createBitmapFromMetafile(Metafile2 metafile, IntRect dstRect) {
        // The cast requires the metafile's current frame to hold a BufferedImage. The crop is
        // wrapped as a memory-BMP page frame at default resolution.
        BufferedImage cropped = BitUtils.cropImage(
                (BufferedImage) metafile.getCurrentFrame().getImage(),
                dstRect.getX(), dstRect.getY(), dstRect.getWidth(), dstRect.getHeight());

        ImageFrame imageFrame = new ImageFrame(
                cropped,
                null,
                ImageFormat2.getMemoryBmp(),
                FontMath.defaultResolution(),
                FontMath.defaultResolution(),
                FrameDimension2.getPage());

        return new Bitmap2(imageFrame);
    }
}
