/*
 * Implements a java.awt.Paint that fills with a cropped copy of an image, optionally mirrored into
 * a larger tile. Construction validates the crop rectangle and wrap mode, then stores the cropped
 * pixels in sourceImage. The first createContext call builds tiledImage from them and caches it.
 * createContext then either tiles that image directly with the caller's transform or, for wrap
 * mode 4, first renders it once into an offscreen raster covering the device area and tiles that.
 * After run2 drops the source image, the accessors that call checkNotDisposed throw.
 */
package com.belvovio.viewer.internal.drawing;

import com.belvovio.viewer.internal.imageutil.ColorComponentScaling;
import com.belvovio.viewer.internal.c.a.a.c.graphics.DpiDefaults;
import com.belvovio.viewer.internal.c.a.a.c.graphics.ImageDrawer;
import com.belvovio.viewer.internal.c.a.a.c.graphics.Java2DGraphics;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.FrameDimension2;
import com.belvovio.viewer.internal.imaging2.FrameImage;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.FrameSet;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.ImageData;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.ImageFrame;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;
import com.belvovio.viewer.internal.painting.TilingPaint;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;
import com.belvovio.viewer.internal.drawing.paint.VectorPath;
import com.belvovio.viewer.internal.drawing.paint.WrapMode2;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.InvalidEnumArgumentException2;
import com.belvovio.viewer.internal.exceptions.OutOfMemoryException2;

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

public final class TextureBrush extends PaintBase {

    /**
     * Copy of the crop rectangle given at construction. tileImage truncates its width and height
     * to int and uses them as the base tile size.
     */
    private final RectangleF2 boundsCache = new RectangleF2();

    /**
     * Cropped pixels for this brush. run2 sets it to null, and deepClone gives the clone its own
     * deep copy.
     */
    private RasterImage2 sourceImage = null;

    /**
     * Built lazily by ensureTiled on the first createContext and reused on every later call;
     * nothing in this class clears it.
     */
    private RasterImage2 tiledImage = null;

    /**
     * When true, createContext discards the caller's hints and uses the default hints of a fresh
     * raster surface.
     */
    private boolean useHints = true;

    private int wrapMode;

    /**
     * Supplies the colour scales and offsets used by applyColorTransform, which does nothing while
     * this is null.
     */
    private FrameSet transformHolder = null;

    /**
     * Only the value 4 has an effect: createPaintContext then forwards it to setExtraState on the
     * offscreen surface.
     */
    private int transparencyMode = 0;

    public TextureBrush(ImageBase image, int wrapMode) {
        // Uses the whole image, as measured by boundsOf, as the crop rectangle.
        this(image, wrapMode, boundsOf(image));
    }

    public TextureBrush(
            ImageBase image,
            int wrapMode,
            Rectangle2 bounds
    ) {
        this(
                image,
                wrapMode,
                new RectangleF2(
                        bounds.getX(),
                        bounds.getY(),
                        bounds.getWidth(),
                        bounds.getHeight()
                )
        );
    }

    public TextureBrush(
            ImageBase image,
            int wrapMode,
            RectangleF2 bounds
    ) {
        this(image, wrapMode, bounds, null);
    }

    private TextureBrush(
            ImageBase image,
            int wrapMode,
            RectangleF2 bounds,
            FrameSet frameSet
    ) {
        // The checks run in a fixed order, which decides the exception a caller sees: null
        // arguments first, then the crop rectangle, then the wrap mode. The crop must be non-empty
        // and lie inside the image, edges inclusive. For a 100 by 50 image, (90, 0, 20, 10)
        // reaches x 110 and is refused with OutOfMemoryException2.
        if (image == null) {
            throw new ArgumentNullException2("image");
        } else if (bounds == null) {
            throw new ArgumentNullException2("image");
        } else if (bounds.isEmpty() || !boundsOf(image).containsRect(bounds)) {
            throw new OutOfMemoryException2("Out of memory");
        } else if (!EnumBase.isDefined(WrapMode2.class, wrapMode)) {
            throw new InvalidEnumArgumentException2("wrapMode");
        }
        // Copied, so later changes to the caller's rectangle do not alter the tile size.
        bounds.copyTo(boundsCache);

        // Raster images are cropped through copyRegion. For FrameImage, cloneSource crops the
        // pixels of the current frame. Either branch leaves sourceImage holding the cropped
        // region.
        if (image instanceof RasterImage2) {
            sourceImage = ((RasterImage2) image).copyRegion(Rectangle2.fromRectangleF(bounds));
        } else if (image instanceof FrameImage) {
            sourceImage = cloneSource(
                    (FrameImage) image,
                    Rectangle2.fromRectangleF(bounds)
            );
        } else {
            throw new IllegalArgumentException("Image neither Bitmap nor Metafile");
        }
        this.wrapMode = wrapMode;
        transformHolder = frameSet;
    }

