/*
 * Wraps one decoded bitmap and moves it between input bytes or streams, in-place pixel edits and
 * encoded output. Constructors and loadFromStream hand a BitmapImage2 to init, which caches a
 * format code. Most other methods then read, redraw or replace the nativeImage field, and the
 * methods that swap in a new image dispose the old one. Each save path calls normalizeResolution
 * before encoding, and the PNG path inserts a pHYs chunk when ImageFixupMode.getValue() is not 0.
 * toBitmap and setBackgroundColor lock the pixel buffer and copy it row by row by stride, while
 * static helpers redraw 16-bit BMP data and build color matrices for grayscale and
 * brightness/contrast.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts4;

import com.belvovio.viewer.internal.c.a.pd.internal.checksums.Crc32;
import com.belvovio.viewer.internal.foundation.drawing.BitmapContent;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.RenderedContent;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.TextureBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.BitonalConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.ColorAdjust;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.ColorRange;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.FormatInfoRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.TextShaperFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ColorMatrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameterType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameters2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.FormatInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteArrayRef;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.util.BitWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TempFileStream;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

/**
 * Owns nativeImage. Callers that take it from getNativeImage must not keep it past dispose,
 * releaseNativeImage or any method that swaps in a new image, since those dispose the old one.
 */
public class RasterImage2 implements Disposable {
    /**
     * Set once by disposeCore, so repeated dispose calls release the image only once.
     */
    boolean disposed = false;
    private BitmapImage2 nativeImage;
    /**
     * Format code from getFormatCode, fixed at init. Later replacements of nativeImage, such as in
     * normalizeResolution, do not update it.
     */
    private int imageType;
    /**
     * When true, the resolution getters report 96 instead of the image's own values, and
     * normalizeResolution stores 96 in a copy and clears it. It is set from image info by the
     * stream, byte-array and RenderedContent constructors.
     */
    private boolean useDefaultResolution;
    /**
     * Turns dots per inch into dots per meter for the pHYs chunk: 96 / 0.0254 is about 3779.5.
     */
    private static final double METERS_PER_INCH = 0.0254;
    private static final int FORMAT_CODE_EMF = 1;
    private static final int FORMAT_CODE_WMF = 2;
    private static final int FORMAT_CODE_JPEG = 4;
    private static final int PIXEL_FORMAT_CMYK = 8207;

    public RasterImage2(int width, int height) {
        // Defaults both resolutions to 96.
        this(width, height, 96.0F, 96.0F);
    }

    public RasterImage2(int width, int height, float horizontalResolution, float verticalResolution) {
        this(width, height, horizontalResolution, verticalResolution, 2498570);
    }

    public RasterImage2(int width, int height, float horizontalResolution, float verticalResolution, int pixelFormat) {
        // classifyPixelFormat throws InvalidOperationException2 for any format outside its list,
        // so an unknown format fails here. Group-1 formats are replaced by 2498570, which means
        // crop and resize of a group-1 image produce a 2498570 image.
        if (classifyPixelFormat(pixelFormat) == 1) {
            pixelFormat = 2498570;
        }

        BitmapImage2 bitmapImage = new BitmapImage2(width, height, pixelFormat);
        bitmapImage.setResolution(horizontalResolution, verticalResolution);
        this.init(bitmapImage);
    }

