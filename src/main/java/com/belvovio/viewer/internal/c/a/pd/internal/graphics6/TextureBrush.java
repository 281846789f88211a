/*
 * Fills shapes with an image that is cropped to a rectangle and can be tiled with mirroring and
 * color-adjusted. Every constructor funnels into the private five-argument one. That constructor
 * validates the image, rectangle and wrap mode, records the rectangle in bounds, and stores a
 * cropped bitmap copy, the caller's bitmap or a rasterized metafile crop. getPaint lazily builds a
 * TexturePaint through updatePaint, which mirrors the image by wrap mode and then rewrites its
 * pixels with the effects' color matrix. createContext bakes the brush transform into a bitmap for
 * wrap mode 4 and otherwise defers to Brush2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics6;

import com.belvovio.viewer.internal.c.a.pd.internal.async3.InvalidEnumArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ColorMatrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.FrameCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.FrameDimension2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.Metafile2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.WrapMode2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging5.FontMath;
import com.belvovio.viewer.internal.c.a.pd.internal.images.ColorCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.OutOfMemoryException2;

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
 * A System.Drawing.TextureBrush object uses an image to fill the interior of a shape.
 * 
 */
public final class TextureBrush extends com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Brush2
{
    /**
     * Built on the first getPaint call and then reused; within this class only dispose sets it
     * back to null, so later changes to wrapMode do not reach an already built paint.
     */
    TexturePaint texturePaint;
    /**
     * Holds a copy of the constructor's crop rectangle in image coordinates; buildWrappedImage
     * takes its truncated width and height as the tile size.
     */
    private final com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2 bounds = new com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2();

    /**
     * The tile source: a cropped bitmap, the caller's own bitmap when cloning is off, or a bitmap
     * rasterized from a metafile.
     */
    private ImageReader2 image = null;

    /**
     * Validated against WrapMode2 on construction and in setWrapMode; 0 means no mirroring, 1 to 3
     * pick a mirrored layout in buildWrappedImage, and 4 leaves the image as is but turns on the
     * baking path in createContext.
     */
    private int wrapMode;
    /**
     * Color adjustments applied by applyColorMatrix; constructors that take effects choose wrap
     * mode 4 when effects is non-null and 0 otherwise.
     */
    private ImageSettings effects = null;
    // Canvas状態セーブフィールド - saveStateで保存されrestoreStateで復元される
    private int savedAntialiasMode = 3;
    /**
     * These defaults equal the values saveState writes to the canvas (3, then four zeros), so
     * calling restoreState before any saveState simply applies the TextureBrush settings.
     */
    private int savedFillAlpha = 0;
    private int savedAlphaInterpolation = 0;
    private int savedCompositeMode = 0;
    private int savedInterpolation = 0;

    @Override
    public Paint getPaint() {
        // Disposal is checked first, so a disposed brush throws instead of rebuilding from its
        // null image; colors are adjusted once, when the paint is first built.
        checkNotDisposed();
        if (texturePaint == null) {
            updatePaint(true);
        }
        return texturePaint;
    }

    /**
     * Returns the bounds field itself, not a copy, so a caller that alters it changes the tile
     * size of paints built later.
     */
    com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2 getBounds() {
        return bounds;
    }

    /**
     * Gives a rectangle at the origin sized to the image; metafiles are measured through their
     * native AWT image, where getWidth(null) and getHeight(null) return -1 while the size is not
     * yet known.
     */
    private static Rectangle2 getImageBounds(ImageReader2 image) {
        if (image == null) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2("image");
        }

        if (image instanceof Metafile2) {
            Image awtImage = ((Metafile2) image).getNativeImage().getImage();
            return new Rectangle2(0F, 0F, awtImage.getWidth(null), awtImage.getHeight(null));
        }

