/*
 * Writes a sequence of bitmap pages to an output stream as one multi-page image, after fitting
 * each page into margins, optionally rotating it and reducing its pixel depth. Callers construct
 * it with a writable stream, call addFrame once per page, then save, then dispose. When
 * settings.isEnabled() is true, each page is encoded into a memory buffer with the codec found for
 * "image/jpeg", decoded again, and its pixels are copied into a TiffImage2 frame built from the
 * jpegEncoder options. Otherwise the first page is written straight to the stream with the
 * "image/tiff" codec and later pages are appended through the shared encoderParams, whose
 * save-flag slot changes between steps.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imagecodec;

import com.belvovio.viewer.internal.pdf.ImageConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.foundation.rendering.GroupRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameterType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameters2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.FormatInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFrameHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging7.ScalingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Marshal;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.SystemArray;
import com.belvovio.viewer.internal.c.a.pd.internal.plugin.MethodDispatcher;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.StreamSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffFrame2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffImage2;

import java.awt.image.BufferedImage;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implements ImageConverter so it can act as its own fallbackConverter; in that case the
 * instanceof checks in prepareFrame and convertPixelFormat route to its dithering and quantizing
 * methods instead of the get*BppImage methods.
 */
public class ImageWriter2 implements ImageConverter, Disposable {
    /**
     * Never null, since the constructor throws first; it is read again on every prepareFrame call.
     */
    private final ImageOptions settings;
    /**
     * Despite the names, width and height act as resolutions: addMargins divides pixel sizes by
     * them, and prepareFrame passes them to setResolution on every page.
     */
    private final int width;
    private final int height;
    /**
     * Three slots: [0] is the save flag (18 for the first write, 23 for appends, 20 for
     * finishing), [1] is the compression and [2] is the colour depth or bits per pixel.
     */
    private final EncoderParameters2 encoderParams;
    private final FormatInfo codec;
    /**
     * Stays null until the first page arrives when isJpeg is set; addFrame uses this null check to
     * choose between writing the first page and appending.
     */
    private TiffImage2 multiPage;
    /**
     * Set only when isJpeg is true; it is used both to create multiPage and to build every
     * appended TiffFrame2, so all pages share its format and photometric value.
     */
    private TiffOptions2 jpegEncoder;
    /**
     * Holds the first prepared page in the non-isJpeg path; it stays alive so later pages can be
     * appended to it and save can finish it.
     */
    private BitmapImage2 frame;
    private final Stream output;
    /**
     * Never null after construction, because a null argument makes this instance the converter.
     */
    private ImageConverter fallbackConverter;
    private ImageConverter secondaryConverter;
    /**
     * Maps a packed three-byte pixel key to a palette index for mapPaletteRow; the map lives as
     * long as the writer, so results found for one row are reused in later rows.
     */
    private Dictionary3<Integer, Byte> paletteCache;
    /**
     * Copied from settings.isEnabled(); addFrame, save and dispose all branch on it, so it must
     * not change after construction.
     */
    private boolean isJpeg;
    private static final Logger LOGGER = Diagnostics.createLogger(ImageWriter2.class.getName());

    public ImageWriter2(Stream output) {
        this(output, 150, 150);
    }

    public ImageWriter2(Stream output, int width, int height) {
        this(output, new ImageOptions(), width, height, null);
    }

    public ImageWriter2(Stream output, ImageOptions settings, int width, int height) {
        this(output, settings, width, height, null);
    }

