/*
 * Turns 32-bit pixels, with alpha in the top byte, into the packed sample bytes of TIFF strips and
 * tiles, and hands them to a Comparison writer one chunk at a time. createLoader reads the sample
 * depths, sample count, photometric value and predictor from TiffImageOptions and builds one
 * TiffPixelWriter subclass. Each subclass's packRow turns pixels into palette indices, 8- or
 * 16-bit samples, table-transformed channels or horizontal differences. TiffPixelWriter owns the
 * shared state: a byte buffer sized for one chunk of rows, a byte and bit cursor into it, and
 * counters of the pixels and rows left in the current chunk. writePixels sends each call to a
 * strip or tile path for chunky or planar layout, and that path calls packRow repeatedly, flushes
 * at a chunk end or a full buffer, and reports the finished rows. Pixels must arrive in row order,
 * because predictor state and chunk counters carry over from one call to the next.
 */
package com.belvovio.viewer.internal.c.a.i.internal.scanline;

import com.belvovio.viewer.internal.drawing3.ColorPalette2;
import com.belvovio.viewer.internal.drawing3.Comparison;
import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.PaletteFactory;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.exceptions.decoding.DecodeException;
import com.belvovio.viewer.internal.imaging.tiff.tags.Compression;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.cmykwriter.CmykScanlineWriter;
import com.belvovio.viewer.internal.collections.hashing.IntIntDictionary;
import com.belvovio.viewer.internal.drawing3.internal.conversion.RawCmykPixels;
import com.belvovio.viewer.internal.drawing3.internal.conversion.RgbTransformBase;
import com.belvovio.viewer.internal.tiff3.TiffRasterDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.internal.memory.AllocatorFactory;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArgbColors;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BitCopier;
import com.belvovio.viewer.internal.drawing3.internal.resampling.IndexMapper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IndexedPalette;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Filter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.rounding.Rounding;
import com.belvovio.viewer.internal.c.a.i.internal.subsampling.SubsamplingBase;
import com.belvovio.viewer.internal.c.a.i.internal.tilebuffer.PixelIterator;
import com.belvovio.viewer.internal.c.a.i.internal.tilebuffer.TiffTileBuffer;
import com.belvovio.viewer.internal.drawing3.internal.writers.PlanarDataWriter;
import com.belvovio.viewer.internal.sync.EnumUtils;

import java.util.Arrays;

/**
 * Holds the two factory methods that choose a pixel writer, together with the writer classes they
 * can return; the constructor only forwards the options and size to TiffRasterDecoder.
 */
public abstract class TiffRasterLoader extends TiffRasterDecoder {
    protected TiffRasterLoader(TiffImageOptions tiffImageOptions, int width, int height) {
        super(tiffImageOptions, width, height);
    }

    /**
     * Chooses the writer by sample count first, then by photometric value, predictor and bit
     * depth, and builds it with the tile-padded size. When no branch assigns result, it throws a
     * DecodeException that lists every BitsPerSample entry; three 12-bit samples, for example,
     * give "Unsupported bits per sample 12, 12, 12 count.". For photometric 5 it also writes
     * AlphaStorage back into the options, so the call can change the options object it was given.
     */
    protected static TiffPixelWriter createLoader(final TiffImageOptions options, int width, int height, MemoryManager context) {
        TiffPixelWriter result = null;
        boolean isTiled = options.isTiled();
        // On tiled images both dimensions go through Rounding together with the tile width or
        // length, read as an unsigned 32-bit value; strip images keep the requested width and
        // height unchanged.
        int paddedWidth = isTiled ? Rounding.roundUpLength(width, options.getTileWidth() & 0xffffffffL) : width;
        int paddedHeight = isTiled ? Rounding.roundUpSize(height, options.getTileLength() & 0xffffffffL) : height;
        int[] bitsPerSample = options.getBitsPerSample();

        // BitsPerSample is required because its length gives the sample count used by the outer
        // switch, and its first entry selects the palette writers.
        if (bitsPerSample == null) {
            throw new ArgumentNullException("bitsPerSample");
        }

        int rowsPerStrip = getRowsPerStrip(options);
        int predictor = options.getPredictor();
        int photometric = options.getPhotometric();
        int bitsPerPixel = options.getBitsPerPixel();
        int samplesPerPixel = bitsPerSample.length;
        // Computed through Array2.exists with a filter that accepts a sample whose low 16 bits
        // equal 8; rgb24 and rgba32 pair it with a sample count of three or four.
        boolean uniform8bpc = Array2.exists(Array2.wrap(bitsPerSample), new Filter<Integer>() {
            @Override
            public boolean accept(Integer b) {
                return (b & 0xFFFF) == 8;
            }
        });
        boolean rgb24 = samplesPerPixel == 3 && uniform8bpc;
        boolean rgba32 = samplesPerPixel == 4 && uniform8bpc;
        // The same test for 16-bit samples; rgb48 and rgba64 pair it with three or four samples,
        // and the later branches decide which writer wins when both depth flags are set.
        boolean uniform16bpc = Array2.exists(Array2.wrap(bitsPerSample), new Filter<Integer>() {
            @Override
            public boolean accept(Integer s) {
                return (s & 0xFFFF) == 16;
            }
        });
        boolean rgb48 = samplesPerPixel == 3 && uniform16bpc;
        boolean rgba64 = samplesPerPixel == 4 && uniform16bpc;

        // One or two samples go to the palette writers, three to the RGB-style writers, and every
        // other count, zero included, to the default branch, where photometric 5 and counts of
        // four or more are handled.
        switch (samplesPerPixel) {
            case 1:
            case 2: {
                Palette palette = options.getPalette();

                // Photometric 3 marks a palettized image, so the palette stored in the options
                // must exist; for every other photometric value the code below builds a grey
                // palette from the sample depth instead.
                if (photometric == 3 && palette == null) {
                    throw new DecodeException("The palette is not defined for palettized tiff image.");
                }
                if (photometric != 3) {
                    switch (bitsPerSample[0]) {
                        case 1:
                            // Any photometric value other than 1 puts white at index 0 and black
                            // at index 1, and photometric 1 reverses that order; the 1-bit writer
                            // then sets a bit only where the mapped index is 1.
                            if (photometric != 1) {
                                palette = new ColorPalette2(new int[]{ArgbColors.getWhite(), ArgbColors.getBlack()});
                            } else {
                                palette = new ColorPalette2(new int[]{ArgbColors.getBlack(), ArgbColors.getWhite()});
                            }
                            break;
                        case 4:
                            // PaletteFactory builds 4-bit and 8-bit palettes with a flag that is
                            // true only for photometric 0; depths other than 1, 4, 8 and 16 keep
                            // the palette read from the options.
                            palette = PaletteFactory.create4BitPalette(photometric == 0);
                            break;
                        case 8:
                        case 16:
                            // treat 16bit data as downscaled 8bit
                            palette = PaletteFactory.create8BitPalette(photometric == 0);
                            break;
                    }
                }

                // Predictor 2 selects the difference writers, and only for 8-bit and 16-bit
                // indices; any other depth leaves result null and ends in the unsupported-depth
                // exception below.
                if (predictor == 2) {
                    if ((bitsPerSample[0] & 0xFFFF) == 8) {
                        // This writer takes no strip height from the options: it always works one
                        // row per chunk, which its end-of-call reset depends on.
                        result = new PaletteHorizontalPixels8(options, paddedWidth, paddedHeight, palette, context);
                    } else if ((bitsPerSample[0] & 0xFFFF) == 16) {
                        result = new PaletteDelta16Pixels(options, paddedWidth, paddedHeight, rowsPerStrip, palette, context);
                    }
                } else {
                    // Without a predictor the depth decides how many indices share a byte: eight
                    // per byte at 1 bit, two at 4 bits, one at 8 bits, and two bytes per index at
                    // 16 bits.
                    switch (bitsPerSample[0]) {
                        case 1:
                            result = new Palette1Pixels(options, paddedWidth, paddedHeight, rowsPerStrip, palette, context);
                            break;
                        case 4:
                            result = new Palette4Pixels(options, paddedWidth, paddedHeight, rowsPerStrip, palette, context);
                            break;
                        case 8:
                            result = new Palette8Pixels(options, paddedWidth, paddedHeight, rowsPerStrip, palette, context);
                            break;
                        case 16:
                            // A palettized 16-bit image stores raw indices; otherwise the index is
                            // scaled up to fill 16 bits, and when the second of two samples is
                            // also 16-bit that sample carries alpha.
                            if (photometric == 3) {
                                result = new Palette16Pixels(options, paddedWidth, paddedHeight, rowsPerStrip, palette, context);
                            } else {
                                boolean isArgb32 = bitsPerSample.length == 2 && (bitsPerSample[1] & 0xFFFF) == 16;

                                if (isArgb32) {
                                    result = new PaletteArgb32Pixels(options, paddedWidth, paddedHeight, rowsPerStrip, palette, context);
                                } else {
                                    result = new PaletteShift16Pixels(options, paddedWidth, paddedHeight, rowsPerStrip, palette, context);
                                }
                            }
                            break;
                    }
                }
                break;
            }
            case 3:
                // rgb24 is tested before rgb48. Photometric 2 gives the plain channel writers and
                // photometric 6 gives the lookup-table writers; any other photometric value, or
                // 16-bit data with photometric 6, leaves result null.
                if (rgb24) {
                    if (photometric == 2) {
                        if (predictor == 2) {
                            result = new Rgb24PredictorPixels(options, paddedWidth, paddedHeight, context);
                        } else {
                            // Without a predictor, three 8-bit samples with photometric 2 go
                            // through PremultipliedRgbPixels, which scales each colour by alpha
                            // and does not store alpha itself.
                            result = new PremultipliedRgbPixels(options, paddedWidth, paddedHeight, rowsPerStrip, context);
                        }
                    } else if (photometric == 6) {
                        if (predictor == 2) {
                            // bitsPerPixel is passed in the slot that this constructor names
                            // compression and is forwarded to RgbTransformBase together with a
                            // strip height of 1.
                            result = new RgbTransformPredictorPixels(paddedWidth, paddedHeight, bitsPerPixel, options, context);
                        } else {
                            result = new RgbTransformPixels(paddedWidth, paddedHeight, rowsPerStrip, options, context);
                        }
                    }
                } else if (rgb48) {
                    if (photometric == 2) {
                        if (predictor == 2) {
                            result = new Rgb48PredictorPixels(options, paddedWidth, paddedHeight, rowsPerStrip, context);
                        } else {
                            result = new Rgb48Pixels(options, paddedWidth, paddedHeight, rowsPerStrip, context);
                        }
                    }
                }
                break;
            default:
                // Photometric 5 is handled only for four or five samples that pass the 8-bit
                // filter. AlphaStorage becomes 0 for four samples and 1 for five before
                // CmykScanlineWriter is built, so that writer sees the updated options.
                if (photometric == 5) {
                    boolean supported8bpc = (bitsPerSample.length == 4 || bitsPerSample.length == 5) &&
                            Array2.exists(Array2.wrap(bitsPerSample), new Filter<Integer>() {
                                @Override
                                public boolean accept(Integer b) {
                                    return (b & 0xFFFF) == 8;
                                }
                            });

                    if (supported8bpc) {
                        options.setAlphaStorage(bitsPerSample.length == 4 ? 0 : 1);
                        result = new CmykScanlineWriter(options, paddedWidth, paddedHeight, rowsPerStrip, context);
                    }
                } else if (samplesPerPixel >= 4) {
                    if (rgba32 || uniform8bpc) {
                        if (predictor == 2) {
                            // Argument order matters here: bitsPerPixel becomes the writer's bits
                            // per value and samplesPerPixel its byte stride, so four samples at 32
                            // bits per pixel give a 4-byte step.
                            result = new ChunkyPredictorPixels(options, paddedWidth, paddedHeight, bitsPerPixel,
                                    samplesPerPixel, context);
                        } else {
                            // ChunkyPixels takes the stride before the bits per value, so
                            // samplesPerPixel again becomes the byte step per pixel and
                            // bitsPerPixel the bits per value, the same mapping as the predictor
                            // variant above.
                            result = new ChunkyPixels(options, paddedWidth, paddedHeight, rowsPerStrip, samplesPerPixel,
                                    bitsPerPixel, context);
                        }
                    }
                    if (rgba64 || uniform16bpc) {
                        if (predictor == 2) {
                            // bitsPerPixel fills the bits-per-value slot and samplesPerPixel the
                            // stride slot, which the 16-bit writers double because every sample
                            // they write takes two bytes.
                            result = new RgbaPredictorPixels(options, paddedWidth, paddedHeight, rowsPerStrip,
                                    bitsPerPixel, samplesPerPixel, context);
                        } else {
                            result = new RgbaPixels(options, paddedWidth, paddedHeight, rowsPerStrip, samplesPerPixel,
                                    bitsPerPixel, context);
                        }
                    }
                }
                break;
        }

        // The message joins every BitsPerSample entry with commas; with an empty array it reads
        // "Unsupported bits per sample  count.".
        if (result == null) {
            StringBuilder sb = new StringBuilder("Unsupported bits per sample ");
            for (int i = 0; i < bitsPerSample.length; i++) {
                sb.append(bitsPerSample[i]);
                if (i < bitsPerSample.length - 1) {
                    sb.append(", ");
                }
            }
            sb.append(" count.");
            throw new DecodeException(sb.toString());
        }

        return result;
    }

