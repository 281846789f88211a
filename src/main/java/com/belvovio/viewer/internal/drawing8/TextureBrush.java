/*
 * A Paint that fills with an image cropped to a destination rectangle, optionally mirrored
 * according to its wrap mode and recoloured by a colour matrix, under a transform held by
 * TransformablePaint. The constructor validates its arguments and stores the cropped image in
 * image and the rectangle in bounds. Each createContext call combines the brush matrix into the
 * device transform, lets ensureTransformed build transformedImage once, and then either renders it
 * into a device-sized bitmap for wrap mode 4 or paints it directly through an ImagePaint.
 * setWrapMode clears transformedImage so it is rebuilt, while dispose nulls image and freezes the
 * brush, after which every method that calls checkNotDisposed throws.
 */
package com.belvovio.viewer.internal.drawing8;

import com.belvovio.viewer.internal.c.a.s.c.graphics.GraphicsContext;
import com.belvovio.viewer.internal.c.a.s.c.graphics.GraphicsHelper;
import com.belvovio.viewer.internal.c.a.s.c.graphics.ImageDrawer;
import com.belvovio.viewer.internal.c.a.s.c.imaging.ColorConverter2;
import com.belvovio.viewer.internal.core.engine.shared.drawing.imaging2.ColorMatrix2;
import com.belvovio.viewer.internal.imaging2.FrameDimension2;
import com.belvovio.viewer.internal.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.imaging2.ImageSettings;
import com.belvovio.viewer.internal.imaging2.PageImage;
import com.belvovio.viewer.internal.imaging2.PageSource;
import com.belvovio.viewer.internal.core.engine.shared.drawing.paint.ImagePaint;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.path.WrapMode2;
import com.belvovio.viewer.internal.core.engine.shared.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.engine.shared.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.engine.shared.exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.core.engine.shared.exceptions.UnsupportedOptionException;
import com.belvovio.viewer.internal.arrays2.EnumHelper;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

public final class TextureBrush extends TransformablePaint
{
    /**
     * A WrapMode2 value checked with EnumHelper.isDefined; 1 to 3 build mirrored bitmaps, 0 and 4
     * use a clone of the image, and 4 also selects the tiled rendering path.
     */
    private int wrapMode;
    /**
     * Keeps the fractional destination rectangle; createWrapped sizes mirrored bitmaps from its
     * width and height truncated to int.
     */
    private final RectangleF2 bounds = new RectangleF2();
    private RasterBitmap image = null;
    /**
     * Built lazily by ensureTransformed; null means it must be rebuilt on the next createContext
     * call.
     */
    private RasterBitmap transformedImage = null;
    /**
     * When true, createContext ignores the caller's hints and takes those of the graphics of a new
     * 1x1 bitmap.
     */
    private boolean useHints = true;
    /**
     * Source of the colour matrix; when null, applyAdjustments leaves the pixels untouched.
     */
    private ImageSettings adjustments = null;
    /**
     * Only the value 4 has an effect, in createTiledContext, where it is passed to setQualityMode.
     */
    private int cacheMode = 0;

    public TextureBrush(MaskSpec image)
    {
        this(image, 0);
    }

    public TextureBrush(MaskSpec image, int wrapMode)
    {
        // The whole image serves as the destination rectangle.
        this(image, wrapMode, boundsOf(image));
    }

    public TextureBrush(MaskSpec image, RectangleF2 dstRect)
    {
        this(image, 0, dstRect.copy());
    }

    public TextureBrush(MaskSpec image, RectangleF2 dstRect, ImageSettings imageAttributes)
    {
        // Passing image settings makes the brush start in wrap mode 4, so it takes the tiled path
        // until setWrapMode changes that.
        this(image, imageAttributes != null ? 4 : 0, dstRect.copy(), imageAttributes);
    }

    public TextureBrush(MaskSpec bitmap, int wrapMode, IntRect dstRect)
    {
        this(bitmap, wrapMode, new RectangleF2(dstRect.getX(), dstRect.getY(), dstRect.getWidth(), dstRect.getHeight()));
    }

    public TextureBrush(MaskSpec bitmap, int wrapMode, RectangleF2 dstRect)
    {
        this(bitmap, wrapMode, dstRect, null);
    }

