/*
 * Wraps a RasterBitmap that it owns, exposes its size, resolution, pixels and palette, and writes
 * it out through codecs found in CodecRegistry. Every constructor that succeeds builds the bitmap
 * from dimensions, encoded bytes or a texture brush and passes it to setImage, which also records
 * a save format id. When the source header asks for default resolution, the getters report 96 dpi,
 * and each save method first replaces the bitmap with a copy stamped at 96 dpi. getImageData locks
 * the bits and unpacks them into an EncodedPair, either as three bytes per pixel with optional
 * alpha or as packed rows. dispose releases the bitmap once, and later calls do nothing.
 */
package com.belvovio.viewer.internal.drawing.support;

import com.belvovio.viewer.internal.core.engine.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.engine.runtime.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Memory;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MemoryTarget;
import com.belvovio.viewer.internal.core.engine.runtime.system.constants.ArrayConstants;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.drawing10.ImageWriter2;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.drawing10.TextureBrush;
import com.belvovio.viewer.internal.c.a.t.b.codec2.BitmapConverter;
import com.belvovio.viewer.internal.c.a.t.b.codec2.CodecRegistry;
import com.belvovio.viewer.internal.core.engine.runtime.system.imageutil.ImageHeader;
import com.belvovio.viewer.internal.imaging3.FormatId;
import com.belvovio.viewer.internal.imaging3.FormatInfo;
import com.belvovio.viewer.internal.imaging3.FrameArray;
import com.belvovio.viewer.internal.imaging3.FrameInfo;
import com.belvovio.viewer.internal.imaging3.ImageFormat2;
import com.belvovio.viewer.internal.imaging3.RasterFrame;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.paint4.EncodedPair;
import com.belvovio.viewer.internal.paint4.GradientBrush;
import com.belvovio.viewer.internal.paint4.OperandFlags;

/**
 * Owns the RasterBitmap held in image: disposeImage, applyDefaultResolution and convertToArgb
 * dispose the bitmap they drop, so a bitmap taken from getNativeImage earlier may already be
 * disposed after one of them runs.
 */
public class RasterImage2 implements CloseableIterator {
    /**
     * Set once by releaseResources so that a second dispose returns at once; calling disposeImage
     * by itself does not set it.
     */
    boolean disposed = false;
    private RasterBitmap image;
    /**
     * True when the decoded header reports default resolution, or for brushes when the data is a
     * metafile; the getters then report 96 dpi, and applyDefaultResolution clears it after
     * stamping 96 dpi on a copy.
     */
    private boolean useDefaultResolution;
    /**
     * Holds the id from getSaveFormatId, not the bitmap's pixel format, for example 5 for a
     * PNG-encoded source, and getPixelFormat returns this id.
     */
    private int pixelFormat;

    /**
     * Defaults the resolution to 96 x 96; useDefaultResolution stays false, so the getters read
     * the dpi stored in the bitmap.
     */
    public RasterImage2(int width, int height) {
        this(width, height, 96f, 96f);
    }

    public RasterImage2(int width, int height, float horizontalResolution, float verticalResolution) {
        // Delegates with format code 2498570, the same code that toSupportedFormat returns for
        // unlisted formats.
        this(width, height, horizontalResolution, verticalResolution, 2498570);
    }

    /**
     * checkPixelFormat throws InvalidOperationException2 for any code outside its list, so an
     * unknown format fails here before any bitmap is created.
     */
    public RasterImage2(int width, int height, float horizontalResolution, float verticalResolution, int pixelFormat) {

        // Indexed (palette) pixel formats fall back to the default format.
        if (checkPixelFormat(pixelFormat) == 1) {
            pixelFormat = 2498570;
        }

        RasterBitmap nativeImage = new RasterBitmap(width, height, pixelFormat);
        nativeImage.setResolution(horizontalResolution, verticalResolution);
        setImage(nativeImage);
    }