    /**
     * Accepts only photometric 5 with either of the two PixelFormat2 CMYK layouts of the raw
     * settings and builds RawCmykPixels with the same tile padding and strip height that
     * createLoader computes. Every other pixel format or photometric value throws
     * NotSupportedException, so callers get no silent fallback.
     */
    protected static TiffPixelWriter createRawLoader(TiffImageOptions options, int width, int height,
                                                     RawDataSettings2 raw, MemoryManager context) {
        PixelFormat2 pixelFormat = raw.getPixelDataFormat();

        if (options.getPhotometric() == 5 &&
                (PixelFormat2.areEqual(pixelFormat, PixelFormat2.getCmyk5()) ||
                        PixelFormat2.areEqual(pixelFormat, PixelFormat2.getCmyk()))) {
            int rowsPerStrip = getRowsPerStrip(options);
            boolean isTiled = options.isTiled();
            int paddedWidth = isTiled ? Rounding.roundUpLength(width, options.getTileWidth() & 0xffffffffL) : width;
            int paddedHeight = isTiled ? Rounding.roundUpSize(height, options.getTileLength() & 0xffffffffL) : height;

            return new RawCmykPixels(options, paddedWidth, paddedHeight, rowsPerStrip, raw, context);
        }

        throw new NotSupportedException("Color format is not supported of the raw loader");
    }

    /**
     * Writes one 16-bit palette index per pixel, high byte first, choosing the nearest palette
     * entry for each ARGB value; the 16 bits per value make the base class size each row at two
     * bytes per pixel.
     */
    private static class Palette16Pixels extends TiffPixelWriter {
        private final IndexedPalette paletteMap;

        public Palette16Pixels(TiffImageOptions tiffImageOptions, int width, int height, int rowsPerStrip,
                               Palette palette, MemoryManager context) {
            super(tiffImageOptions, width, height, rowsPerStrip, 16, context);

            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.paletteMap = new IndexedPalette(palette);
        }

        @Override
        protected void packRow(int[] buffer, int startIndex, int count) {
            IndexedPalette map = this.paletteMap;
            byte[] image = this.buffer;
            int position = this.bufferOffset;

            for (int n = 0; n < count; n++) {
                // The index goes out high byte first; on the strip path writeChunky swaps each
                // byte pair afterwards when the byte order is 18761 and the first sample is 16
                // bits wide.
                int colorIndex = map.getNearestColorIndex(buffer[startIndex++]);
                image[position++] = (byte) ((colorIndex >> 8) & 0xFF);
                image[position++] = (byte) (colorIndex & 0xFF);
            }
            this.bufferOffset = position;
        }

        @Override
        protected void packRow(PixelIterator image2, int startX, int count) {
            IndexedPalette map = this.paletteMap;
            byte[] image = this.buffer;
            int position = this.bufferOffset;

            for (int n = 0; n < count; n++) {
                int colorIndex = map.getNearestColorIndex(image2.getPixel(startX++));
                image[position++] = (byte) ((colorIndex >> 8) & 0xFF);
                image[position++] = (byte) (colorIndex & 0xFF);
            }
            this.bufferOffset = position;
        }
    }

    /**
     * Writes two 16-bit samples per pixel: a palette index scaled to fill 16 bits, and a sample
     * carrying alpha. createLoader builds it only for two 16-bit samples without photometric 3,
     * with the 8-bit palette it generated for that case.
     */
    private static class PaletteArgb32Pixels extends TiffPixelWriter {
        private final IndexedPalette paletteMap;

        public PaletteArgb32Pixels(TiffImageOptions tiffImageOptions, int width, int height, int rowsPerStrip,
                                   Palette palette, MemoryManager context) {
            super(tiffImageOptions, width, height, rowsPerStrip, 32, context);
            this.paletteMap = new IndexedPalette(palette);
        }

        @Override
        protected void packRow(int[] buffer, int startIndex, int count) {
            IndexedPalette map = this.paletteMap;
            byte[] image = this.buffer;
            int position = this.bufferOffset;
            int asize = map.getEntriesCount();
            int bitsNeeded = bitsNeeded(asize);
            // The shift moves the index into the top bits of 16: with 256 entries bitsNeeded is 8
            // and the shift 8, so index 0x12 becomes 0x1200 and is stored as the bytes 0x12 and
            // 0x00.
            int shift = 16 - bitsNeeded;

            for (int n = 0; n < count; n++) {
                int argb = buffer[startIndex++];
                // Alpha is forced to opaque for the lookup, so the nearest entry is chosen by
                // colour alone; the real alpha is written separately as the second sample.
                int colorIndex = map.getNearestColorIndex(0xFF000000 | argb);
                // get 16bits value which is a significant part of result
                colorIndex = (colorIndex << shift) & 0xFFFF;
                // alpha channel
                int alpha = argb >> 24;

                image[position++] = (byte) ((colorIndex >> 8) & 0xFF);
                image[position++] = (byte) (colorIndex & 0xFF);
                // The second sample holds alpha in its first byte and 0xFF in its second; the
                // arithmetic shift above may set high bits, but the byte cast keeps only the low
                // eight, so a pixel 0x80xxxxxx stores 0x80.
                image[position++] = (byte) alpha;
                image[position++] = (byte) 255;
            }
            this.bufferOffset = position;
        }

        @Override
        protected void packRow(PixelIterator image2, int startX, int count) {
            IndexedPalette map = this.paletteMap;
            byte[] image = this.buffer;
            int position = this.bufferOffset;
            int asize = map.getEntriesCount();
            int bitsNeeded = bitsNeeded(asize);
            int shift = 16 - bitsNeeded;

            for (int n = 0; n < count; n++) {
                int argb = image2.getPixel(startX++);
                // Identical to the int[] overload except that pixels come from the tile iterator;
                // both overloads must stay in step so strips and tiles encode the same way.
                int colorIndex = map.getNearestColorIndex(0xFF000000 | argb);
                // get 16bits value which is a significant part of result
                colorIndex = (colorIndex << shift) & 0xFFFF;
                // alpha channel
                int alpha = argb >> 24;

                image[position++] = (byte) ((colorIndex >> 8) & 0xFF);
                image[position++] = (byte) (colorIndex & 0xFF);
                image[position++] = (byte) alpha;
                image[position++] = (byte) 255;
            }
            this.bufferOffset = position;
        }
    }

    /**
     * Writes a single 16-bit sample holding the palette index scaled to fill 16 bits, with no
     * alpha sample. createLoader uses it for 16-bit data without photometric 3 when there is one
     * sample, or when the second sample is not 16-bit.
     */
    private static class PaletteShift16Pixels extends TiffPixelWriter {
        private final IndexedPalette paletteMap;

        public PaletteShift16Pixels(TiffImageOptions tiffImageOptions, int width, int height, int rowsPerStrip,
                                    Palette palette, MemoryManager context) {
            super(tiffImageOptions, width, height, rowsPerStrip, 16, context);

            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.paletteMap = new IndexedPalette(palette);
        }

        @Override
        protected void packRow(int[] buffer, int startIndex, int count) {
            IndexedPalette map = this.paletteMap;
            byte[] image = this.buffer;
            int position = this.bufferOffset;
            int asize = map.getEntriesCount();
            int bitsNeeded = bitsNeeded(asize);
            // With 200 entries bitsNeeded returns 9, so the shift is 7 and index 3 is stored as
            // 384, the bytes 0x01 and 0x80.
            int shift = 16 - bitsNeeded;

            for (int n = 0; n < count; n++) {
                int colorIndex = map.getNearestColorIndex(buffer[startIndex++]);
                // get 16bits value which is a significant part of result
                colorIndex = (colorIndex << shift) & 0xFFFF;
                image[position++] = (byte) ((colorIndex >> 8) & 0xFF);
                image[position++] = (byte) (colorIndex & 0xFF);
            }
            this.bufferOffset = position;
        }

        @Override
        protected void packRow(PixelIterator image2, int startX, int count) {
            IndexedPalette map = this.paletteMap;
            byte[] image = this.buffer;
            int position = this.bufferOffset;
            int asize = map.getEntriesCount();
            int bitsNeeded = bitsNeeded(asize);
            int shift = 16 - bitsNeeded;

            for (int n = 0; n < count; n++) {
                int colorIndex = map.getNearestColorIndex(image2.getPixel(startX++));
                // get 16bits value which is a significant part of result
                colorIndex = (colorIndex << shift) & 0xFFFF;
                image[position++] = (byte) ((colorIndex >> 8) & 0xFF);
                image[position++] = (byte) (colorIndex & 0xFF);
            }
            this.bufferOffset = position;
        }
    }

    /**
     * Stores each 16-bit value as the difference between this pixel's palette index and the
     * previous one in the same row. previousIndex carries the last index across packRow calls, so
     * a row split over several calls keeps its prediction chain, and it becomes zero at each row
     * start.
     */
    private static class PaletteDelta16Pixels extends TiffPixelWriter {
        private final IndexedPalette paletteMap;
        private int previousIndex;

        public PaletteDelta16Pixels(TiffImageOptions tiffImageOptions, int width, int height, int rowsPerStrip,
                                    Palette palette, MemoryManager context) {
            super(tiffImageOptions, width, height, rowsPerStrip, 16, context);

            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.paletteMap = new IndexedPalette(palette);
        }

        @Override
        protected void packRow(int[] buffer, int startIndex, int count) {
            IndexedPalette map = this.paletteMap;
            byte[] image = this.buffer;
            int position = this.bufferOffset;
            int prevColorIndex = this.previousIndex;
            int asize = map.getEntriesCount();
            int bitsNeeded = bitsNeeded(asize);
            // Palettized images keep the raw index difference and other images shift it into the
            // top bits; only this overload checks photometric, while the iterator overload below
            // always uses the scaled shift.
            int shift = this.directory.getPhotometric() == 3 ? 0 : 16 - bitsNeeded;
            // pixelsLeft mirrors pixelsRemaining pixel by pixel, because the caller subtracts
            // count from that field only after this method returns, so the field still holds the
            // pre-call value here.
            long pixelsLeft = this.pixelsRemaining;

            for (int n = 0; n < count; n++) {
                int colorIndex = map.getNearestColorIndex(buffer[startIndex++]);
                // Negative differences wrap through the mask: index 3 after index 5 gives -2,
                // which with shift 0 becomes 0xFFFE and is written as the bytes 0xFF and 0xFE.
                int result = colorIndex - prevColorIndex;
                // get 16bits value which is a significant part of result
                result = (result << shift) & 0xFFFF;

                image[position++] = (byte) ((result >> 8) & 0xFF);
                image[position++] = (byte) (result & 0xFF);

                // Example with width 4 and 8 pixels left in the chunk: after the fourth pixel
                // pixelsLeft is 4, and 4 % 4 is 0, so the fifth pixel is differenced against 0
                // instead of against the fourth.
                pixelsLeft--;
                // if the last pixel was in the previous row, then reset prevColorIndex
                if ((pixelsLeft % this.width) == 0) {
                    prevColorIndex = 0;
                } else {
                    prevColorIndex = colorIndex;
                }
            }

            this.bufferOffset = position;
            this.previousIndex = prevColorIndex;
        }

        @Override
        protected void packRow(PixelIterator image2, int startX, int count) {
            IndexedPalette map = this.paletteMap;
            byte[] image = this.buffer;
            int position = this.bufferOffset;
            int prevColorIndex = this.previousIndex;
            int asize = map.getEntriesCount();
            int bitsNeeded = bitsNeeded(asize);
            // This overload shifts by 16 - bitsNeeded whatever the photometric value, unlike the
            // int[] overload above, which uses no shift for photometric 3.
            int shift = 16 - bitsNeeded;
            long pixelsLeft = this.pixelsRemaining;

            for (int n = 0; n < count; n++) {
                int colorIndex = map.getNearestColorIndex(image2.getPixel(startX++));
                int result = colorIndex - prevColorIndex;
                // get 16bits value which is a significant part of result
                result = (result << shift) & 0xFFFF;

                image[position++] = (byte) ((result >> 8) & 0xFF);
                image[position++] = (byte) (result & 0xFF);

                pixelsLeft--;
                // if the last pixel was in the previous row, then reset prevColorIndex
                if ((pixelsLeft % this.width) == 0) {
                    prevColorIndex = 0;
                } else {
                    prevColorIndex = colorIndex;
                }
            }

            this.bufferOffset = position;
            this.previousIndex = prevColorIndex;
        }
    }

