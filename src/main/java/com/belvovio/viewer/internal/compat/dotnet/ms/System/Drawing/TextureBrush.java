/*
 * Turns a region of an image into a Java2D TexturePaint so shapes can be filled with a repeating
 * texture. The constructors check the image, the region and the wrap mode, then keep a cropped
 * copy of the region as the texture. Each getNativeObject call rebuilds the TexturePaint from that
 * texture. For wrap modes 1 to 3 it first doubles the texture into mirrored copies, and it scales
 * pixel channels by a color matrix when image attributes were given. createContext either redraws
 * the texture into a bitmap covering the user bounds for wrap mode 4, or filters the texture and
 * defers to Brush; most public members reject a disposed brush first.
 */
package com.belvovio.viewer.internal.compat.dotnet.ms.System.Drawing;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Drawing2D.Matrix;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Drawing2D.WrapMode;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ColorMatrix;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.FrameDimension;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageAttributes;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.Metafile;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.PlainImage;
import com.belvovio.viewer.internal.c.a.ms.System.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.GraphicsUtils;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.Imaging.JavaImageHelper;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

public final class TextureBrush extends Brush {

    /**
     * Region of the source image that was cut out as the texture, copied from dstRect at
     * construction; createWrappedImage sizes its mirrored bitmap from this rectangle, not from the
     * texture.
     */
    private final RectangleF _sourceRectangle = new RectangleF();
    /**
     * Rebuilt on every getNativeObject call, so its value only reflects the state at the last such
     * call.
     */
    TexturePaint _nativeObject;
    private Image _texture = null;
    /**
     * Always a defined WrapMode value, because the constructors and setWrapMode reject anything
     * else.
     */
    private int _wrapMode;
    /**
     * Null unless a constructor taking ImageAttributes was used; applyAttributes does nothing
     * while it is null.
     */
    private ImageAttributes _imgAttrs = null;
    /**
     * These defaults equal the values backupCurrentTextParams forces, so restoring without a prior
     * backup sets a graphics object to those same fixed values.
     */
    private int backupedSmoothingMode = 3;
    private int backupedTextRenderingHint = 0;
    private int backupedCompositingQuality = 0;
    private int backupedCompositingMode = 0;
    private int backupedInterpolationMode = 0;

    @Override
    public Paint getNativeObject() {
        checkDisposed();
        // The paint is rebuilt on each call, so changes to the wrap mode made through setWrapMode
        // take effect here without any other step.
        createNativeObject();
        return _nativeObject;
    }

    RectangleF getRectangle() {
        return _sourceRectangle;
    }