    public RasterImage2(byte[] image) {
        // The stream is disposed in the finally block whether decoding succeeds or throws.
        MemoryStream2 imageStream = new MemoryStream2(image);
        try {
            RasterBitmap tempImage = new RasterBitmap(imageStream);
            // A decoded bitmap in format 8207 is replaced by one built with the RasterBitmap copy
            // constructor, and the decoded one is disposed; bitmaps in other formats are kept as
            // decoded.
            if (tempImage.getPixelFormat() == 8207) {
                setImage(new RasterBitmap(tempImage));
                tempImage.dispose();
            } else {
                setImage(tempImage);
            }
        } finally {
            if (imageStream != null) {
                imageStream.dispose();
            }
        }

        // The header of the same bytes decides whether the resolution getters report 96 dpi
        // instead of the bitmap's own values.
        useDefaultResolution = ImageHeader.parse(image).usesDefaultResolution();
    }

    public RasterImage2(GradientBrush brush) {
        this(brush, true);
    }

    /**
     * Accepts only brushes whose type is 2 and throws ArgumentException2 for any other type;
     * flipTexture is passed on to BrushFactory when it builds the texture brush.
     */
    public RasterImage2(GradientBrush brush, boolean flipTexture) {
        if (brush.getBrushType() == 2) {
            TextureBrush textureBrush = (TextureBrush) BrushFactory.createBrushOfType(brush, flipTexture);
            try {
                // The texture brush is disposed in the finally block after its image has been
                // taken as this object's bitmap.
                setImage((RasterBitmap) textureBrush.getImage());
                // Metafile data also forces default resolution, even when the header does not ask
                // for it.
                useDefaultResolution = ImageHeader.parse(brush.getData()).usesDefaultResolution() || ImageHeader.isMetafile(brush.getData());
            } finally {
                if (textureBrush != null) {
                    textureBrush.dispose();
                }
            }

            return;
        }

        throw new ArgumentException2("Texture brush is expected.");
    }

    /**
     * Called only from constructors, so there is no earlier bitmap to release.
     */
    private void setImage(RasterBitmap image) {
        this.image = image;
        // Holds the save format id derived from the image's encoder format.
        this.pixelFormat = getSaveFormatId(this.image.getEncoderType());
    }

    @Override
    public void dispose() {
        // releaseResources ignores repeat calls, so dispose may be called more than once.
        releaseResources(true);
        Memory.consume(this);
    }

    /**
     * The disposed flag makes every call after the first return without touching the bitmap.
     */
    protected void releaseResources(boolean disposing) {
        if (disposed) {
            return;
        }

        disposeImage();
        disposed = true;
    }

    /**
     * Public and separate from dispose: it sets image to null without setting disposed, after
     * which getWidth, getHeight and getBounds throw NullPointerException.
     */
    public void disposeImage() {
        if (this.image != null) {
            this.image.dispose();
            this.image = null;
        }
    }

    public int getWidth() {
        return this.image.getWidth();
    }

    public int getHeight() {
        return this.image.getHeight();
    }

    /**
     * Reports 96 while useDefaultResolution is set, whatever dpi the bitmap stores.
     */
    public float getHorizontalResolution() {
        return useDefaultResolution ? 96.0f : image.getDpiX();
    }

    public float getVerticalResolution() {
        return useDefaultResolution ? 96.0f : image.getDpiY();
    }

    public int getPixelFormat() {
        return pixelFormat;
    }

    /**
     * toSupportedFormat returns only codes that checkPixelFormat puts in class 0 or 1, so this
     * returns 0 or 1 and never throws; for example 1052676 maps to 137224 and gives 0, not 2.
     */
    public int getColorSpace() {
        return checkPixelFormat(toSupportedFormat(image.getPixelFormat()));
    }

    public RasterBitmap getNativeImage() {
        return this.image;
    }

    public void setPixel(int x, int y, OperandFlags color) {
        this.image.setPixel(x, y, color.getColor().duplicate());
    }

