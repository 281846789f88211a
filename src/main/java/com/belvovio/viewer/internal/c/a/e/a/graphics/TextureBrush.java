/*
 * Turns an image into an AWT TexturePaint that tiles a chosen rectangle of it. The constructors
 * check the rectangle against the image bounds and the wrap mode, then keep a cropped or converted
 * pixel copy in sourceImage. getPaint rebuilds the TexturePaint from that copy on each call:
 * wrapImage mirrors it into a larger tile for wrap modes 1 to 3, and applyColorMatrix then adjusts
 * the pixels when an effect is set. createContext either paints through a device-sized mask for
 * wrap mode 4 or refreshes the texture and defers to MatrixPaint. After dispose, the members that
 * call checkNotDisposed throw.
 */
package com.belvovio.viewer.internal.c.a.e.a.graphics;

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

import com.belvovio.viewer.internal.array.EnumDefinitions;
import com.belvovio.viewer.internal.core.shared.engine.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.shared.engine.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.core.shared.engine.system.exceptions.InvalidValueException;
import com.belvovio.viewer.internal.core.shared.engine.system.exceptions.LimitExceededException;
import com.belvovio.viewer.internal.core.shared.engine.awt.conversion.ImageConverter;
import com.belvovio.viewer.internal.core.shared.engine.awt.defaults.FrameDefaults;
import com.belvovio.viewer.internal.c.a.e.a.paint.Matrix2;
import com.belvovio.viewer.internal.c.a.e.a.paint.VectorPath;
import com.belvovio.viewer.internal.c.a.e.a.paint.WrapMode2;
import com.belvovio.viewer.internal.imaging.bitmap.ColorMatrix2;
import com.belvovio.viewer.internal.imaging.bitmap.FrameDimension2;
import com.belvovio.viewer.internal.imaging.bitmap.ImageFormat2;
import com.belvovio.viewer.internal.imaging.bitmap.ImageFrame;
import com.belvovio.viewer.internal.imaging.bitmap.MultiFrameImage;
import com.belvovio.viewer.internal.imaging.bitmap.RasterBitmap;

public final class TextureBrush extends MatrixPaint {
    /**
     * Replaced on every getPaint call and set to null by dispose.
     */
    TexturePaint texture;
    /**
     * Holds the destination rectangle given to the constructor; wrapImage sizes its tile from it.
     */
    private final FloatRectangle bounds = new FloatRectangle();
    private ImageBase sourceImage;
    private int wrapMode;
    /**
     * Read only by applyColorMatrix; while it is null the colour step is skipped.
     */
    private MultiFrameImage effect = null;
    /**
     * Only the value 4 is passed on to the mask canvas in createTransformedContext3.
     */
    private int transformFlags = 0;
    /**
     * Starts at 3, the same quality saveGraphicsState forces, so a restore without a prior save
     * still sets quality 3 and the other modes 0.
     */
    private int savedQuality = 3;
    private int savedHintMode;
    private int savedTextMode;
    private int savedBlendMode;
    private int savedClipMode;

    /**
     * Throws once disposed, then builds a fresh texture from the current source before returning
     * it.
     */
    @Override
    public Paint getPaint() {
        this.checkNotDisposed();
        this.updatePaint();
        return this.texture;
    }

    /**
     * Gives a rectangle at the origin with the image's size; a RasterBitmap is measured through
     * its AWT Image rather than getWidth14/getHeight14.
     */
    private static FloatRectangle boundsOf(ImageBase image) {
        if (image == null) {
            throw new ArgumentNullException2("image");
        } else if (image instanceof RasterBitmap) {
            final Image source = ((RasterBitmap) image).getImageData().getImage();
            return new FloatRectangle(0.0F, 0.0F, source.getWidth(null), source.getHeight(null));
        } else {
            return new FloatRectangle(0.0F, 0.0F, image.getWidth14(), image.getHeight14());
        }
    }

    /**
     * Uses the whole image as the destination rectangle.
     */
    public TextureBrush(ImageBase image, int wrapMode) {
        this(image, wrapMode, boundsOf(image));
    }

