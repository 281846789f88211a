/*
 * Represents an image element by its location, size and encoded image bytes, with an optional
 * encoding inset, encoding options and annotation context. Every constructor ends in the
 * five-argument one. The ImageReader2 variants encode the reader first, and the scaleFactor
 * variants re-render the image only when the factor is below 1. createMasked builds a new Picture
 * whose transparency is taken from a source picture's pixels, and cloneObject gives each copy its
 * own location and size.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging3.EncodingOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging3.ImageUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging3.RectInset;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ColorMatrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.render3.MetafileRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Marshal;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;

/**
 * This class represents a rendered image shape.
 */
public class Picture extends Element2 implements Cloneable {
    public static final float MAX_DIMENSION = 32767f;

    private PointF2 colorSpace = PointF2.Empty.copy();
    private SizeF2 size = SizeF2.Empty.copy();
    private byte[] imageData;
    private RectInset encoding;
    private Annotation2 context;
    private EncodingOptions encodingOptions = null;

    /**
     * Creates a picture from an image.
     *
     * @param colorSpace Picture location.
     * @param size       Picture size.
     * @param firstPage  Image reader.
     */
    public Picture(PointF2 colorSpace, SizeF2 size, ImageReader2 firstPage) {
        // A reader is encoded in its own format, with icons turned into PNG, before the byte-based
        // constructor takes over.
        this(colorSpace.copy(), size.copy(), encodeImage(firstPage));
    }

    public Picture(PointF2 colorSpace, SizeF2 size, byte[] encodedImage) {
        // This path leaves the encoding inset and encoding options null.
        this(colorSpace.copy(), size.copy(), encodedImage, null, null);
    }

    public Picture(PointF2 colorSpace, SizeF2 size, ImageReader2 firstPage, float scaleFactor) {
        // renderScaled redraws the image only for factors below 1; otherwise the image is just
        // encoded.
        this(colorSpace.copy(), size.copy(), renderScaled(firstPage, scaleFactor));
    }

    public Picture(PointF2 colorSpace, SizeF2 size, byte[] encodedImage, float scaleFactor) {
        this(colorSpace.copy(), size.copy(), scaleImageData(encodedImage, scaleFactor));
    }

    public Picture(PointF2 colorSpace, SizeF2 size, ImageReader2 firstPage, RectInset encoding, EncodingOptions encodingOptions, float scaleFactor) {
        this(colorSpace.copy(), size.copy(), renderScaled(firstPage, scaleFactor), encoding, encodingOptions);
    }

    public Picture(PointF2 colorSpace, SizeF2 size, byte[] encodedImage, RectInset encoding, EncodingOptions encodingOptions, float scaleFactor) {
        this(colorSpace.copy(), size.copy(), scaleImageData(encodedImage, scaleFactor), encoding, encodingOptions);
    }

    public Picture(PointF2 colorSpace, SizeF2 size, ImageReader2 firstPage, RectInset encoding, EncodingOptions encodingOptions) {
        this(colorSpace.copy(), size.copy(), encodeImage(firstPage), encoding, encodingOptions);
    }

    public Picture(PointF2 colorSpace, SizeF2 size, byte[] encodedImage, RectInset encoding, EncodingOptions encodingOptions) {
        this.encodingOptions = encodingOptions;
        // copyTo writes into this object's own point and size, so later changes to the caller's
        // arguments do not reach this picture.
        colorSpace.copyTo(this.colorSpace);
        size.copyTo(this.size);
        this.encoding = encoding;
        // The stored bytes are whatever fromBmpBytes returns for the input, not necessarily the
        // array that was passed in.
        imageData = RasterImage2.fromBmpBytes(encodedImage);
    }