    private TextureBrush(MaskSpec image, int wrapMode, RectangleF2 dstRect, ImageSettings imageAttributes)
    {
        if (image == null)
            throw new ArgumentNullException3("image");

        if (dstRect == null)
            throw new ArgumentNullException3("image");

        // An empty rectangle or one reaching past the image is reported as OutOfMemoryException; a
        // 100x50 image with a destination of (90, 0, 20, 10) fails because it runs to x = 110.
        if (dstRect.isEmpty() || !boundsOf(image).containsRect(dstRect))
            throw new OutOfMemoryException("Out of memory");

        if (!EnumHelper.isDefined(WrapMode2.class, wrapMode))
            throw new UnsupportedOptionException("wrapMode");

        dstRect.copyTo(this.bounds);

        // Bitmaps crop themselves and page sources go through copyImage; both use the rectangle
        // rounded to integers, while bounds keeps the fractional values.
        if (image instanceof RasterBitmap)
            this.image = ((RasterBitmap) image).crop(IntRect.roundOf(dstRect));
        else if (image instanceof PageSource)
            this.image = copyImage(((PageSource) image), IntRect.roundOf(dstRect));
        else
            throw new IllegalArgumentException("Image neither Bitmap nor Metafile");

        this.wrapMode = wrapMode;
        this.adjustments = imageAttributes;
    }

    @Override
    public Paint getBasePaint()
    {
        checkNotDisposed();
        return this;
    }

    @Override
    public PaintContext createContext(ColorModel colorModel, Rectangle deviceBounds,
                                      Rectangle2D userBounds, AffineTransform xform,
                                      RenderingHints hints)
    {
        // The brush matrix is combined into xform with order 1 only when it is non-singular; a
        // singular matrix leaves xform as given.
        if (getMatrix().isNonSingular())
            TransformMatrix.concatenate(xform, getMatrix().getTransform(), 1);

        RenderingHints paintHints = useHints ? defaultHints() : hints;
        // Must run before either branch, since both read transformedImage.
        ensureTransformed();

        return getWrapMode() == 4
                ? createTiledContext(colorModel, deviceBounds, userBounds, xform, paintHints)
                : createBrushContext(transformedImage, colorModel, deviceBounds, userBounds, xform, paintHints);
    }

    private RenderingHints defaultHints()
    {
        return Graphics2.create(new RasterBitmap(1, 1)).getAwtGraphics().getRenderingHints();
    }

    @Override
    public int getTransparency()
    {
        // A frozen (disposed) brush reports OPAQUE; a live one reports TRANSLUCENT.
        return isFrozen()
                ? java.awt.Transparency.OPAQUE
                : java.awt.Transparency.TRANSLUCENT;
    }

    public MaskSpec getImage()
    {
        checkNotDisposed();
        return (MaskSpec) image.deepClone();
    }

    public TransformMatrix getBrushData()
    {
        checkNotDisposed();
        return getMatrix();
    }

    public void applyTransform(TransformMatrix matrix) {
        checkNotDisposed();
        // Replaces the brush matrix instead of combining with it, unlike multiplyTransform.
        setMatrix(matrix);
    }

    public int getWrapMode()
    {
        checkNotDisposed();
        return wrapMode;
    }

    public void setWrapMode(int wrapMode)
    {
        checkNotDisposed();

        if (!EnumHelper.isDefined(WrapMode2.class, wrapMode))
            throw new UnsupportedOptionException("wrapMode");

        // A changed mode invalidates the built image so the next createContext rebuilds it with
        // the new mirroring; setting the same mode keeps the cached bitmap.
        if (this.wrapMode != wrapMode)
            transformedImage = null;

        this.wrapMode = wrapMode;
    }

    @Override
    public Object deepClone()
    {
        checkNotDisposed();
        TextureBrush brush = (TextureBrush)cloneWithTransform();

        // The image is deep cloned separately after cloneWithTransform has copied the transform
        // state.
        if (image != null)
            brush.image = (RasterBitmap)image.deepClone();

        return brush;
    }

    public void multiplyTransform(TransformMatrix matrix)
    {
        checkNotDisposed();
        super.concatenate3(matrix);
    }

    public void multiplyTransformMode(TransformMatrix Matrix, int MatrixOrder)
    {
        checkNotDisposed();
        super.concatenateWith(Matrix, MatrixOrder);
    }