    @Override
    public Paint getPaint() {
        checkNotDisposed();
        return this;
    }

    @Override
    public PaintContext createContext(
            ColorModel colorModel,
            Rectangle deviceBounds,
            Rectangle2D userBounds,
            AffineTransform xform,
            RenderingHints hints
    ) {
        // The brush's own transform is combined with the device transform only when it is
        // invertible, passing order argument 1 to Matrix2.concatenateTransforms.
        if (getAttributes().isInvertible()) {
            Matrix2.concatenateTransforms(
                    xform,
                    getAttributes().getTransform(),
                    1
            );
        }

        RenderingHints effectiveHints = useHints ? createRenderingHints() : hints;

        // Builds and caches the tile on first use. Both branches below read tiledImage, so this
        // must run before them.
        ensureTiled();
        // Mode 4 pre-renders the tile into a device-sized raster. Every other mode hands the tile
        // straight to TilingPaint with the caller's transform.
        if (getWrapMode() == 4) {
            return createPaintContext(
                    colorModel,
                    deviceBounds,
                    userBounds,
                    xform,
                    effectiveHints
            );
        }

        return createTilePaintContext(
                tiledImage,
                colorModel,
                deviceBounds,
                userBounds,
                xform,
                effectiveHints
        );
    }

    /**
     * Creates a throwaway 1 by 1 raster surface on each call, only to read its default rendering
     * hints.
     */
    private RenderingHints createRenderingHints() {
        return Graphics2.create(new RasterImage2(
                1,
                1
        )).getNativeGraphics().getRenderingHints();
    }

    public int getTransparency() {
        return isModified()
                ? Transparency.OPAQUE
                : Transparency.TRANSLUCENT;
    }

    public void setTransform(Matrix2 matrix) {
        checkNotDisposed();
        // Requires a live brush. The matrix is merged into the attributes that createContext
        // checks for invertibility and concatenates.
        mergeAttributes(matrix);
    }

    public int getWrapMode() {
        checkNotDisposed();
        return wrapMode;
    }

    @Override
    public Object deepClone() {
        checkNotDisposed();
        TextureBrush copy = (TextureBrush) copyWithAttributes();
        if (sourceImage != null) {
            // The clone gets its own deep copy of the cropped pixels rather than sharing this
            // brush's image.
            copy.sourceImage = (RasterImage2) sourceImage.deepClone();
        }
        return copy;
    }

    @Override
    public void run2() {
        // After this, getPaint, getWrapMode, setTransform and deepClone throw whenever isModified
        // reports true.
        sourceImage = null;
        markModified();
    }

    public Size2 getNativeImage() {
        return sourceImage.getSize();
    }

    public void setTransparencyMode(int transparencyMode) {
        this.transparencyMode = transparencyMode;
    }

    private int getTransparencyMode() {
        return transparencyMode;
    }

    public void setUseHints(boolean useHints) {
        this.useHints = useHints;
    }

    private void ensureTiled() {
        if (tiledImage != null) {
            return;
        }
        // Mode 0 uses an unmirrored copy of the source. Every other mode goes through tileImage,
        // which mirrors only for modes 1 to 3.
        if (wrapMode != 0) {
            tiledImage = tileImage(
                    sourceImage,
                    wrapMode,
                    boundsCache
            );
        } else {
            tiledImage = (RasterImage2) sourceImage.deepClone();
        }
        // Colour effects are applied to the tile, not to sourceImage, so the cropped source keeps
        // its original colours.
        applyColorTransform();
    }