    /**
     * Stores 8-bit palette indices as byte differences from the previous index, always one row per
     * chunk. On the strip path calcChunkLength never hands out more than pixelsRemaining, so a
     * call never crosses a row end and the single end-of-call check is enough to restart each row
     * from zero.
     */
    private static class PaletteHorizontalPixels8 extends TiffPixelWriter {
        private final IndexedPalette paletteMap;
        private byte previousSample;

        public PaletteHorizontalPixels8(TiffImageOptions tiffImageOptions, int width, int height, Palette palette,
                                        MemoryManager context) {
            super(tiffImageOptions, width, height, 1, 8, context);

            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.paletteMap = new IndexedPalette(palette);
        }

        @Override
        protected void packRow(int[] buffer, int startIndex, int count) {
            IndexedPalette map = this.paletteMap;
            byte[] image = this.buffer;
            int position = this.bufferOffset;
            byte prevColorIndex = this.previousSample;

            for (int n = 0; n < count; n++) {
                byte colorIndex = (byte) map.getNearestColorIndex(buffer[startIndex++]);
                // The unsigned subtraction cast back to a byte keeps the difference modulo 256:
                // index 2 after index 250 gives -248, stored as 8.
                image[position++] = (byte) ((colorIndex & 0xFF) - (prevColorIndex & 0xFF));
                prevColorIndex = colorIndex;
            }

            this.bufferOffset = position;
            // pixelsRemaining still holds the count from before this call, so equality with count
            // means this call wrote the row's last pixel and the next row must start from zero.
            if (this.pixelsRemaining - count == 0) {
                this.previousSample = 0;
            } else {
                this.previousSample = prevColorIndex;
            }
        }

        @Override
        protected void packRow(PixelIterator image2, int startX, int count) {
            IndexedPalette map = this.paletteMap;
            byte[] image = this.buffer;
            int position = this.bufferOffset;
            byte prevColorIndex = this.previousSample;

            for (int n = 0; n < count; n++) {
                byte colorIndex = (byte) map.getNearestColorIndex(image2.getPixel(startX++));
                image[position++] = (byte) ((colorIndex & 0xFF) - (prevColorIndex & 0xFF));
                prevColorIndex = colorIndex;
            }

            this.bufferOffset = position;
            if (this.pixelsRemaining - count == 0) {
                this.previousSample = 0;
            } else {
                this.previousSample = prevColorIndex;
            }
        }
    }

    /**
     * Writes one byte per pixel holding the nearest palette index; the byte cast keeps the low
     * eight bits of the index.
     */
    private static class Palette8Pixels extends TiffPixelWriter {
        private final IndexedPalette paletteMap;

        public Palette8Pixels(TiffImageOptions tiffImageOptions, int width, int height, int rowsPerStrip,
                              Palette palette, MemoryManager context) {
            super(tiffImageOptions, width, height, rowsPerStrip, 8, context);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.paletteMap = new IndexedPalette(palette);
        }

        @Override
        protected void packRow(int[] pixels, int startIndex, int count) {
            IndexedPalette map = this.paletteMap;
            byte[] image = this.buffer;
            int position = this.bufferOffset;

            for (int n = 0; n < count; n++) {
                byte px = (byte) map.getNearestColorIndex(pixels[startIndex++]);
                image[position++] = px;
            }

            this.bufferOffset = position;
        }

        @Override
        protected void packRow(PixelIterator image2, int startX, int count) {
            IndexedPalette map = this.paletteMap;
            byte[] image = this.buffer;
            int position = this.bufferOffset;

            for (int n = 0; n < count; n++) {
                byte px = (byte) map.getNearestColorIndex(image2.getPixel(startX++));
                image[position++] = px;
            }

            this.bufferOffset = position;
        }
    }

    /**
     * Packs two 4-bit palette indices per byte, high nibble first, and keeps a half-filled byte
     * between calls through bitOffset and bufferOffset.
     */
    private static class Palette4Pixels extends TiffPixelWriter {
        private final IndexedPalette paletteMap;

        public Palette4Pixels(TiffImageOptions tiffImageOptions, int width, int height, int rowsPerStrip, Palette pal,
                              MemoryManager context) {
            super(tiffImageOptions, width, height, rowsPerStrip, 4, context);
            if (pal == null) {
                throw new ArgumentNullException("palette");
            }
            this.paletteMap = new IndexedPalette(pal);
        }

        @Override
        protected void packRow(int[] buffer, int startIndex, int count) {
            IndexedPalette map = this.paletteMap;
            byte[] image = this.buffer;
            int position = this.bufferOffset;
            int bit = this.bitOffset;

            while (count > 0) {
                int bitsToProcess = 1 + bit;
                // bitOffset is the highest free bit of the current byte, so (bit + 1) >> 2 nibbles
                // still fit: 7 leaves room for two, 3 for one.
                int pixelsProcessed = MathHelper.Min(bitsToProcess >> 2, count);
                int bitMask;
                // Starts from the byte already in the buffer, so a nibble written by the previous
                // call, or carried to index 0 by a flush, survives.
                byte resultByte = this.buffer[position];

                for (int n = 0; n < pixelsProcessed; n++) {
                    int colorIndex = map.getNearestColorIndex(buffer[startIndex++]);
                    // With bit 7 the first nibble goes to bits 7..4 (shift 4) and bit drops to 3;
                    // the second nibble goes to bits 3..0 (shift 0) and bit drops to -1.
                    bitMask = bit - 3;
                    bit -= 4;
                    // Clears the target nibble of the byte first and then ORs in the index shifted
                    // to that position.
                    resultByte = (byte) ((byte) (resultByte & 0xff & ((byte) ~(0x0F << bitMask) & 0xFF)) & 0xFF
                            | (byte) (colorIndex << bitMask) & 0xFF);
                }
                image[position] = resultByte;

                // data pushed!
                count -= pixelsProcessed;
                // Only a fully used byte moves the position on; a half byte stays at bufferOffset
                // with bitOffset 3, which the write paths either count at a chunk end or move to
                // index 0 after a flush.
                if (bit < 0) {
                    // new byte
                    bit = 7;
                    position++;
                }
            }

            this.bufferOffset = position;
            this.bitOffset = bit;
        }

        @Override
        protected void packRow(PixelIterator image2, int startX, int count) {
            IndexedPalette map = this.paletteMap;
            byte[] image = this.buffer;
            int position = this.bufferOffset;
            int bit = this.bitOffset;

            while (count > 0) {
                int bitsToProcess = 1 + bit;
                int pixelsProcessed = MathHelper.Min(bitsToProcess >> 2, count);
                int bitMask;
                byte resultByte = this.buffer[position];

                for (int n = 0; n < pixelsProcessed; n++) {
                    int colorIndex = map.getNearestColorIndex(image2.getPixel(startX++));
                    bitMask = bit - 3;
                    bit -= 4;
                    resultByte = (byte) ((byte) (resultByte & 0xff & ((byte) ~(0x0F << bitMask) & 0xFF)) & 0xFF
                            | (byte) (colorIndex << bitMask) & 0xFF);
                }

                image[position] = resultByte;

                // data pushed!
                count -= pixelsProcessed;
                if (bit < 0) {
                    // new byte
                    bit = 7;
                    position++;
                }
            }

            this.bufferOffset = position;
            this.bitOffset = bit;
        }
    }

    /**
     * Packs one bit per pixel, most significant bit first: the bit is set when the palette's
     * IndexMapper returns index 1 and cleared for any other index.
     */
    private static class Palette1Pixels extends TiffPixelWriter {
        private final IndexedPalette paletteMap;

        public Palette1Pixels(TiffImageOptions tiffImageOptions, int width, int height, int rowsPerStrip, Palette pal,
                              MemoryManager context) {
            super(tiffImageOptions, width, height, rowsPerStrip, 1, context);
            if (pal == null) {
                throw new ArgumentNullException("palette");
            }
            this.paletteMap = new IndexedPalette(pal);
        }

        @Override
        protected void packRow(int[] buffer, int startIndex, int count) {
            // Uses the IndexMapper behind IndexedPalette directly instead of getNearestColorIndex,
            // and its result is compared only against 1.
            IndexMapper map = this.paletteMap.indexMapper;
            byte[] image = this.buffer;
            int position = this.bufferOffset;
            int bit = this.bitOffset;
            int useIndex = 0;
            // Per-call cache from ARGB value to mapped index, so each distinct colour is mapped
            // once per call; it is rebuilt on every call and does not carry over.
            IntIntDictionary map1 = new IntIntDictionary();
            int[] foundValue = new int[] {0};

            while (count > 0) {
                int bitsToProcess = 1 + bit;
                // Up to bit + 1 pixels fit in the current byte: eight at bitOffset 7, three at
                // bitOffset 2.
                int pixelsProcessed = MathHelper.Min(bitsToProcess, count);
                byte resultByte = this.buffer[position];

                for (int n = 0; n < pixelsProcessed; n++) {
                    int color = buffer[startIndex++];
                    foundValue[0] = 0;

                    if (!map1.tryGetValue(color, foundValue)) {
                        useIndex = map.mapIndex(color);
                        map1.add(color, useIndex);
                    } else {
                        useIndex = foundValue[0];
                    }

                    // The mask selects the current bit, for example 0x20 for bit 5; the lines
                    // below set it for index 1 and clear it otherwise.
                    byte bitMask = (byte) (1 << bit);
                    if (useIndex == 1) {
                        resultByte = (byte) (resultByte & 0xff | bitMask & 0xff);
                    } else {
                        resultByte = (byte) (resultByte & 0xff & ((byte) (~(bitMask & 0xff))) & 0xff);
                    }
                    bit--;
                }

                image[position] = resultByte;
                // data pushed!
                count -= pixelsProcessed;
                // After eight pixels bit reaches -1 and the next byte starts at bit 7; a partly
                // used byte stays at bufferOffset with bitOffset below 7 for the next call.
                if (bit < 0) {
                    // new byte
                    bit = 7;
                    position++;
                }
            }
            this.bufferOffset = position;
            this.bitOffset = bit;
        }

        @Override
        protected void packRow(PixelIterator image2, int startX, int count) {
            IndexMapper map = this.paletteMap.indexMapper;
            byte[] image = this.buffer;
            int position = this.bufferOffset;
            int bit = this.bitOffset;
            IntIntDictionary map1 = new IntIntDictionary();
            int[] foundValue = new int[] {0};

            while (count > 0) {
                int bitsToProcess = 1 + bit;
                int pixelsProcessed = MathHelper.Min(bitsToProcess, count);
                byte resultByte = image[position];

                for (int n = 0; n < pixelsProcessed; n++) {
                    int color = image2.getPixel(startX++);
                    // On a miss the value read from foundValue is replaced by a fresh mapping
                    // before it is used, so whatever it held from an earlier lookup does not
                    // matter.
                    boolean needMap = !map1.tryGetValue(color, foundValue);
                    int mapped = foundValue[0];

                    if (needMap) {
                        mapped = map.mapIndex(color);
                        map1.add(color, mapped);
                    }

                    byte bitMask = (byte) (1 << bit);
                    if (mapped == 1) {
                        resultByte = (byte) (resultByte & 0xff | bitMask & 0xff);
                    } else {
                        resultByte = (byte) (resultByte & 0xff & ((byte) (~(bitMask & 0xff))) & 0xff);
                    }
                    bit--;
                }

                image[position] = resultByte;
                // data pushed!
                count -= pixelsProcessed;
                if (bit < 0) {
                    // new byte
                    bit = 7;
                    position++;
                }
            }

            this.bufferOffset = position;
            this.bitOffset = bit;
        }
    }

    /**
     * Converts each pixel through the lookup table of RgbTransformBase into three clamped 8-bit
     * samples and stores them as differences from the previous pixel's samples. It works one row
     * per chunk, and the previous samples return to zero when a call finishes the row.
     */
    private static class RgbTransformPredictorPixels extends RgbTransformBase {
        private byte previousRed;
        private byte previousGreen;
        private byte previousBlue;

        public RgbTransformPredictorPixels(int width, int height, int compression, TiffImageOptions options,
                                           MemoryManager context) {
            super(width, height, 1, compression, options, context);
            // Sets the chunk's pixel count to one row of the padded width after the base
            // constructor has run, matching the strip height of 1 passed to it.
            this.pixelsRemaining = width;
        }