    /**
     * With isSrcOperation false a PixelBitmap is kept uncropped; createTransformedContext3 uses
     * this to wrap its mask.
     */
    private TextureBrush(ImageBase image, int wrapMode, boolean isSrcOperation) {
        this(image, wrapMode, boundsOf(image), isSrcOperation);
    }

    public TextureBrush(ImageBase image, int wrapMode, IntRectangle dstRect) {
        this(image, wrapMode, new FloatRectangle((float) dstRect.getX(), (float) dstRect.getY(), (float) dstRect.getWidth(), (float) dstRect.getHeight()));
    }

    /**
     * Passes isSrcOperation true, so a PixelBitmap is cropped to dstRect.
     */
    public TextureBrush(ImageBase image, int wrapMode, FloatRectangle dstRect) {
        this(image, wrapMode, dstRect, (MultiFrameImage) null, true);
    }

    private TextureBrush(ImageBase image, int wrapMode, FloatRectangle dstRect, boolean isSrcOperation) {
        this(image, wrapMode, dstRect, (MultiFrameImage) null, isSrcOperation);
    }

    private TextureBrush(ImageBase image, int wrapMode, FloatRectangle dstRect, MultiFrameImage effect, boolean isSrcOperation) {
        this.sourceImage = null;
        if (image == null) {
            throw new ArgumentNullException2("image");
        } else if (dstRect == null) {
            throw new ArgumentNullException2("image");
        } else if (dstRect.isEmpty() || !boundsOf(image).containsRect(dstRect)) {
            throw new LimitExceededException("Out of memory");
        } else if (!EnumDefinitions.isDefined(WrapMode2.class, wrapMode)) {
            throw new InvalidValueException("wrapMode");
        } else {
            // The values of dstRect are written into the brush's own bounds object.
            dstRect.copyTo(this.bounds);
            if (image instanceof PixelBitmap) {
                this.sourceImage = (ImageBase) (isSrcOperation ? ((PixelBitmap) image).crop(IntRectangle.fromFloatRectangle(dstRect)) : image);
            } else {
                if (!(image instanceof RasterBitmap)) {
                    throw new IllegalArgumentException("Image neither Bitmap nor Metafile");
                }

                // A RasterBitmap has only the dstRect region converted, so the source again covers
                // just that area.
                this.sourceImage = this.rasterToPixels((RasterBitmap) image, IntRectangle.fromFloatRectangle(dstRect));
            }

            this.wrapMode = wrapMode;
            this.effect = effect;
        }
    }

    /**
     * Wrap mode 0 uses the source as it is; any other mode goes through wrapImage. The anchor
     * rectangle starts at the origin and matches the tile size, so one tile maps to one image
     * pixel per unit.
     */
    private void updatePaint() {
        final ImageBase image = this.wrapMode != 0 ? wrapImage(this.sourceImage, this.wrapMode, this.bounds) : this.sourceImage;
        this.texture = new TexturePaint((BufferedImage)image.getPipeline().getSurface().getBufferedImage(), new Rectangle2D.Double(0.0D, 0.0D, image.getWidth14(), image.getHeight14()));
        this.applyColorMatrix();
    }

    /**
     * Replaces the source with a PixelBitmap.copyResized copy before rebuilding the texture.
     */
    private void refreshSource() {
        this.sourceImage = PixelBitmap.copyResized((PixelBitmap) this.sourceImage);
        this.updatePaint();
    }