    // Modes 1-3 build a tile with mirrored copies along x, y or both; any other mode copies the source.
    private RasterImage2 tileImage(
            RasterImage2 source,
            int mode,
            RectangleF2 bounds
    ) {
        RasterImage2 result = null;
        Graphics2 graphics = null;
        // Truncation drops any fraction of the crop size, so a width of 10.7 becomes 10.
        int width = (int) bounds.getWidth();
        int height = (int) bounds.getHeight();

        switch (mode) {
            case 1:
                // Mode 1 doubles the width, draws the source, then draws a copy flipped in x and
                // shifted by the new width, which puts the mirror image in the right half. A width
                // of 1 is not doubled and gets no mirror copy.
                if (width != 1) width *= 2;

                result = new RasterImage2(width, height, true);
                graphics = Graphics2.create(result);

                drawTile(graphics, source, new Matrix2());
                if (width != 1) {
                    drawTile(graphics, source, new Matrix2(-1f, 0f, 0f, 1f, width, 0f));
                }
                break;
            case 2:
                // Mode 2 is the vertical counterpart of mode 1: it doubles the height and mirrors
                // into the lower half, except when the height is 1.
                if (height != 1) height *= 2;

                result = new RasterImage2(width, height, true);
                graphics = Graphics2.create(result);

                drawTile(graphics, source, new Matrix2());
                if (height != 1) {
                    drawTile(graphics, source, new Matrix2(1f, 0f, 0f, -1f, 0f, height));
                }
                break;
            case 3:
                // Mode 3 doubles both sizes and fills four quadrants. For a 10 by 4 crop the tile
                // is 20 by 8 and holds the original, an x-mirror shifted by 20, a y-mirror shifted
                // by 8, and a copy flipped both ways shifted by (20, 8).
                if (width != 1) width *= 2;
                if (height != 1) height *= 2;

                result = new RasterImage2(width, height, true);
                graphics = Graphics2.create(result);
                drawTile(graphics, source, new Matrix2());
                if (width != 1) {
                    drawTile(graphics, source, new Matrix2(-1f, 0f, 0f, 1f, width, 0f));
                }
                if (height != 1) {
                    drawTile(graphics, source, new Matrix2(1f, 0f, 0f, -1f, 0f, height));
                }
                if (width != 1 && height != 1) {
                    drawTile(graphics, source, new Matrix2(-1f, 0f, 0f, -1f, width, height));
                }
                break;
            default:
                // This covers mode 4 and any other mode. A copy of the source is returned, so the
                // colour effect does not change the source. Mode 0 never reaches here.
                result = (RasterImage2) source.deepClone();
                break;
        }
        return result;
    }

    private void drawTile(Graphics2 graphics, ImageBase source, Matrix2 transform) {
        // The cast relies on graphics being a Java2DGraphics. Every caller passes a surface made
        // by Graphics2.create on a RasterImage2.
        new ImageDrawer((Java2DGraphics) graphics).drawImageWithMatrix(
                source,
                transform,
                false
        );
    }