        @Override
        protected void packRow(int[] buffer, int startIndex, int count) {
            int[] map = this.lookupTable;
            byte[] image = this.buffer;
            int position = this.bufferOffset;
            int prevY = this.previousRed & 0xFF;
            int prevCb = this.previousGreen & 0xFF;
            int prevCr = this.previousBlue & 0xFF;

            for (int n = 0; n < count; n++) {
                int pixel = buffer[startIndex++];
                int r = (pixel >> 16) & 0xFF;
                int g = (pixel >> 8) & 0xFF;
                int b = pixel & 0xFF;
                // The table holds nine 256-entry segments, and each sample is the sum of three
                // segments indexed by r, g and b, read from the bits above 16: a sum of 0x800000
                // gives 128. The first sample uses segments 0 to 2, the second 6 to 8 and the
                // third 3 to 5, written in that order.
                int iy = map[r + 0] + map[g + 256] + map[b + 512];
                int ycbr = iy >> 16;
                int cred = map[r + 1536] + map[g + 1792] + map[b + 2048];
                int redr = cred >> 16;
                int cgreen = map[r + 768] + map[g + 1024] + map[b + 1280];
                int greenr = cgreen >> 16;

                // Table sums can fall outside 0..255, so each sample is clamped before it is
                // stored and before it becomes the next pixel's predictor.
                if (ycbr < 0) {
                    ycbr = 0;
                } else if (ycbr > 255) {
                    ycbr = 255;
                }
                if (redr < 0) {
                    redr = 0;
                } else if (redr > 255) {
                    redr = 255;
                }
                if (greenr < 0) {
                    greenr = 0;
                } else if (greenr > 255) {
                    greenr = 255;
                }

                // Differences wrap modulo 256 through the byte cast: 10 after 250 gives -240,
                // stored as 16.
                image[position++] = (byte) (ycbr - prevY);
                image[position++] = (byte) (redr - prevCb);
                image[position++] = (byte) (greenr - prevCr);

                prevY = ycbr;
                prevCb = redr;
                prevCr = greenr;
            }

            this.bufferOffset = position;
            // pixelsRemaining still holds the pre-call count here, so equality means this call
            // ended the row and the next pixel is predicted from zero.
            if (this.pixelsRemaining - count == 0) {
                this.previousRed = 0;
                this.previousGreen = 0;
                this.previousBlue = 0;
            } else {
                this.previousRed = (byte) prevY;
                this.previousGreen = (byte) prevCb;
                this.previousBlue = (byte) prevCr;
            }
        }

        @Override
        protected void packRow(PixelIterator image2, int startX, int count) {
            int[] map = this.lookupTable;
            byte[] image = this.buffer;
            int position = this.bufferOffset;
            // Same conversion as the int[] overload, with the previous samples kept as bytes and
            // read back through & 0xFF when differences are taken.
            byte prevY = this.previousRed;
            byte prevCb = this.previousGreen;
            byte prevCr = this.previousBlue;

            for (int n = 0; n < count; n++) {
                int pixel = image2.getPixel(startX++);
                byte r = (byte) ((pixel >> 16) & 0xFF);
                byte g = (byte) ((pixel >> 8) & 0xFF);
                byte b = (byte) (pixel & 0xFF);
                int iy = map[(r & 0xFF) + 0] + map[(g & 0xFF) + 256] + map[(b & 0xFF) + 512];
                int ycbr = iy >> 16;
                int cred = map[(r & 0xFF) + 1536] + map[(g & 0xFF) + 1792]
                        + map[(b & 0xFF) + 2048];
                int redr = cred >> 16;
                int cgreen = map[(r & 0xFF) + 768] + map[(g & 0xFF) + 1024]
                        + map[(b & 0xFF) + 1280];
                int greenr = cgreen >> 16;

                if (ycbr < 0) {
                    ycbr = 0;
                } else if (ycbr > 255) {
                    ycbr = 255;
                }
                if (redr < 0) {
                    redr = 0;
                } else if (redr > 255) {
                    redr = 255;
                }
                if (greenr < 0) {
                    greenr = 0;
                } else if (greenr > 255) {
                    greenr = 255;
                }

                image[position++] = (byte) (((byte) ycbr & 0xFF) - (prevY & 0xFF));
                image[position++] = (byte) (((byte) redr & 0xFF) - (prevCb & 0xFF));
                image[position++] = (byte) (((byte) greenr & 0xFF) - (prevCr & 0xFF));

                prevY = (byte) ycbr;
                prevCb = (byte) redr;
                prevCr = (byte) greenr;
            }

            this.bufferOffset = position;
            if (this.pixelsRemaining - count == 0) {
                this.previousRed = 0;
                this.previousGreen = 0;
                this.previousBlue = 0;
            } else {
                this.previousRed = prevY;
                this.previousGreen = prevCb;
                this.previousBlue = prevCr;
            }
        }
    }

    /**
     * Writes the same three table-derived, clamped samples as the predictor variant, stored
     * directly without differences, at 24 bits per value and with the strip height chosen by
     * createLoader.
     */
    private static class RgbTransformPixels extends RgbTransformBase {
        public RgbTransformPixels(int width, int height, int rowsPerStrip, TiffImageOptions options, MemoryManager context) {
            super(width, height, rowsPerStrip, 24, options, context);
        }

        @Override
        protected void packRow(int[] buffer, int startIndex, int count) {
            int[] map = this.lookupTable;
            byte[] image = this.buffer;
            int position = this.bufferOffset;

            for (int n = 0; n < count; n++) {
                int pixel = buffer[startIndex++];
                int r = (pixel >> 16 & 0xFF) & 0xFF;
                int g = (pixel >> 8 & 0xFF) & 0xFF;
                int b = pixel & 0xFF & 0xFF;
                int iy = map[r + 0] + map[g + 256] + map[b + 512];
                int ycbr = iy >> 16;
                int cred = map[r + 1536] + map[g + 1792] + map[b + 2048];
                int redr = cred >> 16;
                int cgreen = map[r + 768] + map[g + 1024] + map[b + 1280];
                int greenr = cgreen >> 16;

                if (ycbr < 0) {
                    ycbr = 0;
                } else if (ycbr > 255) {
                    ycbr = 255;
                }
                if (redr < 0) {
                    redr = 0;
                } else if (redr > 255) {
                    redr = 255;
                }
                if (greenr < 0) {
                    greenr = 0;
                } else if (greenr > 255) {
                    greenr = 255;
                }

                image[position++] = (byte) ycbr;
                image[position++] = (byte) redr;
                image[position++] = (byte) greenr;
            }

            this.bufferOffset = position;
        }

        @Override
        protected void packRow(PixelIterator image2, int startX, int count) {
            int[] map = this.lookupTable;
            byte[] image = this.buffer;
            int position = this.bufferOffset;

            for (int n = 0; n < count; n++) {
                int pixel = image2.getPixel(startX++);
                int r = (byte) (pixel >> 16 & 0xFF) & 0xFF;
                int g = (byte) (pixel >> 8 & 0xFF) & 0xFF;
                int b = (byte) (pixel & 0xFF) & 0xFF;
                int iy = map[r + 0] + map[g + 256] + map[b + 512];
                int ycbr = iy >> 16;
                int cred = map[r + 1536] + map[g + 1792] + map[b + 2048];
                int redr = cred >> 16;
                int cgreen = map[r + 768] + map[g + 1024] + map[b + 1280];
                int greenr = cgreen >> 16;

                if (ycbr < 0) {
                    ycbr = 0;
                } else if (ycbr > 255) {
                    ycbr = 255;
                }
                if (redr < 0) {
                    redr = 0;
                } else if (redr > 255) {
                    redr = 255;
                }
                if (greenr < 0) {
                    greenr = 0;
                } else if (greenr > 255) {
                    greenr = 255;
                }

                image[position++] = (byte) ycbr;
                image[position++] = (byte) redr;
                image[position++] = (byte) greenr;
            }

            this.bufferOffset = position;
        }
    }

    /**
     * Writes four channels as 16-bit samples, each with an 8-bit value in its first byte and zero
     * in its second, stored as differences from the previous pixel in the row. When AlphaStorage
     * is 1, the colour channels are multiplied by alpha before the difference is taken.
     */
    private static class RgbaPredictorPixels extends TiffPixelWriter {
        private final int pixelStride;
        private final boolean alphaPremultiplied;
        private byte previousAlpha;
        private byte previousRed;
        private byte previousGreen;
        private byte previousBlue;

        public RgbaPredictorPixels(TiffImageOptions tiffImageOptions, int width, int height, int rowsPerStrip,
                                   int compression, int bytesPerPixel, MemoryManager context) {
            super(tiffImageOptions, width, height, rowsPerStrip, compression, context);
            this.pixelStride = bytesPerPixel;
            // Read once when the writer is built; an AlphaStorage value of 1 turns on the integer
            // premultiplication in both packRow overloads.
            this.alphaPremultiplied = this.directory.getAlphaStorage() == 1;
        }

        @Override
        protected void packRow(int[] buffer, int startIndex, int count) {
            byte[] image = this.buffer;
            int position = this.bufferOffset;
            // Each sample takes two bytes, so the step per pixel is twice the stride: four samples
            // give eight bytes, exactly what is written below, while five samples give ten and
            // leave the last two bytes of each pixel as the buffer already held them.
            int stride2 = this.pixelStride * 2;
            int prevRed = this.previousRed & 0xFF;
            int prevGreen = this.previousGreen & 0xFF;
            int prevBlue = this.previousBlue & 0xFF;
            int prevAlpha = this.previousAlpha & 0xFF;
            // Local count of pixels left in the chunk; the field is lowered by the caller only
            // after this method returns, so the row-end test relies on this copy.
            long pixelsLeft = this.pixelsRemaining;

            for (int n = 0; n < count; n++) {
                int pixel = buffer[startIndex++];
                int a = pixel >> 24 & 0xFF;
                int r = (pixel >> 16) & 0xFF;
                int g = (pixel >> 8) & 0xFF;
                int b = pixel & 0xFF;

                if (this.alphaPremultiplied) {
                    // Integer premultiplication: r 200 with a 128 gives 25600 / 255 = 100, and the
                    // differences below are taken between these premultiplied values.
                    r = (r * a) / 255;
                    g = (g * a) / 255;
                    b = (b * a) / 255;
                }

                // Only the first byte of each 16-bit sample carries the difference, wrapped modulo
                // 256 by the byte cast; the second byte is always zero.
                image[position] = (byte) (r - prevRed);
                image[position + 1] = (byte) 0;
                image[position + 2] = (byte) (g - prevGreen);
                image[position + 3] = (byte) 0;
                image[position + 4] = (byte) (b - prevBlue);
                image[position + 5] = (byte) 0;
                image[position + 6] = (byte) (a - prevAlpha);
                image[position + 7] = (byte) 0;

                position += stride2;
                pixelsLeft--;

                // if the last pixel was in the previous row, then reset the previous values
                if ((pixelsLeft % this.width) == 0) {
                    prevAlpha = prevRed = prevGreen = prevBlue = 0;
                } else {
                    prevAlpha = a;
                    prevRed = r;
                    prevGreen = g;
                    prevBlue = b;
                }
            }

            this.bufferOffset = position;
            this.previousAlpha = (byte) prevAlpha;
            this.previousRed = (byte) prevRed;
            this.previousGreen = (byte) prevGreen;
            this.previousBlue = (byte) prevBlue;
        }

        @Override
        protected void packRow(PixelIterator image2, int startX, int count) {
            byte[] image = this.buffer;
            int position = this.bufferOffset;
            int stride2 = this.pixelStride * 2;
            byte prevRed = this.previousRed;
            byte prevGreen = this.previousGreen;
            byte prevBlue = this.previousBlue;
            byte prevAlpha = this.previousAlpha;
            long pixelsLeft = this.pixelsRemaining;

            for (int n = 0; n < count; n++) {
                int pixel = image2.getPixel(startX++);
                int a = pixel >> 24 & 0xFF;
                int r = (pixel >> 16) & 0xFF;
                int g = (pixel >> 8) & 0xFF;
                int b = pixel & 0xFF;

                if (this.alphaPremultiplied) {
                    r = (r * a) / 255;
                    g = (g * a) / 255;
                    b = (b * a) / 255;
                }

                image[position] = (byte) (r - (prevRed & 0xFF));
                image[position + 1] = (byte) 0;
                image[position + 2] = (byte) (g - (prevGreen & 0xFF));
                image[position + 3] = (byte) 0;
                image[position + 4] = (byte) (b - (prevBlue & 0xFF));
                image[position + 5] = (byte) 0;
                image[position + 6] = (byte) (a - (prevAlpha & 0xFF));
                image[position + 7] = (byte) 0;

                position += stride2;
                pixelsLeft--;

                // if the last pixel was in the previous row, then reset the previous values
                if ((pixelsLeft % this.width) == 0) {
                    prevAlpha = prevRed = prevGreen = prevBlue = 0;
                } else {
                    prevAlpha = (byte) a;
                    prevRed = (byte) r;
                    prevGreen = (byte) g;
                    prevBlue = (byte) b;
                }
            }

            this.bufferOffset = position;
            this.previousAlpha = prevAlpha;
            this.previousRed = prevRed;
            this.previousGreen = prevGreen;
            this.previousBlue = prevBlue;
        }
    }