    /**
     * Paints maskBrush over a bitmap the size of the source image, then makes pixels transparent
     * according to the first byte of each source pixel. With maskRule true, nonzero source bytes
     * clear the alpha; with false, zero bytes do. The result is saved as PNG and keeps the
     * source's location, size, encoding and options, but not its context.
     */
    public static Picture createMasked(Picture source, Brush2 maskBrush, boolean maskRule) {
        RasterImage2 img = new RasterImage2(source.imageData);
        img.convertToRgb();
        BitmapImage2 bmp = new BitmapImage2(img.getWidth(), img.getHeight(), 2498570);
        Picture result;
        try {
            Canvas2 canvas = Canvas2.createGraphics(bmp);
            try {
                TextElement3 marker = TextElement3.fromRectangle(new Rectangle2(PointF2.Empty.copy(), new SizeF2(img.getWidth(), img.getHeight())));
                marker.setBrush(maskBrush);
                new MetafileRenderer().render(marker, canvas);
                BitmapData2 bd = bmp.lockRegion(new Rectangle3(0, 0, bmp.getWidth(), bmp.getHeight()), 1, 2498570);
                // The byte count is stride times height, so any row padding of the locked region
                // is copied too.
                int size = bd.getStride() * bd.getHeight();
                byte[] buffer = new byte[size];
                Marshal.copyBytesFromMemory(bd.getPixelData(), buffer, 0, size);
                byte[] maskedBuffer = img.toBitmapData(false, false).getPixelData();
                int bufferPointer = 3; // alpha byte of the first 4-byte pixel
                if (maskRule) {
                    // The source is stepped 3 bytes per pixel and the output 4, so pixel 2 reads
                    // source offset 6 and clears output byte 11.
                    for (int maskedBufferPointer = 0; maskedBufferPointer < maskedBuffer.length; maskedBufferPointer += 3) {
                        int val = maskedBuffer[maskedBufferPointer] & 0xFF;
                        if (val != 0) {
                            // Pixels that don't match keep the alpha the brush rendered.
                            buffer[bufferPointer] = 0;
                        }
                        bufferPointer += 4;
                    }
                } else {
                    for (int maskedBufferPointer = 0; maskedBufferPointer < maskedBuffer.length; maskedBufferPointer += 3) {
                        int val = maskedBuffer[maskedBufferPointer] & 0xFF;
                        if (val == 0) {
                            buffer[bufferPointer] = 0;
                        }
                        bufferPointer += 4;
                    }
                }
                // The edited bytes have to be written back before the region is unlocked, or the
                // alpha changes never reach the bitmap.
                Marshal.copyBytesToMemory(buffer, 0, bd.getPixelData(), size);
                bmp.unlockRegion(bd);
                MemoryStream2 ms = new MemoryStream2();
                try {
                    // PNG keeps the alpha channel that was just written.
                    bmp.save(ms, ImageFormat2.png());
                    result = new Picture(source.getColorSpace().copy(), source.getSize().copy(), ms.toByteArray(), source.getEncoding(), source.getEncodingOptions());
                } finally {
                    if (ms != null) {
                        ms.dispose();
                    }
                }
            } finally {
                // The canvas is disposed before the bitmap it draws on.
                if (canvas != null) {
                    canvas.dispose();
                }
            }
        } finally {
            if (bmp != null) {
                bmp.dispose();
            }
        }
        return result;
    }

    public static Picture fromFile(PointF2 colorSpace, SizeF2 size, String fileName) {
        // The stream is closed in the finally block even when reading or building the picture
        // throws.
        FileStream2 fs = new FileStream2(fileName, 3, 1);
        try {
            byte[] buffer = Utils.toByteArray(fs);
            // Loaded bytes go through the plain byte constructor, with no scaling and no encoding
            // inset.
            return new Picture(colorSpace.copy(), size.copy(), buffer);
        } finally {
            fs.close();
        }
    }

    /**
     * Scales the diagram item down when its coordinates exceed {@link #MAX_DIMENSION}
     * and compensates the scaling in the item matrix.
     *
     * @param item Diagram item to normalize.
     */
    private static void normalizeScale(DiagramItem item) {
        // Check maximum required scale
        float scale = computeScale(item);
        // A scale of 1 or more means every coordinate is already within the limit, so the item is
        // left unchanged.
        if (scale >= 1) {
            return;
        }
        // Create element transformer and transform the item using it
        ScaleTransformer transformer = new ScaleTransformer();
        transformer.setScaleWidths(true);
        // Shrinks the item's geometry, widths included, by the scale.
        transformer.transformBy(item, scale);
        // Compensate the scaling in the item matrix
        if (item.getStyle() == null) {
            // A style matrix is created when missing so that the compensation below has something
            // to scale.
            item.setStyle(new Matrix2());
        }
        // Scaling the matrix by the inverse cancels the shrink; a scale of 0.5 gives a factor of
        // 2.
        item.getStyle().scale(1 / scale, 1 / scale, 0);
    }

    private static float computeScale(DiagramItem item) {
        BoundsCalculator calculator = new BoundsCalculator();
        calculator.reset((Element2) item);
        if (!calculator.hasValue()) {
            // An item with no bounds needs no scaling.
            return 1;
        }
        // Calculate normalization scale value
        float max = MathHelper.max(MathHelper.abs(calculator.getMax()), MathHelper.abs(calculator.getMin()));
        if (max < MAX_DIMENSION) {
            return 1;
        }
        // Brings the largest coordinate to 32766, one below the limit; for 40000 the scale is
        // 32766 / 40000 ≈ 0.819.
        return (MAX_DIMENSION - 1) / max;
    }

    private static byte[] scaleImageData(byte[] encodedImage, float scaleFactor) {
        byte[] imageData = encodedImage;
        // For a factor of 1 or more the input array itself is returned, with no decoding.
        if (scaleFactor < 1) {
            MemoryStream2 ms = new MemoryStream2(encodedImage);
            try {
                ImageReader2 reader = ImageReader2.fromStream(ms);
                try {
                    imageData = renderScaled(reader, scaleFactor);
                } finally {
                    if (reader != null) {
                        reader.dispose();
                    }
                }
            } finally {
                if (ms != null) {
                    ms.dispose();
                }
            }
        }
        return imageData;
    }