    public ImageWriter2(Stream output, ImageOptions settings, int width, int height, ImageConverter converter) {
        // The capacity argument is the larger of 2 and 20 passed through TypeHelper conversions;
        // it is computed before the argument checks, so the map is built even when the constructor
        // then throws.
        this.paletteCache = new Dictionary3<>(TypeHelper.convert(Double.valueOf(MathHelper.max(TypeHelper.convertTo(Integer.valueOf(2), 9), TypeHelper.convertTo(Integer.valueOf(20), 9))), 14));
        // Checks run in this order: null stream, non-writable stream, null settings; no field
        // except paletteCache is assigned before all three pass.
        if (output == null) {
            throw new ArgumentNullException2("stream");
        } else if (!output.canWrite()) {
            throw new IOException3("Stream is not writeable.");
        } else if (settings == null) {
            throw new ArgumentNullException2("settings");
        } else {
            this.settings = settings;
            this.width = width;
            this.height = height;
            // With no converter given, this instance handles its own depth conversion.
            if (converter != null) {
                this.fallbackConverter = converter;
            } else {
                this.fallbackConverter = this;
            }

            this.isJpeg = settings.isEnabled();
            if (this.isJpeg) {
                // Maps the compression setting to a photometric value: 2→5, 3→3, 4→4, 5→2, 6→1,
                // and any other setting keeps 1; for example, setting 5 yields 2.
                int compression = 1;
                switch (settings.getCompression()) {
                    case 2:
                        compression = 5;
                        break;
                    case 3:
                        compression = 3;
                        break;
                    case 4:
                        compression = 4;
                        break;
                    case 5:
                        compression = 2;
                        break;
                    case 6:
                        compression = 1;
                        break;
                    default:
                        break;
                }

                int expectedFormat;
                // For colour depth 196865 the format is 1 when the mapped value is 5 (compression
                // setting 2) and 13 otherwise; every other depth goes through getCompressionMode,
                // so setting 3 maps to 3 and then to format 5.
                switch (this.settings.getColorDepth()) {
                    case 196865:
                        expectedFormat = compression == 5 ? 1 : 13;
                        break;
                    default:
                        expectedFormat = getCompressionMode(compression, 2);
                        break;
                }

                this.jpegEncoder = new TiffOptions2(expectedFormat);
                this.jpegEncoder.setPhotometric(compression);
                // The TIFF options are bound to the output stream itself, so multiPage.save writes
                // there; the codec below is used only to encode pages into memory buffers.
                this.jpegEncoder.setSource(new StreamSource2(new StreamAdapter(output), false));
                this.codec = ByteStringConverter.forMimeType("image/jpeg");
            } else {
                this.codec = ByteStringConverter.forMimeType("image/tiff");
            }

            this.output = output;
            // Rewinds the stream so writing starts at offset 0 whatever its earlier position.
            this.output.setPosition(0L);
            // The slots are filled by index; addFrame and save later replace only slot 0.
            this.encoderParams = new EncoderParameters2(3);
            this.encoderParams.getParameters()[1] = new ImageFrameHolder(EncoderParameterType.COMPRESSION, this.settings.getCompression());
            this.encoderParams.getParameters()[0] = new ImageFrameHolder(EncoderParameterType.SAVE_FLAG, 18);
            // Compression settings 3 and 4 store the colour depth in slot 2; all others store bits
            // per pixel.
            if (this.settings.getCompression() != 3 && this.settings.getCompression() != 4) {
                this.encoderParams.getParameters()[2] = new ImageFrameHolder(EncoderParameterType.COLOR_DEPTH, this.settings.getBitsPerPixel());
            } else {
                this.encoderParams.getParameters()[2] = new ImageFrameHolder(EncoderParameterType.COLOR_DEPTH, this.settings.getColorDepth());
            }

        }
    }

    /**
     * Maps 4→6, 3→5 and 2→10; any other value returns defaultMode. The constructor passes 2 as the
     * default, so a mapped value of 1 gives format 2.
     */
    private static int getCompressionMode(int compression, int defaultMode) {
        if (compression == 4) {
            return 6;
        } else if (compression == 3) {
            return 5;
        } else {
            return compression == 2 ? 10 : defaultMode;
        }
    }

    /**
     * Each page first goes through prepareFrame; the caller keeps ownership of source, and a
     * prepared copy is disposed after appending only when it is a different object from source.
     */
    public void addFrame(BitmapImage2 source) {
        BitmapImage2 prepared = this.prepareFrame(source, this.width, this.height);
        if (this.isJpeg) {
            if (this.multiPage == null) {
                this.writeFirstPage(prepared);
            } else {
                this.appendPage(prepared);
                if (prepared != source) {
                    prepared.dispose();
                }
            }
        } else if (this.frame == null) {
            // The first page is written immediately and kept in frame until dispose, so it is
            // never disposed here.
            this.frame = prepared;
            this.frame.writeTo(this.output, this.codec, this.encoderParams);
            // Every later appendFrame call on frame uses save flag 23 instead of the first-write
            // flag 18.
            this.encoderParams.getParameters()[0] = new ImageFrameHolder(EncoderParameterType.SAVE_FLAG, 23);
        } else {
            this.frame.appendFrame(prepared, this.encoderParams);
            if (prepared != source) {
                prepared.dispose();
            }
        }

    }

    /**
     * Without any addFrame call there is nothing to write and save does nothing; in the non-isJpeg
     * path, slot 0 switches to flag 20 so finish closes the multi-frame file.
     */
    public void save() {
        if (this.isJpeg) {
            if (this.multiPage != null) {
                this.multiPage.save();
            }
        } else if (this.frame != null) {
            this.encoderParams.getParameters()[0] = new ImageFrameHolder(EncoderParameterType.SAVE_FLAG, 20);
            this.frame.finish(this.encoderParams);
        }

    }