    /**
     * Draws through a Canvas2 bound to the destination's bitmap at quality 7, placing sourceRegion
     * of this image into destinationRegion (drawImage takes the destination rectangle first); the
     * canvas is disposed even if drawing throws.
     */
    public void drawImageRegion(IntRectangle sourceRegion, RasterImage2 destination, IntRectangle destinationRegion) {
        Canvas2 canvas = Canvas2.forBitmap(destination.image);
        try {
            canvas.setQuality(7);
            canvas.drawImage(this.image, destinationRegion.copy(), sourceRegion.copy(), 2);
        } finally {
            if (canvas != null) {
                canvas.dispose();
            }
        }
    }

    /**
     * The crop gets the reported resolution and this bitmap's pixel format, although the
     * constructor turns a class-1 format into 2498570; for example a 10x20 area gives a 10x20
     * image whose bounds (0,0,10,20) receive that area's pixels.
     */
    public RasterImage2 cropRect(IntRectangle area) {
        RasterImage2 crop = new RasterImage2(area.getWidth(), area.getHeight(), getHorizontalResolution(), getVerticalResolution(), image.getPixelFormat());

        drawImageRegion(area.copy(), crop, crop.getBounds().copy());

        return crop;
    }

    public IntRectangle getBounds() {
        return new IntRectangle(0, 0, this.image.getWidth(), this.image.getHeight());
    }

    /**
     * The case values match the ids from getSaveFormatId: 6 (BMP) and 5 (PNG) use the plain
     * codecs, 8 (TIFF) goes through Pipeline with 5 passed as quality, and 4 (JPEG) uses
     * saveNative at quality 80; any other id, including 0, 1, 2 and 7, throws.
     */
    public void saveAs(Stream2 imageStream, int fileType) {
        switch (fileType) {
            case 6:
                saveWithSecondaryEncoder(imageStream);
                break;
            default:
                throw new InvalidOperationException2("Cannot save in this image format.");
            case 5:
                saveWithDefaultEncoder(imageStream);
                break;
            case 8:
                saveWithOptions(imageStream, 5);
                break;
            case 4:
                saveNative(imageStream, 80);
        }

    }

    /**
     * Before encoding with the JPEG codec, a bitmap in format 8207 is redrawn into format 137224
     * by convertToArgb.
     */
    public void saveNative(Stream2 imageStream, int quality) {
        // Runs before convertToArgb and clears useDefaultResolution, so the converted copy takes
        // the dpi stored in the bitmap, which is now 96.
        applyDefaultResolution();

        if (this.image.getPixelFormat() == 8207) {
            convertToArgb();
        }

        saveWithFrameInfo(this.image, imageStream, quality);
    }

    public void saveWithDefaultEncoder(Stream2 imageStream) {
        applyDefaultResolution();
        savePng(this.image, imageStream);
    }

    public void saveWithSecondaryEncoder(Stream2 imageStream) {
        applyDefaultResolution();
        saveBmp(this.image, imageStream);
    }

    /**
     * The Pipeline is disposed in the finally block whether configure returns or throws.
     */
    public void saveWithOptions(Stream2 imageStream, int quality) {
        applyDefaultResolution();
        Pipeline pipeline = new Pipeline();
        try {
            pipeline.configure(this.image, imageStream, quality, false);
        } finally {
            if (pipeline != null) {
                pipeline.dispose();
            }
        }
    }

    /**
     * Saves with the JPEG codec and a frame list carrying quality under FormatId.quinaryId. If
     * encoding throws, the stream is sought back to 0 and the encode is retried from a new
     * RasterBitmap built from the encoder; a failure in that retry propagates, and the temporary
     * bitmap is disposed either way.
     */
    private static void saveWithFrameInfo(ImageWriter2 imageEncoder, Stream2 imageStream, int quality) {
        FormatInfo resolution = CodecRegistry.findCodec(ImageFormat2.getJpeg());
        FrameArray frames = new FrameArray();
        // Writes into slot 0 of the array that FrameArray creates, so that array must hold at
        // least one entry.
        frames.getFrames()[0] = new FrameInfo(FormatId.quinaryId, quality);

        try {
            imageEncoder.saveEncoded(imageStream, resolution, frames);
        } catch (Exception ex) {
            imageStream.seek(0L);
            RasterBitmap bitmap = new RasterBitmap(imageEncoder);

            try {
                bitmap.saveEncoded(imageStream, resolution, frames);
            } finally {
                if (bitmap != null) {
                    bitmap.dispose();
                }

            }
        }

    }