    // Applies the scale and offset parts of the effect's color matrix to every texture pixel.
    void applyColorMatrix() {
        if (this.effect != null && this.texture != null && this.texture.getImage() != null) {
            // Only frame 1 of the effect supplies the colour matrix.
            MultiFrameImage.Frame frame = this.effect.getFrame(1);
            if (frame == null) {
                return;
            }

            ColorMatrix2 cMatrix = frame.colorModel;
            if (cMatrix == null) {
                return;
            }

            BufferedImage bufferedImage = this.texture.getImage();

            for(int x = 0; x < bufferedImage.getWidth(); ++x) {
                for(int y = 0; y < bufferedImage.getHeight(); ++y) {
                    int rgba = this.texture.getImage().getRGB(x, y);
                    // Unpacks the ARGB value from getRGB into four 0 to 255 channels.
                    int a = rgba >> 24 & 255;
                    int r = rgba >> 16 & 255;
                    int g = rgba >> 8 & 255;
                    int b = rgba >> 0 & 255;
                    // Fixed at 1, so the products below use the matrix values unchanged.
                    float alpha = 1.0F;
                    // Each channel is multiplied by the absolute scale and capped at 255; for r =
                    // 200, a scale of 1.5 gives 255, and a scale of 0.5 or -0.5 gives 100.
                    r = (int)(Math.abs(cMatrix.getScaleRed() * alpha) * r > 255.0F ? 255.0F : r * Math.abs(cMatrix.getScaleRed() * alpha));
                    g = (int)(Math.abs(cMatrix.getScaleGreen() * alpha) * g > 255.0F ? 255.0F : g * Math.abs(cMatrix.getScaleGreen() * alpha));
                    b = (int)(Math.abs(cMatrix.getScaleBlue() * alpha) * b > 255.0F ? 255.0F : b * Math.abs(cMatrix.getScaleBlue() * alpha));
                    a = (int)(Math.abs(cMatrix.getScaleAlpha() * alpha) * a > 255.0F ? 255.0F : a * Math.abs(cMatrix.getScaleAlpha() * alpha));
                    // The absolute offset is then added and capped at 255, so for r = 100 an
                    // offset of -20 gives 120, not 80.
                    r = (int)(Math.abs(cMatrix.getOffsetRed() * alpha) + r > 255.0F ? 255.0F : r + Math.abs(cMatrix.getOffsetRed() * alpha));
                    g = (int)(Math.abs(cMatrix.getOffsetGreen() * alpha) + g > 255.0F ? 255.0F : g + Math.abs(cMatrix.getOffsetGreen() * alpha));
                    b = (int)(Math.abs(cMatrix.getOffsetBlue() * alpha) + b > 255.0F ? 255.0F : b + Math.abs(cMatrix.getOffsetBlue() * alpha));
                    a = (int)(Math.abs(cMatrix.getOffsetAlpha() * alpha) + a > 255.0F ? 255.0F : a + Math.abs(cMatrix.getOffsetAlpha() * alpha));
                    // Repacks the channels and writes the pixel back into the texture image in
                    // place.
                    this.texture.getImage().setRGB(x, y, (a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | (b & 255) << 0);
                }
            }

        }
    }

    // Builds the tile for the wrap mode by mirroring the image horizontally, vertically or both.
    public static ImageBase wrapImage(ImageBase image, int wrapMode, FloatRectangle dstRect) {
        // The tile size comes from dstRect, with fractions cut off by the int cast.
        ImageBase dest = null;
        int w = (int)dstRect.getWidth();
        int h = (int)dstRect.getHeight();
        Canvas2 cr = null;
        switch(wrapMode) {
            // The width doubles unless it is 1. The copy drawn with x' = -x + w is the mirror: for
            // a 30-pixel image the tile is 60 wide, x = 0 lands at 60 and x = 30 at 30, so the
            // mirror fills 30 to 60.
            case 1:
                if (w != 1) {
                    w *= 2;
                }

                dest = new PixelBitmap(w, h, true);
                cr = Canvas2.create(dest);
                cr.drawImageAt(image, 0, 0);
                if (w != 1) {
                    cr.drawImageWithMatrix(image, new Matrix2(-1.0F, 0.0F, 0.0F, 1.0F, (float)w, 0.0F));
                }
                break;
            // The same scheme as case 1, mirrored about the doubled height.
            case 2:
                if (h != 1) {
                    h *= 2;
                }

                dest = new PixelBitmap(w, h, true);
                cr = Canvas2.create(dest);
                cr.drawImageAt(image, 0, 0);
                if (h != 1) {
                    cr.drawImageWithMatrix(image, new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, (float)h));
                }
                break;
            // Draws up to four copies: the original, the horizontal mirror, the vertical mirror
            // and, when both sides doubled, a copy flipped both ways in the bottom-right quarter.
            case 3:
                if (w != 1) {
                    w *= 2;
                }

                if (h != 1) {
                    h *= 2;
                }

                dest = new PixelBitmap(w, h, true);
                cr = Canvas2.create(dest);
                cr.drawImageAt(image, 0, 0);
                if (w != 1) {
                    cr.drawImageWithMatrix(image, new Matrix2(-1.0F, 0.0F, 0.0F, 1.0F, (float)w, 0.0F));
                }

                if (h != 1) {
                    cr.drawImageWithMatrix(image, new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, (float)h));
                }

                if (w != 1 && h != 1) {
                    cr.drawImageWithMatrix(image, new Matrix2(-1.0F, 0.0F, 0.0F, -1.0F, (float)w, (float)h));
                }
                break;
            // Mode 4 and any undefined value return the input image unchanged.
            case 4:
            default:
                dest = image;
                break;
        }