    private static byte[] renderScaled(ImageReader2 reader, float scaleFactor) {
        if (scaleFactor < 1) {
            // The bitmap has the reader's own pixel dimensions, so the factor acts on pixel values
            // through the colour matrix, not on image size.
            BitmapImage2 bitmap = new BitmapImage2(reader.getWidth(), reader.getHeight(), 2498570);
            try {
                Canvas2 canvas = Canvas2.createGraphics(bitmap);
                try {
                    ImageSettings attrs = new ImageSettings();
                    ColorMatrix2 matrix = new ColorMatrix2();
                    matrix.setM33(scaleFactor);
                    attrs.setPen(matrix);
                    canvas.drawImage(reader, new Rectangle3(0, 0, bitmap.getWidth(), bitmap.getHeight()), 0, 0, reader.getWidth(), reader.getHeight(), 2, attrs);
                    // Scaled output is always PNG, whatever format the reader had.
                    return encodeImageAs(bitmap, ImageFormat2.png());
                } finally {
                    if (canvas != null) {
                        canvas.dispose();
                    }
                }
            } finally {
                if (bitmap != null) {
                    bitmap.dispose();
                }
            }
        }
        // Without scaling the image is re-encoded in the reader's own format.
        return encodeImage(reader);
    }

    private static byte[] encodeImage(ImageReader2 reader) {
        return encodeImageAs(reader, reader.getFormat());
    }

    private static byte[] encodeImageAs(ImageReader2 reader, ImageFormat2 fmt) {
        // Icons are turned into PNG, and every other format is saved unchanged.
        if (fmt.equals(ImageFormat2.icon())) {
            fmt = ImageFormat2.png();
        }
        MemoryStream2 ms = new MemoryStream2();
        try {
            reader.save(ms, fmt);
            return ms.toByteArray();
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
    }

    private Picture cloneImage() {
        // Relies on cloneObject, so the copy has its own location and size but shares the image
        // bytes.
        return (Picture) cloneObject();
    }

    /**
     * Visitor pattern
     *
     * @param visitor visitor
     */
    @Override
    public void accept(ElementVisitor visitor) {
        // Only visit is called; there is no leave for pictures.
        visitor.visit(this);
    }

    /**
     * Gets the picture location.
     *
     * @return the location
     */
    public PointF2 getColorSpace() {
        // Returns the stored point itself, so changes made by the caller move the picture.
        return colorSpace;
    }

    /**
     * Sets the picture location.
     *
     * @param colorSpace the new location.
     */
    public void setColorSpace(PointF2 colorSpace) {
        // Copies into the existing point, so the caller's object is never kept.
        colorSpace.copyTo(this.colorSpace);
    }

    /**
     * Gets picture size.
     *
     * @return the picture size.
     */
    public SizeF2 getSize() {
        return size;
    }

    /**
     * Sets picture size.
     *
     * @param size the new picture size.
     */
    public void setSize(SizeF2 size) {
        size.copyTo(this.size);
    }

    /**
     * Gets the picture bounds built from its location and size.
     *
     * @return the bounds
     */
    public Rectangle2 getBounds() {
        // Built from copies, so changing the rectangle leaves the picture untouched.
        return new Rectangle2(colorSpace.copy(), size.copy());
    }

    /**
     * Gets image data.
     *
     * @return the image data.
     */
    public byte[] getImageData() {
        // Returns the stored array itself, not a copy.
        return imageData;
    }

    /**
     * Sets image data.
     *
     * @param imageData the image data.
     */
    public void setImageData(byte[] imageData) {
        // Stores the array as given, without the fromBmpBytes step the constructor applies.
        this.imageData = imageData;
    }

    public int getDataLength() {
        // Returns whatever ImageUtils.detectFormat reports for the stored bytes.
        return ImageUtils.detectFormat(imageData);
    }

    /**
     * Gets the image encoding box.
     *
     * @return the encoding box.
     */
    public RectInset getEncoding() {
        return encoding;
    }

    /**
     * Sets the image encoding box.
     *
     * @param encoding the image encoding box
     */
    public void setEncoding(RectInset encoding) {
        this.encoding = encoding;
    }

    /**
     * Gets the annotation context.
     *
     * @return the annotation context.
     */
    public Annotation2 getContext() {
        return context;
    }

    /**
     * Sets the annotation context.
     *
     * @param context the annotation context.
     */
    public void setContext(Annotation2 context) {
        this.context = context;
    }

    /**
     * Gets image encoding options.
     *
     * @return the encoding options.
     */
    public EncodingOptions getEncodingOptions() {
        return encodingOptions;
    }

    /**
     * Sets the image encoding options.
     *
     * @param encodingOptions the encoding options.
     */
    public void setEncodingOptions(EncodingOptions encodingOptions) {
        this.encodingOptions = encodingOptions;
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return A new object that is a copy of this instance.
     */
    protected Object cloneObject() {
        try {
            // clone copies fields shallowly, so location and size are replaced with fresh copies;
            // imageData, encoding, context and encodingOptions stay shared with the original.
            Picture copy = (Picture) clone();
            copy.colorSpace = colorSpace.copy();
            copy.size = size.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            // The checked exception is rethrown unchecked, so callers need no handler.
            throw new IllegalStateException(e);
        }
    }
}