    /**
     * Encodes the page into memory, creates multiPage from the page size and jpegEncoder, then
     * decodes the buffer and copies its pixels and resolution into frame 0. If the cast gives
     * null, no pixels are copied. The finally blocks dispose the decoded image and the buffer even
     * when copying throws.
     */
    private void writeFirstPage(BitmapImage2 page) {
        MemoryStream2 buffer = new MemoryStream2();
        try {
            page.writeTo(buffer, this.codec, this.encoderParams);
            this.multiPage = TypeHelper.cast(ImageBase.create(this.jpegEncoder, page.getWidth(), page.getHeight()), TiffImage2.class);
            MethodDispatcher.dispatch(this.multiPage);
            if (this.multiPage != null) {
                TiffFrame2 firstFrame = this.multiPage.getFrames()[0];
                // writeTo leaves the buffer positioned at its end, so it must be rewound before
                // load can read the encoded page.
                buffer.seek(0L, 0);
                ImageBase encoded = ImageBase.load(buffer.toInputStream());
                try {
                    MethodDispatcher.dispatch(encoded);
                    firstFrame.setHorizontalResolution(page.getHorizontalResolution());
                    firstFrame.setVerticalResolution(page.getVerticalResolution());
                    // The decoded image is cast to RasterImage2 to read its pixels; a load that
                    // returns any other ImageBase type fails here with ClassCastException.
                    firstFrame.savePixels(firstFrame.getBounds(), ((RasterImage2) encoded).loadPixels(encoded.getBounds()));
                } finally {
                    if (encoded != null) {
                        encoded.dispose();
                    }
                }
            }
        } finally {
            if (buffer != null) {
                buffer.dispose();
            }
        }
    }

    /**
     * Follows the same encode-and-decode round trip as writeFirstPage, but builds a fresh
     * TiffFrame2 from jpegEncoder; multiPage must already exist, which addFrame ensures by sending
     * the first page to writeFirstPage.
     */
    private void appendPage(BitmapImage2 page) {
        MemoryStream2 buffer = new MemoryStream2();
        try {
            page.writeTo(buffer, this.codec, this.encoderParams);
            buffer.seek(0L, 0);
            ImageBase encoded = ImageBase.load(buffer.toInputStream());
            try {
                TiffFrame2 newFrame = new TiffFrame2(this.jpegEncoder, page.getWidth(), page.getHeight());
                newFrame.setHorizontalResolution(page.getHorizontalResolution());
                newFrame.setVerticalResolution(page.getVerticalResolution());
                newFrame.savePixels(newFrame.getBounds().Clone(), ((RasterImage2) encoded).loadPixels(encoded.getBounds().Clone()));
                this.multiPage.appendFrame(newFrame);
            } finally {
                if (encoded != null) {
                    encoded.dispose();
                }
            }
        } finally {
            if (buffer != null) {
                buffer.dispose();
            }
        }
    }

    /**
     * Steps run in a fixed order: margins, then rotation, then depth. Compression 3 or 4, or
     * colour depth 196865, always forces the dithering path. Otherwise depths 0 and 1 leave the
     * pixels unchanged and any other depth goes to convertPixelFormat; for example, compression 2
     * with depth 197634 reaches quantizeTo4Bpp.
     */
    private BitmapImage2 prepareFrame(BitmapImage2 source, int width, int height) {
        BitmapImage2 result = this.addMargins(source, this.settings.getMargins(), width, height);
        result = this.applyTransform(result, this.settings.getQuality());
        if (this.settings.getCompression() != 4 && this.settings.getCompression() != 3 && this.settings.getColorDepth() != 196865) {
            if (this.settings.getColorDepth() != 0 && this.settings.getColorDepth() != 1) {
                result = this.convertPixelFormat(result, this.settings.getColorDepth());
            }
        } else if (this.fallbackConverter != null) {
            // An ImageWriter2 converter, including this one, dithers with its own ditherTo1Bpp;
            // any other converter receives a BufferedImage, and its result is wrapped back into a
            // BitmapImage2.
            if (this.fallbackConverter instanceof ImageWriter2) {
                result = ((ImageWriter2) this.fallbackConverter).ditherTo1Bpp(result);
            } else {
                result = BitmapImage2.fromBufferedImage(this.fallbackConverter.get1BppImage(result.getBufferedImage()));
            }
        } else {
            result = this.ditherTo1Bpp(result);
        }

        // Every prepared page gets the writer's width and height fields as its resolution.
        result.setResolution(width, height);
        return result;
    }