        return dest;
    }

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // Wrap mode 4 builds its own context; other modes rebuild the texture from a fresh copy
        // first.
        if (this.getWrapMode() == 4) {
            return this.createTransformedContext3(cm, deviceBounds, userBounds, xform, hints);
        } else {
            this.refreshSource();
            return super.createContext(cm, deviceBounds, userBounds, xform, hints);
        }
    }

    private PaintContext createTransformedContext3(ColorModel cm, Rectangle deviceBounds, Rectangle2D bounds, AffineTransform xform, RenderingHints hints) {
        // The brush matrix is combined into xform only when it can be inverted.
        if (this.getMatrix().isInvertible()) {
            Matrix2.concatenate(xform, this.getMatrix().getTransform(), 1);
        }

        // The mask runs from the origin to the far corner of the device area, rounded up; device
        // bounds at x = 10 with width 20 give a width of 30.
        int width = (int) Math.ceil(deviceBounds.getMaxX());
        int height = (int)Math.ceil(deviceBounds.getMaxY());
        if (width < 1 || height < 1) {
            return new EmptyContext();
        } else if ((long) width * (long) height >= 2147483647L) {
            Matrix2 matrix1 = Matrix2.wrap(xform);

            final PaintContext ctx = super.createContext(cm, deviceBounds, bounds, new AffineTransform(), hints);
            double shearX = xform.getShearX();
            double shearY = xform.getShearY();
            if (shearX == 0.0 && shearY == 0.0) {
                // With no shear the image stays axis-aligned, so mapping its corners (0, 0) and
                // (width, height) gives the device rectangle.
                IntPoint ltPoint = new IntPoint(0, 0);
                IntPoint rbPoint = new IntPoint(this.sourceImage.getWidth14(), this.sourceImage.getHeight14());
                matrix1.transformPoints(new IntPoint[]{ltPoint, rbPoint});
                IntRectangle deviceContextBounds = IntRectangle.fromLTRB(ltPoint.getX(), ltPoint.getY(), rbPoint.getX(), rbPoint.getY());
                return new BufferedPaintContext(deviceContextBounds, ctx);
            } else {
                // With shear the image area is a parallelogram, so a transformed rectangle path
                // clips the context instead.
                VectorPath wrapMask = new VectorPath();
                wrapMask.addRectangle(0.0F, 0.0F, this.sourceImage.getWidth14(), this.sourceImage.getHeight14());
                wrapMask.transform(matrix1);
                return new ClippedPaintContext(wrapMask, ctx);
            }
        } else {
            PixelBitmap mask = new PixelBitmap(width, height, true);
            Canvas2 maskGraphics = Canvas2.create(mask);
            // Render flags are passed on only when they equal 4.
            if (this.getTransformFlags() == 4) {
                maskGraphics.setRenderFlags(this.getTransformFlags());
            }

            ImageDrawer painter = new ImageDrawer(maskGraphics);
            // Draws a copy of the source through xform, so the mask already holds the transformed
            // image.
            painter.drawWithTransform(this.getImageCopy(), Matrix2.wrap(xform), true);
            // The mask is wrapped uncropped in a brush with the same wrap mode. Its context uses
            // an identity transform because the transform is already applied.
            TextureBrush wrapBrush = new TextureBrush(mask, this.getWrapMode(), false);
            return wrapBrush.getPaint().createContext(cm, deviceBounds, bounds, new AffineTransform(), hints);
        }
    }

    /**
     * Returns a deep clone, so callers cannot change the brush's pixels.
     */
    public ImageBase getImageCopy() {
        this.checkNotDisposed();
        return (ImageBase) this.sourceImage.deepClone();
    }

    public Matrix2 getTransform() {
        this.checkNotDisposed();
        return this.getMatrix();
    }

    public void setTransform7(Matrix2 value) {
        this.checkNotDisposed();
        this.setMatrix(value);
    }

    public int getWrapMode() {
        this.checkNotDisposed();
        return this.wrapMode;
    }

    /**
     * Disposal is tracked through the isOpaque flag that dispose sets with markOpaque.
     */
    private void checkNotDisposed() {
        if (this.isOpaque()) {
            throw new ArgumentException2("TextureBrush object already disposed.");
        }
    }

    @Override
    public Object deepClone() {
        this.checkNotDisposed();
        TextureBrush target = (TextureBrush) this.copyPaint();
        if (this.sourceImage != null) {
            target.sourceImage = (ImageBase) this.sourceImage.deepClone();
        }

        return target;
    }

    /**
     * Unlike most setters here, this does not check for disposal.
     */
    public void setTransformFlags(int transformFlags) {
        this.transformFlags = transformFlags;
    }

    private int getTransformFlags() {
        return this.transformFlags;
    }

    @Override
    public void dispose() {
        this.texture = null;
        this.sourceImage = null;
        this.markOpaque();
    }

    /**
     * Stores the canvas's five modes, then forces quality 3 and the rest to 0. Call
     * restoreGraphicsState on the same canvas afterwards; a second save before that overwrites the
     * stored values.
     */
    public void saveGraphicsState(Canvas2 parameterHolder) {
        this.savedQuality = parameterHolder.getQuality();
        this.savedHintMode = parameterHolder.getHintMode();
        this.savedTextMode = parameterHolder.getTextMode();
        this.savedBlendMode = parameterHolder.getBlendMode();
        this.savedClipMode = parameterHolder.getClipMode();
        parameterHolder.setQuality(3);
        parameterHolder.setHintMode(0);
        parameterHolder.setTextMode(0);
        parameterHolder.setBlendMode(0);
        parameterHolder.setClipMode(0);
    }

    /**
     * Puts back the values from the last saveGraphicsState call.
     */
    public void restoreGraphicsState(Canvas2 parameterHolder) {
        parameterHolder.setQuality(this.savedQuality);
        parameterHolder.setHintMode(this.savedHintMode);
        parameterHolder.setTextMode(this.savedTextMode);
        parameterHolder.setBlendMode(this.savedBlendMode);
        parameterHolder.setClipMode(this.savedClipMode);
    }

    /**
     * Copies region r of the raster's BufferedImage and wraps it in a memory-bitmap frame with
     * default settings, giving a PixelBitmap of just that region.
     */
    private PixelBitmap rasterToPixels(RasterBitmap raster, IntRectangle r) {
        BufferedImage img = (BufferedImage) raster.getImageData().getImage();
        BufferedImage convertedImg = ImageConverter.convertRegion(img, r.getX(), r.getY(), r.getWidth(), r.getHeight());
        ImageFrame frame = new ImageFrame(convertedImg, null, ImageFormat2.getMemoryBmp(), FrameDefaults.createDefault(), FrameDefaults.createDefault(), FrameDimension2.getPage());
        return new PixelBitmap(frame);
    }
}