    /**
     * Unlike saveWithFrameInfo, there is no frame list and no retry, so an encoding failure
     * propagates to the caller; saveBmp works the same way with the BMP codec.
     */
    private static void savePng(ImageWriter2 imageEncoder, Stream2 imageStream) {
        FormatInfo resolution = CodecRegistry.findCodec(ImageFormat2.getPng());
        imageEncoder.saveEncoded(imageStream, resolution, (FrameArray) null);
    }

    private static void saveBmp(ImageWriter2 imageEncoder, Stream2 imageStream) {
        FormatInfo resolution = CodecRegistry.findCodec(ImageFormat2.getBmp());
        imageEncoder.saveEncoded(imageStream, resolution, (FrameArray) null);
    }

    /**
     * Runs at most once, since nothing but the constructors sets the flag: it swaps in a copy
     * stamped 96 x 96 dpi, disposes the old bitmap and clears the flag, so later saves and getters
     * read 96 from the bitmap itself.
     */
    private void applyDefaultResolution() {
        if (this.useDefaultResolution) {
            RasterBitmap newNative = toCompatibleCopy(this.image);
            newNative.setResolution(96.0f, 96.0f);
            this.image.dispose();
            this.image = newNative;
            this.useDefaultResolution = false;
        }

    }

    /**
     * Wraps a duplicate of each palette entry, keeping their order; an empty palette gives an
     * empty array.
     */
    public OperandFlags[] getPalette() {
        ArgbColor[] arr = this.image.getColorPalette().getEntries();
        OperandFlags[] nArr1 = new OperandFlags[arr.length];

        for (int i = 0; i < arr.length; ++i) {
            nArr1[i] = OperandFlags.fromColor(arr[i].duplicate());
        }

        return nArr1;
    }

    /**
     * With compressed set, BitmapConverter bytes are returned with null alpha and
     * honorAlphaRequest is ignored. Otherwise the whole bitmap is locked in the format from
     * toSupportedFormat and unpacked by color class, and the bits are unlocked in the finally
     * block even when a branch throws.
     */
    public EncodedPair getImageData(boolean compressed, boolean honorAlphaRequest) {
        if (compressed) {
            byte[] data = (new BitmapConverter()).toBytes(this.image);
            return new EncodedPair(data, null, false, 2, 1);
        } else {
            RasterFrame bitmapData = null;

            try {
                int pf = toSupportedFormat(this.image.getPixelFormat());
                bitmapData = this.image.lockBits(new IntRectangle(0, 0, this.image.getWidth(), this.image.getHeight()), 1, pf);
                switch (checkPixelFormat(pf)) {
                    case 0:
                        return toRgbImage(bitmapData, honorAlphaRequest);
                    case 1:
                        // Bit 0 of the palette flags decides whether toPackedImage allocates an
                        // alpha buffer of width times height bytes.
                        boolean nh = (this.image.getColorPalette().getFlags() & 1) == 1;
                        return toPackedImage(bitmapData, nh);
                    case 2:
                        throw new InvalidOperationException2("Have not seen any gray scale images yet.");
                    default:
                        throw new InvalidOperationException2("Unknown color space.");
                }
            } finally {
                if (bitmapData != null) {
                    this.image.unlockBits(bitmapData);
                }

            }
        }
    }