    /**
     * Locks a four-byte-per-pixel working copy and a new target through toWorkingFormat, then sets
     * bits row by row. Predictor 1 selects random group dithering; any other value uses fixed
     * thresholds. Bits are only ever set here, over whatever readRow returns for the target row.
     */
    public BitmapImage2 ditherTo1Bpp(BitmapImage2 source) {
        BitmapImage2 target = null;
        BitmapData2 sourceData = null;
        BitmapData2 targetData = null;
        // single-element arrays receive the outputs of toWorkingFormat
        BitmapImage2[] targetHolder = new BitmapImage2[]{target};
        BitmapData2[] sourceDataHolder = new BitmapData2[]{sourceData};
        BitmapData2[] targetDataHolder = new BitmapData2[]{targetData};
        // When source is not already in the working format, toWorkingFormat disposes it and
        // returns a converted copy, so the caller's source must not be used after this call in
        // that case.
        BitmapImage2 working = toWorkingFormat(source, targetHolder, sourceDataHolder, targetDataHolder, 196865);
        BitmapImage2 result = targetHolder[0];
        BitmapData2 sourceBits = sourceDataHolder[0];
        BitmapData2 targetBits = targetDataHolder[0];

        try {
            int imageWidth = working.getWidth();
            int imageHeight = working.getHeight();
            // Each row buffer is sized by its own bitmap's stride, because the source and target
            // rows have different byte layouts.
            byte[] sourceRow = new byte[sourceBits.getStride()];
            byte[] targetRow = new byte[targetBits.getStride()];

            for (int row = 0; row < imageHeight; ++row) {
                GroupRenderer.readRow(sourceBits, sourceRow, row);
                GroupRenderer.readRow(targetBits, targetRow, row);
                if (1 == settings.getPredictor()) {
                    // random dithering over groups of up to four pixels
                    byte groupSize;
                    // Groups hold 4 pixels unless column+4 reaches the width, in which case the
                    // group takes the remaining pixels; for width 10 the groups start at 0, 4 and
                    // 8 with sizes 4, 4 and 2.
                    for (int column = 0; column < imageWidth; column += groupSize) {
                        groupSize = 4;
                        float[] values;
                        if (column + groupSize < imageWidth) {
                            values = new float[groupSize];
                        } else {
                            groupSize = (byte) (imageWidth - column);
                            values = new float[groupSize];
                        }

                        float sum = 0.0F;

                        for (int index = 0; index < groupSize; ++index) {
                            // Source bytes are read in blue, green, red order, at offsets 0, 1 and
                            // 2 of each four-byte pixel.
                            values[index] = this.luminance(sourceRow[(column + index) * 4 + 2] & 255, sourceRow[(column + index) * 4 + 1] & 255, sourceRow[(column + index) * 4] & 255);
                            sum += values[index];
                        }

                        float average = sum / groupSize;

                        for (int index = 0; index < groupSize; ++index) {
                            // Pixels darker than 0.1 stay clear; the others get a bit when a
                            // random draw falls below ratio×average or the first draw falls below
                            // average. With average 0.5 and ratio 0.5, the chance is 0.5+0.5×0.25
                            // = 0.625.
                            if (!(values[index] < 0.1)) {
                                double random = Math.random();
                                double random1 = Math.random();
                                if (random < settings.getRatio() * average || random1 < settings.getRatio() * average || random < average) {
                                    setBit(column + index, targetRow, true);
                                }
                            }
                        }
                    }
                } else {
                    for (int column = 0; column < imageWidth; ++column) {
                        int offset = column * 4;
                        float value = this.luminance(sourceRow[offset + 2] & 255, sourceRow[offset + 1] & 255, sourceRow[offset] & 255);
                        // With ratio 0.3, a luminance of 0.2 stays clear, 0.5 falls in the
                        // checkerboard band and 0.8 always sets its bit.
                        if (!(value < settings.getRatio())) {
                            if (value < 1.0F - settings.getRatio()) {
                                // mid tones get a checkerboard pattern
                                if ((column + row % 2) % 2 != 1) {
                                    // Bits are packed most significant first, so column 10 sets
                                    // bit 128>>2 = 32 in byte 1; even rows mark even columns and
                                    // odd rows mark odd columns.
                                    int byteIndex = column >> 3;
                                    targetRow[byteIndex] = (byte) (targetRow[byteIndex] & 255 | (byte) (128 >> (column & 7)) & 255);
                                }
                            } else {
                                int byteIndex = column >> 3;
                                targetRow[byteIndex] = (byte) (targetRow[byteIndex] & 255 | (byte) (128 >> (column & 7)) & 255);
                            }
                        }
                    }
                }

                // The modified row must be written back to the locked target, or the bits set
                // above are lost.
                GroupRenderer.writeRow(targetRow, targetBits, row);
            }
        } finally {
            // Both locks are always released; working is disposed only when toWorkingFormat
            // created it.
            result.unlockRegion(targetBits);
            working.unlockRegion(sourceBits);
            if (working != source) {
                working.dispose();
            }
        }

        return result;
    }