    public void rotateTransform(float angle, int MatrixOrder)
    {
        checkNotDisposed();
        super.rotate(angle, MatrixOrder);
    }

    public void translateTransform(float TransX, float TransY)
    {
        checkNotDisposed();
        super.scale(TransX, TransY);
    }

    public void shearTransform(float shearX, float shearY, int MatrixOrder)
    {
        checkNotDisposed();
        super.scaleMode(shearX, shearY, MatrixOrder);
    }

    public void scaleTransform(float ScaleX, float ScaleY)
    {
        checkNotDisposed();
        super.translate(ScaleX, ScaleY);
    }

    public void flipTransform(float FlipX, float FlipY, int MatrixOrder)
    {
        checkNotDisposed();
        super.translateMode(FlipX, FlipY, MatrixOrder);
    }

    @Override
    public void dispose()
    {
        image = null;
        // freeze marks the brush disposed: checkNotDisposed and getTransparency both read
        // isFrozen.
        freeze();
    }

    public IntSize getBounds()
    {
        return image.getSize();
    }

    public void setCacheMode(int cacheMode)
    {
        this.cacheMode = cacheMode;
    }

    private int getCacheMode()
    {
        return cacheMode;
    }

    public void setUseHints(boolean value)
    {
        useHints = value;
    }

    private void ensureTransformed()
    {
        // Built once per wrap mode. Modes 0 and 4 take a clone so that applyAdjustments never
        // writes into image.
        if (transformedImage != null)
            return;

        // Modes 1 to 3 get a new mirrored bitmap from createWrapped.
        if (wrapMode != 0 && wrapMode != 4)
            transformedImage = createWrapped(image, wrapMode, bounds);
        else
            transformedImage = (RasterBitmap)image.deepClone();

        // The colour matrix is applied once, to the freshly built bitmap, so repeated
        // createContext calls do not recolour it again; once setWrapMode clears the cache, a new
        // bitmap is built and adjusted.
        applyAdjustments();
    }

    private RasterBitmap createWrapped(RasterBitmap image, int wrapMode, RectangleF2 bounds)
    {
        Graphics2 g;
        RasterBitmap transformed = null;
        // The output size comes from bounds truncated to int and is doubled along each mirrored
        // axis unless that side is 1 pixel; bounds of 10x6 in mode 3 give a 20x12 bitmap that is
        // drawn four times: as is, mirrored in x, mirrored in y and mirrored in both.
        int brushBitmapWidth = (int) bounds.getWidth();
		int brushBitmapHeight = (int) bounds.getHeight();

        switch(wrapMode)
        {
            case 1:
                // image followed by its horizontal mirror
                if (brushBitmapWidth != 1)
                    brushBitmapWidth *= 2;

                transformed = new RasterBitmap(brushBitmapWidth, brushBitmapHeight, true);
                g = Graphics2.create(transformed);
                paintTo(g, image, new TransformMatrix());

                // The negative x scale with an offset of the doubled width puts the mirrored copy
                // in the right half; a 1-pixel-wide bitmap gets no mirrored draw.
                if (brushBitmapWidth != 1)
                    paintTo(g, image, new TransformMatrix(-1f, 0f, 0f, 1f, brushBitmapWidth, 0f));

                break;

            case 2:
                // image followed by its vertical mirror
                if (brushBitmapHeight != 1)
                    brushBitmapHeight *= 2;

                transformed = new RasterBitmap(brushBitmapWidth, brushBitmapHeight, true);
                g = Graphics2.create(transformed);
                paintTo(g, image, new TransformMatrix());

                // The same as mode 1 along y: the flipped copy fills the lower half unless the
                // height is 1.
                if (brushBitmapHeight != 1)
                    paintTo(g, image, new TransformMatrix(1f, 0f, 0f, -1f, 0f, brushBitmapHeight));

                break;

            case 3:
                // image mirrored in both directions
                if (brushBitmapWidth != 1)
                    brushBitmapWidth *= 2;

                if (brushBitmapHeight != 1)
                    brushBitmapHeight *= 2;

                transformed = new RasterBitmap(brushBitmapWidth, brushBitmapHeight, true);
                g = Graphics2.create(transformed);
                paintTo(g, image, new TransformMatrix());

                if (brushBitmapWidth != 1)
                    paintTo(g, image, new TransformMatrix(-1f, 0f, 0f, 1f, brushBitmapWidth, 0f));

                if (brushBitmapHeight != 1)
                    paintTo(g, image, new TransformMatrix(1f, 0f, 0f, -1f, 0f, brushBitmapHeight));

                // The fourth draw, flipped on both axes, fills the remaining corner only when
                // neither side is 1 pixel.
                if (brushBitmapWidth != 1 && brushBitmapHeight != 1)
                    paintTo(g, image, new TransformMatrix(-1f, 0f, 0f, -1f, brushBitmapWidth, brushBitmapHeight));

                break;

            default:
                // Modes 0 and 4 never reach this from ensureTransformed, which clones the image
                // for them; the input is returned as is.
                transformed = image;
                break;
        }

        return transformed;
    }