    /**
     * Leaves seven codes unchanged, folds 1052676, 1060876, 135173 and 135174 into 137224, and
     * sends any other code to 2498570, so the result is always one of the seven kept codes.
     */
    private static int toSupportedFormat(int pixelFormat) {
        switch (pixelFormat) {
            case 137224:
            case 925707:
            case 139273:
            case 2498570:
            case 198659:
            case 197634:
            case 196865:
                return pixelFormat;
            case 1052676:
                return 137224;
            case 1060876:
            case 135173:
            case 135174:
                return 137224;
            default:
                return 2498570;
        }
    }

    /**
     * Sorts formats into class 0 (read by toRgbImage), class 1 (read by toPackedImage) and class
     * 2; unlisted codes throw InvalidOperationException2, which also makes the constructor and
     * toCompatibleCopy throw for them.
     */
    private static int checkPixelFormat(int pixelFormat) {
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

    /**
     * Produces three bytes per pixel with the first three source bytes in reverse order, plus one
     * alpha byte per pixel when the format has bit 262144 set. A 2x2 bitmap gives 12 color bytes
     * and, with alpha, 4 alpha bytes; each row starts one stride further on, so row padding is
     * skipped.
     */
    private static EncodedPair toRgbImage(RasterFrame bitmapData, boolean honorAlphaRequest) {
        switch (bitmapData.getBitDepth()) {
            case 137224:
            case 139273:
            case 925707:
            case 2498570:
                byte[] data;
                if (bitmapData.getStride() < 0) {
                    throw new InvalidOperationException2("A bitmap has a negative stride and this is not yet supported.");
                } else {
                    data = new byte[bitmapData.getWidth() * bitmapData.getHeight() * 3];
                    boolean r = (bitmapData.getBitDepth() & 262144) != 0;
                    byte[] alpha = new byte[r ? bitmapData.getWidth() * bitmapData.getHeight() : 0];
                    boolean alphaFound = false;
                    boolean colorFound = false;
                    int idx = 0;
                    int alphaIdx = 0;
                    byte[] row = new byte[bitmapData.getStride()];
                    int srcPtr = 0;
                    byte[] buffer = (byte[]) MemoryTarget.wrap(bitmapData.getBuffer()).get();
                    // Format 139273 has a fourth byte per pixel without the alpha bit, so that
                    // byte is stepped over instead of being read as alpha.
                    boolean skipOffsetByOne = bitmapData.getBitDepth() == 139273;

                    for (int i1 = 0; i1 < bitmapData.getHeight(); ++i1) {
                        System.arraycopy(buffer, srcPtr, row, 0, row.length);
                        int rowIdx = 0;

                        for (int i2 = 0; i2 < bitmapData.getWidth(); ++i2) {
                            byte c0 = row[rowIdx++];
                            byte c1 = row[rowIdx++];
                            byte c2 = row[rowIdx++];
                            data[idx + 2] = c0;
                            data[idx + 1] = c1;
                            data[idx + 0] = c2;
                            idx += 3;
                            // colorFound becomes true as soon as any color byte is non-zero, and
                            // alphaFound as soon as any alpha byte is below 255.
                            if ((c0 & 255) > 0 || (c1 & 255) > 0 || (c2 & 255) > 0) {
                                colorFound = true;
                            }

                            if (r) {
                                byte c3 = row[rowIdx++];
                                if ((c3 & 255) < 255) {
                                    alphaFound = true;
                                }

                                alpha[alphaIdx++] = c3;
                            } else if (skipOffsetByOne) {
                                ++rowIdx;
                            }
                        }

                        srcPtr += bitmapData.getStride();
                    }

                    // An all-black image with some transparency becomes a gray mask in which each
                    // color byte is 255 minus alpha: alpha 0 gives 255, alpha 64 gives 191 and
                    // alpha 255 gives 0, and the alpha is then dropped. Without the alpha bit,
                    // alpha is empty and alphaFound stays false, so this branch never runs.
                    if (honorAlphaRequest && alphaFound && !colorFound) {
                        for (int i = 0; i < alpha.length; ++i) {
                            byte value = (byte) ((alpha[i] & 255) ^ 255);
                            data[i * 3 + 0] = value;
                            data[i * 3 + 1] = value;
                            data[i * 3 + 2] = value;
                        }

                        alpha = ArrayConstants.NO_ALPHA;
                        alphaFound = false;
                    }

                    return new EncodedPair(data, alpha, alphaFound, 0, 8);
                }
            default:
                throw new InvalidOperationException2("Cannot parse this pixel format.");
        }
    }

    /**
     * Copies packed rows unchanged, keeping only the bytes that carry pixels: byteWidth is width
     * times bits per pixel over 8, rounded up, so width 10 gives 5 at 4 bpp and 2 at 1 bpp (from
     * 1.25). Any stride padding beyond that is dropped.
     */
    private static EncodedPair toPackedImage(RasterFrame bitmapData, boolean isFlag) {
        int bpp;
        switch (bitmapData.getBitDepth()) {
            case 196865:
                bpp = 1;
                break;
            case 197634:
                bpp = 4;
                break;
            case 198659:
                bpp = 8;
                break;
            default:
                throw new InvalidOperationException2("Cannot parse this pixel format.");
        }

        if (bitmapData.getStride() < 0) {
            throw new InvalidOperationException2("A bitmap has a negative stride and this is not yet supported.");
        } else {
            int byteWidth = (int) MathHelper.ceiling((double) ((float) bitmapData.getWidth() * (float) bpp / 8.0F));
            byte[] data = new byte[byteWidth * bitmapData.getHeight()];
            // The alpha buffer is never written here, so when isFlag is true it stays all zero.
            byte[] alpha = new byte[isFlag ? bitmapData.getWidth() * bitmapData.getHeight() : 0];
            int dstPtr = 0;
            int srcPtr = 0;
            byte[] buffer = (byte[]) MemoryTarget.wrap(bitmapData.getBuffer()).get();

            for (int i = 0; i < bitmapData.getHeight(); ++i) {
                System.arraycopy(buffer, srcPtr, data, dstPtr, byteWidth);
                dstPtr += byteWidth;
                srcPtr += bitmapData.getStride();
            }

            return new EncodedPair(data, alpha, false, 1, bpp);
        }
    }

    /**
     * Redraws the image into a new bitmap in format 137224 at the same size and reported
     * resolution, then takes over that bitmap and sets the temporary wrapper's field to null, so
     * the wrapper no longer refers to the bitmap held here.
     */
    private void convertToArgb() {
        RasterImage2 convertedImage = new RasterImage2(this.getWidth(), this.getHeight(), this.getHorizontalResolution(), this.getVerticalResolution(), 137224);
        IntRectangle bounds = this.getBounds().copy();
        this.drawImageRegion(bounds.copy(), convertedImage, bounds.copy());
        this.image.dispose();
        this.image = convertedImage.image;
        convertedImage.image = null;
    }

    /**
     * Maps encoder formats to save ids: JPEG 4, PNG 5, EMF 1, WMF 2, BMP 6, GIF 7, TIFF 8, and 0
     * for anything else; saveAs accepts only 4, 5, 6 and 8.
     */
    public static int getSaveFormatId(ImageFormat2 format) {
        return format.equals(ImageFormat2.getJpeg()) ? 4 : (format.equals(ImageFormat2.getPng()) ? 5 : (format.equals(ImageFormat2.getEmf()) ? 1 : (format.equals(ImageFormat2.getWmf()) ? 2 : (format.equals(ImageFormat2.getBmp()) ? 6 : (format.equals(ImageFormat2.getGif()) ? 7 : (format.equals(ImageFormat2.getTiff()) ? 8 : 0))))));
    }

    /**
     * Acts only when ImageWriter2.hasFlag18 accepts the bitmap's format and an uncompressed
     * getImageData call reports isFlag; otherwise it returns with nothing changed. getImageData
     * may throw first for formats it cannot unpack.
     */
    public void setTransparentColor(OperandFlags color) {
        if (ImageWriter2.hasFlag18(this.getNativeImage().getPixelFormat())) {
            EncodedPair data = this.getImageData(false, false);
            if (data.isFlag()) {
                byte cr = (byte) color.getRed();
                byte cg = (byte) color.getGreen();
                byte cb = (byte) color.getBlue();
                RasterFrame bitmapData = null;

                try {
                    // Locks in mode 3 with format 2498570 and walks four bytes per pixel; pixels
                    // change only when the bitmap's own format is in class 0.
                    bitmapData = this.image.lockBits(new IntRectangle(0, 0, this.image.getWidth(), this.image.getHeight()), 3, 2498570);
                    if (checkPixelFormat(this.image.getPixelFormat()) == 0) {
                        int srcPtr = 0;
                        byte[] buffer = (byte[]) MemoryTarget.wrap(bitmapData.getBuffer()).get();
                        byte[] row = new byte[bitmapData.getStride()];

                        for (int i1 = 0; i1 < bitmapData.getHeight(); ++i1) {
                            System.arraycopy(buffer, srcPtr, row, 0, row.length);
                            int i2 = 0;

                            for (int i3 = 0; i3 < bitmapData.getWidth(); ++i3) {
                                byte b = row[i2++];
                                byte g = row[i2++];
                                byte r = row[i2++];
                                byte alpha = row[i2++];
                                // For pixels whose fourth byte is 0, the three bytes before it are
                                // set to the given color: i2 - 4, i2 - 3 and i2 - 2 are the
                                // positions read above as b, g and r.
                                if (alpha == 0) {
                                    if (r != cr) {
                                        row[i2 - 2] = cr;
                                    }

                                    if (g != cg) {
                                        row[i2 - 3] = cg;
                                    }

                                    if (b != cb) {
                                        row[i2 - 4] = cb;
                                    }
                                }
                            }

                            // The edited row is copied back to the same offset in the buffer
                            // before moving one stride down.
                            System.arraycopy(row, 0, buffer, srcPtr, row.length);
                            srcPtr += bitmapData.getStride();
                        }
                    }
                } finally {
                    if (bitmapData != null) {
                        this.image.unlockBits(bitmapData);
                    }
                }
                return;
            }
        }
    }

    /**
     * For class-0 formats it copies the locked source rows into a new bitmap of the same size and
     * format; other classes use the RasterBitmap copy constructor.
     */
    private static RasterBitmap toCompatibleCopy(RasterBitmap src) {
        if (checkPixelFormat(src.getPixelFormat()) != 0) {
            return new RasterBitmap(src);
        } else {
            RasterBitmap dst = new RasterBitmap(src.getWidth(), src.getHeight(), src.getPixelFormat());
            RasterFrame rSrc = null;
            RasterFrame rDst = null;

            try {
                rSrc = src.lockBits(new IntRectangle(0, 0, src.getWidth(), src.getHeight()), 1, src.getPixelFormat());
                rDst = dst.lockBits(new IntRectangle(0, 0, dst.getWidth(), dst.getHeight()), 2, dst.getPixelFormat());
                byte[] row = new byte[rSrc.getStride()];
                int srcPtr = 0;
                int dstPtr = 0;
                // The source stride serves as the row length for both buffers, so each row's
                // padding bytes are copied too.
                int bytesPerRow = rSrc.getStride();

                for (int i1 = 0; i1 < rSrc.getHeight(); ++i1) {
                    System.arraycopy((byte[]) MemoryTarget.wrap(rSrc.getBuffer()).get(), srcPtr, row, 0, bytesPerRow);
                    System.arraycopy(row, 0, (byte[]) MemoryTarget.wrap(rDst.getBuffer()).get(), dstPtr, bytesPerRow);
                    srcPtr += bytesPerRow;
                    dstPtr += bytesPerRow;
                }
            } finally {
                // Each lock that succeeded is released, even if copying throws.
                if (rSrc != null) {
                    src.unlockBits(rSrc);
                }

                if (rDst != null) {
                    dst.unlockBits(rDst);
                }

            }

            return dst;
        }
    }
}