    // weighted brightness in the range 0..1 (red and green weighted more than blue)
    private float luminance(int red, int green, int blue) {
        // The weights are red 2, green 3 and blue 1, so white gives 1530/1530 = 1.0 and pure red
        // gives 510/1530 ≈ 0.33.
        return (red + red + blue + green + green + green) / 1530.0F;
    }

    /**
     * Creates a target in the 197634 format, splits its palette into CMYK component arrays, then
     * matches each source pixel by the sum of absolute CMYK differences and stores the winning
     * index as a nibble.
     */
    public BitmapImage2 quantizeTo4Bpp(BitmapImage2 source) {
        BitmapImage2 target = null;
        BitmapData2 sourceData = null;
        BitmapData2 targetData = null;
        BitmapImage2[] targetHolder = new BitmapImage2[]{target};
        BitmapData2[] sourceDataHolder = new BitmapData2[]{sourceData};
        BitmapData2[] targetDataHolder = new BitmapData2[]{targetData};
        BitmapImage2 working = toWorkingFormat(source, targetHolder, sourceDataHolder, targetDataHolder, 197634);
        BitmapImage2 result = targetHolder[0];
        BitmapData2 sourceBits = sourceDataHolder[0];
        BitmapData2 targetBits = targetDataHolder[0];
        ColorPalette2 palette = result.getPalette();
        // The palette length is kept as a long; the masks do not change a non-negative array
        // length.
        long count = palette.getEntries().length & 4294967295L;
        byte[] cyan = new byte[(int) (count & 4294967295L)];
        byte[] magenta = new byte[(int) (count & 4294967295L)];
        byte[] yellow = new byte[(int) (count & 4294967295L)];
        byte[] black = new byte[(int) (count & 4294967295L)];

        for (int index = 0; index < (count & 4294967295L); ++index) {
            cyan[index] = palette.getEntries()[index].getC();
            magenta[index] = palette.getEntries()[index].getM();
            yellow[index] = palette.getEntries()[index].getY();
            black[index] = palette.getEntries()[index].getK();
        }

        try {
            int imageWidth = working.getWidth();
            int imageHeight = working.getHeight();

            for (int row = 0; row < imageHeight; ++row) {
                for (int column = 0; column < imageWidth; ++column) {
                    int sourceOffset = row * sourceBits.getStride() + column * 4;
                    Color2 color = Color2.fromRgb(Marshal.readByteFromObject(sourceBits.getPixelData(), sourceOffset + 2) & 255, Marshal.readByteFromObject(sourceBits.getPixelData(), sourceOffset + 1) & 255, Marshal.readByteFromObject(sourceBits.getPixelData(), sourceOffset) & 255).toCmyk();
                    int targetOffset = row * targetBits.getStride() + column / 2;
                    // The existing byte is read first so that ORing in the new nibble keeps the
                    // one already written for the neighbouring column.
                    byte current = Marshal.readByteFromObject(targetBits.getPixelData(), targetOffset);
                    int bestIndex = 0;
                    // Index 0 is the default: an entry replaces it only when its distance is below
                    // 765, for example when the four differences sum to less than 765.
                    int bestDistance = 765;

                    for (int index = 0; index < (count & 4294967295L); ++index) {
                        int distance = MathHelper.abs((cyan[index] & 255) - (color.getC() & 255)) + MathHelper.abs((black[index] & 255) - (color.getK() & 255)) + MathHelper.abs((magenta[index] & 255) - (color.getM() & 255)) + MathHelper.abs((yellow[index] & 255) - (color.getY() & 255));
                        if (distance < bestDistance) {
                            bestDistance = distance;
                            bestIndex = index;
                        }
                    }

                    // two 4-bit pixels per byte, the even column in the high nibble
                    byte packed;
                    if (column % 2 != 0) {
                        packed = (byte) (current & 255 | bestIndex);
                    } else {
                        packed = (byte) (current & 255 | bestIndex << 4);
                    }

                    Marshal.writeByteToObject(targetBits.getPixelData(), targetOffset, packed);
                }
            }
        } finally {
            // Same cleanup as ditherTo1Bpp: both locks are released, and only a converted working
            // copy is disposed.
            result.unlockRegion(targetBits);
            working.unlockRegion(sourceBits);
            if (working != source) {
                working.dispose();
            }
        }

        return result;
    }