    public RasterImage2(byte[] data) {
        // Wraps the bytes for decoding; the stream is disposed in finally even when decoding
        // throws.
        MemoryStream2 memoryStream = new MemoryStream2(data);

        try {
            this.loadFromStream(memoryStream);
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    public RasterImage2(ImageReader2 reader) {
        // useDefaultResolution stays false here, so the getters report the image's own resolution.
        this.init(TypeHelper.cast(reader, BitmapImage2.class));
    }

    public RasterImage2(Stream stream) {
        this.loadFromStream(stream);
    }

    private void loadFromStream(Stream stream) {
        BitmapImage2 bitmapImage = new BitmapImage2(stream);
        // Images in PIXEL_FORMAT_CMYK are copied through the BitmapImage2 copy constructor and the
        // decoded original is disposed, so only the copy is kept.
        if (bitmapImage.getPixelFormat() == PIXEL_FORMAT_CMYK) {
            this.init(new BitmapImage2(bitmapImage));
            bitmapImage.dispose();
        } else {
            this.init(bitmapImage);
        }

        // Image info is read from the same stream after decoding to decide whether the getters
        // should report 96.
        this.useDefaultResolution = TextShaperFactory.getImageInfo(stream).isDefaultResolution();
    }

    public RasterImage2(RenderedContent content) {
        this(content, true);
    }

    public RasterImage2(RenderedContent content, boolean hasBgrFormat) {
        // Only content of type 2 is accepted; any other type throws ArgumentException3 before
        // anything is allocated.
        if (content.getType() != 2) {
            throw new ArgumentException3("Texture brush is expected.");
        }

        TextureBrush textureBrush = (TextureBrush) BrushConverter.toNativeImageBrush(content, hasBgrFormat);

        try {
            // The image is copied out of the brush because the brush is disposed in finally; this
            // instance owns the copy.
            this.init((BitmapImage2) textureBrush.copyImage());
            // Either test on the raw bytes turns on the 96 override.
            this.useDefaultResolution = TextShaperFactory.getImageInfo(content.getBytes()).isDefaultResolution() || TextShaperFactory.isDefaultResolutionFormat(content.getBytes());
        } finally {
            if (textureBrush != null) {
                textureBrush.dispose();
            }
        }
    }

    /**
     * Used by exportImage to wrap a caller's bitmap without any resolution check.
     */
    private RasterImage2(BitmapImage2 nativeImage) {
        this.init(nativeImage);
    }

    public RasterImage2(BitmapImage2 nativeImage, byte[] imageData) {
        this.init(nativeImage);
        // Same resolution test as the RenderedContent constructor, run on the bytes passed in with
        // the image.
        this.useDefaultResolution = TextShaperFactory.getImageInfo(imageData).isDefaultResolution() || TextShaperFactory.isDefaultResolutionFormat(imageData);
    }

    private void init(BitmapImage2 nativeImage) {
        this.nativeImage = nativeImage;
        // Caches the format code; see getFormatCode for the values.
        this.imageType = getFormatCode(this.nativeImage.getFormat());
    }

    public void dispose() {
        this.disposeCore(true);
        // disposeCore releases the image on the first call only; later calls do nothing.
        DisposeHelper.suppressFinalize(this);
    }

    protected void disposeCore(boolean disposing) {
        if (!this.disposed) {
            this.releaseNativeImage();
            this.disposed = true;
        }
    }

    /**
     * Can be called on its own before dispose. Afterwards the field is null and getters such as
     * getWidth throw NullPointerException.
     */
    public void releaseNativeImage() {
        if (nativeImage != null) {
            nativeImage.dispose();
            nativeImage = null;
        }
    }

    public int getWidth() {
        return this.nativeImage.getWidth();
    }

    public int getHeight() {
        return this.nativeImage.getHeight();
    }

    public float getHorizontalResolution() {
        // Returns 96 while the override is on, whatever the bitmap stores.
        return this.useDefaultResolution ? 96.0F : this.nativeImage.getHorizontalResolution();
    }

    public float getVerticalResolution() {
        return this.useDefaultResolution ? 96.0F : this.nativeImage.getVerticalResolution();
    }

    public int getImageType() {
        return this.imageType;
    }

    public int getPixelFormatGroup() {
        // mapPixelFormat only yields formats in classifyPixelFormat's list, so this returns 0 or 1
        // and never throws. For example, 1052676, the only group-2 format, maps to 137224 and
        // reports 0.
        return classifyPixelFormat(mapPixelFormat(nativeImage.getPixelFormat()));
    }

    public BitmapImage2 getNativeImage() {
        return nativeImage;
    }

    public void setPixel(int x, int y, DrColor color) {
        // The color goes through DrColor.toNativeColor and then toNative before reaching the
        // bitmap.
        nativeImage.setPixel(x, y, color.toNativeColor().toNative());
    }

    public int getPixel(int x, int y) {
        // Returns the packed int from Color2.toArgb.
        return nativeImage.getPixel(x, y).toArgb();
    }

    /**
     * Draws this image onto the bitmap of rasterImage, not the other way round. crop passes its
     * requested rectangle as bounds and resize passes this image's full bounds, while both pass
     * the target's full bounds as position. The interpolation mode is set before drawing, and the
     * canvas is disposed in finally.
     */
    public void drawImage(Rectangle3 bounds, RasterImage2 rasterImage, Rectangle3 position) {
        Canvas2 canvas = Canvas2.forImage(rasterImage.nativeImage);

        try {
            canvas.setInterpolationMode(7);
            canvas.drawImage(this.nativeImage, position.toRectangle(), bounds.toRectangle(), 2);
        } finally {
            if (canvas != null) {
                canvas.dispose();
            }
        }
    }

    public RasterImage2 crop(Rectangle3 bounds) {
        // The target gets the rectangle's size and this image's reported resolution and pixel
        // format; the constructor turns a group-1 format into 2498570.
        RasterImage2 rasterImage = new RasterImage2(bounds.getWidth(), bounds.getHeight(), this.getHorizontalResolution(), this.getVerticalResolution(), this.nativeImage.getPixelFormat());
        this.drawImage(bounds.toRectangle(), rasterImage, rasterImage.getBounds().toRectangle());
        return rasterImage;
    }

    public RasterImage2 resize(int width, int height, float horizontalResolution, float verticalResolution) {
        RasterImage2 rasterImage = new RasterImage2(width, height, horizontalResolution, verticalResolution, this.nativeImage.getPixelFormat());
        // Scales the whole image into the target's full area through drawImage.
        this.drawImage(this.getBounds().toRectangle(), rasterImage, rasterImage.getBounds().toRectangle());
        return rasterImage;
    }

    public Rectangle3 getBounds() {
        return new Rectangle3(0, 0, this.nativeImage.getWidth(), this.nativeImage.getHeight());
    }

    public void save(String fileName, int format) {
        // The file stream is disposed in finally, also when saving throws.
        FileStream2 fileStream = File2.open(fileName);

        try {
            this.saveWithFormat(fileStream, format);
        } finally {
            if (fileStream != null) {
                fileStream.dispose();
            }
        }
    }

    public void saveWithFormat(Stream stream, int format) {
        // Codes match getFormatCode: 4 saves JPEG with 80, 5 PNG, 6 BMP and 8 TIFF with 5. Code 7
        // and any other code, including 0, throw InvalidOperationException2, so saveWithFormat(s,
        // getImageType()) fails for images loaded as GIF, EMF or WMF.
        switch (format) {
            case 4:
                this.saveAsFormatQuality(stream, 80);
                break;
            case 5:
                this.saveAsPng(stream);
                break;
            case 6:
                this.saveAsBmp(stream);
                break;
            case 7:
            default:
                throw new InvalidOperationException2("Cannot save in this image format.");
            case 8:
                this.saveAsTiff(stream, 5);
        }
    }

    public void saveAsFormatQuality(Stream stream, int format) {
        // Resolution normalization comes first, so the encoder sees the replaced image.
        this.normalizeResolution();
        // This replaces nativeImage with a 137224 copy, and the change persists after saving.
        if (nativeImage.getPixelFormat() == 8207) {
            this.convertToArgb32();
        }
        // The int reaches the encoder as the value of a LONG parameter, and the encoder is JPEG
        // whatever that value is.
        encodeWithQuality(nativeImage, stream, format);
    }

    public void saveAsPng(Stream stream) {
        this.normalizeResolution();
        // With ImageFixupMode 0 the PNG is written straight to the stream. Otherwise it is encoded
        // into memory and copied chunk by chunk so that a pHYs chunk with the reported resolution
        // can be inserted.
        if (ImageFixupMode.getValue() == 0) {
            saveImageDefault(this.nativeImage, stream);
        } else {
            MemoryStream2 memoryStream = new MemoryStream2();
            saveImageDefault(this.nativeImage, memoryStream);
            // The resolution is read after normalizeResolution, so it is the image's own value, or
            // 96 once the override has been applied.
            writePngWithResolution(memoryStream, stream, this.getHorizontalResolution(), this.getVerticalResolution());
        }
    }

    public void saveAsBmp(Stream stream) {
        this.normalizeResolution();
        // BMP output goes through saveImageRaw with no encoder parameters.
        saveImageRaw(this.nativeImage, stream);
    }

    public void saveAsTiff(Stream stream, int format) {
        this.normalizeResolution();
        // Encoding happens inside ImageFrameHolder.initialize, and the holder is disposed in
        // finally whether or not that succeeds.
        ImageFrameHolder imageFrameHolder = new ImageFrameHolder();

        try {
            imageFrameHolder.initialize(this.nativeImage, stream, format, false);
        } finally {
            if (imageFrameHolder != null) {
                imageFrameHolder.dispose();
            }
        }
    }

    private static void encodeWithQuality(ImageReader2 image, Stream stream, int format) {
        // Looks up the JPEG encoder regardless of the source's format.
        FormatInfo formatInfo = FormatInfoRegistry.getFormatInfo(ImageFormat2.jpeg());
        EncoderParameters2 encoderParameters = new EncoderParameters2();
        // Only slot 0 of the parameter array is filled.
        encoderParameters.getParameters()[0] = new EncoderParameter2(EncoderParameterType.LONG, format);

        try {
            image.save(stream, formatInfo, encoderParameters);
        } catch (Exception exc) {
            stream.setPosition(0L);
            BitmapImage2 bitmapImage = new BitmapImage2(image);

            try {
                bitmapImage.save(stream, formatInfo, encoderParameters);
            } finally {
                if (bitmapImage != null) {
                    bitmapImage.dispose();
                }
            }
        }
    }

    private static void saveImageDefault(ImageReader2 image, Stream stream) {
        // Null parameters leave all PNG settings to the encoder.
        image.save(stream, FormatInfoRegistry.getFormatInfo(ImageFormat2.png()), null);
    }

    private static void saveImageRaw(ImageReader2 image, Stream stream) {
        image.save(stream, FormatInfoRegistry.getFormatInfo(ImageFormat2.bmp()), null);
    }

    private void normalizeResolution() {
        // Acts only while the override is on. The pixels are copied to a new bitmap that stores
        // 96, the old one is disposed and the flag is cleared, so a second call does nothing and
        // the getters keep returning 96, now from the stored values.
        if (this.useDefaultResolution) {
            BitmapImage2 bitmapImage = convertToBgr(nativeImage);
            bitmapImage.setResolution(96.0F, 96.0F);
            nativeImage.dispose();
            nativeImage = bitmapImage;
            useDefaultResolution = false;
        }
    }

    public static byte[] normalizeBmpBytes(byte[] data) {
        // With ImageFixupMode 0, null or empty input, or data not starting with bytes 66 and 77,
        // the same array is returned unchanged.
        if (ImageFixupMode.getValue() == 0) {
            return data;
        } else if (data != null && data.length != 0) {
            boolean isBmp = TypeHelper.toInt(Byte.valueOf(data[0]), 6) == 66 && TypeHelper.toInt(Byte.valueOf(data[1]), 6) == 77;
            if (!isBmp) {
                return data;
            } else {
                // The pixel data offset at byte 10 picks which redraw runs below.
                long offset = TypeHelper.toLong(BitConverter2.readInt32(data, 10), 8);
                // The bits-per-pixel field moves with the size of the DIB header
                int bitsPerPixelPosition = TypeHelper.toLong(Long.valueOf(BitConverter2.readUInt32(data, 14)), 10) == TypeHelper.toLong(Long.valueOf(12L), 10) ? 24 : 28;
                // Keeps the low 16 bits of the 32-bit read at that position; for a 40-byte header
                // the read starts at byte 28.
                long bitsPerPixel = TypeHelper.toLong(Integer.valueOf(BitConverter2.readInt32(data, bitsPerPixelPosition) & 0xFFFF), 8);
                // Only 16 bits per pixel triggers a redraw; every other depth returns the input
                // array.
                if (TypeHelper.toLong(Long.valueOf(bitsPerPixel), 10) == 16L) {
                    ImageReader2 imageReader = ImageReader2.open(new MemoryStream2(data));

                    byte[] result;
                    try {
                        // The drawing target is a deep clone of the decoded image, so its size and
                        // format match the source.
                        ImageReader2 rotatedImage = (ImageReader2) imageReader.deepClone();

                        try {
                            Canvas2 canvas = TextShaperFactory.createCanvas(rotatedImage);

                            try {
                                // seek(6) is called on the source before any drawing.
                                imageReader.seek(6);
                                // Each offset picks a set of draws onto the clone. 54 draws the
                                // source twice, at x = -(width - 6), y = -1 and then at (6, 0). 66
                                // draws it once at the origin. 70 draws it at x = width - 8, y = 1
                                // and then at (-8, 0). For example, a 100-pixel-wide image with
                                // offset 54 is drawn at (-94, -1) and (6, 0). Any other offset
                                // draws nothing, and the clone is saved unchanged.
                                switch ((int) offset) {
                                    case 54:
                                        canvas.drawImage(imageReader, new IntPoint(-(imageReader.getWidth() - 6), -1));
                                        canvas.drawImage(imageReader, new IntPoint(6, 0));
                                        break;
                                    case 66:
                                        canvas.drawImage(imageReader, IntPoint.empty.copy());
                                        break;
                                    case 70:
                                        canvas.drawImage(imageReader, new IntPoint(imageReader.getWidth() - 8, 1));
                                        canvas.drawImage(imageReader, new IntPoint(-8, 0));
                                }

                                MemoryStream2 memoryStream = new MemoryStream2();
                                // Re-encodes the clone as BMP. The canvas, clone and source are
                                // disposed in nested finally blocks in reverse order of creation.
                                saveImageRaw(rotatedImage, memoryStream);
                                result = memoryStream.toArray();
                            } finally {
                                if (canvas != null) {
                                    canvas.dispose();
                                }
                            }
                        } finally {
                            if (rotatedImage != null) {
                                rotatedImage.dispose();
                            }
                        }
                    } finally {
                        if (imageReader != null) {
                            imageReader.dispose();
                        }
                    }

                    // The result is a new array, and the input array is left untouched.
                    return result;
                } else {
                    return data;
                }
            }
        } else {
            return data;
        }
    }

    public static Stream normalizeBmpStream(Stream stream) {
        // Same checks and redraw as normalizeBmpBytes, working on a stream.
        if (ImageFixupMode.getValue() == 0) {
            return stream;
        } else if (stream != null && stream.getLength() != 0L) {
            // Peeks at the first 32 bytes and restores the position, so a stream that is not
            // processed is returned at its original position.
            long originalPosition = stream.getPosition();
            byte[] headerBuffer = new byte[32];
            stream.read(headerBuffer, 0, 32);
            stream.setPosition(originalPosition);

            boolean isBmp = headerBuffer.length > 0 && TypeHelper.toInt(Byte.valueOf(headerBuffer[0]), 6) == 66 && TypeHelper.toInt(Byte.valueOf(headerBuffer[1]), 6) == 77;
            if (!isBmp) {
                return stream;
            } else {
                long offset = TypeHelper.toLong(BitConverter2.readInt32(headerBuffer, 10), 8);
                // The bits-per-pixel field moves with the size of the DIB header
                int bitsPerPixelPosition = TypeHelper.toLong(Long.valueOf(BitConverter2.readUInt32(headerBuffer, 14)), 10) == TypeHelper.toLong(Long.valueOf(12L), 10) ? 24 : 28;
                long bitsPerPixel = TypeHelper.toLong(Integer.valueOf(BitConverter2.readInt32(headerBuffer, bitsPerPixelPosition) & 0xFFFF), 8);
                if (TypeHelper.toLong(Long.valueOf(bitsPerPixel), 10) == 16L) {
                    // The decoder reads from the stream's current position, which was restored
                    // above.
                    ImageReader2 imageReader = ImageReader2.open(stream);

                    TempFileStream tempStream;
                    try {
                        ImageReader2 rotatedImage = (ImageReader2) imageReader.deepClone();

                        try {
                            Canvas2 canvas = TextShaperFactory.createCanvas(rotatedImage);

                            try {
                                imageReader.seek(6);
                                switch ((int) offset) {
                                    case 54:
                                        canvas.drawImage(imageReader, new IntPoint(-(imageReader.getWidth() - 6), -1));
                                        canvas.drawImage(imageReader, new IntPoint(6, 0));
                                        break;
                                    case 66:
                                        canvas.drawImage(imageReader, IntPoint.empty.copy());
                                        break;
                                    case 70:
                                        canvas.drawImage(imageReader, new IntPoint(imageReader.getWidth() - 8, 1));
                                        canvas.drawImage(imageReader, new IntPoint(-8, 0));
                                }

                                // The redrawn BMP goes to a temporary file stream rewound to 0.
                                // The caller receives this stream in place of the input and owns
                                // it.
                                tempStream = new TempFileStream();
                                saveImageRaw(rotatedImage, tempStream);
                                tempStream.setPosition(0L);
                            } finally {
                                if (canvas != null) {
                                    canvas.dispose();
                                }
                            }
                        } finally {
                            if (rotatedImage != null) {
                                rotatedImage.dispose();
                            }
                        }
                    } finally {
                        if (imageReader != null) {
                            imageReader.dispose();
                        }
                    }

                    return tempStream;
                } else {
                    return stream;
                }
            }
        } else {
            return stream;
        }
    }

    public DrColor[] getPalette() {
        // Maps every palette entry through toNative and DrColor.fromNativeColor in order, so the
        // result length equals the palette's entry count.
        Color2[] nativeColors = nativeImage.getPalette().getEntries();
        DrColor[] drawingColors = new DrColor[nativeColors.length];

        for (int i = 0; i < nativeColors.length; ++i) {
            drawingColors[i] = DrColor.fromNativeColor(nativeColors[i].toNative());
        }

        return drawingColors;
    }

    public BitmapContent toBitmap(boolean bitonal, boolean hasAlpha) {
        if (bitonal) {
            // Bitonal conversion skips locking; the bytes come from BitonalConverter and are
            // wrapped with arguments 2 and 1.
            byte[] bitonalData = (new BitonalConverter()).toBytes(nativeImage);
            return new BitmapContent(bitonalData, null, false, 2, 1);
        } else {
            BitmapData2 bitmapData = null;

            BitmapContent content;
            try {
                // Locks the whole image in the mapped format, so toRgbBitmap sees only 137224,
                // 139273, 925707 or 2498570, and toGrayBitmap sees only the three group-1 formats.
                int pixelFormat = mapPixelFormat(nativeImage.getPixelFormat());
                bitmapData = nativeImage.lockRegion(new Rectangle3(0, 0, nativeImage.getWidth(), nativeImage.getHeight()), 1, pixelFormat);
                switch (classifyPixelFormat(pixelFormat)) {
                    case 0:
                        content = toRgbBitmap(bitmapData, hasAlpha);
                        return content;
                    case 1:
                        // The lowest bit of the palette flags is passed on as hasAlphaChannel.
                        content = toGrayBitmap(bitmapData, (nativeImage.getPalette().getFlags() & 1) == 1);
                        return content;
                    case 2:
                        throw new InvalidOperationException2("Have not seen any gray scale images yet.");
                    default:
                        throw new InvalidOperationException2("Unknown color space.");
                }
            } finally {
                if (bitmapData != null) {
                    // hasMoreBits receives the locked data on every exit, including the returns
                    // inside the switch and thrown exceptions.
                    nativeImage.hasMoreBits(bitmapData);
                }

            }
        }
    }

    private static int classifyPixelFormat(int pixelFormat) {
        // Groups formats: group 0 is handled by toRgbBitmap, group 1 by toGrayBitmap, and group 2
        // is the single format 1052676. Anything else throws InvalidOperationException2.
        switch (pixelFormat) {
            case 135173:
            case 135174:
            case 137224:
            case 139273:
            case 397319:
            case 925707:
            case 1060876:
            case 1851406:
            case 2498570:
            case 3424269:
                return 0;
            case 196865:
            case 197634:
            case 198659:
                return 1;
            case 1052676:
                return 2;
            default:
                throw new InvalidOperationException2("Unknown pixel format.");
        }
    }

    private static int mapPixelFormat(int pixelFormat) {
        // Narrows formats to those toBitmap can read. Three formats map to 137224 and seven pass
        // through. 1052676 also maps to 137224, and any unknown format becomes 2498570 rather than
        // failing.
        switch (pixelFormat) {
            case 135173:
            case 135174:
            case 1060876:
                return 137224;
            case 137224:
            case 139273:
            case 196865:
            case 197634:
            case 198659:
            case 925707:
            case 2498570:
                return pixelFormat;
            case 1052676:
                return 137224;
            default:
                return 2498570;
        }
    }

    private static BitmapContent toRgbBitmap(BitmapData2 bitmapData, boolean hasAlpha) {
        switch (bitmapData.getPixelFormat()) {
            case 137224:
            case 139273:
            case 925707:
            case 2498570:
                // A negative stride throws, since the offsets below assume rows run forward.
                if (bitmapData.getStride() < 0) {
                    throw new InvalidOperationException2("A bitmap has a negative stride and this is not yet supported.");
                } else {
                    // Three bytes per pixel with no row padding; 10 by 2 pixels gives 60 bytes.
                    byte[] rgb = new byte[bitmapData.getWidth() * bitmapData.getHeight() * 3];
                    // When bit 262144 of the format is set, a fourth byte per pixel is read into
                    // alpha.
                    boolean hasAlphaChannel = (bitmapData.getPixelFormat() & 262144) != 0;
                    byte[] alpha = new byte[hasAlphaChannel ? bitmapData.getWidth() * bitmapData.getHeight() : 0];
                    boolean isAlphaUsed = false;
                    boolean hasColor = false;
                    int rowOffset = 0;
                    int alphaIndex = 0;
                    byte[] rowBuffer = new byte[bitmapData.getStride()];
                    int dataOffset = 0;
                    byte[] pixelData = (byte[]) ByteArrayRef.wrap(bitmapData.getPixelData()).get();
                    // Format 139273 has a fourth byte per pixel that is skipped instead of read.
                    boolean skipByte = bitmapData.getPixelFormat() == 139273;

                    for (int y = 0; y < bitmapData.getHeight(); ++y) {
                        // A full stride is copied per row, but the pixel loop reads only width
                        // pixels, so trailing row bytes stay unread.
                        System.arraycopy(pixelData, dataOffset, rowBuffer, 0, rowBuffer.length);
                        int bufferIndex = 0;

                        for (int x = 0; x < bitmapData.getWidth(); ++x) {
                            // Source bytes come in B, G, R order and are stored in R, G, B order.
                            // With 4-byte pixels, pixel x starts at byte 4x; otherwise it starts
                            // at 3x.
                            byte b = rowBuffer[bufferIndex++];
                            byte g = rowBuffer[bufferIndex++];
                            byte r = rowBuffer[bufferIndex++];
                            rgb[rowOffset + 2] = b;
                            rgb[rowOffset + 1] = g;
                            rgb[rowOffset + 0] = r;
                            rowOffset += 3;
                            // hasColor stays false only if every pixel has all three channels at
                            // 0.
                            hasColor |= (b & 255) > 0 || (g & 255) > 0 || (r & 255) > 0;
                            if (hasAlphaChannel) {
                                byte a = rowBuffer[bufferIndex++];
                                // isAlphaUsed turns true once any alpha byte is below 255.
                                isAlphaUsed = isAlphaUsed | (a & 255) < 255;
                                alpha[alphaIndex++] = a;
                            } else if (skipByte) {
                                ++bufferIndex;
                            }
                        }

                        dataOffset += bitmapData.getStride();
                    }

                    // All color channels are black: turn the inverted alpha into a gray image
                    if (hasAlpha && isAlphaUsed && !hasColor) {
                        for (int i = 0; i < alpha.length; ++i) {
                            // Inverting maps alpha 0 to 255, 255 to 0 and 200 to 55. Alpha has one
                            // byte per pixel, so index i fills rgb bytes 3i to 3i+2.
                            byte grayscale = (byte) ((alpha[i] & 255) ^ 255);
                            rgb[i * 3] = grayscale;
                            rgb[i * 3 + 1] = grayscale;
                            rgb[i * 3 + 2] = grayscale;
                        }

                        // The alpha array is dropped and isAlphaUsed is cleared, so the result is
                        // an opaque gray image.
                        alpha = TextUtils.EMPTY;
                        isAlphaUsed = false;
                    }

                    return new BitmapContent(rgb, alpha, isAlphaUsed, 0, 8);
                }
            default:
                throw new InvalidOperationException2("Cannot parse this pixel format.");
        }
    }

    private static BitmapContent toGrayBitmap(BitmapData2 bitmapData, boolean hasAlphaChannel) {
        int bitsPerPixel;
        switch (bitmapData.getPixelFormat()) {
            case 196865:
                bitsPerPixel = 1;
                break;
            case 197634:
                bitsPerPixel = 4;
                break;
            case 198659:
                bitsPerPixel = 8;
                break;
            default:
                throw new InvalidOperationException2("Cannot parse this pixel format.");
        }

        if (bitmapData.getStride() < 0) {
            throw new InvalidOperationException2("A bitmap has a negative stride and this is not yet supported.");
        } else {
            // Rows are packed with no padding: width 10 gives 2 bytes per row at 1 bit, 5 at 4
            // bits and 10 at 8 bits.
            int bytesPerRow = (int) MathHelper.ceiling((double) ((float) bitmapData.getWidth() * bitsPerPixel / 8.0F));
            byte[] grayscale = new byte[bytesPerRow * bitmapData.getHeight()];
            byte[] alpha = new byte[hasAlphaChannel ? bitmapData.getWidth() * bitmapData.getHeight() : 0];
            int destOffset = 0;
            int srcOffset = 0;
            byte[] pixelData = (byte[]) ByteArrayRef.wrap(bitmapData.getPixelData()).get();

            for (int y = 0; y < bitmapData.getHeight(); ++y) {
                // Copies bytesPerRow bytes from each source row and steps the source by stride,
                // which strips row padding.
                System.arraycopy(pixelData, srcOffset, grayscale, destOffset, bytesPerRow);
                destOffset += bytesPerRow;
                srcOffset += bitmapData.getStride();
            }

            // bitsPerPixel goes in the last argument, where toRgbBitmap passes 8.
            return new BitmapContent(grayscale, alpha, false, 1, bitsPerPixel);
        }
    }

    public static ImageReader2 openImage(Stream stream) {
        // Thin wrapper over ImageReader2.open.
        return ImageReader2.open(stream);
    }

    public static void exportImage(ImageReader2 image, Stream stream) {
        // The cast happens before the format check; EMF and WMF, codes 1 and 2, throw
        // NotSupportedException4.
        BitmapImage2 bitmapImage = TypeHelper.cast(image, BitmapImage2.class);
        switch (getFormatCode(image.getFormat())) {
            case 1:
            case 2:
                throw new NotSupportedException4();
            case 4: {
                // The private constructor leaves the override off, so normalizeResolution does
                // nothing here. Nulling the field afterwards keeps the wrapper from holding the
                // caller's image.
                RasterImage2 rasterImage = new RasterImage2(bitmapImage);
                rasterImage.saveAsFormatQuality(stream, 80);
                rasterImage.nativeImage = null;
                break;
            }
            default: {
                RasterImage2 rasterImage = new RasterImage2(bitmapImage);
                // Every format other than EMF, WMF and JPEG, including BMP, GIF and TIFF, is
                // written as PNG.
                rasterImage.saveAsPng(stream);
                rasterImage.nativeImage = null;
                break;
            }
        }

    }

    private static void writePngWithResolution(Stream sourceStream, Stream destinationStream, double horizontalResolution, double verticalResolution) {
        // Reads the PNG encoded earlier from the start; the 8 signature bytes are copied
        // unchanged.
        sourceStream.setPosition(0L);
        BinaryReader reader = new BinaryReader(sourceStream);
        BitWriter writer = new BitWriter(destinationStream);
        writer.writeBytes(reader.readBytes(8), 0, 8);
        boolean physChunkWritten = false;
        // The chunk bytes hold the type and the data, and the CRC is computed over all 13 of them,
        // as the PNG layout requires.
        byte[] physChunkData = createPhysChunk(horizontalResolution, verticalResolution);
        int crc = (new Crc32()).compute(physChunkData);

        String type;
        do {
            // Each chunk is read as length, type, data and stored CRC, then written back with the
            // same bytes, so the existing CRCs stay valid.
            long length = reader.readUInt32();
            byte[] typeBytes = reader.readBytes(4);
            byte[] chunkData = reader.readBytes(TypeHelper.toInt(Long.valueOf(length), 10));
            long expectedCrc = reader.readUInt32();
            type = Encoding2.getAscii().getString(typeBytes);
            // A pHYs chunk met before the first IDAT is kept as is and suppresses the insertion.
            if ("pHYs".equals(type)) {
                physChunkWritten = true;
            }

            // Inserts the new chunk right before the first IDAT. 9 is its data length, which
            // excludes the 4 type bytes.
            if ("IDAT".equals(type) && !physChunkWritten) {
                writer.writeLong(9L);
                writer.writeBytes(physChunkData, 0, physChunkData.length);
                writer.writeInt(crc);
                physChunkWritten = true;
            }

            writer.writeLong(length);
            writer.writeBytes(typeBytes, 0, 4);
            writer.writeBytes(chunkData, 0, TypeHelper.toInt(Long.valueOf(length), 10));
            writer.writeLong(expectedCrc);
        } while (!"IEND".equals(type));

        writer.flush();
    }

    private static byte[] createPhysChunk(double horizontalResolution, double verticalResolution) {
        MemoryStream2 memoryStream = new MemoryStream2();

        byte[] structData;
        try {
            BitWriter writer = new BitWriter(memoryStream);
            // Writes the chunk type as 4 ASCII bytes.
            writer.writeBytes(new byte[]{TypeHelper.toByte(Character.valueOf('p'), 4), TypeHelper.toByte(Character.valueOf('H'), 4), TypeHelper.toByte(Character.valueOf('Y'), 4), TypeHelper.toByte(Character.valueOf('s'), 4)}, 0, 4);
            // Converts dots per inch to dots per meter: 96 / 0.0254 = 3779.53, rounded to 3780,
            // and 300 gives 11811.
            writer.writeInt(ValueConverter.toInt(Double.valueOf(MathHelper.round(horizontalResolution / METERS_PER_INCH))));
            writer.writeInt(ValueConverter.toInt(Double.valueOf(MathHelper.round(verticalResolution / METERS_PER_INCH))));
            // Unit byte 1 marks both values as per meter in the PNG pHYs layout and completes the
            // 13 bytes.
            writer.writeByte((byte) 1);
            structData = memoryStream.toArray();
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }

        return structData;
    }

    private void convertToArgb32() {
        // Redraws the whole image into a new 137224 bitmap with the same size and reported
        // resolution.
        RasterImage2 rasterImage = new RasterImage2(this.getWidth(), this.getHeight(), this.getHorizontalResolution(), this.getVerticalResolution(), 137224);
        Rectangle3 bounds = this.getBounds().toRectangle();
        this.drawImage(bounds.toRectangle(), rasterImage, bounds.toRectangle());
        nativeImage.dispose();
        // The new bitmap moves into this instance and the temporary's field is nulled, so only one
        // object holds it.
        nativeImage = rasterImage.nativeImage;
        rasterImage.nativeImage = null;
    }

    public void applyGrayscale() {
        ImageSettings imageSettings = new ImageSettings();

        try {
            // Uses the averaging matrix; applyColorMatrix disposes the current image and returns
            // the redrawn one.
            imageSettings.setPen(createAverageMatrix());
            nativeImage = applyColorMatrix(this.nativeImage, imageSettings);
        } finally {
            if (imageSettings != null) {
                imageSettings.dispose();
            }
        }

    }

    public void applyColorFilter(ColorRange predicate) {
        Color2 blackColor = Color2.fromArgb(0, 0, 0, 0).toNative();
        Color2 transparentColor = Color2.getTransparent().toNative();
        // The output is always 2498570, with the same size and reported resolution.
        RasterImage2 rasterImage = new RasterImage2(this.getWidth(), this.getHeight(), this.getHorizontalResolution(), this.getVerticalResolution(), 2498570);

        // Columns are the outer loop and rows the inner; every pixel is read and written through
        // getPixel and setPixel.
        for (int x = 0; x < this.nativeImage.getWidth(); ++x) {
            for (int y = 0; y < this.nativeImage.getHeight(); ++y) {
                DrColor currentColor = DrColor.fromNativeColor(this.nativeImage.getPixel(x, y).toNative());
                // Pixels the predicate contains become blackColor, and all others become
                // transparentColor.
                rasterImage.nativeImage.setPixel(x, y, predicate.contains(currentColor) ? blackColor : transparentColor.toNative());
            }
        }

        // The old image is disposed and the new one adopted, as in convertToArgb32.
        nativeImage.dispose();
        nativeImage = rasterImage.nativeImage;
        rasterImage.nativeImage = null;
    }

    /**
     * Runs only for non-indexed formats whose toBitmap output has alpha. Pixels with alpha 0 then get
     * the given color bytes and stay fully transparent; pixels are read as 4 bytes in B, G, R, A
     * order.
     */
    public void setBackgroundColor(DrColor color) {
        if (!ImageReader2.isIndexedPixelFormat(getNativeImage().getPixelFormat())) {
            // toBitmap(false, false) copies the whole image just for this test and throws on a
            // negative stride.
            if (this.toBitmap(false, false).hasAlpha()) {
                byte r = (byte) color.getR();
                byte g = (byte) color.getG();
                byte b = (byte) color.getB();
                BitmapData2 bitmapData = null;

                try {
                    // The region is requested with mode 3 in format 2498570, and the loop reads 4
                    // bytes per pixel starting at byte 4x.
                    bitmapData = nativeImage.lockRegion(new Rectangle3(0, 0, nativeImage.getWidth(), nativeImage.getHeight()), 3, 2498570);
                    // The group check uses the stored format, not the locked one.
                    if (classifyPixelFormat(nativeImage.getPixelFormat()) == 0) {
                        int rowOffset = 0;
                        byte[] pixelData = (byte[]) ByteArrayRef.wrap(bitmapData.getPixelData()).get();
                        byte[] rowBuffer = new byte[bitmapData.getStride()];

                        for (int y = 0; y < bitmapData.getHeight(); ++y) {
                            System.arraycopy(pixelData, rowOffset, rowBuffer, 0, rowBuffer.length);
                            int x;
                            byte alpha;
                            byte currentR;
                            byte currentG;
                            byte currentB;
                            int byteOffset;
                            for (x = 0; x < bitmapData.getWidth(); ++x) {
                                currentB = rowBuffer[byteOffset = x * 4];
                                currentG = rowBuffer[byteOffset + 1];
                                currentR = rowBuffer[byteOffset + 2];
                                alpha = rowBuffer[byteOffset + 3];
                                // Only fully transparent pixels change, and their alpha stays 0.
                                // Both sides of each compare are bytes, so a color value of 200
                                // becomes -56 and equals a stored 200.
                                if (alpha == 0) {
                                    if (currentR != r) {
                                        rowBuffer[byteOffset + 2] = r;
                                    }

                                    if (currentG != g) {
                                        rowBuffer[byteOffset + 1] = g;
                                    }

                                    if (currentB != b) {
                                        rowBuffer[byteOffset] = b;
                                    }
                                }
                            }

                            // Each edited row is copied back into pixelData at the same offset
                            // before the offset moves on by stride.
                            System.arraycopy(rowBuffer, 0, pixelData, rowOffset, rowBuffer.length);
                            rowOffset += bitmapData.getStride();
                        }
                    }
                } finally {
                    if (bitmapData != null) {
                        nativeImage.hasMoreBits(bitmapData);
                    }

                }

            }
        }
    }

    public Boolean[] analyzeTransparency(int alpha) {
        BitmapData2 bitmapData = null;

        Boolean[] result;
        try {
            // Only formats 925707 and 2498570 are inspected; any other format returns two nulls.
            switch (nativeImage.getPixelFormat()) {
                case 925707:
                case 2498570:
                    bitmapData = nativeImage.lockRegion(new Rectangle3(0, 0, nativeImage.getWidth(), nativeImage.getHeight()), 1, nativeImage.getPixelFormat());
                    // result[0] tells whether any pixel has alpha below the threshold, and
                    // result[1] whether any has alpha at or above it. With threshold 128, alphas 0
                    // and 255 give true and true, while all 255 gives false and true.
                    result = analyzeAlphaChannel(bitmapData, alpha);
                    return result;
                default:
                    result = new Boolean[2];
            }
        } finally {
            if (bitmapData != null) {
                // hasMoreBits runs in finally, also on the early return.
                nativeImage.hasMoreBits(bitmapData);
            }

        }

        return result;
    }

    private static Boolean[] analyzeAlphaChannel(BitmapData2 bitmapData, int alphaThreshold) {
        Boolean[] result = new Boolean[]{null, null};
        if (bitmapData.getPixelFormat() != 2498570 && bitmapData.getPixelFormat() != 925707) {
            return result;
        } else if (bitmapData.getStride() < 0) {
            throw new InvalidOperationException2("A bitmap has a negative stride and this is not yet supported.");
        } else {
            // Scans stride times height bytes in 4-byte steps, reading byte 3 of each step as
            // alpha.
            int bytesCount = bitmapData.getStride() * bitmapData.getHeight();
            byte[] pixelData = (byte[]) ByteArrayRef.wrap(bitmapData.getPixelData()).get();
            result[0] = false;
            result[1] = false;

            int i;
            for (i = 0; i < bytesCount / 4; ++i) {
                // Each scan stops at its first hit; the first one covers the whole buffer when no
                // alpha is below the threshold.
                if ((pixelData[i * 4 + 3] & 255) < alphaThreshold) {
                    result[0] = true;
                    break;
                }
            }

            for (i = 0; i < bytesCount / 4; ++i) {
                if ((pixelData[i * 4 + 3] & 255) >= alphaThreshold) {
                    result[1] = true;
                    break;
                }
            }

            return result;
        }
    }

    /**
     * Writes a 54-byte BMP header, made of 14 file bytes and a 40-byte info header for 32 bits per
     * pixel, followed by the locked pixel bytes as they are. The file size field is the pixel byte
     * count plus 54.
     */
    private static void writeTestBitmap(BitmapData2 bitmapData) {
        FileStream2 fileStream = File2.open("../../OSHARED-35141-C#-test.bmp");
        byte[] pixelData = (byte[]) ByteArrayRef.wrap(bitmapData.getPixelData()).get();
        BinaryWriter writer = new BinaryWriter(fileStream);
        writer.writeByte((byte) 66);
        writer.writeByte((byte) 77);
        writer.writeInt(pixelData.length + 54);
        writer.writeShort((short) 0);
        writer.writeShort((short) 0);
        writer.writeInt(54);
        writer.writeInt(40);
        writer.writeInt(bitmapData.getWidth());
        writer.writeInt(bitmapData.getHeight());
        writer.writeShort((short) 1);
        writer.writeShort((short) 32);
        writer.writeInt(0);
        writer.writeInt(bitmapData.getWidth() * bitmapData.getHeight() * 4);
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeBytes(pixelData);
        writer.flush();
    }

    private static BitmapImage2 convertToBgr(BitmapImage2 bitmapImage) {
        // Images outside group 0 are copied with the BitmapImage2 copy constructor; an unknown
        // format makes classifyPixelFormat throw.
        if (classifyPixelFormat(bitmapImage.getPixelFormat()) != 0) {
            return new BitmapImage2(bitmapImage);
        } else {
            // Same width, height and format. This method sets no resolution; normalizeResolution
            // sets it afterwards.
            BitmapImage2 newBitmap = new BitmapImage2(bitmapImage.getWidth(), bitmapImage.getHeight(), bitmapImage.getPixelFormat());
            BitmapData2 sourceData = null;
            BitmapData2 targetData = null;

            try {
                // The source is locked with mode 1 and the target with mode 2, both in the same
                // format, so their rows share a layout.
                sourceData = bitmapImage.lockRegion(new Rectangle3(0, 0, bitmapImage.getWidth(), bitmapImage.getHeight()), 1, bitmapImage.getPixelFormat());
                targetData = newBitmap.lockRegion(new Rectangle3(0, 0, newBitmap.getWidth(), newBitmap.getHeight()), 2, newBitmap.getPixelFormat());
                byte[] tempBuffer = new byte[sourceData.getStride()];
                int sourceOffset = 0;
                int targetOffset = 0;
                int byteWidth = sourceData.getStride();

                for (int y = 0; y < sourceData.getHeight(); ++y) {
                    byte[] sourceByteData = (byte[]) ByteArrayRef.wrap(sourceData.getPixelData()).get();
                    // Each row moves stride bytes from source to target through tempBuffer, and
                    // both pixel data arrays are fetched again on every row.
                    System.arraycopy(sourceByteData, sourceOffset, tempBuffer, 0, byteWidth);
                    byte[] targetByteData = (byte[]) ByteArrayRef.wrap(targetData.getPixelData()).get();
                    System.arraycopy(tempBuffer, 0, targetByteData, targetOffset, byteWidth);
                    sourceOffset += byteWidth;
                    targetOffset += byteWidth;
                }
            } finally {
                if (sourceData != null) {
                    // Both locks are released in finally, the source before the target.
                    bitmapImage.hasMoreBits(sourceData);
                }

                if (targetData != null) {
                    newBitmap.hasMoreBits(targetData);
                }

            }

            return newBitmap;
        }
    }

    public static int getFormatCode(ImageFormat2 imageFormat) {
        // Codes are JPEG 4, PNG 5, EMF 1, WMF 2, BMP 6, GIF 7, TIFF 8, and 0 for anything else.
        // The FORMAT_CODE constants hold the same values for EMF, WMF and JPEG.
        if (imageFormat.equals(ImageFormat2.jpeg())) {
            return 4;
        } else if (imageFormat.equals(ImageFormat2.png())) {
            return 5;
        } else if (imageFormat.equals(ImageFormat2.emf())) {
            return 1;
        } else if (imageFormat.equals(ImageFormat2.wmf())) {
            return 2;
        } else if (imageFormat.equals(ImageFormat2.bmp())) {
            return 6;
        } else if (imageFormat.equals(ImageFormat2.gif())) {
            return 7;
        } else {
            return imageFormat.equals(ImageFormat2.tiff()) ? 8 : 0;
        }
    }

    private static BitmapImage2 applyColorMode(BitmapImage2 image, int mode) {
        // 0 - unchanged, 1 - grayscale, 2 - grayscale at half opacity
        switch (mode) {
            // Mode 0 returns the same object, so nothing is disposed, while modes 1 and 2 dispose
            // the input inside applyColorMatrix. Unknown modes throw.
            case 0:
                return image;
            case 1:
                ImageSettings grayscaleSettings = new ImageSettings();
                grayscaleSettings.setPen(createLuminanceMatrix());
                return applyColorMatrix(image, grayscaleSettings);
            case 2:
                ImageSettings watermarkSettings = new ImageSettings();
                watermarkSettings.setPen(createLuminanceMatrix());
                // Alpha 0.5 is set on the settings on top of the luminance matrix.
                watermarkSettings.setAlpha(0.5F);
                return applyColorMatrix(image, watermarkSettings);
            default:
                throw new InvalidOperationException2("Unknown color mode.");
        }
    }

    private static BitmapImage2 applyBrightnessContrast(BitmapImage2 image, float contrast, float brightness) {
        // When both values are near one half, the image is returned unchanged. At exactly 0.5 and
        // 0.5 the matrix would be the identity anyway, with scale 1 and shift 0.
        if (ColorAdjust.isNearHalfValue(brightness) && ColorAdjust.isNearHalf(contrast)) {
            return image;
        } else {
            ImageSettings brightnessContrastSettings = new ImageSettings();
            brightnessContrastSettings.setPen(createContrastMatrix(contrast, brightness));
            return applyColorMatrix(image, brightnessContrastSettings);
        }
    }

    private static BitmapImage2 applyColorMatrix(BitmapImage2 sourceImage, ImageSettings settings) {
        // The result has the source's size and resolution; the two-argument constructor picks its
        // own pixel format.
        BitmapImage2 resultImage = new BitmapImage2(sourceImage.getWidth(), sourceImage.getHeight());
        resultImage.setResolution(sourceImage.getHorizontalResolution(), sourceImage.getVerticalResolution());
        Canvas2 canvas = TextShaperFactory.createCanvas(resultImage);
        try {
            // The whole source is drawn once through the settings onto the result.
            canvas.drawImage(sourceImage, new Rectangle3(0, 0, sourceImage.getWidth(), sourceImage.getHeight()), 0, 0,
                    sourceImage.getWidth(), sourceImage.getHeight(), 2, settings);
        } finally {
            if (canvas != null) {
                canvas.dispose();
            }
        }
        // The source is disposed here, so callers must treat the passed image as consumed and use
        // only the returned one.
        sourceImage.dispose();
        return resultImage;
    }


    public void applyTransform(ColorAdjust colorAdjust) {
        // Images TextShaperFactory.isEmptySize reports as empty are left untouched.
        if (TextShaperFactory.isEmptySize(this.nativeImage.getWidth(), this.nativeImage.getHeight())) {
            return;
        }

        // Mode 2 runs brightness/contrast before the color mode; modes 0 and 1 run the color mode
        // first.
        boolean isColorAfterContrast = colorAdjust.getMode() == 2;
        if (isColorAfterContrast) {
            // Chaining works because each step returns either its input unchanged or a new image
            // after disposing its input.
            nativeImage = applyColorMode(
                    applyBrightnessContrast(nativeImage, colorAdjust.getContrast(), colorAdjust.getBrightness()),
                    colorAdjust.getMode()
            );
        } else {
            nativeImage = applyBrightnessContrast(
                    applyColorMode(nativeImage, colorAdjust.getMode()),
                    colorAdjust.getContrast(),
                    colorAdjust.getBrightness()
            );
        }
    }


    private static ColorMatrix2 createContrastMatrix(float contrast, float brightness) {
        float scale;
        // Contrast maps to a scale. Below 0.5 it is linear, so 0.3 gives 0.6. Above 0.99 it is
        // fixed at 500. In between it follows a sine curve: 0.5 gives 1, and 0.75 gives about 1.1
        // × 0.707 + 1 = 1.78.
        if (contrast < 0.5F) {
            scale = 2.0F * contrast;
        } else if (contrast > 0.99F) {
            scale = 500.0F;
        } else {
            scale = MathHelper.min(1.1F * (float) MathHelper.sine(Math.PI * (double) (contrast - 0.5F)) + 1.0F, 500.0F);
        }

        // The same shift sits in all three color columns of the last row. With contrast 0.75 and
        // brightness 0.5 it is 1.78 × (-0.5) + 0.5 = -0.39.
        float shift = scale * (brightness - 1.0F) + brightness;
        float[][] matrix = new float[][]{{scale, 0.0F, 0.0F, 0.0F, 0.0F}, {0.0F, scale, 0.0F, 0.0F, 0.0F}, {0.0F, 0.0F, scale, 0.0F, 0.0F}, {0.0F, 0.0F, 0.0F, 1.0F, 0.0F}, {shift, shift, shift, 0.0F, 1.0F}};
        return new ColorMatrix2(matrix);
    }

    private static ColorMatrix2 createLuminanceMatrix() {
        // Rows 0 to 2 carry 0.3, 0.59 and 0.11 in each color column, weights that sum to 1. The
        // last row holds 0.001 in every column, alpha included.
        float[][] matrix = new float[][]{{0.3F, 0.3F, 0.3F, 0.0F, 0.0F}, {0.59F, 0.59F, 0.59F, 0.0F, 0.0F}, {0.11F, 0.11F, 0.11F, 0.0F, 0.0F}, {0.0F, 0.0F, 0.0F, 1.0F, 0.0F}, {0.001F, 0.001F, 0.001F, 0.001F, 0.001F}};
        return new ColorMatrix2(matrix);
    }

    private static ColorMatrix2 createAverageMatrix() {
        // Each color channel becomes half the sum of R, G and B. The weights total 1.5, so a gray
        // of 0.4 comes out at 0.6, while alpha passes through unchanged.
        float[][] matrix = new float[][]{{0.5F, 0.5F, 0.5F, 0.0F, 0.0F}, {0.5F, 0.5F, 0.5F, 0.0F, 0.0F}, {0.5F, 0.5F, 0.5F, 0.0F, 0.0F}, {0.0F, 0.0F, 0.0F, 1.0F, 0.0F}, {0.0F, 0.0F, 0.0F, 0.0F, 1.0F}};
        return new ColorMatrix2(matrix);
    }
}