    private void paintTo(Graphics2 g, MaskSpec image, TransformMatrix matrix)
    {
        // g must also be a GraphicsContext, or the cast throws; the false flag is passed to
        // drawTransformed as given.
        new ImageDrawer((GraphicsContext)g).drawTransformed(image, matrix, false);
    }

    /**
     * Only frame 1's colour matrix is used, and only its diagonal (per-channel scale) and row 4
     * (per-channel offset, in 0 to 1 units). Other entries are ignored. Each result is clamped
     * to 0 to 255. Example: with M00 = 0.5, M40 = 0.2 and r = 200, r becomes 100 and then
     * 151. The page image must be a BufferedImage or the cast throws.
     */
    private void applyAdjustments()
    {
        if (adjustments == null)
            return;

        ImageSettings.FrameState frame = adjustments.frameAt(1);
        if (frame == null)
            return;

        ColorMatrix2 matrix = frame.transform;
        if (matrix == null)
            return;

        java.awt.Image img = transformedImage.getPageImage().getImage();
        // The colour changes are written in place into transformedImage's buffer, never into
        // image.
        BufferedImage buffer = (BufferedImage)img;

        for(int x = 0; x < buffer.getWidth(); x++)
        {
            for (int y = 0; y < buffer.getHeight(); y++)
            {
                int color = buffer.getRGB(x, y);
                int a = (color >> 24) & 0xff;
                int r = (color >> 16) & 0xff;
                int g = (color >> 8) & 0xff;
                int b = (color >> 0) & 0xff;

                float oldColor = 1;
                int newColor = 0;

                // The scale step truncates to int and does not clamp yet, so M00 = 2 with r = 200
                // gives 400 here.
                newColor = (int)((matrix.getM00()) * oldColor * (r));
                r = newColor;
                newColor = (int)((matrix.getM11()) * oldColor * (g));
                g = newColor;
                newColor = (int)((matrix.getM22()) * oldColor * (b));
                b = newColor;
                newColor = (int)((matrix.getM33()) * oldColor * (a));
                a = newColor;


                // Clamping happens only in this offset step, so the 400 from the scale step with
                // M40 = 0 becomes 255.
                newColor = (int)Math.max(0, Math.min(255, (r) + (matrix.getM40()) * oldColor * 255));
                r = newColor;
                newColor = (int)Math.max(0, Math.min(255, (g) + (matrix.getM41()) * oldColor * 255));
                g = newColor;
                newColor = (int)Math.max(0, Math.min(255, (b) + (matrix.getM42()) * oldColor * 255));
                b = newColor;
                newColor = (int)Math.max(0, Math.min(255, (a) + (matrix.getM43()) * oldColor * 255));
                a = newColor;


                buffer.setRGB(x, y, (a & 0xff) << 24 | (r & 0xff) << 16 |
                        (g & 0xff) << 8 | (b & 0xff) << 0);
            }
        }
    }

    private PaintContext createBrushContext(RasterBitmap image, ColorModel colorModel, Rectangle deviceBounds,
                                            Rectangle2D userBounds, AffineTransform xform,
                                            RenderingHints hints)
    {
        java.awt.Image awtImage = image.getPageImage().getImage();
        // The ImagePaint is anchored at the origin and spans the image's full size; the page image
        // must be a BufferedImage.
        ImagePaint image2 = new ImagePaint((BufferedImage)awtImage, new Rectangle2D.Double(0, 0, image.getWidth(), image.getHeight()));
        return image2.createContext(colorModel, deviceBounds, userBounds, xform, hints);
    }