    /**
     * Writes red, green, blue and alpha bytes per pixel as differences from the previous pixel,
     * one row per chunk, and advances by samplesPerPixel bytes per pixel.
     */
    private static class ChunkyPredictorPixels extends PredictorPixelsBase {
        private final int stride;

        public ChunkyPredictorPixels(TiffImageOptions tiffImageOptions, int width, int height, int bytesPerPixel,
                                     int samplesPerPixel, MemoryManager context) {
            super(tiffImageOptions, width, height, bytesPerPixel, context);
            this.stride = samplesPerPixel;
        }

        @Override
        protected void packRow(int[] buffer, int startIndex, int count) {
            byte[] image = this.buffer;
            int position = this.bufferOffset;
            int prevRed = this.previousRed & 0xFF;
            int prevGreen = this.previousGreen & 0xFF;
            int prevBlue = this.previousBlue & 0xFF;
            int prevAlpha = this.previousAlpha & 0xFF;

            for (int n = 0; n < count; n++) {
                int pixel = buffer[startIndex++];
                int red = pixel >> 16 & 0xFF;
                int green = pixel >> 8 & 0xFF;
                int blue = pixel & 0xFF;
                int alpha = pixel >> 24 & 0xFF;

                image[position] = (byte) (red - prevRed);
                image[position + 1] = (byte) (green - prevGreen);
                image[position + 2] = (byte) (blue - prevBlue);
                image[position + 3] = (byte) (alpha - prevAlpha);
                // With more than four samples the extra bytes of each pixel are skipped and left
                // as the buffer held them.
                position += this.stride;
                prevAlpha = alpha;
                prevRed = red;
                prevGreen = green;
                prevBlue = blue;
            }

            this.bufferOffset = position;
            this.previousRed = (byte) prevRed;
            this.previousGreen = (byte) prevGreen;
            this.previousBlue = (byte) prevBlue;
            this.previousAlpha = (byte) prevAlpha;
            // Must run before the caller subtracts count from pixelsRemaining, because it detects
            // the row end by comparing the pre-call count with count.
            this.resetIfDone(count);
        }

        @Override
        protected void packRow(PixelIterator image2, int startX, int count) {
            byte[] image = this.buffer;
            int position = this.bufferOffset;
            byte prevRed = this.previousRed;
            byte prevGreen = this.previousGreen;
            byte prevBlue = this.previousBlue;
            byte prevAlpha = this.previousAlpha;

            for (int n = 0; n < count; n++) {
                int pixel = image2.getPixel(startX++);
                // The byte casts keep only the low eight bits, so red needs no mask even though
                // the shift leaves alpha above it.
                byte red = (byte) (pixel >> 16);
                byte green = (byte) (pixel >> 8 & 0xFF);
                byte blue = (byte) (pixel & 0xFF);
                byte alpha = (byte) (pixel >> 24);

                image[position] = (byte) ((red & 0xFF) - (prevRed & 0xFF));
                image[position + 1] = (byte) ((green & 0xFF) - (prevGreen & 0xFF));
                image[position + 2] = (byte) ((blue & 0xFF) - (prevBlue & 0xFF));
                image[position + 3] = (byte) ((alpha & 0xFF) - (prevAlpha & 0xFF));
                position += this.stride;
                prevAlpha = alpha;
                prevRed = red;
                prevGreen = green;
                prevBlue = blue;
            }

            this.bufferOffset = position;
            this.previousRed = prevRed;
            this.previousGreen = prevGreen;
            this.previousBlue = prevBlue;
            this.previousAlpha = prevAlpha;
            this.resetIfDone(count);
        }
    }

    /**
     * Three 16-bit samples per pixel, each with an 8-bit value in the first byte and zero in the
     * second, stored as differences. Row ends are found pixel by pixel, so a chunk may span
     * several rows and each row still starts from zero.
     */
    private static class Rgb48PredictorPixels extends TiffPixelWriter {
        private int previousRed;
        private int previousGreen;
        private int previousBlue;

        public Rgb48PredictorPixels(TiffImageOptions tiffImageOptions, int width, int height, int rowsPerStrip,
                                    MemoryManager context) {
            super(tiffImageOptions, width, height, rowsPerStrip, 48, context);
        }

        @Override
        protected void packRow(int[] buffer, int startIndex, int count) {
            byte[] image = this.buffer;
            int position = this.bufferOffset;
            int prevRed = this.previousRed;
            int prevGreen = this.previousGreen;
            int prevBlue = this.previousBlue;
            long pixelsLeft = this.pixelsRemaining;

            for (int n = 0; n < count; n++) {
                int pixel = buffer[startIndex++];
                int red = pixel >> 16 & 0xFF;
                int green = pixel >> 8 & 0xFF;
                int blue = pixel & 0xFF;

                // The difference lands in the first byte of each 16-bit sample and wraps modulo
                // 256; six bytes per pixel match the 48 bits per value given to the base class.
                image[position] = (byte) (red - prevRed);
                image[position + 1] = (byte) 0;
                image[position + 2] = (byte) (green - prevGreen);
                image[position + 3] = (byte) 0;
                image[position + 4] = (byte) (blue - prevBlue);
                image[position + 5] = (byte) 0;
                position += 6;
                pixelsLeft--;

                // if the last pixel was in the previous row, then reset the previous values
                if ((pixelsLeft % this.width) == 0) {
                    prevRed = prevGreen = prevBlue = 0;
                } else {
                    prevRed = red;
                    prevGreen = green;
                    prevBlue = blue;
                }
            }

            this.bufferOffset = position;
            this.previousRed = prevRed;
            this.previousGreen = prevGreen;
            this.previousBlue = prevBlue;
        }

        @Override
        protected void packRow(PixelIterator image2, int startX, int count) {
            byte[] image = this.buffer;
            int position = this.bufferOffset;
            int prevRed = this.previousRed;
            int prevGreen = this.previousGreen;
            int prevBlue = this.previousBlue;
            long pixelsLeft = this.pixelsRemaining;

            for (int n = 0; n < count; n++) {
                int pixel = image2.getPixel(startX++);
                int red = pixel >> 16 & 0xFF;
                int green = pixel >> 8 & 0xFF;
                int blue = pixel & 0xFF;

                image[position] = (byte) (red - prevRed);
                image[position + 1] = (byte) 0;
                image[position + 2] = (byte) (green - prevGreen);
                image[position + 3] = (byte) 0;
                image[position + 4] = (byte) (blue - prevBlue);
                image[position + 5] = (byte) 0;
                position += 6;
                pixelsLeft--;

                // if the last pixel was in the previous row, then reset the previous values
                if ((pixelsLeft % this.width) == 0) {
                    prevRed = prevGreen = prevBlue = 0;
                } else {
                    prevRed = red;
                    prevGreen = green;
                    prevBlue = blue;
                }
            }

            this.bufferOffset = position;
            this.previousRed = prevRed;
            this.previousGreen = prevGreen;
            this.previousBlue = prevBlue;
        }
    }

    /**
     * Three bytes per pixel holding red, green and blue differences, one row per chunk through
     * PredictorPixelsBase, which clears the previous values when a call completes the row.
     */
    private static class Rgb24PredictorPixels extends PredictorPixelsBase {
        public Rgb24PredictorPixels(TiffImageOptions tiffImageOptions, int width, int height, MemoryManager context) {
            super(tiffImageOptions, width, height, 24, context);
        }

        @Override
        protected void packRow(int[] buffer, int startIndex, int count) {
            byte[] image = this.buffer;
            int position = this.bufferOffset;
            int prevRed = this.previousRed & 0xFF;
            int prevGreen = this.previousGreen & 0xFF;
            int prevBlue = this.previousBlue & 0xFF;

            for (int n = 0; n < count; n++) {
                int pixel = buffer[startIndex++];
                int red = pixel >> 16 & 0xFF;
                int green = pixel >> 8 & 0xFF;
                int blue = pixel & 0xFF;

                image[position] = (byte) (red - prevRed);
                image[position + 1] = (byte) (green - prevGreen);
                image[position + 2] = (byte) (blue - prevBlue);
                position += 3;
                prevRed = red;
                prevGreen = green;
                prevBlue = blue;
            }

            this.bufferOffset = position;
            this.previousRed = (byte) prevRed;
            this.previousGreen = (byte) prevGreen;
            this.previousBlue = (byte) prevBlue;
            this.resetIfDone(count);
        }

        @Override
        protected void packRow(PixelIterator image2, int startX, int count) {
            byte[] image = this.buffer;
            int position = this.bufferOffset;
            byte prevRed = this.previousRed;
            byte prevGreen = this.previousGreen;
            byte prevBlue = this.previousBlue;

            for (int n = 0; n < count; n++) {
                int pixel = image2.getPixel(startX++);
                // The byte casts drop the higher bits, including alpha, so no masks are needed
                // before the unsigned subtraction below.
                byte red = (byte) (pixel >> 16);
                byte green = (byte) (pixel >> 8);
                byte blue = (byte) pixel;

                image[position] = (byte) ((red & 0xFF) - (prevRed & 0xFF));
                image[position + 1] = (byte) ((green & 0xFF) - (prevGreen & 0xFF));
                image[position + 2] = (byte) ((blue & 0xFF) - (prevBlue & 0xFF));
                position += 3;
                prevRed = red;
                prevGreen = green;
                prevBlue = blue;
            }

            this.bufferOffset = position;
            this.previousRed = prevRed;
            this.previousGreen = prevGreen;
            this.previousBlue = prevBlue;
            this.resetIfDone(count);
        }
    }

    /**
     * Shared predictor state for writers that always work one row per chunk. The constructor sets
     * the chunk's pixel count to the tile width, read as unsigned, on tiled images, and to the
     * width otherwise.
     */
    private abstract static class PredictorPixelsBase extends TiffPixelWriter {
        protected byte previousRed;
        protected byte previousGreen;
        protected byte previousBlue;
        protected byte previousAlpha;

        protected PredictorPixelsBase(TiffImageOptions tiffImageOptions, int width, int height, int bitsPerValue,
                                      MemoryManager context) {
            super(tiffImageOptions, width, height, 1, bitsPerValue, context);
            this.pixelsRemaining = tiffImageOptions.isTiled() ? tiffImageOptions.getTileWidth() & 0xffffffffL :
                    width;
        }

        /**
         * Called at the end of packRow while pixelsRemaining still holds the pre-call count: with
         * width 100, a call of 40 pixels after 60 sees 40 - 40 = 0 and clears the previous values,
         * so the next row starts from zero.
         */
        protected void resetIfDone(int count) {
            if (this.pixelsRemaining - count == 0) {
                this.previousAlpha = 0;
                this.previousRed = 0;
                this.previousGreen = 0;
                this.previousBlue = 0;
            }
        }
    }

    /**
     * Same 16-bit four-channel layout as RgbaPredictorPixels, stored directly without differences,
     * including the optional premultiplication by alpha when AlphaStorage is 1.
     */
    private static class RgbaPixels extends TiffPixelWriter {
        private final int pixelStride;
        private final boolean alphaPremultiplied;

        public RgbaPixels(TiffImageOptions tiffImageOptions, int width, int height, int rowsPerStrip, int bytesPerPixel,
                          int compression, MemoryManager context) {
            super(tiffImageOptions, width, height, rowsPerStrip, compression, context);
            this.pixelStride = bytesPerPixel;
            this.alphaPremultiplied = this.directory.getAlphaStorage() == 1;
        }

        @Override
        protected void packRow(int[] buffer, int startIndex, int count) {
            byte[] image = this.buffer;
            int position = this.bufferOffset;
            // The step per pixel is twice the stride because each of the eight bytes below is half
            // of a 16-bit sample; five samples leave two untouched bytes per pixel.
            int stride2 = this.pixelStride * 2;

            for (int n = 0; n < count; n++) {
                int pixel = buffer[startIndex++];
                int a = pixel >> 24 & 0xFF;
                int r = (pixel >> 16) & 0xFF;
                int g = (pixel >> 8) & 0xFF;
                int b = pixel & 0xFF;

                if (this.alphaPremultiplied) {
                    r = (r * a) / 255;
                    g = (g * a) / 255;
                    b = (b * a) / 255;
                }

                image[position] = (byte) r;
                image[position + 1] = (byte) 0;
                image[position + 2] = (byte) g;
                image[position + 3] = (byte) 0;
                image[position + 4] = (byte) b;
                image[position + 5] = (byte) 0;
                image[position + 6] = (byte) a;
                image[position + 7] = (byte) 0;
                position += stride2;
            }

            this.bufferOffset = position;
        }