    /**
     * Copies the whole image area into a new bitmap in format 198659; convertPixelFormat uses this
     * for that format code.
     */
    BitmapImage2 copyFrame(BitmapImage2 source) {
        return source.copyRegion(new Rectangle3(0, 0, source.getWidth(), source.getHeight()), 198659);
    }

    /**
     * Fills one index per entry of indices, taking pixelSize bytes per pixel from pixels, so
     * pixelSize must be at least 3 and pixels must hold indices.length×pixelSize bytes. The key is
     * b0 + b1×256 + b2×65536; for bytes 10, 20 and 30 it is 1971210. Colours already seen skip the
     * palette search.
     */
    private void mapPaletteRow(byte[] pixels, byte[] indices, int pixelSize, ColorPalette2 palette) {
        int count = SystemArray.asArray(indices).getLength();
        byte[] pixel = new byte[pixelSize];
        int paletteSize = SystemArray.asArray((Object) palette.getEntries()).getLength();
        int greenFactor = 256;
        int redFactor = 65536;

        for (int index = 0; index < count; ++index) {
            SystemArray.arrayCopy(SystemArray.asArray(pixels), index * pixelSize, SystemArray.asArray(pixel), 0, pixelSize);
            int key = TypeHelper.convert(pixel[0], 6) + TypeHelper.convert(pixel[1], 6) * greenFactor + TypeHelper.convert(pixel[2], 6) * redFactor;
            if (!this.paletteCache.containsKey(key)) {
                indices[index] = this.findNearestPaletteIndex(palette, pixel, paletteSize);
                this.paletteCache.addItem(Integer.valueOf(key), Byte.valueOf(indices[index]));
            } else {
                indices[index] = this.paletteCache.get_Item(key).byteValue();
            }
        }

    }

    /**
     * Compares pixel[0] with K, pixel[1] with Y and pixel[2] with M for palette entries 0 through
     * paletteSize−2, scores each entry by its largest single difference, and keeps the lowest
     * score; on a tie the earlier index wins.
     */
    private byte findNearestPaletteIndex(ColorPalette2 palette, byte[] pixel, int paletteSize) {
        byte bestDistance = -1;
        byte bestIndex = TypeHelper.convertToByte(Integer.valueOf(0), 9);

        for (int index = 0; index < paletteSize - 1; ++index) {
            Color2 entry = palette.getEntries()[index].toCmyk();
            byte distance0 = TypeHelper.convert(pixel[0], 6) > TypeHelper.convert(entry.getK(), 6) ? TypeHelper.convertToByte(Integer.valueOf(TypeHelper.convert(pixel[0], 6) - TypeHelper.convert(entry.getK(), 6)), 9) : TypeHelper.convertToByte(Integer.valueOf(TypeHelper.convert(entry.getK(), 6) - TypeHelper.convert(pixel[0], 6)), 9);
            byte distance1 = TypeHelper.convert(pixel[1], 6) > TypeHelper.convert(entry.getY(), 6) ? TypeHelper.convertToByte(Integer.valueOf(TypeHelper.convert(pixel[1], 6) - TypeHelper.convert(entry.getY(), 6)), 9) : TypeHelper.convertToByte(Integer.valueOf(TypeHelper.convert(entry.getY(), 6) - TypeHelper.convert(pixel[1], 6)), 9);
            byte distance2 = TypeHelper.convert(pixel[2], 6) > TypeHelper.convert(entry.getM(), 6) ? TypeHelper.convertToByte(Integer.valueOf(TypeHelper.convert(pixel[2], 6) - TypeHelper.convert(entry.getM(), 6)), 9) : TypeHelper.convertToByte(Integer.valueOf(TypeHelper.convert(entry.getM(), 6) - TypeHelper.convert(pixel[2], 6)), 9);
            byte larger = TypeHelper.convert(distance0, 6) > TypeHelper.convert(distance1, 6) ? distance0 : distance1;
            byte largest = TypeHelper.convert(larger, 6) > TypeHelper.convert(distance2, 6) ? larger : distance2;
            if (TypeHelper.convert(largest, 6) < TypeHelper.convert(bestDistance, 6)) {
                bestDistance = largest;
                bestIndex = TypeHelper.convertToByte(Integer.valueOf(index), 9);
            }
        }

        return bestIndex;
    }