        return new Rectangle2(0F, 0F, image.getWidth(), image.getHeight());
    }

    /**
     * 指定した画像全体を使用して新しいTextureBrushを作成する。
     *
     * @param image このブラシで使用する画像。
     */
    public TextureBrush(ImageReader2 image) {
        this(image, 0);
    }

    /**
     * 指定した画像全体と指定したラップモードを使用して新しいTextureBrushを作成する。
     *
     * @param image    このブラシで使用する画像。
     * @param wrapMode System.Drawing.Drawing2D.WrapMode、
     *                 このブラシをタイリングする方法を指定します。
     */
    public TextureBrush(ImageReader2 image, int wrapMode) {
        // getImageBounds runs as the delegation argument, so a null image throws
        // ArgumentNullException2 here, before the main constructor's own check.
        this(image, wrapMode, getImageBounds(image));
    }

    /**
     * 指定した画像の指定した部分を使用して新しいTextureBrushを作成します。
     *
     * @param image   このブラシで使用する画像。
     * @param dstRect 画像のうち使用する部分を指定する矩形。
     */
    public TextureBrush(ImageReader2 image, Rectangle3 dstRect) {
        this(image, 0, dstRect.toRectangle2());
    }

    /**
     * 指定した画像の指定した部分を使用して新しいTextureBrushを作成します。
     *
     * @param image   このブラシで使用する画像。
     * @param dstRect 画像のうち使用する部分を指定する矩形。
     */
    public TextureBrush(ImageReader2 image, Rectangle2 dstRect) {
        this(image, 0, dstRect.copy());
    }

    public TextureBrush(ImageReader2 image, Rectangle3 dstRect, ImageSettings effects) {
        // A non-null effects forces wrap mode 4, so the color pass and the baking path in
        // createContext run; with null effects the mode is 0.
        this(image, (effects != null) ? 4 : 0, dstRect, effects);
    }

    public TextureBrush(ImageReader2 image, Rectangle2 dstRect, ImageSettings effects) {
        this(image, (effects != null) ? 4 : 0, dstRect.copy(), effects, true);
    }

    /**
     * 指定した画像の指定した部分と指定したwrapModeを使用して新しいTextureBrushを作成します。
     *
     * @param image    このブラシで使用する画像。
     * @param wrapMode System.Drawing.Drawing2D.WrapMode、このブラシをタイル化する方法を指定します。
     * @param dstRect  画像のうち使用する部分を指定する矩形。
     */
    public TextureBrush(ImageReader2 image, int wrapMode, Rectangle3 dstRect) {
        this(image, wrapMode, new Rectangle2(dstRect.getX(), dstRect.getY(), dstRect.getWidth(), dstRect.getHeight()));
    }

    /**
     * 指定した画像の指定した部分と指定したwrapModeを使用して新しいTextureBrushを作成します。
     *
     * @param image    このブラシで使用する画像。
     * @param wrapMode System.Drawing.Drawing2D.WrapMode、このブラシをタイル化する方法を指定します。
     * @param dstRect  画像のうち使用する部分を指定する矩形。
     */
    public TextureBrush(ImageReader2 image, int wrapMode, Rectangle2 dstRect) {
        this(image, wrapMode, dstRect, null, true);
    }

    private TextureBrush(ImageReader2 image, int wrapMode, Rectangle3 dstRect, ImageSettings effects) {
        this(image, wrapMode, new Rectangle2(dstRect.getX(), dstRect.getY(), dstRect.getWidth(), dstRect.getHeight()), effects, true);
    }

    /**
     * The flag goes straight through as cloneImage: true crops and copies the bitmap, and false
     * keeps the caller's bitmap uncropped.
     */
    public TextureBrush(ImageReader2 image, int wrapMode, boolean cloneNotRequired) {
        this(image, wrapMode, getImageBounds(image), null, cloneNotRequired);
    }

    /**
     * 指定した画像の指定した部分と指定したwrapModeを使用して新しいTextureBrushを作成します。
     *
     * @param image    このブラシで使用する画像。
     * @param wrapMode System.Drawing.Drawing2D.WrapMode、このブラシをタイル化する方法を指定します。
     * @param dstRect  画像のうち使用する部分を指定する矩形。
     */
    private TextureBrush(ImageReader2 image, int wrapMode, Rectangle2 dstRect, ImageSettings effects, boolean cloneImage) {
        // The checks run in order (image, rectangle, emptiness and containment, then wrap mode),
        // and all of them come before any field is written.
        if (image == null) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2("image");
        }

        if (dstRect == null) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2("image");
        }

        // A rectangle that is empty or reaches outside the image is rejected; for a 100 by 50
        // image, (90, 0, 20, 10) ends at x 110 and throws OutOfMemoryException2.
        if (dstRect.isEmpty() || !getImageBounds(image).contains(dstRect)) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.OutOfMemoryException2("Out of memory");
        }

        if (!EnumBase.isDefined(WrapMode2.class, wrapMode)) {
            throw new InvalidEnumArgumentException2("wrapMode");
        }

        dstRect.copyTo(this.bounds);
        Rectangle3 cropRectangle = Rectangle3.fromRectangle2(dstRect);
        // Bitmaps are cropped only when cloneImage is true, metafiles are always cropped and
        // rasterized whatever the flag, and any other image type is rejected after bounds has
        // already been set.
        if (image instanceof BitmapImage2) {
            // Bitmap
            if (cloneImage) {
                // A PNG whose crop covers its full size uses the cropRegion result directly; every
                // other case wraps that result in a new BitmapImage2.
                if (ImageFormat2.png() == image.getRawFormat() && Size2.areEqual(cropRectangle.getSize(), image.getSize())) {
                    this.image = ((BitmapImage2) image).cropRegion(cropRectangle);
                } else {
                    this.image = new BitmapImage2(((BitmapImage2) image).cropRegion(cropRectangle));
                }
            } else {
                // No crop happens on this path, so dstRect only sets bounds and the whole caller
                // image is used.
                this.image = image;
            }

        } else if (image instanceof Metafile2) {
            // Metafile
            this.image = rasterize((Metafile2) image, cropRectangle);
        } else {
            throw new IllegalArgumentException("Image neither Bitmap nor Metafile");
        }

        this.wrapMode = wrapMode;
        this.effects = effects;
    }

    private void updatePaint(boolean updateColors) {
        ImageReader2 image = null;
        // Mode 0 uses the stored image as the tile; any other mode goes through buildWrappedImage,
        // which returns the image unchanged for mode 4.
        if (wrapMode != 0) {
            // 画像をラッピングします（タイリングやミラーリングなどに対応）
            image = buildWrappedImage(this.image, wrapMode, this.bounds);
        } else {
            image = this.image;
        }
    
        
        // The anchor rectangle matches the tile's pixel size at the origin, so one tile pixel
        // covers one user-space unit; the native image must be a BufferedImage, or the cast throws
        // ClassCastException.
        texturePaint = new TexturePaint((BufferedImage) image.getNativeImage().getImage(), new java.awt.geom.Rectangle2D.Double(0d, 0d, image.getWidth(), image.getHeight()));

        if (updateColors) {
            applyColorMatrix();
        }
    }

    private void cloneBitmap() {
        image = BitmapImage2.copyImage((BitmapImage2) image);
        updatePaint(false);
    }

    /**
     * Only the diagonal scale entries (M00, M11, M22, M33) and the offset row (M40 to M43) are
     * used, the offsets in 0 to 1 units. Pixels are rewritten in place in the paint's image, so a
     * second call applies the matrix again.
     */
    void applyColorMatrix() {
        if (effects == null) {
            return;
        }
        // Any missing piece (effects, the paint image, frame state 1 or its pen matrix) leaves the
        // pixels unchanged without an error.
        if (texturePaint == null || texturePaint.getImage() == null) {
            return;
        }

        ImageSettings.FrameState frameState = effects.getState(1);

        if (frameState == null) {
            return;
        }

        ColorMatrix2 matrix = frameState.pen;

        if (matrix == null) {
            return;
        }

        // Walks every pixel column by column; getRGB and setRGB work in the default ARGB form
        // whatever the image's own type.
        BufferedImage im = texturePaint.getImage();

        for (int x = 0; x < im.getWidth(); x++) {
            for (int y = 0; y < im.getHeight(); y++) {
                int pixel = texturePaint.getImage().getRGB(x, y);
                // The & 0xff after each shift keeps the channel in 0 to 255, even though >>
                // carries the sign bit down for alpha.
                int a1 = (pixel >> 24) & 0xff;
                int r1 = (pixel >> 16) & 0xff;
                int g1 = (pixel >> 8) & 0xff;
                int b1 = (pixel >> 0) & 0xff;
                // Fixed at 1, so each factor is just the matrix entry.
                float r2 = 1f;
                // Scale, then add the offset scaled from 0 to 1 units to 0 to 255, and clamp to 0
                // to 255. For example r=200 with M00=1.5 gives 255. r=100 with M00=0.5 and M40=0.2
                // gives 50, then 101.
                r1 = (int)(r1 * matrix.getM00() * r2);
                g1 = (int)(g1 * matrix.getM11() * r2);
                b1 = (int)(b1 * matrix.getM22() * r2);
                // Alpha follows the same rule: a=255 with M33=0.5 gives 127, because the int cast
                // drops the .5.
                a1 = (int)(a1 * matrix.getM33() * r2);
                r1 = (int)Math.max(0, Math.min(255, r1 + matrix.getM40() * r2 * 255));
                g1 = (int)Math.max(0, Math.min(255, g1 + matrix.getM41() * r2 * 255));
                b1 = (int)Math.max(0, Math.min(255, b1 + matrix.getM42() * r2 * 255));
                a1 = (int)Math.max(0, Math.min(255, a1 + matrix.getM43() * r2 * 255));
                // Each channel is already in 0 to 255 (clamped, truncated by the int cast), so
                // masking before packing ARGB loses nothing.
                int newPixel = ((a1 & 0xff) << 24) | ((r1 & 0xff) << 16) | ((g1 & 0xff) << 8) | ((b1 & 0xff) << 0);
                texturePaint.getImage().setRGB(x, y, newPixel);
            }
        }
    }

    /**
     * 指定のImageをWrapModeによって塗り潰すマルチタイルImageを構築する
     *
     * @param source 単一タイルImage
     * @param wrap   TextureBrush内でのワープモード
     * @param bounds RectangleF描画する領域
     * @return WrapModeによって塗り潰された領域
     */
    public static ImageReader2 buildWrappedImage(ImageReader2 source, int wrap, com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2 bounds) {
        ImageReader2 result = null;

        // サイズを取得する
        int width = (int) bounds.getWidth();
        // Both sizes are truncated toward zero, so bounds of 10.7 by 5.9 give a 10 by 5 tile
        // before any doubling.
        int height = (int) bounds.getHeight();

        // Imageの生成
        switch (wrap) {
            // Mode 4 builds nothing and returns the source itself.
            case 4: {
                result = source;
                break;
            }
            case 2: {
                // A one-pixel dimension is not doubled because its mirror would be the same single
                // row; the flip below is skipped for the same reason.
                if (height != 1) {
                    height *= 2;
                }

                result = new BitmapImage2(width, height);
                // The canvas from createBuffered must also be a GraphicsRenderer, or the flip
                // below throws ClassCastException.
                Canvas2 canvas = Canvas2.createBuffered(result);

                // The source goes in unflipped at the top; the flip maps y to height - y, so with
                // height 20 doubled to 40, source row 0 lands at 40 and the mirrored copy fills 20
                // to 40.
                canvas.drawImage(source, new Matrix2());

                // y direction flip
                if (height != 1) {
                    ((GraphicsRenderer) canvas).paintPath(source, new Matrix2(1f, 0f, 0f, -1f, 0f, height), true);
                }
                break;
            }
            case 1: {
                // Works like mode 2 but across x: width 30 becomes 60, and the matrix maps x to 60
                // - x, which puts the mirror in the right half.
                if (width != 1) {
                    width *= 2;
                }

                result = new BitmapImage2(width, height);
                Canvas2 canvas = Canvas2.createBuffered(result);

                canvas.drawImage(source, new Matrix2());

                // x direction flip
                if (width != 1) {
                    ((GraphicsRenderer) canvas).paintPath(source, new Matrix2(-1f, 0f, 0f, 1f, width, 0f), true);
                }

                break;
            }

            // Doubles both sizes and draws four quadrants: the original at top-left, the x mirror
            // at top-right, the y mirror at bottom-left and the xy mirror at bottom-right; a
            // dimension of 1 drops the mirrors along that axis.
            case 3: {
                if (width != 1) {
                    width *= 2;
                }

                if (height != 1) {
                    height *= 2;
                }
                result = new BitmapImage2(width, height);

                Canvas2 canvas = Canvas2.createBuffered(result);

                ((GraphicsRenderer) canvas).drawImage(source, new Matrix2());

                // x direction flip
                if (width != 1) {
                    ((GraphicsRenderer) canvas).paintPath(source, new Matrix2(-1f, 0f, 0f, 1f, width, 0f), true);
                }

                // y direction flip
                if (height != 1) {
                    ((GraphicsRenderer) canvas).paintPath(source, new Matrix2(1f, 0f, 0f, -1f, 0f, height), true);
                }

                // xy direction flip
                if (width != 1 && height != 1) {
                    ((GraphicsRenderer) canvas).paintPath(source, new Matrix2(-1f, 0f, 0f, -1f, width, height), true);
                }
                break;
            }
            // Mode 0 and any other value return the source unchanged; updatePaint never calls this
            // method with 0.
            default: {
                result = source;
                break;
            }
        }

        return result;
    }

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D pat, AffineTransform awtTransform, RenderingHints hints) {
        // Only mode 4 takes the baking path; every other mode hands the transform to the
        // createContext of Brush2.
        if (getWrapMode() == 4) {

            // A non-invertible texture transform is skipped, so the texture is then drawn with the
            // device transform alone.
            if (getTransform().isInvertible()) {
                Matrix2.concatenateInto(awtTransform, getTransform().getTransform(), 1);
            }

            // Render the transformed texture into a bitmap and paint that bitmap untransformed
            BitmapImage2 img = new BitmapImage2((int) Math.ceil(pat.getMaxX()), (int) Math.ceil(pat.getMaxY()));
            // The bitmap spans from the origin to the far corner of pat, rounded up; for example,
            // a pat ending at (120.3, 40.0) gives 121 by 40. A copy of this brush's image is drawn
            // into it with the combined transform.
            Canvas2.createBuffered(img).drawImage(this.copyImage(), Matrix2.wrap(awtTransform));

            // The temporary brush takes this brush's effects, so the color pass runs on the baked
            // bitmap.
            TextureBrush brush = new TextureBrush(img, getWrapMode(), getImageBounds(img), effects, true);
            // The identity transform is passed because the transform is already in the baked
            // pixels; the temporary brush is in mode 4, so its paint applies the color matrix
            // without mirroring.
            return brush.getPaint().createContext(cm, deviceBounds, pat, new AffineTransform(), hints);
        } else {
            return super.createContext(cm, deviceBounds, pat, awtTransform, hints);
        }
    }

    /**
     * このイメージの複製を取得する。
     *
     * @return System.Drawing.Imagingのイメージの複製
     */
    public ImageReader2 copyImage() {
        // Works on a deep clone, so the image returned is the clone's, produced by
        // image.deepClone(), and this brush's own image is left alone.
        checkNotDisposed();
        TextureBrush copy = (TextureBrush) deepClone();
        Canvas2.createBuffered(copy.image).getGraphics2D().setPaint(copy);
        return copy.image;
    }


    /**
     * このSystem.Drawing.TextureBrush.Bitmapによって塗りつぶされる領域をプリミティブ固有の座標から世界座標に変換するのに使用する幾何変換行列を取得または設定します。
     *
     * @return 変換行列
     */
    public Matrix2 getTextureTransform() {
        checkNotDisposed();
        return getTransform();
    }

    /**
     * このSystem.Drawing.TextureBrush.Bitmapによって塗りつぶされる領域をプリミティブ固有の座標から世界座標に変換するのに使用する幾何変換行列を取得または設定します。
     *
     * @param value 変換する行列
     */
    public void setTextureTransform(Matrix2 value) {
        checkNotDisposed();

        setTransform(value);
    }

    /**
     * このSystem.Drawing.TextureBrush.Bitmapのラップモードを取得または設定する。このSystem.Drawing.TextureBrush.Bitmapをタイル化する方法
     */
    public int getWrapMode() {
        checkNotDisposed();
        return wrapMode;
    }

    public void setWrapMode(int value) {
        checkNotDisposed();
        // Only the field changes; a paint that getPaint has already built keeps the old layout,
        // while createContext reads the new mode at once.
        if (!EnumBase.isDefined(WrapMode2.class, value)) {
            throw new InvalidEnumArgumentException2("wrapMode");
        }

        wrapMode = value;
    }

    private void checkNotDisposed() {
        if (isFrozen()) {
            throw new ArgumentException3("TextureBrush object already disposed.");
        }
    }

    @Override
    public Object deepClone() {
        checkNotDisposed();
        TextureBrush copy = (TextureBrush) duplicate();

        if (image != null) {
            copy.image = (ImageReader2) image.deepClone();
        }
        return copy;
    }

    /**
     * この行列を指定された行列乗算しこの行列を指定された行列に設定します。
     *
     * @param matrix 混合するMatrix。
     */
    public void multiplyTransform(Matrix2 matrix) {
        // Each transform method checks disposal and then delegates to the Brush2 operation of the
        // same kind; this is the transform that getTextureTransform returns and that createContext
        // folds in for mode 4.
        checkNotDisposed();
        super.multiply(matrix);
    }

    /**
     * この行列を指定された行列乗算しこの行列を指定された行列に設定します。
     *
     * @param matrix          混合するMatrix。
     * @param matrixOrderType System.Drawing.Drawing2D.MatrixOrder
     */
    public void multiplyTransform(Matrix2 matrix, int matrixOrderType) {
        checkNotDisposed();
        super.multiply(matrix, matrixOrderType);
    }

    /**
     * この行列を単位行列にリセットします。
     */
    public void resetTextureTransform() {
        checkNotDisposed();
        super.resetTransform();
    }

    /**
     * この行列に指定された角度だけ左掛けの回転を適用します。
     *
     * @param angle 回転角度（角度表示）
     */
    public void rotateTransform(float angle) {
        checkNotDisposed();
        super.rotate(angle);
    }

    /**
     * この行列に指定された順序系で指定された角度だけ回転を適用します。
     *
     * @param angle       回転角度（角度表示）
     * @param matrixOrder System.Drawing.Drawing2D.MatrixOrderの部分
     */
    public void rotateTransform(float angle, int matrixOrder) {
        checkNotDisposed();
        super.rotate(angle, matrixOrder);
    }

    /**
     * この行列に指定された係数だけ左掛けの拡大または縮小を適用します。
     *
     * @param scaleX 幅に対する拡大または縮小係数
     * @param scaleY 高さに対する拡大または縮小係数
     */
    public void scaleTransform(float scaleX, float scaleY) {
        checkNotDisposed();
        super.scale(scaleX, scaleY);
    }

    /**
     * この行列に指定された順序系で、指定された係数だけ拡大または縮小を適用します。
     *
     * @param scaleX      幅に対する拡大または縮小係数
     * @param scaleY      高さに対する拡大または縮小係数
     * @param matrixOrder System.Drawing.Drawing2D.MatrixOrderの部分
     */
    public void scaleTransform(float scaleX, float scaleY, int matrixOrder) {
        checkNotDisposed();
        super.scale(scaleX, scaleY, matrixOrder);
    }

    /**
     * この行列にその要素を指定された値だけ左掛けの平行移動を適用します。
     *
     * @param offsetX X方向の平行移動
     * @param offsetY Y方向の平行移動
     */
    public void translateTransform(float offsetX, float offsetY) {
        checkNotDisposed();
        super.translate(offsetX, offsetY);
    }

    /**
     * この行列にその要素を指定された値だけ、指定された順序系で平行移動を適用します。
     *
     * @param offsetX     X方向の平行移動
     * @param offsetY     Y方向の平行移動
     * @param matrixOrder MatrixOrder 行列の乗算の順序
     */
    public void translateTransform(float offsetX, float offsetY, int matrixOrder) {
        checkNotDisposed();
        super.translate(offsetX, offsetY, matrixOrder);
    }

    /**
     * このSystem.Drawing.Brushクラスによって使われているすべてのリソースを解放する。
     */
    @Override
    public void dispose() {
        // Both references are cleared before freeze(); after that, getPaint and the other guarded
        // methods throw rather than touch the null image.
        texturePaint = null;
        image = null;
        freeze();
    }

    /**
     * Canvasのさまざまな値を保存しTextureBrushレンダリングに最適な値に変更する
     */
    public void saveState(Canvas2 canvas) {
        // Each value is read from the getter shown and later passed back by restoreState to the
        // setter of the same field; for example, the result of getDashPhase() is restored through
        // setAntialiasMode().
        savedAntialiasMode = canvas.getDashPhase();
        savedFillAlpha = canvas.getRenderingHint();
        savedAlphaInterpolation = canvas.getLineCap();
        savedCompositeMode = canvas.getLineWidth();
        savedInterpolation = canvas.getLineJoin();

        canvas.setAntialiasMode(3);
        canvas.setFillAlpha(0);
        canvas.setAlphaInterpolation(0);
        canvas.setCompositeMode(0);
        canvas.setInterpolation(0);
    }

    /**
     * Each brush has one saved slot, so a second saveState before restoreState overwrites the
     * first saved values; call the two in pairs on the same canvas.
     */
    public void restoreState(Canvas2 canvas) {
        canvas.setAntialiasMode(savedAntialiasMode);
        canvas.setFillAlpha(savedFillAlpha);
        canvas.setAlphaInterpolation(savedAlphaInterpolation);
        canvas.setCompositeMode(savedCompositeMode);
        canvas.setInterpolation(savedInterpolation);
    }

    private BitmapImage2 rasterize(Metafile2 image, Rectangle3 cropRectangle) {
        // The metafile's native image must be a BufferedImage for this cast; it is cropped to the
        // integer rectangle that the constructor has already checked against the image bounds.
        BufferedImage cropped = ColorCodec.crop((BufferedImage) image.getNativeImage().getImage(),
                cropRectangle.getX(), cropRectangle.getY(), cropRectangle.getWidth(), cropRectangle.getHeight());

        // The crop becomes a single frame with the memoryBmp format, default DPI on both axes and
        // the page dimension.
        ImageFrame frame = new ImageFrame(cropped, null,
                ImageFormat2.memoryBmp(), FontMath.defaultDpi(), FontMath.defaultDpi(), FrameDimension2.page());

        FrameCollection frames = new FrameCollection(frame);

        return new BitmapImage2(frames);
    }
}