    /**
     * Metafiles are measured by the width and height of the rendered native image of their current
     * frame; other images report their own size.
     */
    private static RectangleF rectangleFromImage(Image image) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        if (image instanceof Metafile) {
            java.awt.Image javaImage = ((Metafile) image).getCurrentImage().getNativeImage();
            return new RectangleF(0, 0, javaImage.getWidth(null), javaImage.getHeight(null));
        } else {
            return new RectangleF(0, 0, image.getWidth(), image.getHeight());
        }
    }

    public TextureBrush(Image image) {
        this(image, 0);
    }

    /**
     * Uses the whole image as the region, e.g. a 100x80 image gives (0,0,100,80).
     */
    public TextureBrush(Image image, int wrapMode) {
        this(image, wrapMode, rectangleFromImage(image));
    }

    public TextureBrush(Image image, Rectangle dstRect) {
        this(image, 0, dstRect.Clone());
    }

    public TextureBrush(Image image, RectangleF dstRect) {
        this(image, 0, dstRect.Clone());
    }

    /**
     * A non-null imageAttr selects wrap mode 4 and a null one selects mode 0; no wrap mode can be
     * passed with this overload.
     */
    public TextureBrush(Image image, Rectangle dstRect, ImageAttributes imageAttr) {
        this(image, imageAttr != null ? 4 : 0, dstRect.Clone(), imageAttr);
    }

    public TextureBrush(Image image, RectangleF dstRect, ImageAttributes imageAttr) {
        this(image, imageAttr != null ? 4 : 0, dstRect.Clone(), imageAttr);
    }

    public TextureBrush(Image image, int wrapMode, Rectangle dstRect) {
        this(image, wrapMode, new RectangleF(dstRect.getX(), dstRect.getY(), dstRect.getWidth(), dstRect.getHeight()));
    }

    public TextureBrush(Image image, int wrapMode, RectangleF dstRect) {
        this(image, wrapMode, dstRect, null);
    }

    private TextureBrush(Image image, int wrapMode, Rectangle dstRect, ImageAttributes imageAttr) {
        this(image, wrapMode, new RectangleF(dstRect.getX(), dstRect.getY(), dstRect.getWidth(), dstRect.getHeight()), imageAttr);
    }

    /**
     * Rejects a null image, a null or empty region, or a region that is not inside the image
     * bounds; the last two cases raise OutOfMemoryException rather than an argument error.
     */
    private TextureBrush(Image image, int wrapMode, RectangleF dstRect, ImageAttributes imageAttr) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        if (dstRect == null) {
            throw new ArgumentNullException("dstRect");
        }
        if (dstRect.isEmpty() || !rectangleFromImage(image).contains(dstRect)) {
            throw new OutOfMemoryException("Out of memory");
        }
        // Checked after the rectangle tests, so a bad region is reported before a bad wrap mode.
        if (!com.belvovio.viewer.internal.c.a.ms.System.Enum.isDefined(WrapMode.class, wrapMode)) {
            throw new InvalidEnumArgumentException("wrapMode");
        }

        dstRect.CloneTo(_sourceRectangle);
        // Only Bitmap and Metafile images are accepted; the texture is the region cut from the
        // image, e.g. dstRect (10,10,50,40) on a 100x80 bitmap yields a 50x40 texture.
        if (image instanceof Bitmap) {
            _texture = ((Bitmap) image).deepClone(Rectangle.round(dstRect));
        } else if (image instanceof Metafile) {
            _texture = metafileToBitmap((Metafile) image, Rectangle.round(dstRect));
        } else {
            throw new IllegalArgumentException("Image neither Bitmap nor Metafile");
        }
        _wrapMode = wrapMode;
        _imgAttrs = imageAttr;
    }

    private void createNativeObject() {
        Image result = null;
        // Mode 0 uses the texture as it is; other modes go through createWrappedImage, which
        // returns the same image unchanged for mode 4.
        if (_wrapMode != 0) {
            result = createWrappedImage(_texture, _wrapMode, _sourceRectangle);
        } else {
            result = _texture;
        }

        // The anchor rectangle starts at the origin and is the size of the possibly doubled image,
        // so one paint tile is one full mirrored block.
        _nativeObject = new TexturePaint((BufferedImage) result.getNativeObject().getCurrentImage().getNativeImage(),
                new Rectangle2D.Double(0, 0, result.getWidth(), result.getHeight()));

        // Must run after _nativeObject is assigned, because applyAttributes reads and rewrites the
        // pixels of the paint's image.
        applyAttributes();
    }

    /**
     * Replaces _texture with the filtered result, so each call filters the texture left by the
     * previous call.
     */
    private void recreateNativeObjectWithBlur() {
        _texture = Bitmap.filterBilinear((Bitmap) _texture);
        createNativeObject();
    }

    /**
     * Reads the color matrix of attribute 1 and applies only its diagonal scale entries and its
     * row-4 offsets, channel by channel; other matrix entries are ignored.
     */
    void applyAttributes() {

        if (_imgAttrs == null || _nativeObject == null || _nativeObject.getImage() == null) {
            return;
        }

        ImageAttributes.ImageAttribute attribute = _imgAttrs.getAttribute(1);
        if (attribute == null) {
            return;
        }
        ColorMatrix clrMatrix = attribute.clrMatrix;
        if (clrMatrix == null) {
            return;
        }

        // Pixels are rewritten in place in the TexturePaint's image, one at a time.
        BufferedImage img = this._nativeObject.getImage();
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                int pixel = this._nativeObject.getImage().getRGB(x, y);

                int a = (pixel >> 24) & 0xff;
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = (pixel >> 0) & 0xff;

                float intense = 1.0f;
                // Each channel is multiplied by the absolute diagonal entry and capped at 255,
                // e.g. r=200 with entry 0.5 gives 100, and with entry 1.5 gives 300, which is
                // capped to 255.
                r = (int) ((Math.abs(clrMatrix.getMatrix00() * intense)) * r > 255 ? 255 : (r) * (Math.abs(clrMatrix.getMatrix00() * intense)));
                g = (int) ((Math.abs(clrMatrix.getMatrix11() * intense)) * g > 255 ? 255 : (g) * (Math.abs(clrMatrix.getMatrix11() * intense)));
                b = (int) ((Math.abs(clrMatrix.getMatrix22() * intense)) * b > 255 ? 255 : (b) * (Math.abs(clrMatrix.getMatrix22() * intense)));
                a = (int) ((Math.abs(clrMatrix.getMatrix33() * intense)) * a > 255 ? 255 : (a) * (Math.abs(clrMatrix.getMatrix33() * intense)));
                // The absolute row-4 entry is then added, with the same cap and truncation to int,
                // e.g. r=100 plus 0.2 gives 100.2, stored as 100.
                r = (int) ((Math.abs(clrMatrix.getMatrix40() * intense)) + r > 255 ? 255 : (r) + (Math.abs(clrMatrix.getMatrix40() * intense)));
                g = (int) ((Math.abs(clrMatrix.getMatrix41() * intense)) + g > 255 ? 255 : (g) + (Math.abs(clrMatrix.getMatrix41() * intense)));
                b = (int) ((Math.abs(clrMatrix.getMatrix42() * intense)) + b > 255 ? 255 : (b) + (Math.abs(clrMatrix.getMatrix42() * intense)));
                a = (int) ((Math.abs(clrMatrix.getMatrix43() * intense)) + a > 255 ? 255 : (a) + (Math.abs(clrMatrix.getMatrix43() * intense)));

                // Each channel is masked to 8 bits before packing back into ARGB order.
                pixel = ((a & 0xff) << 24) |
                        ((r & 0xff) << 16) |
                        ((g & 0xff) << 8) |
                        ((b & 0xff) << 0);

                this._nativeObject.getImage().setRGB(x, y, pixel);
            }
        }

    }

    /**
     * Mode 1 doubles the width and draws a horizontal mirror on the right half, mode 2 doubles the
     * height with a vertical mirror below, and mode 3 does both plus a copy mirrored on both axes;
     * every other mode returns the input image itself.
     */
    public static Image createWrappedImage(Image image, int wrapMode, RectangleF rect) {
        Image result = null;
        Matrix matrix = null;
        Matrix matrixReverX = null;
        Matrix matrixReverY = null;

        // Sizes are truncated to int from the rectangle, e.g. a 30.7-wide rectangle gives 30
        // before doubling.
        int scaledWidth = (int) rect.getWidth();
        int scaledHeight = (int) rect.getHeight();

        switch (wrapMode) {
            // A width of 1 is not doubled and no mirror is drawn, so a 1-pixel-wide texture comes
            // back as a plain 1xH bitmap.
            case 1:
                if (scaledWidth != 1) {
                    scaledWidth *= 2;
                }
                result = new Bitmap(scaledWidth, scaledHeight);
                Graphics graphics = Graphics.fromImage(result);
                matrix = new Matrix();
                graphics.drawImage(image, matrix);
                if (scaledWidth != 1) {
                    // The matrix maps x to scaledWidth - x, e.g. for a 30-wide texture in a
                    // 60-wide bitmap, column 0 lands at 60 and the copy fills 30 to 60.
                    matrixReverX = new Matrix(-1, 0, 0, 1, (float) scaledWidth, 0);
                    ((RasterGraphics) graphics).drawImage(image, matrixReverX, true);
                }
                break;

            // Same as mode 1 on the y axis: the matrix maps y to scaledHeight - y, so the mirror
            // fills the lower half.
            case 2:
                if (scaledHeight != 1) {
                    scaledHeight *= 2;
                }
                result = new Bitmap(scaledWidth, scaledHeight);
                graphics = Graphics.fromImage(result);
                matrix = new Matrix();
                graphics.drawImage(image, matrix);
                if (scaledHeight != 1) {
                    matrixReverY = new Matrix(1, 0, 0, -1, 0, (float) scaledHeight);
                    ((RasterGraphics) graphics).drawImage(image, matrixReverY, true);
                }
                break;
            // For a 30x20 texture the result is 60x40 with the original at the top left and the
            // three mirrored copies in the other quadrants.
            case 3:
                if (scaledWidth != 1) {
                    scaledWidth *= 2;
                }
                if (scaledHeight != 1) {
                    scaledHeight *= 2;
                }

                result = new Bitmap(scaledWidth, scaledHeight);
                graphics = Graphics.fromImage(result);

                matrix = new Matrix();
                ((RasterGraphics) graphics).drawImage(image, matrix);

                if (scaledWidth != 1) {
                    matrixReverX = new Matrix(-1, 0, 0, 1, (float) scaledWidth, 0);
                    ((RasterGraphics) graphics).drawImage(image, matrixReverX, true);
                }
                if (scaledHeight != 1) {
                    matrixReverY = new Matrix(1, 0, 0, -1, 0, (float) scaledHeight);
                    ((RasterGraphics) graphics).drawImage(image, matrixReverY, true);
                }
                // The copy mirrored on both axes fills the bottom-right quadrant and is drawn only
                // when both sizes were doubled.
                if (scaledWidth != 1 && scaledHeight != 1) {
                    matrix = new Matrix(-1, 0, 0, -1, (float) scaledWidth, (float) scaledHeight);
                    ((RasterGraphics) graphics).drawImage(image, matrix, true);
                }
                break;
            // Falls through to the default branch, so mode 4 also returns the input image as it
            // is.
            case 4:
                Image clone = image;
            default:
                result = image;
                break;
        }

        return result;
    }

    @Override
    public PaintContext createContext(ColorModel cm, java.awt.Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // A clamped texture is rendered into a bitmap covering the user bounds and painted from there.
        if (getWrapMode() == 4) {
            if (getBrushTransform().isInvertible()) {
                Matrix.multiply(xform, getBrushTransform().getNativeObject(), 1);
            }

            // The bitmap runs from the origin to the far edge of the user bounds, e.g. bounds
            // (10,5,20,30) give ceil(30) by ceil(35), a 30x35 bitmap.
            Bitmap resizedImage = new Bitmap((int) Math.ceil(userBounds.getMaxX()), (int) Math.ceil(userBounds.getMaxY()));
            Graphics g = Graphics.fromImage(resizedImage);

            // getImage returns a deep copy of the texture, so drawing here leaves _texture
            // untouched.
            g.drawImage(getImage(), Matrix.fromJava(xform));

            // The new brush uses the whole bitmap as its region with mode 4, so its
            // createNativeObject takes the default branch and tiles the bitmap without mirroring.
            TextureBrush brush = new TextureBrush(resizedImage, getWrapMode());

            // An identity transform is passed because the placement was already drawn into the
            // bitmap with xform.
            java.awt.PaintContext context = brush.getNativeObject().createContext(cm, deviceBounds, userBounds, new AffineTransform(), hints);
            return context;
        }

        // Every non-clamped paint call filters the texture again and rebuilds the native paint
        // before the base class builds the context.
        recreateNativeObjectWithBlur();
        return super.createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    /**
     * Returns a copy so callers cannot change the pixels the brush paints with.
     */
    public Image getImage() {
        checkDisposed();
        return (Image) _texture.deepClone();
    }

    public Matrix getTransform() {
        checkDisposed();
        return getBrushTransform();
    }

    public void setTransform(Matrix value) {
        checkDisposed();
        setBrushTransform(value);
    }

    public int getWrapMode() {
        checkDisposed();
        return _wrapMode;
    }

    /**
     * Only _wrapMode changes here; the TexturePaint keeps the old mode until the next
     * getNativeObject call rebuilds it.
     */
    public void setWrapMode(int value) {
        checkDisposed();
        if (!com.belvovio.viewer.internal.c.a.ms.System.Enum.isDefined(WrapMode.class, value)) {
            throw new InvalidEnumArgumentException("wrapMode");
        }
        _wrapMode = value;
    }

    /**
     * Shared guard for the public accessors; it throws ArgumentException rather than a
     * disposed-object exception.
     */
    private void checkDisposed() {
        if (isDisposed()) {
            throw new ArgumentException("TextureBrush object already disposed.");
        }
    }

    /**
     * The clone's texture is replaced with the result of _texture.deepClone() instead of keeping
     * the reference taken by internalClone.
     */
    @Override
    public Object deepClone() {
        checkDisposed();
        TextureBrush clone = (TextureBrush) internalClone();
        if (_texture != null) {
            clone._texture = (Image) _texture.deepClone();
        }
        return clone;
    }

    /**
     * The transform methods below all follow this pattern, checking for disposal and then
     * forwarding to the matching Brush method, including the order argument where one is given.
     */
    public void multiplyTransform(Matrix matrix) {
        checkDisposed();
        super.brushMultiplyTransform(matrix);
    }

    public void multiplyTransform(Matrix matrix, int order) {
        checkDisposed();
        super.brushMultiplyTransform(matrix, order);
    }

    public void resetTransform() {
        checkDisposed();
        super.brushResetTransform();
    }

    public void rotateTransform(float angle) {
        checkDisposed();
        super.brushRotateTransform(angle);
    }

    public void rotateTransform(float angle, int order) {
        checkDisposed();
        super.brushRotateTransform(angle, order);
    }

    public void scaleTransform(float sx, float sy) {
        checkDisposed();
        super.brushScaleTransform(sx, sy);
    }

    public void scaleTransform(float sx, float sy, int order) {
        checkDisposed();
        super.brushScaleTransform(sx, sy, order);

    }

    public void translateTransform(float dx, float dy) {
        checkDisposed();
        super.brushTranslateTransform(dx, dy);
    }

    public void translateTransform(float dx, float dy, int order) {
        checkDisposed();
        super.brushTranslateTransform(dx, dy, order);

    }

    /**
     * Drops the paint and texture and marks the brush disposed, so later accessor calls fail in
     * checkDisposed; calling it again does not throw.
     */
    @Override
    public void dispose() {
        _nativeObject = null;
        _texture = null;
        setDisposed();
    }

    /**
     * Must be called before restoreBackupedTextParams on the same graphics object, because the
     * restore writes back whatever this method saved last.
     */
    public void backupCurrentTextParams(Graphics graphics) {
        backupedSmoothingMode = graphics.getSmoothingMode();
        backupedTextRenderingHint = graphics.getTextRenderingHint();
        backupedCompositingQuality = graphics.getCompositingQuality();
        backupedCompositingMode = graphics.getCompositingMode();
        backupedInterpolationMode = graphics.getInterpolationMode();
        graphics.setSmoothingMode(3);
        graphics.setTextRenderingHint(0);
        graphics.setCompositingQuality(0);
        graphics.setCompositingMode(0);
        graphics.setInterpolationMode(0);
    }

    /**
     * Restores the five settings saved by backupCurrentTextParams, or the field defaults if no
     * backup was made.
     */
    public void restoreBackupedTextParams(Graphics graphics) {
        graphics.setSmoothingMode(backupedSmoothingMode);
        graphics.setTextRenderingHint(backupedTextRenderingHint);
        graphics.setCompositingQuality(backupedCompositingQuality);
        graphics.setCompositingMode(backupedCompositingMode);
        graphics.setInterpolationMode(backupedInterpolationMode);
    }

    /**
     * Cuts rect out of the metafile's current frame image and wraps the pixels as a Bitmap, so
     * metafile textures go through the same bitmap path as bitmap ones.
     */
    private Bitmap metafileToBitmap(Metafile meta, Rectangle rect) {
        BufferedImage moveImage = (BufferedImage) meta.getCurrentImage().getNativeImage();
        java.awt.image.BufferedImage newBitmap = JavaImageHelper.cloneImage(moveImage
                , rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());

        // The new image is a memory BMP with the default screen resolution on both axes and a page
        // frame dimension.
        PlainImage newImage = new PlainImage(newBitmap
                , null, ImageFormat.getMemoryBmp(), GraphicsUtils.getDefaultScreenResolution()
                , GraphicsUtils.getDefaultScreenResolution(), FrameDimension.getPage());

        return new Bitmap(newImage);
    }

}
