/*
 * Holds encoded image bytes with a point and a size that place them, and turns the image into
 * other forms. Constructors and setters copy the point and size into final fields. Static
 * factories build elements from a file, from a stream, or from a mask image recolored with a
 * brush, and writePixels re-encodes raw pixels into the data. process uses the detected image type
 * to choose one of three results: keep the element, replace it with an emptied duplicate, or build
 * a path through a path group and hand it to a visitor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile3.PathGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile3.RenderOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.canvas.ShapeRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.decoding.DecodedImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.Gradient;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.ImageFormatDetector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.ImageFormatUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.interop.ArrayCopier;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.imaging.tiff.ImageFormat2;
import com.belvovio.viewer.internal.imaging.tiff.RasterBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

public class ImageElement2 extends ContentNode {
    /**
     * Serves as the location of the rectangle built by createRectangle; the getter returns this
     * instance itself, so mutating the returned point moves the element.
     */
    private final FloatPoint colorModel = FloatPoint.zero.copy();
    private final FloatSize size = FloatSize.zero.copy();
    private byte[] data;
    private ImageFormatDetector colorTable;
    private TextStyleKey state;
    private Gradient transparency = null;
    private int mode = 0;
    private int flags;

    public ImageElement2(FloatPoint colorModel, FloatSize size, byte[] data) {
        this(colorModel, size, data, null);
    }

    /**
     * Leaves data null until setData or writePixelsWith assigns it.
     */
    public ImageElement2(FloatPoint colorModel, FloatSize size) {
        colorModel.copyTo(this.colorModel);
        size.copyTo(this.size);
        this.colorTable = null;
    }

    /**
     * Chains to the four-argument constructor, which copies the point and size again into this
     * element's own fields, and then adds the transparency gradient.
     */
    public ImageElement2(FloatPoint colorModel, FloatSize size, byte[] data, ImageFormatDetector colorTable,
                         Gradient transparency) {
        this(colorModel.copy(), size.copy(), data, colorTable);
        this.transparency = transparency;
    }

    public ImageElement2(FloatPoint colorModel, FloatSize size, byte[] data, ImageFormatDetector colorTable) {
        colorModel.copyTo(this.colorModel);
        size.copyTo(this.size);
        this.colorTable = colorTable;
        this.data = DecodedImage.asBytes(data);
    }

    public FloatPoint getColorModel() {
        return this.colorModel;
    }

    public void setColorModel(FloatPoint value) {
        value.copyTo(this.colorModel);
    }

    public FloatSize getSize() {
        return this.size;
    }

    public void setSize(FloatSize value) {
        value.copyTo(this.size);
    }

    public RectangleF2 createRectangle() {
        return new RectangleF2(this.colorModel, this.size);
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    /**
     * Returns the type code that ImageFormatUtils.detectImageType finds in the current bytes, not
     * a length; process branches on this value.
     */
    public int getByteCount() {
        return ImageFormatUtils.detectImageType(this.data);
    }

    public ImageFormatDetector getColorTable() {
        return this.colorTable;
    }

    public void setColorTable(ImageFormatDetector value) {
        this.colorTable = value;
    }

    public TextStyleKey getState() {
        return this.state;
    }

    public void setState(TextStyleKey value) {
        this.state = value;
    }

    public Gradient getTransparency() {
        return this.transparency;
    }

    public void setTransparency(Gradient value) {
        this.transparency = value;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int value) {
        this.mode = value;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final void setFlags(int value) {
        this.flags = value;
    }

    /**
     * Keeps position, size, transparency, mode and flags through copyFields, then swaps the bytes
     * for an empty array and clears the color table, giving an imageless element with the same
     * placement.
     */
    public static ImageElement2 duplicate(ImageElement2 element) {
        ImageElement2 result = element.copyFields();
        result.data = ByteConverter2.empty();
        result.colorTable = null;

        return result;
    }

    /**
     * Decodes this element's bytes as a grayscale mask and fills a 32-bit bitmap of the same size
     * with the brush. It then clears the fourth byte of every pixel the mask selects and returns a
     * new PNG-encoded element at the same placement. When invertMask is false, pixels whose mask
     * value is zero are cleared; when it is true, nonzero pixels are cleared.
     */
    public static ImageElement2 rasterize(ImageElement2 element, Brush2 fill, boolean invertMask) {
        final int ARGB_32BPP = 2498570; // 32 bits per pixel with alpha channel

        DecodedImage maskImage = new DecodedImage(element.data);
        maskImage.toGrayscale();

        Bitmap2 bmp = new Bitmap2(maskImage.getWidth(), maskImage.getHeight(), ARGB_32BPP);
        try {
            Renderer renderer = Renderer.wrap(bmp);
            try {
                // The rectangle covers the whole bitmap, so the brush paints every pixel before
                // masking.
                GraphicsPath2 path = GraphicsPath2.fromRectangle(
                        new RectangleF2(FloatPoint.zero.copy(),
                                new FloatSize(maskImage.getWidth(), maskImage.getHeight())));
                path.setBrush(fill);
                new ShapeRenderer().renderNode(path, renderer);

                RasterBuffer bmpData = bmp.getRegionData(
                        new IntRectangle(0, 0, bmp.getWidth(), bmp.getHeight()), 1,
                        ARGB_32BPP);
                // Buffer size is stride times rows; pixels are edited in this copy and written
                // back once masking is done.
                int newBuffLength = (bmpData.getStride() * bmpData.getHeight());
                byte[] pixels = new byte[newBuffLength];
                ArrayCopier.copy(bmpData.getData(), pixels, 0, newBuffLength);

                // Mask values come three bytes per pixel, and only the first byte of each triple
                // is tested.
                byte[] maskVals = maskImage.toPixelData(false, false).getData();
                // Offset 3 is the fourth byte of the first 4-byte pixel, and each mask triple
                // advances it by 4, so mask pixel n maps to byte 4n+3. For example, mask index i =
                // 6 is the third pixel and touches byte 11.
                int destOffset = 3;
                if (invertMask) {
                    for (int i = 0; i < maskVals.length; i += 3) {
                        if ((maskVals[i] & 0xFF) != 0) {
                            pixels[destOffset] = 0;
                        }

                        destOffset += 4;
                    }
                } else {
                    for (int i = 0; i < maskVals.length; i += 3) {
                        if ((maskVals[i] & 0xFF) == 0) {
                            pixels[destOffset] = 0;
                        }

                        destOffset += 4;
                    }
                }

                ArrayCopier.copy(pixels, 0, bmpData.getData(), newBuffLength);

                // Unlocking after the write-back ensures the bitmap holds the masked pixels before
                // it is saved.
                bmp.unlockRegion(bmpData);

                MemoryStream2 stream = new MemoryStream2();
                try {
                    bmp.save(stream, ImageFormat2.getPng());
                    return new ImageElement2(element.colorModel, element.size, stream.toArray(),
                            element.colorTable, element.transparency);
                } finally {
                    stream.dispose();

                }
            } finally {
                renderer.dispose();
            }

        } finally {
            bmp.dispose();
        }
    }

    /**
     * Reads the whole file into memory and closes the stream in finally even if reading fails; the
     * arguments 3 and 1 go straight to FileStream2.
     */
    public static ImageElement2 fromFile(FloatPoint location, FloatSize size, String file) {
        FileStream2 fileStream = new FileStream2(file, 3, 1);
        try {
            byte[] streamBytes = ByteConverter2.readAll(fileStream);
            return new ImageElement2(location.copy(), size.copy(), streamBytes);
        } finally {
            fileStream.close();
        }
    }

    /**
     * Sets mode to 6 before encoding the pixels as JPEG into data.
     */
    public void writePixels(int[] pixels, IntRectangle boundRect) {
        this.mode = 6;
        this.writePixelsWith(pixels, boundRect, ImageFormat2.getJpeg());
    }

    /**
     * Only the width and height of boundRect are used; pixels land at the bitmap's top-left, so
     * the rectangle's x and y play no part. srcX needs at least width × height ints, row by row,
     * and data is replaced only after the save succeeds.
     */
    public void writePixelsWith(int[] srcX, IntRectangle boundRect, ImageFormat2 format) {
        int width = boundRect.getWidth();
        int height = boundRect.getHeight();

        Bitmap2 bmp = new Bitmap2(width, height);
        try {
            setRgbPixels(bmp, srcX, new IntRectangle(0, 0, width, height));

            MemoryStream2 stream = new MemoryStream2();
            try {
                bmp.save(stream, format);
                this.data = stream.toArray();
            } finally {
                stream.dispose();
            }
        } finally {
            bmp.dispose();
        }
    }

    /**
     * Hidden elements are skipped, so the visitor never sees them.
     */
    @Override
    public void accept(GraphicsVisitor visitor) {
        if (this.isVisible()) {
            visitor.visit(this);
        }
    }

    /**
     * Writes from array offset 0, using the rectangle width as the row stride.
     */
    public static void setRgbPixels(Bitmap2 image, int[] srcx, IntRectangle boundRect) {
        image.getSupportedFormats().setRGB(boundRect.getX(), boundRect.getY(), boundRect.getWidth(),
                boundRect.getHeight(), srcx, 0, boundRect.getWidth());
    }

    /**
     * Closes the caller's stream when done, even on failure, so the caller cannot reuse it.
     */
    public static ImageElement2 fromStream(FloatPoint location, FloatSize size, MemoryStream2 stream) {
        try {
            byte[] imageBytes = ByteConverter2.readAll(stream);
            return new ImageElement2(location, size, imageBytes);
        } finally {
            stream.close();
        }
    }

    /**
     * Type codes 0 and 4 to 8 keep this element as it is. Codes 1 and 2 are turned into a path
     * sent to the painter, and the call returns null. Any other code yields an emptied duplicate;
     * for example, code 3 returns duplicate(this).
     */
    public ImageElement2 process(GraphicsVisitor painter, PathGroup wmfPathGroup, boolean normalizePath,
            boolean propagateVisitExceptions) {
        int imageType = this.getByteCount();
        switch (imageType) {
            case 0:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return this;
            case 1:
            case 2:
                this.processCore(propagateVisitExceptions, wmfPathGroup, normalizePath, painter);
                return null;
            default:
                return duplicate(this);
        }
    }

    /**
     * Acts only when computeScale returns a value below 1. It passes that factor to
     * ShapeStyle2.applyTo, then scales the path transform by the reciprocal, creating a new
     * Matrix2 first if none exists. For example, a factor of 0.5 scales the transform by 2.
     */
    private static void normalize(CanvasShape path) {
        float scale = computeScale(path);
        if (scale >= 1) {
            return;
        }

        ShapeStyle2 shapeStyle = new ShapeStyle2();
        shapeStyle.setVisible(true);
        shapeStyle.applyTo(path, scale);

        if (path.getTransform() == null) {
            path.setTransform(new Matrix2());
        }

        path.getTransform().scale(1 / scale, 1 / scale, 0);
    }

    /**
     * Returns 1 when the path has no stroke or when the larger absolute stroke width or height is
     * under 32767. Otherwise it returns 32766 divided by that value; for example, a stroke width
     * of 65532 gives 0.5.
     */
    private static float computeScale(CanvasShape path) {
        StrokeStyle2 strokeFormat = new StrokeStyle2();
        strokeFormat.initFrom((ContentNode) path);
        if (!strokeFormat.hasStroke()) {
            return 1;
        }

        float value = MathHelper.max(MathHelper.abs(strokeFormat.getWidth()), MathHelper.abs(strokeFormat.getHeight()));
        if (value < MAX_SHORT_VALUE) {
            return 1;
        }

        return 32766f / value;
    }

    /**
     * Any RuntimeException while building or normalizing the path ends the call silently, so the
     * visitor only receives a path built without error.
     */
    private void processCore(boolean propagateTransformExceptions, PathGroup wmfPathGroup, boolean normalizePath,
            GraphicsVisitor baseVisitor) {
        RenderOptions options = new RenderOptions();
        CanvasShape wmfPath;
        try {
            wmfPath = wmfPathGroup.createPath(this, options);
            if (normalizePath) {
                normalize(wmfPath);
            }

        } catch (RuntimeException ex) {
            return;
        }

        wmfPath.accept(baseVisitor);
    }

    /**
     * Copies placement, the data through the three-argument constructor, transparency, mode, color
     * table and flags; state, name, visibility, parent and properties are not carried over.
     */
    private ImageElement2 copyFields() {
        ImageElement2 result = new ImageElement2(this.colorModel, this.size, this.data);
        result.transparency = this.transparency;
        result.mode = this.mode;
        result.colorTable = this.colorTable;
        result.flags = this.flags;

        return result;
    }

    /**
     * Largest signed 16-bit value; computeScale scales down toward 32766, one below it.
     */
    static final float MAX_SHORT_VALUE = 32767;
}
