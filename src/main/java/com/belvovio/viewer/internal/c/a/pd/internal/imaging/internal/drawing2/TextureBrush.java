/*
 * Fills shapes with an image. The constructors check an image and a source rectangle, keep a
 * cropped or rasterized copy of that region, and record a wrap mode and optional ImageOptions.
 * getPaint lazily builds an AWT TexturePaint: it first mirrors the image into a larger tile for
 * wrap modes 1 to 3, then copies the pixels and applies colour scale, offset and replacement from
 * the options to that copy. Setters for wrap mode, transform and composite mode drop the cached
 * paint. For wrap mode 4, createContext pre-renders the transformed image into a device-sized
 * bitmap.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.WrapMode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawingimaging.ColorAdjustment;
import com.belvovio.viewer.internal.imaging.tiff.ColorReplacement;
import com.belvovio.viewer.internal.imaging.tiff.BitmapImage2;
import com.belvovio.viewer.internal.imaging.tiff.FrameDimension2;
import com.belvovio.viewer.internal.imaging.tiff.ImageFormat2;
import com.belvovio.viewer.internal.imaging.tiff.ImageMetadata;
import com.belvovio.viewer.internal.imaging.tiff.ImageOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imageutil.ImageFormatDetector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.defaults.DefaultValues;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

import java.awt.Image;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

/**
 * Property changes clear the cached texture paint, so they are costly.
 */
public final class TextureBrush extends Brush2 {

    /**
     * Source rectangle given at construction. It is copied into this final object, so later
     * changes to the caller's rectangle don't reach the brush, and wrapImage takes the tile size
     * from it.
     */
    private final RectangleF2 bounds = new RectangleF2();
    /**
     * Only the value 4 has any effect: createWrapContext passes it on to the off-screen renderer.
     */
    private int compositeMode = 0;
    /**
     * Hold the renderer's colour mode and scales between saveState and restoreState. These initial
     * values, 3 and zeros, are also what restoreState writes if no saveState came first.
     */
    private int savedColorMode = 3;
    private int savedRedScale = 0;
    private int savedGreenScale = 0;
    private int savedBlueScale = 0;
    private int savedAlphaScale = 0;
    /**
     * Paint built on demand by createTexturePaint; null means it must be rebuilt before use.
     */
    private TexturePaint texturePaint;
    /**
     * The brush's own image: the cropped region for a Bitmap2 source, or the rasterized region for
     * a BitmapImage2 source. It is null after dispose.
     */
    private ImageBase image;
    private int wrapMode;
    /**
     * May be null. When present, its state 1 supplies the colour adjustments applied to each
     * rebuilt paint.
     */
    private final ImageOptions imageAttributes;

    @Override
    public Paint getPaint() {
        checkNotDisposed();

        // Builds the paint only when none is cached, so a run of calls after a change costs one
        // rebuild.
        this.createTexturePaint();
        return this.texturePaint;
    }

    RectangleF2 getBounds() {
        return this.bounds;
    }

    /**
     * Returns an origin-anchored rectangle sized like the image: for a BitmapImage2 the size of
     * the active frame's AWT image, otherwise getWidth35 by getHeight31. Constructors use it both
     * as the default source rectangle and as the area the rectangle must fit inside.
     */
    private static RectangleF2 getImageBounds(ImageBase image) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        if (image instanceof BitmapImage2) {
            Image img = image.getActiveFrame().getImage();
            return new RectangleF2(0, 0, img.getWidth(null), img.getHeight(null));
        }