    // Scales and then offsets every ARGB channel of the tiled image, clamping each to 255.
    private void applyColorTransform() {
        // Each guard leaves the tile unchanged when there is nothing to apply: no holder, no frame
        // 1, or no pixel data in that frame.
        if (transformHolder == null) {
            return;
        }

        FrameSet.Frame frame = transformHolder.getFrame(1);
        if (frame == null) {
            return;
        }

        ImageData imageEffect = frame.pixels;
        if (imageEffect == null) {
            return;
        }

        // Works in place on the tile's current frame, reading and writing one pixel at a time
        // through getRGB and setRGB.
        BufferedImage codeSrc = (BufferedImage) tiledImage.getCurrentFrame().getImage();
        for (int i = 0; i < codeSrc.getWidth(); i++) {
            for (int k = 0; k < codeSrc.getHeight(); k++) {
                int pixel = codeSrc.getRGB(i, k);
                int alpha = (pixel >> 24) & 0xff;
                int red = (pixel >> 16) & 0xff;
                int green = (pixel >> 8) & 0xff;
                int blue = (pixel >> 0) & 0xff;

                float newScale = 1;

                // The absolute values of the scales and offsets are used. Red 100 with scale 1.5
                // and offset 10 becomes 160. Red 200 with scale 1.5 gives 300, which clamps to
                // 255, and adding the offset gives 265, which clamps again to 255.
                red = (int) (Math.abs(imageEffect.getRedScale() * newScale) * red > 255 ? 255 : red * Math.abs(imageEffect.getRedScale() * newScale));
                green = (int) (Math.abs(imageEffect.getGreenScale() * newScale) * green > 255 ? 255 : green * Math.abs(imageEffect.getGreenScale() * newScale));
                blue = (int) (Math.abs(imageEffect.getBlueScale() * newScale) * blue > 255 ? 255 : blue * Math.abs(imageEffect.getBlueScale() * newScale));
                alpha = (int) (Math.abs(imageEffect.getAlphaScale() * newScale) * alpha > 255 ? 255 : alpha * Math.abs(imageEffect.getAlphaScale() * newScale));
                red = (int) (Math.abs(imageEffect.getRedOffset() * newScale) + red > 255 ? 255 : red + Math.abs(imageEffect.getRedOffset() * newScale));
                green = (int) (Math.abs(imageEffect.getGreenOffset() * newScale) + green > 255 ? 255 : green + Math.abs(imageEffect.getGreenOffset() * newScale));
                blue = (int) (Math.abs(imageEffect.getBlueOffset() * newScale) + blue > 255 ? 255 : blue + Math.abs(imageEffect.getBlueOffset() * newScale));
                alpha = (int) (Math.abs(imageEffect.getAlphaOffset() * newScale) + alpha > 255 ? 255 : alpha + Math.abs(imageEffect.getAlphaOffset() * newScale));

                // Masking each channel to its low 8 bits before shifting keeps the channels from
                // overlapping in the packed ARGB value.
                pixel = ((alpha & 0xff) << 24) |
                        ((red & 0xff) << 16) |
                        ((green & 0xff) << 8) |
                        ((blue & 0xff) << 0);

                codeSrc.setRGB(i, k, pixel);
            }
        }
    }

    private PaintContext createTilePaintContext(
            RasterImage2 source,
            ColorModel colorModel,
            Rectangle rectangle,
            Rectangle2D bounds,
            AffineTransform transform,
            RenderingHints hints
    ) {
        // The anchor rectangle is the image's own extent placed at the origin. The caller's
        // transform and hints go to the TilingPaint context unchanged.
        TilingPaint tilingPaint = new TilingPaint(
                (BufferedImage) source.getCurrentFrame().getImage(),
                new Rectangle2D.Double(
                        0,
                        0,
                        source.getWidth4(),
                        source.getHeight4()
                )
        );
        return tilingPaint.createContext(
                colorModel,
                rectangle,
                bounds,
                transform,
                hints
        );
    }