    /**
     * Mode 1 rotates images taller than they are wide, mode 2 rotates images wider than they are
     * tall, and square images are never rotated; the same instance is always returned.
     */
    private BitmapImage2 applyTransform(BitmapImage2 image, int mode) {
        switch (mode) {
            case 1:
                if (image.getWidth() < image.getHeight()) {
                    image.rotate(1);
                }
                break;
            case 2:
                if (image.getWidth() > image.getHeight()) {
                    image.rotate(1);
                }
                break;
            default:
                break;
        }

        return image;
    }

    /**
     * All-zero margins return the same instance. Otherwise content size is pixels×100/resolution,
     * and the content is scaled down only when it plus the margins exceeds the page. For a
     * 1500-pixel width at resolution 150 with margins of 50, content is 1000, the total is 1100
     * and the ratio is about 1.36, so there is no scaling; x = 50+250 = 300 and the drawn width is
     * 900. A resolution of zero throws ArithmeticException.
     */
    private BitmapImage2 addMargins(BitmapImage2 image, Margins margins, int resolutionX, int resolutionY) {
        if (margins.getLeft() == 0 && margins.getRight() == 0 && margins.getTop() == 0 && margins.getBottom() == 0) {
            return image;
        } else {
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();
            int contentWidth = imageWidth * 100 / resolutionX;
            int totalWidth = contentWidth + margins.getLeft() + margins.getRight();
            int contentHeight = imageHeight * 100 / resolutionY;
            int totalHeight = contentHeight + margins.getTop() + margins.getBottom();
            int scaledWidth = contentWidth;
            int scaledHeight = contentHeight;
            float pageWidth = image.getWidth();
            float pageHeight = image.getHeight();
            double ratioX = (double) pageWidth / totalWidth;
            double ratioY = (double) pageHeight / totalHeight;
            if (ratioX < 1.0 || ratioY < 1.0) {
                scaledWidth = (int) (contentWidth * Math.min(ratioX, ratioY));
                scaledHeight = (int) (contentHeight * Math.min(ratioX, ratioY));
            }

            PointF2 location = new PointF2(margins.getLeft() + Math.abs((pageWidth - scaledWidth) / 2.0F), margins.getTop() + Math.abs((pageHeight - scaledHeight) / 2.0F));
            SizeF2 size = new SizeF2(scaledWidth - margins.getLeft() - margins.getRight(), scaledHeight - margins.getTop() - margins.getBottom());
            Rectangle2 destination = new Rectangle2(location.toPoint(), size.copy());
            // The result keeps the source's pixel size; the input image is not disposed here.
            BitmapImage2 result = ScalingContext.createSize((int) pageWidth, (int) pageHeight);
            Canvas2.fromBitmap(result).drawImage(image, destination.toRectangle());
            return result;
        }
    }

    /**
     * Format codes 196865, 197634 and 198659 are converted, and any other code returns the image
     * unchanged. An ImageWriter2 converter applies its own settings, so a converter passed in
     * dithers with that writer's ratio and predictor, not this one's.
     */
    private BitmapImage2 convertPixelFormat(BitmapImage2 image, int pixelFormat) {
        if (this.fallbackConverter != null) {
            if (this.fallbackConverter instanceof ImageWriter2) {
                switch (pixelFormat) {
                    case 196865:
                        return ((ImageWriter2) this.fallbackConverter).ditherTo1Bpp(image);
                    case 197634:
                        return ((ImageWriter2) this.fallbackConverter).quantizeTo4Bpp(image);
                    case 198659:
                        return ((ImageWriter2) this.fallbackConverter).copyFrame(image);
                    default:
                        return image;
                }
            }

            switch (pixelFormat) {
                case 196865:
                    return BitmapImage2.fromBufferedImage(this.fallbackConverter.get1BppImage(image.getBufferedImage()));
                case 197634:
                    return BitmapImage2.fromBufferedImage(this.fallbackConverter.get4BppImage(image.getBufferedImage()));
                case 198659:
                    return BitmapImage2.fromBufferedImage(this.fallbackConverter.get8BppImage(image.getBufferedImage()));
                default:
                    return image;
            }
        }

        switch (pixelFormat) {
            case 196865:
                return ditherTo1Bpp(image);
            case 197634:
                return quantizeTo4Bpp(image);
            case 198659:
                return copyFrame(image);
            default:
                return image;
        }
    }