        @Override
        protected void packRow(PixelIterator image2, int startX, int count) {
            byte[] image = this.buffer;
            int position = this.bufferOffset;
            int stride2 = this.pixelStride * 2;

            for (int n = 0; n < count; n++) {
                int pixel = image2.getPixel(startX++);
                int a = pixel >> 24 & 0xFF;
                int r = (pixel >> 16) & 0xFF;
                int g = (pixel >> 8) & 0xFF;
                int b = pixel & 0xFF;

                if (this.alphaPremultiplied) {
                    r = (r * a) / 255;
                    g = (g * a) / 255;
                    b = (b * a) / 255;
                }

                image[position] = (byte) r;
                image[position + 1] = (byte) 0;
                image[position + 2] = (byte) g;
                image[position + 3] = (byte) 0;
                image[position + 4] = (byte) b;
                image[position + 5] = (byte) 0;
                image[position + 6] = (byte) a;
                image[position + 7] = (byte) 0;
                position += stride2;
            }

            this.bufferOffset = position;
        }
    }

    /**
     * Copies red, green, blue and alpha bytes for each pixel and steps by samplesPerPixel bytes,
     * leaving any further sample bytes untouched.
     */
    private static class ChunkyPixels extends TiffPixelWriter {
        private final int pixelStride;

        public ChunkyPixels(TiffImageOptions tiffImageOptions, int width, int height, int rowsPerStrip,
                            int bytesPerPixel, int compression, MemoryManager context) {
            super(tiffImageOptions, width, height, rowsPerStrip, compression, context);
            this.pixelStride = bytesPerPixel;
        }

        @Override
        protected void packRow(int[] buffer, int startIndex, int count) {
            byte[] image = this.buffer;
            int position = this.bufferOffset;

            for (int n = 0; n < count; n++) {
                int pixel = buffer[startIndex++];
                byte alpha = (byte) (pixel >> 24);
                byte r = (byte) ((pixel >> 16) & 0xFF);
                byte g = (byte) ((pixel >> 8) & 0xFF);
                byte b = (byte) (pixel & 0xFF);

                // write 4 bytes of colour information
                image[position] = r;
                image[position + 1] = g;
                image[position + 2] = b;
                image[position + 3] = alpha;
                position += this.pixelStride;
            }

            this.bufferOffset = position;
        }

        @Override
        protected void packRow(PixelIterator image2, int startX, int count) {
            byte[] image = this.buffer;
            int position = this.bufferOffset;

            for (int n = 0; n < count; n++) {
                int pixel = image2.getPixel(startX++);
                byte alpha = (byte) (pixel >> 24);
                byte r = (byte) ((pixel >> 16) & 0xFF);
                byte g = (byte) ((pixel >> 8) & 0xFF);
                byte b = (byte) (pixel & 0xFF);

                // write 4 bytes of colour information
                image[position] = r;
                image[position + 1] = g;
                image[position + 2] = b;
                image[position + 3] = alpha;
                position += this.pixelStride;
            }

            this.bufferOffset = position;
        }
    }

    /**
     * Widens each 8-bit channel into a 16-bit sample with the value in the first byte and zero in
     * the second, six bytes per pixel, without prediction.
     */
    private static class Rgb48Pixels extends TiffPixelWriter {
        public Rgb48Pixels(TiffImageOptions tiffImageOptions, int width, int height, int rowsPerStrip,
                           MemoryManager context) {
            super(tiffImageOptions, width, height, rowsPerStrip, 48, context);
        }

        @Override
        protected void packRow(int[] buffer, int startIndex, int count) {
            byte[] image = this.buffer;
            int position = this.bufferOffset;

            for (int n = 0; n < count; n++) {
                int pixel = buffer[startIndex++];
                int red = pixel >> 16 & 0xFF;
                int green = (pixel >> 8) & 0xFF;
                int blue = pixel & 0xFF;

                image[position] = (byte) red;
                image[position + 1] = (byte) 0;
                image[position + 2] = (byte) green;
                image[position + 3] = (byte) 0;
                image[position + 4] = (byte) blue;
                image[position + 5] = (byte) 0;
                position += 6;
            }
            this.bufferOffset = position;
        }

        @Override
        protected void packRow(PixelIterator image2, int startX, int count) {
            byte[] image = this.buffer;
            int position = this.bufferOffset;

            for (int n = 0; n < count; n++) {
                int pixel = image2.getPixel(startX++);
                int red = pixel >> 16 & 0xFF;
                int green = pixel >> 8 & 0xFF;
                int blue = pixel & 0xFF;

                image[position] = (byte) red;
                image[position + 1] = 0;
                image[position + 2] = (byte) green;
                image[position + 3] = 0;
                image[position + 4] = (byte) blue;
                image[position + 5] = 0;
                position += 6;
            }
            this.bufferOffset = position;
        }
    }

    /**
     * Writes three bytes per pixel with each colour scaled by alpha / 255; alpha itself is not
     * stored, so transparent pixels come out black.
     */
    private static class PremultipliedRgbPixels extends TiffPixelWriter {
        public PremultipliedRgbPixels(TiffImageOptions tiffImageOptions, int width, int height, int rowsPerStrip,
                                      MemoryManager context) {
            super(tiffImageOptions, width, height, rowsPerStrip, 24, context);
        }

        @Override
        protected void packRow(int[] buffer, int startIndex, int count) {
            byte[] image = this.buffer;
            int position = this.bufferOffset;

            for (int n = 0; n < count; n++) {
                int pixel = buffer[startIndex++];
                // Example: r 200 with alpha 128 gives 200 * 0.502, about 100.4, before
                // TypeHelper.clampToByte; alpha 0 gives 0 and alpha 255 leaves the colour
                // unchanged.
                float a = (pixel >> 24 & 0xFF) / 255f;
                byte r = TypeHelper.clampToByte((pixel >> 16 & 0xFF) * a);
                byte g = TypeHelper.clampToByte((pixel >> 8 & 0xFF) * a);
                byte b = TypeHelper.clampToByte((pixel & 0xFF) * a);
                image[position++] = r;
                image[position++] = g;
                image[position++] = b;
            }
            this.bufferOffset = position;
        }

        @Override
        protected void packRow(PixelIterator image2, int startX, int count) {
            byte[] image = this.buffer;
            int position = this.bufferOffset;

            for (int n = 0; n < count; n++) {
                int pixel = image2.getPixel(startX++);
                float a = (pixel >> 24 & 0xFF) / 255f;
                byte r = TypeHelper.clampToByte((pixel >> 16 & 0xFF) * a);
                byte g = TypeHelper.clampToByte((pixel >> 8 & 0xFF) * a);
                byte b = TypeHelper.clampToByte((pixel & 0xFF) * a);
                image[position++] = r;
                image[position++] = g;
                image[position++] = b;
            }
            this.bufferOffset = position;
        }
    }

    /**
     * Base class for every writer: packs pixels into a chunk-sized buffer through the subclass's
     * packRow, flushes full buffers or finished chunks to a Comparison writer, and moves on row by
     * row through the image or tile. Subclasses only fill bytes at bufferOffset and bitOffset and
     * advance them; the write paths own the counters, the flushing and the reset of the cursor.
     */
    public static abstract class TiffPixelWriter extends DisposableObject2 {
        protected MemoryManager context;
        /**
         * Row length in pixels: the requested width on strip images, the tile width read from the
         * tile buffer on tiled images.
         */
        protected int width;
        /**
         * Pixels still to be packed in the current chunk; the write paths lower it after each
         * packRow call, and the predictor writers compare it against count to find the row end.
         */
        protected long pixelsRemaining;
        /**
         * Holds one chunk of packed rows unless the memory manager capped it smaller, in which
         * case a chunk is flushed in several parts.
         */
        protected byte[] buffer;
        /**
         * Index of the byte being filled; it goes back to 0 after every flush.
         */
        protected int bufferOffset;
        /**
         * Highest free bit in the byte at bufferOffset: 7 means the byte is untouched, and lower
         * values occur only for depths below eight bits.
         */
        protected int bitOffset;
        protected TiffImageOptions directory;
        /**
         * Rows left to write: the image height on strip images and the tile height on tiled ones;
         * it limits the size of the final chunk.
         */
        private int rowsRemaining;
        /**
         * Bits per pixel in the packed buffer, used to convert free buffer space into pixel slots
         * and to reject buffers too small for one pixel.
         */
        private int bitsPerValue;
        /**
         * Rows per flushed chunk, forced to 1 when a row does not end on a byte boundary.
         */
        private int rowsPerChunk;
        /**
         * When set, chunky flushes go through the subsampling encoder and planar planes 1 and 2
         * are downsampled.
         */
        private final boolean isYCbCr;
        /**
         * Created on the first initBuffer call for a tiled image and disposed in
         * releaseManagedResources.
         */
        private TiffTileBuffer tileReader;

        protected TiffPixelWriter(TiffImageOptions tiffImageOptions, int width, int height, int rowsPerStrip,
                                  int bitsPerValue, MemoryManager context) {
            this.directory = tiffImageOptions;
            // Set for photometric 6 unless the compression is 6 or 7; for those compressions the
            // samples are written without subsampling.
            this.isYCbCr = this.directory.getPhotometric() == 6 &&
                    this.directory.getCompression() != 7 &&
                    this.directory.getCompression() != 6;
            this.context = context;
            // initBuffer reads both directory and context, so both must be assigned before this
            // call.
            this.initBuffer(width, height, rowsPerStrip, bitsPerValue);
        }

        public int getBitsPerValue() {
            return this.bitsPerValue;
        }

        private boolean isTiled() {
            return this.directory.isTiled();
        }

        /**
         * Planar configuration 1 goes to the chunky paths and 2 to the planar paths, with tiled
         * images using the tile variants; any other value writes nothing and returns without
         * error. region is used only by the tile paths.
         */
        public void writePixels(int[] bytes, Rectangle2 region, Comparison partialDataWriter) {
            int planarConfig = this.directory.getPlanarConfiguration();

            if (planarConfig == 1) {
                if (this.isTiled()) {
                    this.writeChunkyTiles((Object) bytes, region, partialDataWriter);
                } else {
                    this.writeChunky(bytes, partialDataWriter);
                }
            } else if (planarConfig == 2) {
                if (this.isTiled()) {
                    this.writePlanarTiles(bytes, region, partialDataWriter);
                } else {
                    this.writePlanar(bytes, partialDataWriter);
                }
            }
        }

        /**
         * Same routing for byte input. On the strip paths every packing step goes through
         * packRowBytes, which the writers in this file leave at its throwing default; the tile
         * paths instead copy the bytes into the tile buffer and pack through the iterator
         * overload.
         */
        public final void writePixels(byte[] bytes, Rectangle2 region, Comparison partialDataWriter) {
            int planarConfig = this.directory.getPlanarConfiguration();

            if (planarConfig == 1) {
                if (this.isTiled()) {
                    this.writeChunkyTiles((Object) bytes, region, partialDataWriter);
                } else {
                    this.writeChunky(bytes, partialDataWriter);
                }
            } else if (planarConfig == 2) {
                if (this.isTiled()) {
                    this.writePlanarTiles(bytes, region, partialDataWriter);
                } else {
                    this.writePlanar(bytes, partialDataWriter);
                }
            }
        }

        /**
         * Counts doublings of n until it reaches size, then adds one bit when size is not an exact
         * power of two: 256 gives 8, 16 gives 4, 200 gives 9, 1 gives 0 and 0 gives 1.
         */
        protected static int bitsNeeded(int size) {
            int bitSize = 0, n = 1;
            while (n < size) {
                bitSize++;
                n <<= 1;
            }
            if (n == size) {
                return bitSize;
            }
            return ++bitSize;
        }

        protected abstract void packRow(int[] bytes, int startIndex, int count);

        /**
         * Byte-input counterpart of packRow for the strip paths; unless a subclass overrides it,
         * passing a byte[] to a strip path throws NotImplementedException.
         */
        protected void packRowBytes(byte[] image, int startIndex, int length) {
            throw new NotImplementedException();
        }

        protected abstract void packRow(PixelIterator image2, int startX, int count);

        /**
         * Disposes the tile buffer when one was created, then returns this writer to the memory
         * manager before the base class releases the rest.
         */
        @Override
        protected void releaseManagedResources() {
            if (tileReader != null) {
                tileReader.dispose();
            }
            context.releaseProcessor(this);
            super.releaseManagedResources();
        }