    private PaintContext createPaintContext(
            ColorModel colorModel,
            Rectangle rectangle,
            Rectangle2D userBounds,
            AffineTransform transform,
            RenderingHints hints
    ) {
        // The offscreen raster spans from the device origin to the far edge of the device
        // rectangle. A 50 by 50 rectangle at (100, 100) therefore needs a 150 by 150 image.
        int width = (int) Math.ceil(rectangle.getMaxX());
        int height = (int) Math.ceil(rectangle.getMaxY());

        // A device area with no width or height returns a PairOperands context without allocating
        // a raster.
        if (width < 1 || height < 1) {
            return new PairOperands();
        }

        // Multiplying as long avoids int overflow. 50000 by 50000 is 2.5 billion pixels, which
        // exceeds Integer.MAX_VALUE and takes the direct path below.
        if ((long) width * height < Integer.MAX_VALUE) {
            RasterImage2 image = new RasterImage2(width, height, true);
            Graphics2 graphics = Graphics2.create(image);

            if (getTransparencyMode() == 4) {
                graphics.setExtraState(getTransparencyMode());
            }

            // The tile is drawn once with the device transform already applied. That is why the
            // context returned below uses an identity transform.
            new ImageDrawer((Java2DGraphics) graphics).drawImageWithMatrix(
                    tiledImage,
                    Matrix2.wrap(transform),
                    true
            );
            return createTilePaintContext(
                    image,
                    colorModel,
                    rectangle,
                    userBounds,
                    new AffineTransform(),
                    hints
            );
        } else {
            // Too large for an offscreen buffer: paint the tiled image directly, limited to its transformed bounds.
            Matrix2 matrix = Matrix2.wrap(transform);
            PaintContext context = createTilePaintContext(
                    tiledImage,
                    colorModel,
                    rectangle,
                    userBounds,
                    transform,
                    hints
            );
            // With zero shear the transformed source rectangle stays axis-aligned, so mapping two
            // corners is enough. A scale of 2 with translation (5, 5) maps (0, 0) and (w, h) to
            // (5, 5) and (5 + 2w, 5 + 2h).
            if (transform.getShearX() == 0 && transform.getShearY() == 0) {
                PointInt start = new PointInt(0, 0);
                PointInt end = new PointInt(sourceImage.getWidth4(), sourceImage.getHeight4());
                matrix.transformIntPoints(new PointInt[]{start, end});
                Rectangle2 bounds = Rectangle2.fromLTRB(start.getX(),
                        start.getY(),
                        end.getX(),
                        end.getY());
                return new BlendSpec(bounds, context);
            } else {
                // With shear the transformed area is a parallelogram, so it is described by the
                // source rectangle path run through the same matrix.
                VectorPath path = new VectorPath();
                path.addRect2(
                        0f,
                        0f,
                        sourceImage.getWidth4(),
                        sourceImage.getHeight4()
                );
                path.transform(matrix);

                return new ClippedPaintContext(path, context);
            }
        }
    }

    /**
     * The brush counts as disposed whenever isModified returns true.
     */
    private void checkNotDisposed() {
        if (isModified()) {
            throw new ArgumentException2("TextureBrush object already disposed.");
        }
    }

    /**
     * FrameImage size is read from the AWT image of its current frame; other images use getWidth4
     * and getHeight4. The rectangle always starts at (0, 0).
     */
    private static RectangleF2 boundsOf(ImageBase image) {
        if (image == null) {
            throw new ArgumentNullException2("image");
        }
        RectangleF2 result;
        if (image instanceof FrameImage) {
            FrameImage raster = (FrameImage) image;
            Image lowLevelImage = raster.getCurrentFrame().getImage();
            result = new RectangleF2(
                    0,
                    0,
                    lowLevelImage.getWidth(null),
                    lowLevelImage.getHeight(null)
            );
        } else {
            result = new RectangleF2(
                    0,
                    0,
                    image.getWidth4(),
                    image.getHeight4()
            );
        }

        return result;
    }

    private RasterImage2 cloneSource(
            FrameImage image,
            Rectangle2 bounds
    ) {
        // Precondition: the current frame's image must be a BufferedImage, or this cast throws
        // ClassCastException.
        BufferedImage source = (BufferedImage) image.getCurrentFrame().getImage();
        BufferedImage target = ColorComponentScaling.cloneImage(
                source,
                bounds.getX(),
                bounds.getY(),
                bounds.getWidth(),
                bounds.getHeight()
        );
        // Wraps the cropped pixels as a single memory-BMP frame with the default DPI on both axes
        // and a page frame dimension.
        ImageFrame frame = new ImageFrame(
                target,
                null,
                ImageFormat2.getMemoryBmp(),
                DpiDefaults.getDefaultDpi(),
                DpiDefaults.getDefaultDpi(),
                FrameDimension2.getPage()
        );
        return new RasterImage2(frame);
    }
}