    private PaintContext createTiledContext(ColorModel colorModel, Rectangle deviceBounds,
                                            Rectangle2D userBounds, AffineTransform xform,
                                            RenderingHints hints)
    {
        // The sizes come from the device maximum X and Y because the bitmap starts at device
        // origin 0,0, so device bounds with x = 10 and width = 100 give a width of 110.
        int boundsWidth = (int)Math.ceil(deviceBounds.getMaxX());
        int boundsHeight = (int)Math.ceil(deviceBounds.getMaxY());

        // Either side below 1 leaves nothing to render and returns a BaseRecord.
        if (boundsWidth < 1 || boundsHeight < 1)
            return new BaseRecord();

        // The product is taken as long so it cannot overflow; 50000 x 50000 = 2.5 billion exceeds
        // Integer.MAX_VALUE and takes the fallback below.
        if ((long)boundsWidth * boundsHeight < Integer.MAX_VALUE)
        {
            RasterBitmap tileable = new RasterBitmap(boundsWidth, boundsHeight, true);

            Graphics2 g = Graphics2.create(tileable);

            if (getCacheMode() == 4)
                g.setQualityMode(getCacheMode());

            // transformedImage is drawn through the full xform, with true passed to
            // drawTransformed, so the bitmap holds device pixels.
            new ImageDrawer((GraphicsContext)g).drawTransformed(transformedImage, TransformMatrix.wrap(xform), true);

            // Because the bitmap is already in device space, its context gets an identity
            // transform.
            return createBrushContext(tileable, colorModel, deviceBounds, userBounds, new AffineTransform(), hints);
        }

        // too large for one device-sized bitmap: clip the image paint to the transformed image area
        TransformMatrix transform = TransformMatrix.wrap(xform);

        PaintContext context = createBrushContext(transformedImage, colorModel, deviceBounds, userBounds, xform, hints);

        // Without shear, transforming the corners (0,0) and the image's size gives an axis-aligned
        // clip rectangle; with shear, the image outline is transformed into a path used as a mask.
        // Both clips use image's size, not transformedImage's.
        if (xform.getShearX() == 0 && xform.getShearY() == 0)
        {
            IntPoint p1 = new IntPoint(0, 0);
			IntPoint p2 = new IntPoint(image.getWidth(), image.getHeight());
            transform.transformIntPoints(new IntPoint[]{p1, p2});
            IntRect bounds = IntRect.fromLTRB(p1.getX(), p1.getY(), p2.getX(), p2.getY());
            return new RectClippedPaintContext(bounds, context);
        }
        else
        {
            GraphicsPath path = new GraphicsPath();
            path.addRectangle(0f, 0f, image.getWidth(), image.getHeight());
            path.transform(transform);
            return new MaskedPaintContext(path, context);
        }
    }

    private void checkNotDisposed()
    {
        if (isFrozen())
            throw new ArgumentException2("TextureBrush object already disposed.");
    }

    private static RectangleF2 boundsOf(MaskSpec image)
    {
        if (image == null)
            throw new ArgumentNullException3("image");

        if (image instanceof PageSource)
        {
            // Page sources are measured by their AWT image, passing a null observer; other
            // MaskSpec instances report their own width and height.
            java.awt.Image img = ((PageSource)image).getPageImage().getImage();
            return new RectangleF2(0f, 0f, img.getWidth(null), img.getHeight(null));
        }

        return new RectangleF2(0f, 0f, image.getWidth(), image.getHeight());
    }

    private RasterBitmap copyImage(PageSource src, IntRect bounds)
    {

		BufferedImage subImage = ColorConverter2.cropImage(
				(BufferedImage)src.getPageImage().getImage(),
                bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());

		// The cropped BufferedImage is wrapped as a memory bitmap with GraphicsHelper's DPI on
		// both axes and the page frame dimension; the source image must be a BufferedImage or the
		// cast throws.
		PageImage pageImage = new PageImage(
				subImage,
				null,
				ImageFormat2.getMemoryBmp(),
				GraphicsHelper.getDpi(),
				GraphicsHelper.getDpi(),
				FrameDimension2.getPage());

		return new RasterBitmap(pageImage);
    }
}