    // converts the source to 32 bpp if needed, creates the target image and locks both for pixel access
    private static BitmapImage2 toWorkingFormat(BitmapImage2 source, BitmapImage2[] target, BitmapData2[] sourceData, BitmapData2[] targetData, int pixelFormat) {
        if (source.getPixelFormat() != 925707) {
            BitmapImage2 converted = ScalingContext.createVolume(source.getWidth(), source.getHeight(), 925707);
            // The converted copy is given resolution 200 in both directions, whatever the source's
            // resolution was.
            converted.setResolution(200.0F, 200.0F);
            Canvas2 canvas = Canvas2.fromBitmap(converted);
            canvas.drawImage(source, new Rectangle3(0, 0, converted.getWidth(), converted.getHeight()), 0, 0, source.getWidth(), source.getHeight(), 2);
            // The caller's source is disposed here; callers detect this by comparing the returned
            // image with their original reference.
            source.dispose();
            canvas.dispose();
            source = converted;
        }

        sourceData[0] = source.lockRegion(new Rectangle3(0, 0, source.getWidth(), source.getHeight()), 1, source.getPixelFormat());
        target[0] = ScalingContext.createVolume(source.getWidth(), source.getHeight(), pixelFormat);
        targetData[0] = target[0].lockRegion(new Rectangle3(0, 0, target[0].getWidth(), target[0].getHeight()), 3, pixelFormat);
        return source;
    }

    /**
     * Works most significant bit first: position 10 touches byte 1 with mask 32; false clears that
     * bit and leaves the others.
     */
    private static void setBit(int position, byte[] bits, boolean value) {
        int byteIndex = position >> 3;
        byte mask = (byte) (128 >> (position & 7));
        if (value) {
            bits[byteIndex] = (byte) (bits[byteIndex] & 255 | mask & 255);
        } else {
            bits[byteIndex] = (byte) (bits[byteIndex] & 255 & ((byte) (mask & 255 ^ 255) & 255));
        }

    }

    /**
     * Reads pixels as four bytes each, compares each one's CMYK packed value with white's, and
     * returns false at the first non-white pixel outside the last column and the last row,
     * unlocking the region first. An exception on a pixel is logged and the scan continues.
     */
    private boolean isAllWhite(BitmapImage2 image) {
        BitmapData2 data = image.lockRegion(new Rectangle3(0, 0, image.getWidth(), image.getHeight()), 1, image.getPixelFormat());
        Color2 white = Color2.fromArgb(255, 255, 255, 255).toCmyk();

        for (int x = 0; x < image.getWidth(); ++x) {
            for (int y = 0; y < image.getHeight(); ++y) {
                try {
                    int offset = y * data.getStride() + x * 4;
                    if (Color2.fromRgb(Marshal.readByteFromObject(data.getPixelData(), offset + 2) & 255, Marshal.readByteFromObject(data.getPixelData(), offset + 1) & 255, Marshal.readByteFromObject(data.getPixelData(), offset) & 255).toCmyk().getPackedValue() == white.getPackedValue() || x == image.getWidth() - 1 || y == image.getHeight() - 1) {
                        continue;
                    }

                    image.unlockRegion(data);
                    return false;
                } catch (Exception e) {
                    LOGGER.log(Level.INFO, "Exception occur", e);
                }
            }
        }

        image.unlockRegion(data);
        return true;
    }

    /**
     * Releases only the image held by the active path and nulls it, so a second dispose does
     * nothing; the output stream is not touched.
     */
    @Override
    public void dispose() {
        if (this.isJpeg) {
            if (this.multiPage != null) {
                this.multiPage.dispose();
                this.multiPage = null;
            }
        } else if (this.frame != null) {
            this.frame.dispose();
            this.frame = null;
        }

    }

    /**
     * Reports ByteStreamHelper.isAvailable().
     */
    private static boolean checkRuntime() {
        return ByteStreamHelper.isAvailable();
    }

    /**
     * All three get*BppImage methods return null; when this class is the converter, prepareFrame
     * and convertPixelFormat call ditherTo1Bpp, quantizeTo4Bpp and copyFrame directly instead.
     */
    @Override
    public BufferedImage get1BppImage(BufferedImage source) {
        return null;
    }

    @Override
    public BufferedImage get4BppImage(BufferedImage source) {
        return null;
    }

    @Override
    public BufferedImage get8BppImage(BufferedImage source) {
        return null;
    }
}