        return new RectangleF2(0, 0, image.getWidth35(), image.getHeight31());
    }

    /**
     * Wrap mode 0 leaves the image unmirrored; the whole image becomes the source rectangle.
     */
    public TextureBrush(ImageBase image) {
        this(image, 0);
    }

    public TextureBrush(ImageBase image, int wrapMode) {
        this(image, wrapMode, TextureBrush.getImageBounds(image));
    }

    /**
     * copy is passed through to the main constructor; false keeps a Bitmap2 as given instead of
     * cropping it.
     */
    private TextureBrush(ImageBase image, int wrapMode, boolean copy) {
        this(image, wrapMode, TextureBrush.getImageBounds(image), copy);
    }

    public TextureBrush(ImageBase image, IntRectangle rectangle) {
        this(image, 0, rectangle.toRectangleF());
    }

    public TextureBrush(ImageBase image, RectangleF2 rectangle) {
        this(image, 0, rectangle.toRectangleF());
    }

    /**
     * Supplying image options switches the wrap mode from 0 to 4, so such a brush goes through
     * createWrapContext when painted.
     */
    public TextureBrush(ImageBase image, IntRectangle rectangle, ImageOptions imageAttrs) {
        this(image, (imageAttrs != null) ? 4 : 0, rectangle, imageAttrs);
    }

    public TextureBrush(ImageBase image, RectangleF2 rectangle, ImageOptions imageAttrs) {
        this(image, (imageAttrs != null) ? 4 : 0, rectangle.toRectangleF(), imageAttrs, true);
    }

    public TextureBrush(ImageBase image, int wrapMode, IntRectangle rectangle) {
        this(image, wrapMode, new RectangleF2(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight()));
    }

    public TextureBrush(ImageBase image, int wrapMode, RectangleF2 rectangle) {
        this(image, wrapMode, rectangle, null, true);
    }

    private TextureBrush(ImageBase image, int wrapMode, RectangleF2 rectangle, boolean copy)
    {
        this(image, wrapMode, rectangle, null, copy);
    }

    private TextureBrush(ImageBase image, int wrapMode, IntRectangle rectangle, ImageOptions imageAttrs) {
        this(image, wrapMode, new RectangleF2(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight()), imageAttrs, true);
    }

    /**
     * Every other constructor ends here. Checks run in this order: null image, then null rectangle
     * (both reported as "image"), then an empty rectangle or one not inside the image bounds
     * (reported as OutOfMemoryException), then a wrap mode not defined in WrapMode. For example, a
     * 10x10 image with rectangle (5,5,10,10) fails the containment check.
     */
    private TextureBrush(ImageBase image, int wrapMode, RectangleF2 rectangle, ImageOptions imageAttrs, boolean copy) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        if (rectangle == null) {
            throw new ArgumentNullException("image");
        }

        if (rectangle.isEmpty() || !TextureBrush.getImageBounds(image).contains(rectangle)) {
            throw new OutOfMemoryException("Out of memory");
        }

        if (!EnumBase.isDefined(WrapMode.class, wrapMode)) {
            throw new InvalidEnumArgumentException("wrapMode");
        }

        // Copied into the bounds field rather than kept by reference.
        rectangle.copyTo(this.bounds);

        // Bitmap2 is tested first, and copy only matters for it. A BitmapImage2 is always
        // rasterized into a new Bitmap2 for the rectangle, and any other image type is rejected.
        if (image instanceof Bitmap2) {
            this.image = copy ? ((Bitmap2)image).crop(IntRectangle.fromRectangleF(rectangle)) : image;
        } else if (image instanceof BitmapImage2) {
            this.image = this.rasterizeMetafile((BitmapImage2) image, IntRectangle.fromRectangleF(rectangle));
        } else {
            throw new IllegalArgumentException("Image neither Bitmap nor Metafile");
        }

        this.wrapMode = wrapMode;
        this.imageAttributes = imageAttrs;
    }

    /**
     * Rebuilds the paint only when it is null. The tile is anchored at (0,0) and sized like the
     * image it comes from, so in mode 1 the mirrored tile is twice the bounds width.
     */
    private void createTexturePaint() {
        if (this.texturePaint == null) {
            ImageBase image;
            if (this.wrapMode != 0) {
                image = TextureBrush.wrapImage(this.image, this.wrapMode, this.bounds);
            }
            else {
                image = this.image;
            }

            // The cast requires the active frame to hold a BufferedImage.
            BufferedImage imageToPaint = (BufferedImage)image.getFrameStore().getActiveFrame().getImage();

            // Works on a pixel copy so the colour adjustments below change only the paint's tile
            // and never the brush image. Without it, each rebuild in mode 0 would apply the scales
            // again to pixels already adjusted.
            imageToPaint = TextureBrush.copyImage(imageToPaint);
            this.texturePaint = new TexturePaint(imageToPaint, new Rectangle2D.Double(0, 0, image.getWidth35(), image.getHeight31()));

            applyColorAdjustments();
        }
    }

    /**
     * Produces a separate BufferedImage with the same colour model and premultiplied-alpha flag.
     * copyData(null) allocates a new raster holding the same pixels, and image properties are not
     * carried over.
     */
    static BufferedImage copyImage(BufferedImage img)
    {
        ColorModel cm = img.getColorModel();
        boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
        WritableRaster raster = img.copyData(null);
        return new BufferedImage (cm, raster, isAlphaPremultiplied, null);
    }

    /**
     * Replaces the brush image with its Bitmap2.rescale result and rebuilds the paint at once. The
     * cast requires the current image to be a Bitmap2.
     */
    private void resetTexturePaint() {
        this.image = Bitmap2.rescale((Bitmap2) this.image);
        this.texturePaint = null;
        createTexturePaint();
    }

    /**
     * Edits the cached paint's tile in place using state 1 of the options: first scale and offset
     * for each channel, then colour replacements. It returns early when there are no options, no
     * paint, no tile image or no state.
     */
    void applyColorAdjustments() {
        if (this.imageAttributes == null || this.texturePaint == null || this.texturePaint.getImage() == null) {
            return;
        }

        ImageOptions.ChannelState channelState = this.imageAttributes.getState(1);
        if (channelState == null) {
            return;
        }

        ColorAdjustment brushAdj = channelState.brush;

        if (brushAdj != null) {
            BufferedImage bimg = texturePaint.getImage();
            int[] pixel;
            float rScale = brushAdj.getRedScale(), gScale = brushAdj.getGreenScale(), bScale = brushAdj
                    .getBlueScale(), aScale = brushAdj.getAlphaScale();
            float rOffset = brushAdj.getRedOffset(), gOffset = brushAdj.getGreenOffset(), bOffset = brushAdj
                    .getBlueOffset(), aOffset = brushAdj.getAlphaOffset();

            float x;

            int a, r, g, b;

            pixel = new int[bimg.getWidth()];
            for (int j = 0; j < bimg.getHeight(); j++) {
                bimg.getRGB(0, j, bimg.getWidth(), 1, pixel, 0, bimg.getWidth());
                for (int c = 0; c < pixel.length; c++) {
                    a = (pixel[c] >> 24) & 0xFF;
                    r = (pixel[c] >> 16) & 0xFF;
                    g = (pixel[c] >> 8) & 0xFF;
                    b = pixel[c] & 0xFF;
                    // x stays 1, so each factor reduces to the absolute value of the scale or
                    // offset; a scale of -0.5 acts like 0.5.
                    x = 1f;

                    // Each channel is multiplied by the absolute scale and clamped at 255. For
                    // example, r=200 with scale 1.5 gives 300 and is clamped to 255, while r=100
                    // with scale 0.5 gives 50; the int cast drops fractions.
                    r = (int) (Math.abs(rScale * x) * r > 255 ? 255 : r * Math.abs(rScale * x));
                    g = (int) (Math.abs(gScale * x) * g > 255 ? 255 : g * Math.abs(gScale * x));
                    b = (int) (Math.abs(bScale * x) * b > 255 ? 255 : b * Math.abs(bScale * x));
                    a = (int) (Math.abs(aScale * x) * a > 255 ? 255 : a * Math.abs(aScale * x));

                    // The absolute offset is then added and clamped again, so r=50 with offset 20
                    // becomes 70. Both terms are non-negative, so no channel can drop below 0.
                    r = (int) (Math.abs(rOffset * x) + r > 255 ? 255 : r + Math.abs(rOffset * x));
                    g = (int) (Math.abs(gOffset * x) + g > 255 ? 255 : g + Math.abs(gOffset * x));
                    b = (int) (Math.abs(bOffset * x) + b > 255 ? 255 : b + Math.abs(bOffset * x));
                    a = (int) (Math.abs(aOffset * x) + a > 255 ? 255 : a + Math.abs(aOffset * x));

                    // Repacks as ARGB, with each mask keeping a channel inside its own byte.
                    pixel[c] = ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
                }

                // Rows are read and written one at a time through a single reused buffer the width
                // of the image.
                bimg.setRGB(0, j, bimg.getWidth(), 1, pixel, 0, bimg.getWidth());
            }
        }

        // Replacements run after the scale and offset pass, so each old colour must match the
        // adjusted ARGB value, alpha included.
        ColorReplacement[] crs = channelState.dashes;
        if (crs != null) {
            BufferedImage bimg = texturePaint.getImage();

            int[] oldColors = new int[crs.length];
            int[] newColors = new int[crs.length];
            for (int k = 0; k < crs.length; k++) {
                oldColors[k] = crs[k].getOldColor().toArgb();
                newColors[k] = crs[k].getNewColor().toArgb();
            }

            int width = bimg.getWidth();
            int height = bimg.getHeight();
            int[] pix = new int[width];
            for (int y = 0; y < height; y++) {
                bimg.getRGB(0, y, width, 1, pix, 0, width);

                boolean hasChanged = false;
                for (int x = 0; x < pix.length; x++) {
                    int p = pix[x];
                    // The first matching entry wins and the loop breaks. With duplicate old
                    // colours only the earliest mapping applies, and a replaced pixel is not
                    // checked again against later entries.
                    for (int k = 0; k < oldColors.length; k++) {
                        if (oldColors[k] == p) {
                            pix[x] = newColors[k];
                            hasChanged = true;
                            break;
                        }
                    }
                }

                // Only rows that changed are written back.
                if (hasChanged) {
                    bimg.setRGB(0, y, width, 1, pix, 0, width);
                }
            }

        }
    }

    /**
     * Builds the tile for a wrap mode from the rectangle's size, truncated to int. Mode 1 mirrors
     * across the right edge, 2 across the bottom, and 3 across both; mode 4 and any other value
     * return the image unchanged. A 10x6 rectangle in mode 3 gives a 20x12 tile holding the
     * original plus three flipped copies.
     */
    public static ImageBase wrapImage(ImageBase img, int wrapMode, RectangleF2 rectangle) {
        int imgWidth = (int) rectangle.getWidth();
        int imgHeight = (int) rectangle.getHeight();
        ImageBase result;

        switch (wrapMode) {
            case 4: {
                result = img;
            }
            break;
            case 1: {
                // A width of 1 is not doubled, since its mirror would be identical, and the
                // flipped draw below is skipped as well.
                if (imgWidth != 1) {
                    imgWidth *= 2;
                }

                result = new Bitmap2(imgWidth, imgHeight, true);

                Renderer renderer = Renderer.wrap(result);

                renderer.drawImage(img, 0, 0);

                if (imgWidth != 1) {
                    // The matrix (-1,0,0,1,w,0) maps x to w - x, so for w=20 source column 0 lands
                    // at 20 and the flipped copy fills the right half.
                    renderer.drawImage(img, new Matrix2(-1.0f, 0.0f, 0.0f, 1.0f, imgWidth, 0.0f));
                }
            }
            break;
            case 2: {
                if (imgHeight != 1) {
                    imgHeight *= 2;
                }

                result = new Bitmap2(imgWidth, imgHeight, true);

                Renderer renderer = Renderer.wrap(result);

                renderer.drawImage(img, 0, 0);

                if (imgHeight != 1) {
                    // The same flip applied to y: y maps to h - y, which fills the bottom half.
                    renderer.drawImage(img, new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, imgHeight));
                }
            }
            break;
            case 3: {
                if (imgWidth != 1) {
                    imgWidth *= 2;
                }
                if (imgHeight != 1) {
                    imgHeight *= 2;
                }

                result = new Bitmap2(imgWidth, imgHeight, true);

                Renderer renderer = Renderer.wrap(result);

                renderer.drawImage(img, 0, 0);

                if (imgWidth != 1) {
                    renderer.drawImage(img, new Matrix2(-1.0f, 0.0f, 0.0f, 1.0f, imgWidth, 0.0f));
                }
                if (imgHeight != 1) {
                    renderer.drawImage(img, new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, imgHeight));
                }
                if ((imgWidth != 1) && (imgHeight != 1)) {
                    // The corner quadrant flips both axes and is drawn only when both sizes were
                    // doubled.
                    renderer.drawImage(img, new Matrix2(-1.0f, 0.0f, 0.0f, -1.0f, imgWidth, imgHeight));
                }
            }
            break;
            default: {
                result = img;
            }
        }

        return result;
    }

    /**
     * Wrap mode 4 takes the pre-rendering path. Every other mode rescales the image and rebuilds
     * the paint on each call before deferring to the base class, so each context costs a full
     * rebuild.
     */
    @Override
    public PaintContext createContext(ColorModel cm, java.awt.Rectangle deviceBounds, java.awt.geom.Rectangle2D userBounds, AffineTransform xform, java.awt.RenderingHints hints) {
        if (this.getWrapMode() == 4) {
            return this.createWrapContext(cm, deviceBounds, userBounds, xform, hints);
        }

        this.resetTexturePaint();
        return super.createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    /**
     * Folds the brush's own transform into the device transform, draws the transformed image into
     * a bitmap that covers the device area from the origin, and lets a new brush over that bitmap
     * supply the context.
     */
    private PaintContext createWrapContext(ColorModel model, Rectangle deviceBounds, java.awt.geom.Rectangle2D d, AffineTransform transform, java.awt.RenderingHints hints) {
        if (this.getBaseTransform().hasTransform()) {
            Matrix2.multiplyOrdered(transform, this.getBaseTransform().toAwtTransform(), 1);
        }

        // Sizes run from the device origin to the far edge of the bounds, so bounds at (100,100)
        // with size 50x50 need a 150x150 bitmap.
        int objectWidth = (int) Math.ceil(deviceBounds.getMaxX());
        int objectHeight = (int) Math.ceil(deviceBounds.getMaxY());
        // There is nothing to paint when either size is below 1.
        if ((objectWidth < 1) || (objectHeight < 1)) {
            return new EmptyPaintContext();
        }

        // The long product avoids int overflow: 50000x50000 is 2.5e9, at or above
        // Integer.MAX_VALUE. In that case no bitmap is allocated, and the base context is limited
        // to the area the transformed image covers.
        if (((long) objectWidth * objectHeight) >= Integer.MAX_VALUE) {
            Matrix2 temp = Matrix2.fromAwt(transform);
            PaintContext rectangularPC = super.createContext(model, deviceBounds, d, new AffineTransform(), hints);
            // Without shear, the two transformed corners define an axis-aligned rectangle.
            // Otherwise the transformed image outline is used as a clip path.
            if ((transform.getShearX() == 0.0d) && (transform.getShearY() == 0.0d)) {
                IntPoint leftUpper = new IntPoint(0, 0);
                IntPoint rightLower = new IntPoint(this.image.getWidth35(), this.image.getHeight31());
                temp.transformPoints(new IntPoint[] { leftUpper, rightLower });
                IntRectangle rect = IntRectangle.create(leftUpper.getX(), leftUpper.getY(),
                        rightLower.getX(), rightLower.getY());

                return new RectangularPaintContext(rect, rectangularPC);
            } else {
                GraphicsPath gp = new GraphicsPath();

                gp.addRectangle(0.0f, 0.0f, this.image.getWidth35(), this.image.getHeight31());
                gp.transform(temp);
                return new ClippedPaintContext(gp, rectangularPC);
            }
        }

        Bitmap2 memImg = new Bitmap2(objectWidth, objectHeight, true);
        Renderer g = Renderer.wrap(memImg);
        // Only composite mode 4 is passed to the off-screen renderer.
        if (this.getCompositeMode() == 4) {
            g.setCompositeMode(this.getCompositeMode());
        }
        ImageStreamAdapter graphics = new ImageStreamAdapter((RasterGraphics) g);
        // Draws a deep copy of the image with the combined transform, so the pixels already carry
        // that transform.
        graphics.drawImage(this.getImageCopy(), Matrix2.fromAwt(transform), true);
        // copy=false keeps memImg as it is instead of cropping it. The new brush keeps the wrap
        // mode and options, so colour adjustments still apply to its tile.
        TextureBrush tb = new TextureBrush(memImg, this.getWrapMode(), TextureBrush.getImageBounds(memImg),
                this.imageAttributes, false);
        // Uses an identity transform because the transform is already baked into memImg.
        return tb.getPaint().createContext(model, deviceBounds, d, new AffineTransform(), hints);
    }

    /**
     * Returns a deep clone, so callers cannot change the brush image through the result.
     */
    public ImageBase getImageCopy() {
        this.checkNotDisposed();
        return (ImageBase) this.image.deepClone();
    }

    public Matrix2 getTransform() {
        this.checkNotDisposed();
        return this.getBaseTransform();
    }

    public void setTransform(Matrix2 transform) {
        this.checkNotDisposed();
        this.setBaseTransform(transform);
        // Dropping the paint makes the next getPaint rebuild it.
        this.texturePaint = null;
    }

    public int getWrapMode() {
        this.checkNotDisposed();
        return this.wrapMode;
    }

    /**
     * Rejects values not defined in WrapMode before changing anything, then drops the cached
     * paint.
     */
    public void setWrapMode(int newWrapMode) {
        this.checkNotDisposed();

        if (!EnumBase.isDefined(WrapMode.class, newWrapMode)) {
            throw new InvalidEnumArgumentException("wrapMode");
        }

        this.wrapMode = newWrapMode;
        this.texturePaint = null;
    }

    /**
     * Guards most public members: once isDisposed reports true, they throw ArgumentException.
     */
    private void checkNotDisposed() {
        if (this.isDisposed()) {
            throw new ArgumentException("TextureBrush object already disposed.");
        }
    }

    /**
     * Gives the clone its own deep copy of the image, so edits to one brush's image don't reach
     * the other. Its other fields come from cloneObject.
     */
    @Override
    public Object deepClone() {
        this.checkNotDisposed();

        TextureBrush brush = (TextureBrush) this.cloneObject();
        if (this.image != null) {
            brush.image = (ImageBase) this.image.deepClone();
        }
        return brush;
    }

    /**
     * This and the transform methods below check for disposal and then hand the matrix, angle,
     * offsets or scale factors, plus any order argument, to the base transform helpers.
     */
    public void multiplyTransform(Matrix2 matrix) {
        this.checkNotDisposed();

        super.multiplyBaseTransform(matrix);
    }

    public void multiplyTransformWithOrder(Matrix2 matrix, int order) {
        this.checkNotDisposed();

        super.multiplyBaseTransformOrdered(matrix, order);
    }

    public void resetTransform() {
        this.checkNotDisposed();

        super.resetBaseTransform();
    }

    public void rotate(float angle) {
        this.checkNotDisposed();

        super.rotateBaseTransform(angle);
    }

    public void rotate(float angle, int order) {
        this.checkNotDisposed();

        super.rotateBaseTransformOrdered(angle, order);
    }

    public void translate(float x, float y) {
        this.checkNotDisposed();

        super.translateBaseTransform(x, y);
    }

    public void translate(float x, float y, int order) {
        this.checkNotDisposed();

        super.translateBaseTransformOrdered(x, y, order);
    }

    public void scale(float x, float y) {
        this.checkNotDisposed();

        super.scaleBaseTransform(x, y);
    }

    public void scale(float x, float y, int order) {
        this.checkNotDisposed();

        super.scaleBaseTransformOrdered(x, y, order);
    }

    /**
     * Drops the cached paint. Only the value 4 changes rendering, and only in createWrapContext.
     */
    public void setCompositeMode(int compositingMode) {
        this.compositeMode = compositingMode;
        this.texturePaint = null;
    }

    private int getCompositeMode() {
        return this.compositeMode;
    }

    /**
     * Releases the paint and the image before disposeInternal; once isDisposed reports true,
     * checked members throw.
     */
    @Override
    public void dispose() {
        this.texturePaint = null;
        this.image = null;

        this.disposeInternal();
    }

    /**
     * Must be paired with restoreState on the same renderer. It records the renderer's colour mode
     * and four scales, then sets mode 3 and every scale to 0. A second saveState before restoring
     * overwrites the values saved first.
     */
    public void saveState(Renderer g) {
        // save state
        this.savedColorMode = g.getColorMode();
        this.savedRedScale = g.getRedScale();
        this.savedGreenScale = g.getGreenScale();
        this.savedBlueScale = g.getBlueScale();
        this.savedAlphaScale = g.getAlphaScale();

        g.setColorMode(3);
        g.setRedScale(0);
        g.setGreenScale(0);
        g.setBlueScale(0);
        g.setAlphaScale(0);
    }

    /**
     * Writes back the values from the latest saveState; if there was none, it writes the field
     * defaults, mode 3 and zero scales.
     */
    public void restoreState(Renderer g) {
        // restore state
        g.setColorMode(this.savedColorMode);
        g.setRedScale(this.savedRedScale);
        g.setGreenScale(this.savedGreenScale);
        g.setBlueScale(this.savedBlueScale);
        g.setAlphaScale(this.savedAlphaScale);
    }

    /**
     * Crops the active frame to the rectangle and wraps the result in a new Bitmap2. It is
     * described as an in-memory bitmap at the default resolution on both axes, with a page frame
     * dimension. The cast requires the frame to hold a BufferedImage.
     */
    private Bitmap2 rasterizeMetafile(BitmapImage2 metafile, IntRectangle clippingRectangle)
    {
        BufferedImage img = ImageFormatDetector.crop((BufferedImage) metafile.getActiveFrame().getImage(), clippingRectangle.getX(), clippingRectangle.getY(),
                clippingRectangle.getWidth(), clippingRectangle.getHeight());
        ImageMetadata metadata = new ImageMetadata(img, null, ImageFormat2.getMemoryBmp(), DefaultValues.getDefaultResolution(),
                DefaultValues.getDefaultResolution(), FrameDimension2.getPage());
        return new Bitmap2(metadata);
    }
}