        /**
         * Number of pixels to pack next, limited by the input left, the free space in the buffer
         * and the pixels left in the current chunk.
         */
        private long calcChunkLength(long restOfTheLengthInPixels) {
            // Worked example: a 100-byte buffer with bufferOffset 10 and bitOffset 3 at 4 bits per
            // value has (90 * 8 - 4) / 4 = 179 free slots, and the result is then capped by the
            // input left and by pixelsRemaining.
            return MathHelper.Min(
                    MathHelper.Min(
                            restOfTheLengthInPixels,
                            (((long) this.buffer.length - this.bufferOffset) * 8 - (7 - this.bitOffset)) / this.bitsPerValue
                    ),
                    this.pixelsRemaining
            );
        }

        /**
         * Resets the cursor, the row counters and the chunk size for a new image or plane; the
         * last parameter is the bits per value, not a compression code. writePlanar calls it again
         * for each plane, which is why an existing buffer of the right length is zeroed rather
         * than replaced.
         */
        private void initBuffer(int width, int height, int rowsPerStrip, int compression) {
            this.bitOffset = 7;
            this.bitsPerValue = compression;
            TiffImageOptions tiffOptions = this.directory;
            boolean isTiled = tiffOptions.isTiled();

            // The tile buffer is created only once and kept across later initBuffer calls, so the
            // planes of a tiled image share it.
            if (isTiled && this.tileReader == null) {
                this.tileReader = new TiffTileBuffer(tiffOptions, this.context);
            }

            TiffTileBuffer tileReader = this.tileReader;
            this.width = isTiled ? tileReader.getTileWidth() : width;
            // Tiled images use a whole tile height per chunk unless a strip height of 1 was
            // requested, which the one-row predictor writers always pass.
            this.rowsPerChunk = isTiled && rowsPerStrip != 1 ? tileReader.getRowsPerTile() :
                    rowsPerStrip;
            this.rowsRemaining = isTiled ? tileReader.getRowsPerTile() : height;
            // The flag is true when a row does not end on a byte boundary: 10 pixels at 1 bit are
            // 10 bits, so chunks are cut to a single row there.
            boolean isRowByteAligned = (this.width * compression) % 8 != 0;
            if (isRowByteAligned) {
                // reset rows per strip to 1 because rows must occupy a whole number of bytes
                this.rowsPerChunk = 1;
            }

            // Pixels in the first chunk: width 100 with 40 rows left and 16 rows per chunk gives
            // 1600.
            this.pixelsRemaining = (long) this.width *
                    MathHelper.Min(this.rowsRemaining, this.rowsPerChunk);
            if (this.pixelsRemaining >= 4294967295L) {
                throw new DecodeException(StringHelper.format("The total count of pixels can't exceed {0}",
                        new Object[]{Long.valueOf(4294967295L)}));
            }

            // Bytes per row rounded up, times rows per chunk: 10 pixels at 4 bits take (40 + 7) /
            // 8 = 5 bytes, so 16 rows need 80 bytes.
            long bufferSize = ((long) this.width * compression + 7) / 8 * this.rowsPerChunk;
            if (bufferSize > 4294967295L) {
                throw new DecodeException(StringHelper.format("The total buffer length {0} exceeds {1} bytes.",
                        new Object[]{Long.valueOf(bufferSize), Long.valueOf(4294967295L)}));
            }
            // When context.releaseResources() returns true, the size is capped by the manager's
            // cost for this writer but kept at least bitsPerValue / 8 bytes, which is 0 for depths
            // below eight; a capped buffer makes the write paths flush before the chunk ends.
            if (context.releaseResources()) {
                bufferSize = MathHelper.Max(MathHelper.Min(context.getProcessorCost(this), bufferSize),
                        (long) (compression / 8));
            }

            if (this.buffer == null || this.buffer.length != bufferSize) {
                // The shared allocator takes the size as a long, and the checks above keep it
                // within the 32-bit limit used throughout this method.
                this.buffer = (byte[]) AllocatorFactory.getSharedAllocator(0).createArray(byte.class, bufferSize);
            } else {
                Arrays.fill(this.buffer, (byte) 0);
            }

            // Rejects a buffer that cannot hold a single pixel: 48 bits per value in a 5-byte
            // buffer give 40 / 48 = 0.
            int bitSize = this.buffer.length * 8;
            if ((long) bitSize / compression == 0) {
                throw new DecodeException("The allocated buffer is too small. Cannot continue execution.");
            }
        }

        /**
         * Strip path for chunky data: packs as many pixels as calcChunkLength allows, flushes when
         * the chunk ends or the buffer is full, then either opens the next chunk or carries a
         * half-filled byte to the buffer start. It stops when the input is used up or no rows
         * remain, because pixelsRemaining then becomes width times zero.
         */
        private void writeChunky(Object pixelData, Comparison partialDataWriter) {
            long pixelsWritten = 0;
            int[] pixels = TypeHelper.asType(pixelData, int[].class);
            byte[] imageBytes = TypeHelper.asType(pixelData, byte[].class);

            if (imageBytes == null && pixels == null) {
                throw new ArgumentNullException("ConvertChunkyData - Input pixels is null");
            }

            // The input length counts array elements, so for byte input each byte counts as one
            // pixel.
            long restOfTheLengthInPixels = pixels == null ? imageBytes.length : pixels.length;
            long bytesLength = this.buffer.length;
            // Only the first sample's width decides byte swapping, so 16-bit first samples get
            // every byte pair of the flushed data swapped.
            int sizeOfDataSample = this.directory.getBitsPerSample()[0] & 0xFFFF;
            int endianness = this.directory.getByteOrder();

            // bytesProcessed counts pixels, not bytes, and pixelsWritten is the index of the next
            // unread input element.
            for (long bytesProcessed = this.calcChunkLength(restOfTheLengthInPixels - pixelsWritten);
                 bytesProcessed > 0;
                 bytesProcessed = this.calcChunkLength(restOfTheLengthInPixels - pixelsWritten)) {
                // push the data
                if (pixels != null) {
                    this.packRow(pixels, (int) pixelsWritten, (int) bytesProcessed);
                } else {
                    this.packRowBytes(imageBytes, (int) pixelsWritten, (int) bytesProcessed);
                }

                pixelsWritten += bytesProcessed;
                this.pixelsRemaining -= bytesProcessed;

                // Free pixel slots left after this call, by the same formula as calcChunkLength;
                // zero means the buffer must be flushed even in mid-chunk.
                long pixelsLeftInBuffer = ((bytesLength - this.bufferOffset) * 8 - (7 - this.bitOffset)) / this.bitsPerValue;

                // Keeps packing while the chunk is open and the buffer still has room, so the
                // flush below runs only at a chunk end or when the buffer is full.
                if (this.pixelsRemaining != 0 && pixelsLeftInBuffer != 0) {
                    continue;
                }

                // At a chunk end a partly used byte is included in the flush; in mid-chunk it is
                // held back and moved to the front of the buffer afterwards.
                if (this.pixelsRemaining == 0 && this.bitOffset != 7) {
                    this.bufferOffset++;
                }

                // we have a full chunk of the data or the last strip
                // time to write the data to the storage
                byte[] imageData = this.buffer;
                int dataLength = this.bufferOffset;

                // The encoder's row count is the count of pixels held in the buffer divided by
                // width. The encoded bytes replace the packed buffer for this flush only.
                if (this.isYCbCr) {
                    // For example, 96 bytes at 24 bits per value are 32 pixels, which is 4 rows of
                    // width 8.
                    int rowsToWrite = (int) ((this.bufferOffset * 8L / this.bitsPerValue) / this.width);
                    imageData = SubsamplingBase.createEncoder(this.directory, this.width, rowsToWrite).encode(this.buffer);
                    dataLength = imageData.length;
                }

                // do byte swapping if necessary
                if (sizeOfDataSample == 16 && endianness == 18761) {
                    // Swaps each byte pair in place; imageData is the pack buffer itself unless
                    // the encoder returned a new array, so the buffer content is changed by the
                    // swap.
                    for (int i = 0; i < dataLength; i += 2) {
                        byte temp = imageData[i];
                        imageData[i] = imageData[i + 1];
                        imageData[i + 1] = temp;
                    }
                }

                // write data
                partialDataWriter.processBuffer(imageData, dataLength);

                // wind on to next strip if appropriate
                if (this.pixelsRemaining == 0) {
                    // we've filled a strip
                    int rowsToWrite = MathHelper.Min(this.rowsRemaining, this.rowsPerChunk);

                    // Reports the rows of the chunk just completed, where the last chunk may be
                    // shorter: 100 rows at 16 per chunk end with a chunk of 4.
                    partialDataWriter.finishRows(rowsToWrite);
                    this.rowsRemaining -= rowsToWrite;
                    // reset for next strip
                    this.pixelsRemaining = (long) this.width *
                            MathHelper.Min(this.rowsRemaining, this.rowsPerChunk);
                    // A new chunk always starts on a fresh byte, so no bits of the finished chunk
                    // leak into the next one.
                    this.bitOffset = 7;
                } else if (this.bufferOffset > 0 && this.bufferOffset < bytesLength &&
                        this.bitOffset < 7) {
                    // shift last byte to first position in buffer
                    this.buffer[0] = this.buffer[bufferOffset];
                }
                // The next packRow writes from the buffer start, on top of the carried byte when
                // bitOffset is below 7.
                this.bufferOffset = 0;
            }
        }

        /**
         * Strip path for planar data: for each sample the whole input is packed again in chunky
         * form, the bits of that sample are gathered into planeBytes, and the plane is flushed
         * strip by strip. The planar writer is reset for every plane so each plane starts its own
         * strips.
         */
        private void writePlanar(Object pixelData, Comparison partialDataWriter) {
            if (partialDataWriter == null) {
                throw new ArgumentNullException("partialDataWriter");
            }

            int[] pixels = TypeHelper.asType(pixelData, int[].class);
            byte[] imageBytes = TypeHelper.asType(pixelData, byte[].class);

            if (imageBytes == null && pixels == null) {
                throw new ArgumentNullException("ConvertPlanarData - Input pixels is null");
            }

            PlanarDataWriter planarDataWriter = TypeHelper.asType(partialDataWriter,
                    PlanarDataWriter.class);
            // Planes can only go to a PlanarDataWriter, since it is reset per plane; any other
            // writer gets a DecodeException naming the compression.
            if (planarDataWriter == null) {
                throw new DecodeException(StringHelper.format(
                        "Processing of image data with planar configuration isn't supported for compression={0}",
                        new Object[]{Integer.valueOf(this.directory.getCompression())}));
            }

            // Geometry is saved before the first plane because packing changes the fields, and
            // each plane must restart from the same row count when initBuffer runs.
            int bitsPerValue = this.bitsPerValue;
            int width = this.width;
            int rowsPerStrip = this.rowsPerChunk;
            int rowsRemaining = this.rowsRemaining;
            int samplesPerPixel = this.directory.getBitsPerSample().length;
            int bytesPerPixel = this.directory.getBitsPerPixel();
            int endianness = this.directory.getByteOrder();
            // planeBytes holds one plane's share of the buffer: buffer length divided by the
            // sample count.
            byte[] planeBytes = new byte[(int) ((long) this.buffer.length / samplesPerPixel)];
            int tempBufferPosition = 0;

            for (int s = 0; s < samplesPerPixel; s++) {
                int sizeOfDataSample = this.directory.getBitsPerSample()[s] & 0xFFFF;
                // reset the buffer state for this plane
                this.initBuffer(width, rowsRemaining, rowsPerStrip, bitsPerValue);
                // Resets the planar writer for this plane before any of its strips are written.
                planarDataWriter.reset();

                long pixelsWritten = 0;
                // Each plane reads the whole input again from the first element, so pixelsWritten
                // restarts at zero.
                long restOfTheLengthInPixels = pixels == null ? imageBytes.length : pixels.length;
                long bytesLength = this.buffer.length;

                for (long bytesProcessed = this.calcChunkLength(restOfTheLengthInPixels - pixelsWritten);
                     bytesProcessed > 0;
                     bytesProcessed = this.calcChunkLength(restOfTheLengthInPixels - pixelsWritten)) {
                    // push the data
                    if (pixels != null) {
                        this.packRow(pixels, (int) pixelsWritten, (int) bytesProcessed);
                    } else {
                        this.packRowBytes(imageBytes, (int) pixelsWritten, (int) bytesProcessed);
                    }

                    pixelsWritten += bytesProcessed;
                    this.pixelsRemaining -= bytesProcessed;

                    long pixelsLeftInBuffer = ((bytesLength - this.bufferOffset) * 8 - (7 - this.bitOffset)) / this.bitsPerValue;

                    if (this.pixelsRemaining != 0 && pixelsLeftInBuffer != 0) {
                        continue;
                    }

                    if (pixelsRemaining == 0 && this.bitOffset != 7) {
                        this.bufferOffset++;
                    }

                    // our buffer is full or it is the last strip. Time to dump the data to the storage
                    // Since our data might not aligned perfectly to the byte boundaries
                    // we need to make sure all pixels (bits) are placed next to each other
                    int tempbufPosition = tempBufferPosition;
                    int j = 0;

                    // Gathers this sample for each pixel of the latest packRow call: with three
                    // 8-bit samples at 24 bits per pixel, plane 1 copies from offsets 8, 32, 56
                    // and onward into offsets 0, 8, 16 and onward. The source starts at the sum of
                    // earlier sample sizes and steps by the pixel size, the destination steps by
                    // the sample size.
                    for (int i = 0; i < bytesProcessed; i++) {
                        int pOffset = tempbufPosition;
                        int tOffset = j;
                        BitCopier.copyBits(this.buffer, pOffset, planeBytes, tOffset, sizeOfDataSample);
                        tempbufPosition += bytesPerPixel;
                        j += sizeOfDataSample;
                    }

                    // dump it to the storage
                    byte[] out = planeBytes;
                    // Byte length of the gathered plane, rounded up: 100 pixels of 1 bit give 13
                    // bytes, 100 pixels of 8 bits give 100.
                    long outLength = (bytesProcessed * sizeOfDataSample + 7) / 8;

                    // With isYCbCr set, planes 1 and 2 are downsampled, with the row count taken
                    // as the pixel count divided by the width; plane 0 is written at full size.
                    if (this.isYCbCr && (s == 1 || s == 2)) {
                        int rowsToWrite = (int) (bytesProcessed / this.width);
                        SubsamplingBase converter = new SubsamplingBase(this.directory, this.width,
                                rowsToWrite);
                        out = converter.downsample(planeBytes);
                        outLength = out.length;
                    }

                    // do byte swapping if necessary
                    if (sizeOfDataSample == 16 && endianness == 18761) {
                        for (int i = 0; i < outLength; i += 2) {
                            byte temp = out[i];
                            out[i] = out[i + 1];
                            out[i + 1] = temp;
                        }
                    }

                    // write data
                    partialDataWriter.processBuffer(out, (int) outLength);

                    // wind on to next strip if appropriate
                    if (this.pixelsRemaining != 0) {
                        // In mid-chunk a half-filled byte is moved to the buffer start so the next
                        // packRow continues in it.
                        if (bufferOffset > 0 && bufferOffset < bytesLength && bitOffset < 7) {
                            buffer[0] = buffer[bufferOffset];
                        }
                    } else {
                        // we've filled a strip
                        int rows = MathHelper.Min(this.rowsRemaining, this.rowsPerChunk);
                        partialDataWriter.finishRows(rows);
                        this.rowsRemaining -= rows;
                        // reset for next strip
                        this.pixelsRemaining = (long) this.width *
                                MathHelper.Min(this.rowsRemaining, this.rowsPerChunk);
                        this.bitOffset = 7;
                    }

                    bufferOffset = 0;
                }

                // Advances the source start by this plane's sample size, so the next plane gathers
                // the following sample of every pixel.
                tempBufferPosition += sizeOfDataSample;
            }
        }

        /**
         * Tile path for chunky data: the input region goes into the tile buffer, and each tile it
         * reports as ready is packed row by row and flushed at chunk ends or when the buffer is
         * full. The int[] and byte[] inputs differ only in how they enter the tile buffer.
         */
        private void writeChunkyTiles(Object pixelData, Rectangle2 region, Comparison partialDataWriter) {
            int[] pixels = TypeHelper.asType(pixelData, int[].class);
            byte[] imageBytes = TypeHelper.asType(pixelData, byte[].class);

            if (imageBytes == null && pixels == null) {
                throw new ArgumentNullException("ConvertChunkyData - Input pixels is null");
            }

            int bytesLength = this.buffer.length;
            int sizeOfDataSample = this.directory.getBitsPerSample()[0];
            int endianness = this.directory.getByteOrder();
            TiffTileBuffer tileReader = this.tileReader;

            if (pixels != null) {
                // Only tiles that takeNextRegion reports are packed, so input that does not
                // complete a tile stays in the tile buffer until a later call.
                tileReader.write(pixels, region);
            } else {
                tileReader.writeBytes(imageBytes, region);
            }

            // Each packRow call handles one tile row of packSize pixels.
            int packSize = tileReader.getTileWidth();
            Rectangle2[] tileRegion = new Rectangle2[1];

            while (tileReader.takeNextRegion(tileRegion)) {
                int pixelsCount = 0;
                PixelIterator bufferIterator = tileReader.getBufferFor(tileRegion[0]);

                // Counts rows down from the tile height while pixelsCount steps to the next row
                // start: 0, tile width, twice the tile width, and so on.
                for (int row = tileReader.getRowsPerTile(); row-- > 0;
                     pixelsCount += packSize) {
                    this.packRow(bufferIterator, pixelsCount, packSize);
                    this.pixelsRemaining -= packSize;

                    // Free pixel slots left in the buffer; when the chunk is still open and room
                    // remains, the next tile row is packed before any flush.
                    int pixelsLeftInBuffer = ((bytesLength - this.bufferOffset) * 8 -
                            (7 - this.bitOffset)) / this.bitsPerValue;
                    if (this.pixelsRemaining != 0 && pixelsLeftInBuffer != 0) {
                        continue;
                    }

                    if (pixelsRemaining == 0 && this.bitOffset != 7) {
                        this.bufferOffset++;
                    }

                    // our buffer is full or it is the last strip. Time to dump it to the storage
                    byte[] imageData = this.buffer;
                    int dataLength = this.bufferOffset;

                    if (this.isYCbCr) {
                        // this.width is the tile width on tiled images, so this gives one row per
                        // encoder call.
                        int rowsToWrite = packSize / this.width;
                        imageData = SubsamplingBase.createEncoder(this.directory, this.width, rowsToWrite).encode(this.buffer);
                        dataLength = imageData.length;
                    }

                    // do byte swapping if necessary
                    if (((sizeOfDataSample & 0xFFFF) == 16) && (endianness == 18761)) {
                        // Swaps byte pairs when the first sample is 16 bits wide and the byte
                        // order is 18761, as in the strip path.
                        for (int i = 0; i < dataLength; i += 2) {
                            byte temp = imageData[i];
                            imageData[i] = imageData[i + 1];
                            imageData[i + 1] = temp;
                        }
                    }

                    // write data
                    partialDataWriter.processBuffer(imageData, dataLength);

                    // wind on to next strip if appropriate
                    if (this.pixelsRemaining == 0) {
                        // we've filled a strip
                        partialDataWriter.finishRows(this.rowsPerChunk);
                        // reset for next strip
                        this.pixelsRemaining = (long) this.width * rowsPerChunk;
                        // Unlike the strip path, the full rowsPerChunk is reported and
                        // rowsRemaining is not lowered, so every completed chunk of a tile counts
                        // as a full chunk.
                        this.bitOffset = 7;
                    } else if (this.bufferOffset > 0 && this.bufferOffset < bytesLength &&
                            this.bitOffset < 7) {
                        // shift last byte to first position in buffer
                        this.buffer[0] = this.buffer[bufferOffset];
                    }
                    // Packing resumes at the buffer start after every flush, on top of a carried
                    // byte when one was moved.
                    this.bufferOffset = 0;
                }
            }
        }

        /**
         * Tile path for planar data: each ready tile is packed whole into the buffer in chunky
         * form, then every sample is gathered byte by byte into its own plane and flushed. The
         * planar writer is reset before each plane.
         */
        private void writePlanarTiles(Object pixelData, Rectangle2 region, Comparison partialDataWriter) {
            if (partialDataWriter == null) {
                throw new ArgumentNullException("partialDataWriter");
            }

            int[] pixels = TypeHelper.asType(pixelData, int[].class);
            byte[] imageBytes = TypeHelper.asType(pixelData, byte[].class);

            if (imageBytes == null && pixels == null) {
                throw new ArgumentNullException("ConvertPlanarData - Input pixels is null");
            }

            TiffImageOptions imageOptions = this.directory;
            PlanarDataWriter planarDataWriter = TypeHelper.asType(partialDataWriter,
                    PlanarDataWriter.class);

            if (planarDataWriter == null) {
                throw new DecodeException(StringHelper.format(
                        "Processing of image data with planar configuration isn't supported for compression={0}",
                        new Object[]{EnumUtils.toString(Compression.class, imageOptions.getCompression())}));
            }

            int samplesPerPixel = imageOptions.getBitsPerSample().length;
            byte[] buf = this.buffer;
            int bytesLength = buf.length;
            // planeBytes gets one byte for every samplesPerPixel bytes of the buffer, the size of
            // one byte-interleaved plane.
            byte[] planeBytes = new byte[bytesLength / samplesPerPixel];
            TiffTileBuffer tileReader = this.tileReader;

            if (pixels != null) {
                tileReader.write(pixels, region);
            } else {
                tileReader.writeBytes(imageBytes, region);
            }

            // A whole tile is packed in one call: 16 by 16 tiles give 256 pixels.
            int packSize = tileReader.getTileWidth() * tileReader.getRowsPerTile();
            Rectangle2[] tileRegion = new Rectangle2[1];

            while (tileReader.takeNextRegion(tileRegion)) {
                // Each tile is packed from the buffer start; bitOffset is left as it was and is
                // reset only when a chunk ends.
                this.bufferOffset = 0;
                PixelIterator bufferIterator = tileReader.getBufferFor(tileRegion[0]);
                // set pixels to the tempBuffer
                this.packRow(bufferIterator, 0, packSize);

                for (int s = 0; s < samplesPerPixel; s++) {
                    // our buffer is full or it is the last strip. Time to dump the data to the storage

                    // Since our data might not aligned perfectly to the byte boundaries
                    // we need to make sure all pixels (bits) are placed next to each other
                    planarDataWriter.reset();
                    // The tile's pixel count is subtracted on each plane's pass, and a pass that
                    // leaves the chunk open with room in the buffer goes on to the next plane
                    // without writing.
                    this.pixelsRemaining -= packSize;
                    int pixelsLeftInBuffer = ((bytesLength - this.bufferOffset) * 8 -
                            (7 - this.bitOffset)) / this.bitsPerValue;

                    if (this.pixelsRemaining != 0 && pixelsLeftInBuffer != 0) {
                        continue;
                    }

                    if (pixelsRemaining == 0 && this.bitOffset != 7) {
                        this.bufferOffset++;
                    }

                    int s1 = s;
                    int pixelIndex = 0;

                    // Takes every samplesPerPixel-th byte starting at byte s, so planes are split
                    // at whole-byte granularity: with three samples, plane 1 takes bytes 1, 4, 7
                    // and onward.
                    while (s1 < bytesLength) {
                        planeBytes[pixelIndex++] = buf[s1];
                        s1 += samplesPerPixel;
                    }

                    byte[] out = planeBytes;
                    int sizeOfDataSample = imageOptions.getBitsPerSample()[s];
                    // Byte length of the plane, rounded up: 256 pixels of 8 bits give 256 bytes,
                    // 256 pixels of 1 bit give 32.
                    int outLength = (packSize * (sizeOfDataSample & 0xFFFF) + 7) / 8;

                    if (this.isYCbCr && (s == 1 || s == 2)) {
                        // packSize divided by the tile width is the tile height, which becomes the
                        // row count for the downsampler of planes 1 and 2.
                        int rowsToWrite = packSize / this.width;
                        SubsamplingBase converter = new SubsamplingBase(imageOptions, this.width, rowsToWrite);
                        out = converter.downsample(planeBytes);
                        outLength = out.length;
                    }

                    // do byte swapping if necessary
                    if (((sizeOfDataSample & 0xFFFF) == 16) &&
                            (imageOptions.getByteOrder() == 18761)) {
                        for (int i = 0; i < outLength; i += 2) {
                            byte temp = out[i];
                            out[i] = out[i + 1];
                            out[i + 1] = temp;
                        }
                    }

                    // write data
                    partialDataWriter.processBuffer(out, outLength);

                    // wind on to next strip if appropriate
                    if (this.pixelsRemaining == 0) {
                        // we've filled a strip
                        partialDataWriter.finishRows(this.rowsPerChunk);
                        // reset for next strip
                        this.pixelsRemaining = (long) this.width *
                                Math.min(this.rowsRemaining, this.rowsPerChunk);
                        // The next chunk's pixel count uses the row count capped by rowsRemaining,
                        // which the tile paths never lower, so it stays a full tile chunk.
                        this.bitOffset = 7;
                    } else if (this.bufferOffset > 0 && this.bufferOffset < bytesLength &&
                            this.bitOffset < 7) {
                        // shift last byte to first position in buffer
                        buf[0] = buf[bufferOffset];
                    }
                }
            }
        }
    }
}
