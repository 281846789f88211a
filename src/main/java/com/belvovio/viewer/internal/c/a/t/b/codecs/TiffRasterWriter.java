/*
 * Turns ARGB pixel ints into TIFF strip bytes and passes them to a PartialDataWriter. createRaster
 * reads the sample depths, photometric value and predictor from TiffOptions2 and picks one
 * RowWriter subclass, or throws DecodingException when no writer matches. Callers then hand pixels
 * to writeSamples, which routes by planar configuration to writeChunky or writePlanar. Both loops
 * ask limitToCapacity how many pixels fit, let the subclass's writeRow pack them into the shared
 * buffer at bufferPos and bitOffset, and flush the buffer whenever a strip is complete or no whole
 * pixel fits. The differencing writers keep previous-sample fields across writeRow calls and clear
 * them at each row end.
 */
package com.belvovio.viewer.internal.c.a.t.b.codecs;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.imaging.core.ported.lib.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.colorconversion.RgbToYCbCrConverter;
import com.belvovio.viewer.internal.c.a.t.b.tifftags.CompressionType;
import com.belvovio.viewer.internal.imaging.core.ported.lib.data.IColorPalette;
import com.belvovio.viewer.internal.imaging.core.ported.lib.data.PartialDataWriter;
import com.belvovio.viewer.internal.imaging.core.ported.lib.data.RestartableDataWriter;
import com.belvovio.viewer.internal.vendor.imaging.engine.shared.decoding.DecodingException;
import com.belvovio.viewer.internal.imaging.core.ported.lib.factories.RasterWriterFactory;
import com.belvovio.viewer.internal.c.a.t.b.allocation.AllocationStrategies;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ArgbToCmykConverter;
import com.belvovio.viewer.internal.c.a.t.b.palettes.BitCopier;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorMatcher;
import com.belvovio.viewer.internal.c.a.t.b.palettes.FillValues;
import com.belvovio.viewer.internal.c.a.t.b.palettes.IccProfiles;
import com.belvovio.viewer.internal.c.a.t.b.palettes.Palette;
import com.belvovio.viewer.internal.c.a.t.b.palettes.PredictorType;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderParameters;
import com.belvovio.viewer.internal.c.a.t.b.decoder.SampleDecoder;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.core.vendor.imaging.engine.subsampling.SubsampledImageBase;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.imaging.core.ported.system.ArgumentNullException3;
import com.belvovio.viewer.internal.imaging.core.ported.system.NotImplementedException2;

/**
 * Abstract SampleDecoder whose static helpers build the row writers; the constructor only forwards
 * the options and image size to SampleDecoder.
 */
public abstract class TiffRasterWriter extends SampleDecoder {
    protected TiffRasterWriter(TiffOptions2 source, int width, int height) {
        super(source, width, height);
    }

    /**
     * Picks a writer from the sample count first, then bit depth, photometric value and predictor,
     * where predictor 2 selects the differencing writers. Example: bitsPerSample {8,8,8},
     * photometric 2 and predictor 1 give AlphaScaledRowWriter at 24 bits per pixel. Any
     * combination not matched leaves writer null and reaches the exception at the end, so a new
     * layout needs both a writer class and a branch here.
     */
    protected static RowWriter createRaster(TiffOptions2 source, int width, int height, int rowsPerStrip) {
        RowWriter writer = null;
        int predictor = source.getPredictor();
        int[] bitsPerSample = source.getBitsPerSample();
        int bitsPerPixel = source.getBitsPerPixel();
        // Without sample depths no writer can be chosen, so this fails before the photometric
        // value is read.
        if (bitsPerSample == null) {
            throw new DecodingException("The bits per sample are not specified");
        }
        int colourSpace = source.getPhotometric();
        // One sample per pixel: every pixel is matched to a palette index, using the file's
        // palette for photometric 3 and a generated gray palette for the other photometric values.
        if (bitsPerSample.length == 1) {
            IColorPalette palette = source.getPalette();
            if (colourSpace == 3 && palette == null) {
                throw new DecodingException("The palette is not defined for palettized tiff image.");
            }
            // For non-palette images the palette is replaced by a generated one; a depth not
            // listed here, such as 2, keeps whatever getPalette returned and later finds no
            // writer.
            if (colourSpace != 3) {
                switch (bitsPerSample[0]) {
                    case 1:
                        // Entry order decides what index 0 means: photometric 1 maps index 0 to
                        // black, every other value here maps index 0 to white.
                        if (colourSpace != 1) {
                            palette = new Palette(new int[]{FillValues.white(), FillValues.black()});
                        } else {
                            palette = new Palette(new int[]{FillValues.black(), FillValues.white()});
                        }
                        break;
                    case 4:
                        // Only photometric 0 passes true; 16-bit gray reuses the 8-bit palette,
                        // and Palette16ShiftRowWriter later scales its indices up to 16 bits.
                        palette = PredictorType.fourBitPalette(colourSpace == 0);
                        break;
                    case 8:
                    case 16:
                        palette = PredictorType.eightBitPalette(colourSpace == 0);
                        break;
                }
            }
            // Differencing exists only for 8- and 16-bit indices; with predictor 2 any other depth
            // leaves writer null and ends in the exception.
            if (predictor == 2) {
                // The mask reads the depth as an unsigned 16-bit value, as in every depth test
                // below.
                if ((bitsPerSample[0] & 65535) == 8) {
                    writer = new DeltaPalette8RowWriter(source, width, height, palette);
                } else if ((bitsPerSample[0] & 65535) == 16) {
                    writer = new DeltaPalette16RowWriter(source, width, height, rowsPerStrip, palette);
                }
            } else {
                switch (bitsPerSample[0]) {
                    case 1:
                        writer = new Palette1RowWriter(source, width, height, rowsPerStrip, palette);
                        break;
                    case 4:
                        writer = new Palette4RowWriter(source, width, height, rowsPerStrip, palette);
                        break;
                    case 8:
                        writer = new Palette8RowWriter(source, width, height, rowsPerStrip, palette);
                        break;
                    case 16:
                        // Real palettes, photometric 3, store raw indices; gray images get the
                        // index left-aligned to fill the 16-bit sample.
                        if (colourSpace == 3) {
                            writer = new Palette16RowWriter(source, width, height, rowsPerStrip, palette);
                        } else {
                            writer = new Palette16ShiftRowWriter(source, width, height, rowsPerStrip, palette);
                        }
                        break;
                }
            }
        } else if (bitsPerSample.length == 3) {
            // Three 8-bit samples: photometric 2 writes RGB bytes, photometric 6 converts to
            // YCbCr, and any other photometric value leaves writer null.
            if ((bitsPerSample[0] & 65535) == 8 && (bitsPerSample[1] & 65535) == 8 && (bitsPerSample[2] & 65535) == 8) {
                switch (colourSpace) {
                    case 2:
                        if (predictor == 2) {
                            writer = new RgbDeltaRowWriter(source, width, height);
                            break;
                        } else {
                            // Without a predictor the RGB path multiplies colour by alpha and
                            // drops the alpha byte.
                            writer = new AlphaScaledRowWriter(source, width, height, rowsPerStrip);
                            break;
                        }
                    case 6:
                        if (predictor == 2) {
                            // The predictor variant forces one row per strip, so its
                            // previous-value state restarts at every row.
                            writer = new Rgb8PredictorRowWriter(width, height, bitsPerPixel, source);
                            break;
                        } else {
                            writer = new Rgb8PredictorFreeRowWriter(width, height, rowsPerStrip, source);
                            break;
                        }
                }
            } else if ((bitsPerSample[0] & 65535) == 16 && (bitsPerSample[1] & 65535) == 16
                && (bitsPerSample[2] & 65535) == 16 && colourSpace == 2) {
                // Three 16-bit samples are supported only for photometric 2; the writers widen
                // each 8-bit channel into a 16-bit sample.
                if (predictor == 2) {
                    writer = new Rgb16DeltaRowWriter(source, width, height, rowsPerStrip);
                } else {
                    writer = new Rgb16RowWriter(source, width, height, rowsPerStrip);
                }
            }
        } else if (bitsPerSample.length == 4 && colourSpace == 5) {
            // The CMYK writer emits exactly four bytes per pixel, so extra samples are cleared on
            // the options before it is built.
            source.setExtraSamples(0);
            writer = new CmykRowWriter(source, width, height, rowsPerStrip);
        } else if (bitsPerSample.length >= 4) {
            // Four or more samples outside the CMYK case: all-8-bit and all-16-bit layouts are
            // tested separately, and since a non-empty array cannot be both, the second block
            // never overrides a writer chosen by the first.
            boolean channelsHas8Bit = true;
            for (int bitsCount : bitsPerSample) {
                if ((bitsCount & 65535) != 8) {
                    channelsHas8Bit = false;
                    break;
                }
            }
            if (channelsHas8Bit) {
                if (predictor == 2) {
                    // The channel count doubles as bytes per pixel because every sample here is
                    // one byte.
                    writer = new CmykDeltaRowWriter(source, width, height, bitsPerPixel, bitsPerSample.length);
                } else {
                    writer = new PixelStrideRowWriter(source, width, height, rowsPerStrip, bitsPerSample.length, bitsPerPixel);
                }
            }
            boolean channelsHas16BitDepth = true;
            for (int bitsCount : bitsPerSample) {
                if ((bitsCount & 65535) != 16) {
                    channelsHas16BitDepth = false;
                    break;
                }
            }
            if (channelsHas16BitDepth) {
                if (predictor == 2) {
                    // With 16-bit samples each channel takes two bytes; the writers derive that
                    // stride from the channel count passed here.
                    writer = new RgbaDeltaRowWriter(source, width, height, rowsPerStrip, bitsPerPixel, bitsPerSample.length);
                } else {
                    writer = new RgbaPremultipliedRowWriter(source, width, height, rowsPerStrip, bitsPerSample.length, bitsPerPixel);
                }
            }
        }
        if (writer == null) {
            // The message lists every depth separated by commas so the unsupported layout shows in
            // the error.
            String bitsPerSampleStr = "Unsupported bits per sample ";
            for (int i = 0; i < bitsPerSample.length; i++) {
                bitsPerSampleStr = StringHelper.appendInt(bitsPerSampleStr, bitsPerSample[i]);
                if (i < bitsPerSample.length - 1) {
                    bitsPerSampleStr = StringHelper.concat2(bitsPerSampleStr, ", ");
                }
            }
            bitsPerSampleStr = StringHelper.concat2(bitsPerSampleStr, " count.");
            throw new DecodingException(bitsPerSampleStr);
        }
        return writer;
    }

    /**
     * Delegates to RasterWriterFactory, passing the RenderParameters through as its palette
     * argument.
     */
    protected static RowWriter createRasterWithPalette(TiffOptions2 source, int width, int height, int rowsPerStrip, RenderParameters palette) {
        return RasterWriterFactory.create(source, width, height, rowsPerStrip, palette);
    }

    /**
     * Writes three bytes per pixel with each colour channel multiplied by the pixel's alpha, so
     * alpha is baked into the colour and not stored.
     */
    private static class AlphaScaledRowWriter extends RowWriter {
        public AlphaScaledRowWriter(TiffOptions2 source, int width, int height, int rowsPerStrip) {
            super(source, width, height, rowsPerStrip, 24);
        }

        @Override
        protected void writeRow(int[] pixels, int offset, int count) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            for (int i = 0; i < count; i++) {
                int pixel = pixels[offset++];
                // Example: alpha 0 turns any colour into 0,0,0 and alpha 255 keeps it; values in
                // between are truncated by the byte cast after the float product.
                float alphaFraction = ((pixel >> 24) & 255) / 255f;
                byte r = (byte) (((pixel >> 16) & 255) * alphaFraction);
                byte g = (byte) (((pixel >> 8) & 255) * alphaFraction);
                byte b = (byte) ((pixel & 255) * alphaFraction);
                buffer[bufferPos++] = r;
                buffer[bufferPos++] = g;
                buffer[bufferPos++] = b;
            }
            this.bufferPos = bufferPos;
        }
    }

    /**
     * Differences the R, G, B and A bytes of each ARGB pixel against the previous pixel, for
     * layouts of four or more 8-bit samples with predictor 2.
     */
    private static class CmykDeltaRowWriter extends DeltaRowWriterBase {
        /**
         * Stride between pixels in bytes, equal to the channel count; only the first four bytes of
         * each stride are written.
         */
        private final int bytesPerPixel;

        public CmykDeltaRowWriter(TiffOptions2 source, int width, int height, int bitsPerPixel, int channelCount) {
            super(source, width, height, bitsPerPixel);
            bytesPerPixel = channelCount;
        }

        @Override
        protected void writeRow(int[] pixels, int offset, int count) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            byte pr = prevRed;
            byte pg = prevGreen;
            byte pb = prevBlue;
            byte pa = prevAlpha;
            for (int i = 0; i < count; i++) {
                int pixel = pixels[offset++];
                byte a = (byte) (pixel >> 24);
                byte r = (byte) ((pixel >> 16) & 0xFF);
                byte g = (byte) ((pixel >> 8) & 0xFF);
                byte b = (byte) (pixel & 0xFF);
                // The subtraction wraps modulo 256 through the byte cast: red 10 after red 250
                // stores 16.
                buffer[bufferPos] = (byte) ((r & 0xFF) - (pr & 0xFF));
                buffer[bufferPos + 1] = (byte) ((g & 0xFF) - (pg & 0xFF));
                buffer[bufferPos + 2] = (byte) ((b & 0xFF) - (pb & 0xFF));
                buffer[bufferPos + 3] = (byte) ((a & 0xFF) - (pa & 0xFF));
                bufferPos += bytesPerPixel;
                pa = a;
                pr = r;
                pg = g;
                pb = b;
            }
            this.bufferPos = bufferPos;
            prevRed = pr;
            prevGreen = pg;
            prevBlue = pb;
            prevAlpha = pa;
            // Clears the previous values when this batch finishes the row, so the next row's first
            // pixel is stored unchanged.
            resetIfComplete(count);
        }
    }

    /**
     * Converts pixels to CMYK bytes through ArgbToCmykConverter, applying the options' ICC profile
     * stream when one is present.
     */
    private static class CmykRowWriter extends RowWriter {
        /**
         * ICC profile stream from the options; null selects the conversion without a profile.
         */
        private final Stream2 transform;

        public CmykRowWriter(TiffOptions2 source, int width, int height, int rowsPerStrip) {
            super(source, width, height, rowsPerStrip, 32);
            transform = source.getIccProfile();
        }

        @Override
        protected void writeRow(int[] pixels, int offset, int count) {
            byte[] result;
            if (transform == null) {
                result = ArgbToCmykConverter.toCmykBytes(pixels, offset, count);
            } else {
                // With a profile, the conversion also receives the embedded profile from
                // IccProfiles alongside the file's stream.
                result = ArgbToCmykConverter
                    .toCmykBytesWithTransform(pixels, offset, count, IccProfiles.getEmbeddedProfile().getProfile(), transform);
            }
            // The converted bytes are copied into the buffer and bufferPos advances by their
            // count, so the base's accounting stays in step.
            BaseArray.copyBytes(result, 0, buffer, bufferPos, result.length);
            bufferPos += result.length;
        }
    }

    /**
     * Differencing of 16-bit palette indices, written high byte first. Gray indices are scaled by
     * the same shift as Palette16ShiftRowWriter; real palette indices stay raw, as in
     * Palette16RowWriter.
     */
    private static class DeltaPalette16RowWriter extends RowWriter {
        private final IColorPalette palette;

        /**
         * Maps each ARGB pixel to a palette index; built once per writer from the given palette.
         */
        private final ColorMatcher paletteLookup;

        /**
         * Index of the previous pixel, carried across calls and set to 0 at the end of each row.
         */
        private int previousIndex;

        public DeltaPalette16RowWriter(TiffOptions2 source, int width, int height, int rowsPerStrip, IColorPalette palette) {
            super(source, width, height, rowsPerStrip, 16);
            // Fails on a null palette before a ColorMatcher is built from it.
            if (palette == null) {
                throw new ArgumentNullException3("palette");
            }

            this.palette = palette;
            paletteLookup = new ColorMatcher(palette);
        }

        @Override
        protected void writeRow(int[] pixels, int offset, int count) {
            ColorMatcher paletteLookup = this.paletteLookup;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            int pi = previousIndex;
            // Palette images keep the raw index; gray ones left-align it. Example: a 256-entry gray
            // palette gives shift 8, so index 5 after index 3 stores 2 << 8 = 0x0200, and index 3
            // after 5 stores 0xFE00.
            int shift = source.getPhotometric() == 3 ? 0 : 16 - ceilLog2(paletteLookup.size());
            // rp starts from pixelsRemaining as it stood before this call, because the caller
            // subtracts the batch only afterwards; it counts down to locate row ends inside a
            // multi-row strip.
            for (long rp = pixelsRemaining, i = 0; i < count; i++) {
                int pixel = pixels[offset++];
                int index = paletteLookup.match(pixel);
                int value = ((index - pi) << shift) & 65535;
                buffer[bufferPos++] = (byte) ((value >> 8) & 255);
                buffer[bufferPos++] = (byte) (value & 255);
                rp--;
                // the difference restarts at the beginning of every row
                pi = rp % width == 0 ? 0 : index;
            }

            this.bufferPos = bufferPos;
            previousIndex = pi;
        }
    }

    /**
     * Writes each 8-bit palette index minus the previous one; rowsPerStrip is fixed at 1 so every
     * strip is a single row.
     */
    private static class DeltaPalette8RowWriter extends RowWriter {
        private final IColorPalette palette;

        private final ColorMatcher paletteLookup;

        /**
         * Last index written, carried across calls within a row.
         */
        private byte previousValue;

        public DeltaPalette8RowWriter(TiffOptions2 source, int width, int height, IColorPalette palette) {
            super(source, width, height, 1, 8);
            if (palette == null) {
                throw new ArgumentNullException3("palette");
            }

            this.palette = palette;
            paletteLookup = new ColorMatcher(palette);
        }

        @Override
        protected void writeRow(int[] pixels, int offset, int count) {
            ColorMatcher paletteLookup = this.paletteLookup;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            byte pv = previousValue;
            for (int i = 0; i < count; i++) {
                int pixel = pixels[offset++];
                byte index = (byte) paletteLookup.match(pixel);
                // Example: index 7 after index 9 stores 254 because the difference wraps in the
                // byte cast.
                buffer[bufferPos++] = (byte) ((index & 0xFF) - (pv & 0xFF));
                pv = index;
            }

            this.bufferPos = bufferPos;
            // pixelsRemaining is decremented by the caller only after this returns, so reaching
            // zero here means this batch ends the row and the next row differences against 0.
            if (pixelsRemaining - count == 0) {
                previousValue = 0;
            } else {
                previousValue = pv;
            }
        }
    }

    /**
     * Shared previous-channel state for differencing writers that hold one row per strip;
     * subclasses call resetIfComplete at the end of writeRow.
     */
    private abstract static class DeltaRowWriterBase extends RowWriter {
        protected byte prevRed;

        protected byte prevGreen;

        protected byte prevBlue;

        protected byte prevAlpha;

        protected DeltaRowWriterBase(TiffOptions2 source, int width, int height, int bitsPerPixel) {
            super(source, width, height, 1, bitsPerPixel);
            // Sets the strip to exactly one row of pixels; init already does this when height is
            // at least 1, and this also covers a height of 0.
            pixelsRemaining = width;
        }

        /**
         * Must run before the caller subtracts count from pixelsRemaining, which is the order
         * writeChunky and writePlanar use.
         */
        protected final void resetIfComplete(int count) {
            if (pixelsRemaining - count == 0) {
                prevAlpha = 0;
                prevRed = 0;
                prevGreen = 0;
                prevBlue = 0;
            }
        }
    }

    /**
     * Writes each raw palette index as two bytes, high byte first; writeChunky swaps the pairs for
     * little-endian files.
     */
    private static class Palette16RowWriter extends RowWriter {
        private final IColorPalette palette;

        private final ColorMatcher paletteLookup;

        public Palette16RowWriter(TiffOptions2 source, int width, int height, int rowsPerStrip, IColorPalette palette) {
            super(source, width, height, rowsPerStrip, 16);
            if (palette == null) {
                throw new ArgumentNullException3("palette");
            }

            this.palette = palette;
            paletteLookup = new ColorMatcher(palette);
        }

        @Override
        protected void writeRow(int[] pixels, int offset, int count) {
            ColorMatcher paletteLookup = this.paletteLookup;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            for (int i = 0; i < count; i++) {
                int pixel = pixels[offset++];
                int index = paletteLookup.match(pixel);
                buffer[bufferPos++] = (byte) ((index >> 8) & 255);
                buffer[bufferPos++] = (byte) (index & 255);
            }

            this.bufferPos = bufferPos;
        }
    }

    /**
     * Left-aligns palette indices in 16 bits for gray images, so a small palette spans the full
     * sample range.
     */
    private static class Palette16ShiftRowWriter extends RowWriter {
        private final IColorPalette palette;

        private final ColorMatcher paletteLookup;

        public Palette16ShiftRowWriter(TiffOptions2 source, int width, int height, int rowsPerStrip, IColorPalette palette) {
            super(source, width, height, rowsPerStrip, 16);
            if (palette == null) {
                throw new ArgumentNullException3("palette");
            }

            this.palette = palette;
            paletteLookup = new ColorMatcher(palette);
        }

        @Override
        protected void writeRow(int[] pixels, int offset, int count) {
            ColorMatcher paletteLookup = this.paletteLookup;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            // scale the palette index up to the full 16-bit range
            int shift = 16 - ceilLog2(paletteLookup.size());
            for (int i = 0; i < count; i++) {
                int index = paletteLookup.match(pixels[offset++]) << shift & 65535;
                buffer[bufferPos++] = (byte) ((index >> 8) & 255);
                buffer[bufferPos++] = (byte) (index & 255);
            }

            this.bufferPos = bufferPos;
        }
    }

    /**
     * Packs one bit per pixel, most significant bit first, continuing in the byte at bufferPos
     * from the bitOffset where the previous call stopped.
     */
    private static class Palette1RowWriter extends RowWriter {
        private final IColorPalette palette;

        private final ColorMatcher paletteLookup;

        public Palette1RowWriter(TiffOptions2 source, int width, int height, int rowsPerStrip, IColorPalette palette) {
            super(source, width, height, rowsPerStrip, 1);
            if (palette == null) {
                throw new ArgumentNullException3("palette");
            }

            this.palette = palette;
            paletteLookup = new ColorMatcher(palette);
        }

        @Override
        protected void writeRow(int[] pixels, int offset, int count) {
            ColorMatcher paletteLookup = this.paletteLookup;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            int bitOffset = this.bitOffset;
            while (count > 0) {
                // Pixels that still fit in the current byte: bitOffset 7 with 3 pixels gives limit
                // 3, leaving bitOffset at 4 and bufferPos unchanged.
                int limit = MathHelper.min(bitOffset + 1, count);
                // Starting from the byte already in the buffer keeps the bits set by an earlier
                // call.
                byte value = buffer[bufferPos];
                for (int i = 0; i < limit; i++) {
                    int pixel = pixels[offset++];
                    int index = paletteLookup.match(pixel);
                    byte bitMask = (byte) (1 << bitOffset);
                    // Only index 1 sets the bit; any other index clears it.
                    if (index == 1) {
                        value = (byte) (value & 0xFF | bitMask & 0xFF);
                    } else {
                        value = (byte) (value & 0xFF & (byte) (~(bitMask & 0xFF) & 0xFF));
                    }
                    bitOffset--;
                }

                buffer[bufferPos] = value;
                count -= limit;
                // A full byte moves on to the next one; otherwise bitOffset stays mid-byte for the
                // next call or for the flush.
                if (bitOffset < 0) {
                    bitOffset = 7;
                    bufferPos++;
                }
            }

            this.bufferPos = bufferPos;
            this.bitOffset = bitOffset;
        }
    }

    /**
     * Packs two 4-bit indices per byte, high nibble first, continuing from bufferPos and
     * bitOffset.
     */
    private static class Palette4RowWriter extends RowWriter {
        private final IColorPalette palette;

        private final ColorMatcher paletteLookup;

        public Palette4RowWriter(TiffOptions2 source, int width, int height, int rowsPerStrip, IColorPalette palette) {
            super(source, width, height, rowsPerStrip, 4);
            if (palette == null) {
                throw new ArgumentNullException3("palette");
            }

            this.palette = palette;
            paletteLookup = new ColorMatcher(palette);
        }

        @Override
        protected void writeRow(int[] pixels, int offset, int count) {
            ColorMatcher paletteLookup = this.paletteLookup;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            int bitOffset = this.bitOffset;
            while (count > 0) {
                // (bitOffset + 1) >> 2 gives 2 free nibbles at bitOffset 7 and 1 at bitOffset 3.
                int limit = MathHelper.min((bitOffset + 1) >> 2, count);
                byte rowValue = buffer[bufferPos];
                for (int i = 0; i < limit; i++) {
                    int pixel = pixels[offset++];
                    int index = paletteLookup.match(pixel);
                    // position is 4 for the high nibble and 0 for the low; the mask clears that
                    // nibble before the index is ORed in. Example: index 10 at bitOffset 7 puts
                    // 0xA0 into the byte.
                    int position = bitOffset - 3;
                    byte shift = (byte) (15 << position);
                    rowValue =
                        (byte) ((byte) (rowValue & 0xFF & (byte) (~shift & 0xFF)) & 0xFF | (byte) (index << position) & 0xFF);
                    bitOffset -= 4;
                }

                buffer[bufferPos] = rowValue;
                count -= limit;
                if (bitOffset < 0) {
                    bitOffset = 7;
                    bufferPos++;
                }
            }

            this.bufferPos = bufferPos;
            this.bitOffset = bitOffset;
        }
    }

    /**
     * Writes one byte per pixel, the matched index truncated to 8 bits by the cast.
     */
    private static class Palette8RowWriter extends RowWriter {
        private final IColorPalette palette;

        private final ColorMatcher paletteLookup;

        public Palette8RowWriter(TiffOptions2 source, int width, int height, int rowsPerStrip, IColorPalette palette) {
            super(source, width, height, rowsPerStrip, 8);
            if (palette == null) {
                throw new ArgumentNullException3("palette");
            }

            this.palette = palette;
            paletteLookup = new ColorMatcher(palette);
        }

        @Override
        protected void writeRow(int[] pixels, int offset, int count) {
            ColorMatcher paletteLookup = this.paletteLookup;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            for (int i = 0; i < count; i++) {
                int pixel = pixels[offset++];
                byte index = (byte) paletteLookup.match(pixel);
                buffer[bufferPos++] = index;
            }

            this.bufferPos = bufferPos;
        }
    }

    /**
     * Copies R, G, B and A into the first four bytes of each pixelSize-byte slot, for four or more
     * 8-bit samples without a predictor.
     */
    private static class PixelStrideRowWriter extends RowWriter {
        /**
         * Slot size in bytes, equal to the sample count.
         */
        private final int pixelSize;

        public PixelStrideRowWriter(TiffOptions2 source, int width, int height, int rowsPerStrip, int pixelSize,
            int bitsPerPixel) {
            super(source, width, height, rowsPerStrip, bitsPerPixel);
            this.pixelSize = pixelSize;
        }

        @Override
        protected void writeRow(int[] pixels, int offset, int count) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            for (int i = 0; i < count; i++) {
                int pixel = pixels[offset++];
                byte a = (byte) (pixel >> 24);
                byte r = (byte) ((pixel >> 16) & 0xFF);
                byte g = (byte) ((pixel >> 8) & 0xFF);
                byte b = (byte) (pixel & 0xFF);
                buffer[bufferPos] = r;
                buffer[bufferPos + 1] = g;
                buffer[bufferPos + 2] = b;
                buffer[bufferPos + 3] = a;
                bufferPos += pixelSize;
            }

            this.bufferPos = bufferPos;
        }
    }

    /**
     * Differences 8-bit channel values and stores each as the high byte of a 16-bit sample with a
     * zero low byte; because the low bytes are zero, the pair equals the 16-bit difference of the
     * widened values.
     */
    private static class Rgb16DeltaRowWriter extends RowWriter {
        private int prevRed;

        private int prevGreen;

        private int prevBlue;

        public Rgb16DeltaRowWriter(TiffOptions2 source, int width, int height, int rowsPerStrip) {
            super(source, width, height, rowsPerStrip, 48);
        }

        @Override
        protected void writeRow(int[] pixels, int offset, int count) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            int pr = prevRed;
            int pg = prevGreen;
            int pb = prevBlue;
            for (long rp = pixelsRemaining, i = 0; i < count; i++) {
                int pixel = pixels[offset++];
                int r = (pixel >> 16) & 0xFF;
                int g = (pixel >> 8) & 0xFF;
                int b = pixel & 0xFF;
                // The pair (value, 0) reads as value << 8 after writeChunky's byte-order step:
                // big-endian files keep it and little-endian files swap it.
                buffer[bufferPos + 0] = (byte) (r - pr);
                buffer[bufferPos + 1] = 0;
                buffer[bufferPos + 2] = (byte) (g - pg);
                buffer[bufferPos + 3] = 0;
                buffer[bufferPos + 4] = (byte) (b - pb);
                buffer[bufferPos + 5] = 0;
                bufferPos += 6;
                rp--;
                pr = r;
                pg = g;
                pb = b;
                // rp reaching a multiple of width marks a row end, so the next pixel differences
                // against 0 even when one strip holds several rows.
                if (rp % width == 0) {
                    pr = 0;
                    pg = 0;
                    pb = 0;
                }
            }

            this.bufferPos = bufferPos;
            prevRed = pr;
            prevGreen = pg;
            prevBlue = pb;
        }
    }

    /**
     * Widens 8-bit RGB to 16-bit samples by writing each channel as the high byte: red 0x12
     * becomes the sample 0x1200.
     */
    public static class Rgb16RowWriter extends RowWriter {
        public Rgb16RowWriter(TiffOptions2 source, int width, int height, int rowsPerStrip) {
            super(source, width, height, rowsPerStrip, 48);
        }

        @Override
        protected void writeRow(int[] pixels, int offset, int count) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            for (int i = 0; i < count; i++) {
                int pixel = pixels[offset++];
                int r = (pixel >> 16) & 255;
                int g = (pixel >> 8) & 255;
                int b = pixel & 255;
                buffer[bufferPos + 0] = (byte) r;
                buffer[bufferPos + 1] = 0;
                buffer[bufferPos + 2] = (byte) g;
                buffer[bufferPos + 3] = 0;
                buffer[bufferPos + 4] = (byte) b;
                buffer[bufferPos + 5] = 0;
                bufferPos += 6;
            }

            this.bufferPos = bufferPos;
        }
    }

    /**
     * Converts RGB to Y, Cb and Cr bytes through the inherited lookupTable, without differencing.
     */
    private static class Rgb8PredictorFreeRowWriter extends RgbToYCbCrConverter {
        public Rgb8PredictorFreeRowWriter(int width, int height, int rowsPerStrip, TiffOptions2 source) {
            super(width, height, rowsPerStrip, 24, source);
        }

        @Override
        protected void writeRow(int[] pixels, int offset, int count) {
            int minValue = 0;
            int maxValue = 255;
            int[] table = lookupTable;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            for (int i = 0; i < count; i++) {
                int pixel = pixels[offset++];
                int r = (pixel >> 16) & 255;
                int g = (pixel >> 8) & 255;
                int b = pixel & 255;
                // The table is read as nine 256-entry blocks: Y sums blocks 0 to 2, Cr blocks 3 to
                // 5 and Cb blocks 6 to 8. Addition binds before >>, so the three terms are summed
                // before the shift by 16.
                int y = table[r + 0] + table[g + 256] + table[b + 512] >> 16;
                int cb = table[r + 1536] + table[g + 1792] + table[b + 2048] >> 16;
                int cr = table[r + 768] + table[g + 1024] + table[b + 1280] >> 16;
                // Each component is clamped to 0..255 so an out-of-range sum cannot wrap through
                // the byte cast.
                if (y < minValue) {
                    y = minValue;
                } else if (y > maxValue) {
                    y = maxValue;
                }
                if (cb < minValue) {
                    cb = minValue;
                } else if (cb > maxValue) {
                    cb = maxValue;
                }
                if (cr < minValue) {
                    cr = minValue;
                } else if (cr > maxValue) {
                    cr = maxValue;
                }
                buffer[bufferPos++] = (byte) y;
                buffer[bufferPos++] = (byte) cb;
                buffer[bufferPos++] = (byte) cr;
            }

            this.bufferPos = bufferPos;
        }
    }

    /**
     * Same YCbCr conversion, then each component is differenced against the previous pixel's; one
     * row per strip makes the state reset per row.
     */
    private static class Rgb8PredictorRowWriter extends RgbToYCbCrConverter {
        private byte prevRed;

        private byte prevGreen;

        private byte prevBlue;

        public Rgb8PredictorRowWriter(int width, int height, int bitsPerPixel, TiffOptions2 source) {
            super(width, height, 1, bitsPerPixel, source);
            // One row per strip, so the strip holds exactly width pixels.
            pixelsRemaining = width;
        }

        @Override
        protected void writeRow(int[] pixels, int offset, int count) {
            int minValue = 0;
            int maxValue = 255;
            int[] table = lookupTable;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            byte pr = prevRed;
            byte pg = prevGreen;
            byte pb = prevBlue;
            for (int i = 0; i < count; i++) {
                int pixel = pixels[offset++];
                byte r = (byte) ((pixel >> 16) & 255);
                byte g = (byte) ((pixel >> 8) & 255);
                byte b = (byte) (pixel & 255);
                int y = table[(r & 0xFF) + 0] + table[(g & 0xFF) + 256] + table[(b & 0xFF) + 512] >> 16;
                int cb = table[(r & 0xFF) + 1536] + table[(g & 0xFF) + 1792] + table[(b & 0xFF) + 2048] >> 16;
                int cr = table[(r & 0xFF) + 768] + table[(g & 0xFF) + 1024] + table[(b & 0xFF) + 1280] >> 16;
                if (y < minValue) {
                    y = minValue;
                } else if (y > maxValue) {
                    y = maxValue;
                }
                if (cb < minValue) {
                    cb = minValue;
                } else if (cb > maxValue) {
                    cb = maxValue;
                }
                if (cr < minValue) {
                    cr = minValue;
                } else if (cr > maxValue) {
                    cr = maxValue;
                }
                // Differences use the clamped component bytes and wrap modulo 256; the
                // previous-value fields hold Y, Cb and Cr.
                buffer[bufferPos++] = (byte) ((byte) y - (byte) pr);
                buffer[bufferPos++] = (byte) ((byte) cb - (byte) pg);
                buffer[bufferPos++] = (byte) ((byte) cr - (byte) pb);
                pr = (byte) y;
                pg = (byte) cb;
                pb = (byte) cr;
            }

            this.bufferPos = bufferPos;
            // Reaching the row end restores zero previous values; the caller subtracts count from
            // pixelsRemaining only afterwards.
            if (pixelsRemaining - count == 0) {
                prevRed = 0;
                prevGreen = 0;
                prevBlue = 0;
            } else {
                prevRed = pr;
                prevGreen = pg;
                prevBlue = pb;
            }
        }
    }

    /**
     * Differences 16-bit RGBA samples built from 8-bit channels, premultiplying colour by alpha
     * first when the options ask for it.
     */
    private static class RgbaDeltaRowWriter extends RowWriter {
        private final int bytesPerPixel;

        private final boolean premultiplied;

        private byte prevRed;

        private byte prevGreen;

        private byte prevBlue;

        private byte prevAlpha;

        public RgbaDeltaRowWriter(TiffOptions2 source, int width, int height, int rowsPerStrip, int bitsPerPixel,
            int channelCount) {
            super(source, width, height, rowsPerStrip, bitsPerPixel);
            bytesPerPixel = channelCount;
            // Extra samples value 1 marks associated alpha, so colour is premultiplied before
            // writing.
            premultiplied = source.getExtraSamples() == 1;
        }

        @Override
        protected void writeRow(int[] pixels, int offset, int count) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            // Stride is two bytes per channel; with four channels each pixel takes eight bytes,
            // and bytes for any further channels are left unwritten.
            int bic = bytesPerPixel * 2;
            byte pr = prevRed;
            byte pg = prevGreen;
            byte pb = prevBlue;
            byte pa = prevAlpha;
            for (long rp = pixelsRemaining, i = 0; i < count; i++) {
                int pixel = pixels[offset++];
                int a = (pixel >> 24) & 255;
                int r = (pixel >> 16) & 255;
                int g = (pixel >> 8) & 255;
                int b = pixel & 255;
                if (premultiplied) {
                    // Integer premultiply truncates: red 200 with alpha 128 gives 25600 / 255 =
                    // 100.
                    r = r * a / 255;
                    g = g * a / 255;
                    b = b * a / 255;
                }
                buffer[bufferPos + 0] = (byte) (r - pr);
                buffer[bufferPos + 1] = 0;
                buffer[bufferPos + 2] = (byte) (g - pg);
                buffer[bufferPos + 3] = 0;
                buffer[bufferPos + 4] = (byte) (b - pb);
                buffer[bufferPos + 5] = 0;
                buffer[bufferPos + 6] = (byte) (a - pa);
                buffer[bufferPos + 7] = 0;
                bufferPos += bic;
                rp--;
                pa = (byte) a;
                pr = (byte) r;
                pg = (byte) g;
                pb = (byte) b;
                // Resets at every row end, found from the strip's remaining pixel count, so strips
                // of several rows are handled.
                if (rp % width == 0) {
                    pa = 0;
                    pr = 0;
                    pg = 0;
                    pb = 0;
                }
            }

            this.bufferPos = bufferPos;
            prevRed = pr;
            prevGreen = pg;
            prevBlue = pb;
            prevAlpha = pa;
        }
    }

    /**
     * Writes 16-bit RGBA samples from 8-bit channels without differencing, premultiplying when the
     * options mark alpha as associated.
     */
    private static class RgbaPremultipliedRowWriter extends RowWriter {
        private final int bytesPerPixel;

        private final boolean premultiplied;

        public RgbaPremultipliedRowWriter(TiffOptions2 source, int width, int height, int rowsPerStrip, int channelCount,
            int bitsPerPixel) {
            super(source, width, height, rowsPerStrip, bitsPerPixel);
            bytesPerPixel = channelCount;
            premultiplied = source.getExtraSamples() == 1;
        }

        @Override
        protected void writeRow(int[] pixels, int offset, int count) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            int pixelSize = bytesPerPixel * 2;
            for (int i = 0; i < count; i++) {
                int pixel = pixels[offset++];
                int a = (pixel >> 24) & 0xFF;
                int r = (pixel >> 16) & 0xFF;
                int g = (pixel >> 8) & 0xFF;
                int b = pixel & 0xFF;
                if (premultiplied) {
                    r = r * a / 255;
                    g = g * a / 255;
                    b = b * a / 255;
                }
                buffer[bufferPos + 0] = (byte) r;
                buffer[bufferPos + 1] = 0;
                buffer[bufferPos + 2] = (byte) g;
                buffer[bufferPos + 3] = 0;
                buffer[bufferPos + 4] = (byte) b;
                buffer[bufferPos + 5] = 0;
                buffer[bufferPos + 6] = (byte) a;
                buffer[bufferPos + 7] = 0;
                bufferPos += pixelSize;
            }

            this.bufferPos = bufferPos;
        }
    }

    /**
     * Differences 8-bit RGB against the previous pixel, three bytes per pixel, for photometric 2
     * with predictor 2.
     */
    private static class RgbDeltaRowWriter extends DeltaRowWriterBase {
        public RgbDeltaRowWriter(TiffOptions2 source, int width, int height) {
            super(source, width, height, 24);
        }

        @Override
        protected void writeRow(int[] pixels, int offset, int count) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            byte pr = prevRed;
            byte pg = prevGreen;
            byte pb = prevBlue;
            for (int i = 0; i < count; i++) {
                int pixel = pixels[offset++];
                byte r = (byte) ((pixel >> 16) & 255);
                byte g = (byte) ((pixel >> 8) & 255);
                byte b = (byte) (pixel & 255);
                buffer[bufferPos] = (byte) ((r & 0xFF) - (pr & 0xFF));
                buffer[bufferPos + 1] = (byte) ((g & 0xFF) - (pg & 0xFF));
                buffer[bufferPos + 2] = (byte) ((b & 0xFF) - (pb & 0xFF));
                bufferPos += 3;
                pr = r;
                pg = g;
                pb = b;
            }

            this.bufferPos = bufferPos;
            prevRed = pr;
            prevGreen = pg;
            prevBlue = pb;
            resetIfComplete(count);
        }
    }

    /**
     * Owns the strip buffer and the bookkeeping shared by every writer: writeRow implementations
     * append at bufferPos, and bitOffset for sub-byte depths, while the base flushes, swaps bytes
     * and moves on to the next strip.
     */
    public abstract static class RowWriter {
        protected int width;

        /**
         * Image rows not yet flushed; each completed strip subtracts its row count.
         */
        private int rowsRemaining;

        private int bitsPerPixel;

        /**
         * Pixels left in the current strip; writers compare it with their batch size before the
         * base decrements it.
         */
        protected long pixelsRemaining;

        private int rowsPerStrip;

        /**
         * Holds at most one strip; writers fill it directly and the base sends its used prefix to
         * the sink.
         */
        protected byte[] buffer;

        protected int bufferPos;

        /**
         * Next free bit in buffer[bufferPos], 7 being the most significant; byte-aligned writers
         * leave it at 7.
         */
        protected int bitOffset;

        protected TiffOptions2 source;

        // YCbCr data that is not JPEG-compressed gets its chroma subsampled before writing
        private boolean needsChromaSubsampling;

        protected RowWriter(TiffOptions2 source, int width, int height, int rowsPerStrip, int bitsPerPixel) {
            this.source = source;
            // The flag is fixed at construction, so later changes to the options' compression do
            // not affect it.
            needsChromaSubsampling = source.getPhotometric() == 6 && source.getCompression() != 7
                && source.getCompression() != 6;
            init(width, height, rowsPerStrip, bitsPerPixel);
        }

        /**
         * Entry point for ARGB ints: planar configuration 1 goes through writeChunky, 2 through
         * writePlanar, and any other value writes nothing.
         */
        public final void writeSamples(int[] pixels, PartialDataWriter sink) {
            switch (source.getPlanarConfiguration()) {
                case 1:
                    writeChunky(pixels, sink);
                    break;
                case 2:
                    writePlanar(pixels, sink);
                    break;
            }
        }

        /**
         * Same dispatch for byte input, which reaches writeBytes instead of writeRow.
         */
        public final void writeSamples(byte[] pixels, PartialDataWriter sink) {
            switch (source.getPlanarConfiguration()) {
                case 1:
                    writeChunky(pixels, sink);
                    break;
                case 2:
                    writePlanar(pixels, sink);
                    break;
            }
        }

        /**
         * Doubles i until it reaches size, counting steps. A power of two returns its exponent, so
         * 256 gives 8 and 1 gives 0; for other sizes i overshoots and one more is added, so 5
         * gives 4 because i stops at 8. Sizes of 0 or less return 1.
         */
        protected static int ceilLog2(int size) {
            int k = 0;
            int i = 1;
            while (i < size) {
                i <<= 1;
                k++;
            }

            return i == size ? k : k + 1;
        }

        /**
         * Packs count pixels starting at offset into buffer from bufferPos, advancing bufferPos
         * and bitOffset where used; the caller ensures they fit and decrements pixelsRemaining
         * afterwards.
         */
        protected abstract void writeRow(int[] pixels, int offset, int count);

        /**
         * The default for byte input throws NotImplementedException2; a writer meant to take byte
         * arrays must override it.
         */
        protected void writeBytes(byte[] pixels, int offset, int count) {
            throw new NotImplementedException2();
        }

        /**
         * Free bits are the unused bytes times 8 minus the 7 - bitOffset bits already taken in the
         * current byte. Example: a 10-byte buffer at bufferPos 9 with bitOffset 3 leaves 8 - 4 = 4
         * bits, so 4 pixels at 1 bit. The result is also capped at the pixels left in the strip,
         * so a batch never crosses a strip boundary.
         */
        private long limitToCapacity(long pixelCount) {
            long count = pixelCount;
            count = MathHelper.min(count, ((buffer.length - (long) bufferPos) * 8 - (7 - bitOffset)) / bitsPerPixel);
            count = MathHelper.min(count, pixelsRemaining);
            return count;
        }

        /**
         * Resets all position state for a new pass and allocates a buffer for one strip. Example:
         * width 3 at 1 bit per pixel leaves 3 bits per row, so the row is padded, rowsPerStrip
         * becomes 1 and the buffer is (3 + 7) / 8 = 1 byte.
         */
        private void init(int width, int height, int rowsPerStrip, int bitsPerPixel) {
            bitOffset = 7;
            this.bitsPerPixel = bitsPerPixel;
            this.width = width;
            this.rowsPerStrip = rowsPerStrip;
            rowsRemaining = height;
            // A row that does not end on a byte boundary forces one row per strip, so the padding
            // bits fall at the end of the strip where the flush counts the partial byte.
            boolean isPadded = width * bitsPerPixel % 8 != 0;
            if (isPadded) {
                this.rowsPerStrip = 1;
            }
            pixelsRemaining = width * (long) MathHelper.min(rowsRemaining, this.rowsPerStrip);
            // The pixel count of one strip is limited to 4294967295 before the buffer size is
            // checked.
            if (pixelsRemaining >= 4294967295L) {
                throw new DecodingException(
                    StringHelper.format("The total count of pixels can't exceed {0}", new Object[]{4294967295L}));
            }
            long bufferLength = (((width * bitsPerPixel + 7) / 8) * this.rowsPerStrip);
            if (bufferLength > 4294967295L) {
                throw new DecodingException(
                    StringHelper.format("The total buffer lenght {0} exceeds {1} bytes.", new Object[]{bufferLength, 4294967295L}));
            }
            buffer = AllocationStrategies.forType(0).allocate((int) bufferLength);
            // The buffer must hold at least one whole pixel; a width of 0 gives an empty buffer
            // and fails here.
            if (buffer.length * 8 / bitsPerPixel == 0) {
                throw new DecodingException("The buffer allocated is too small. Cannot continue execution.");
            }
        }

        /**
         * Writes int or byte pixels in batches; each batch fills the buffer until the strip ends
         * or no whole pixel fits, and the buffer is then flushed to sink. Input beyond the image's
         * remaining rows is ignored because limitToCapacity returns 0 once no rows remain.
         */
        private void writeChunky(Object data, PartialDataWriter sink) {
            // At least one of the two coercions must give an array; if both are null the call
            // fails with ArgumentNullException3.
            int[] imageData = TypeHelper.coerce(data, int[].class);
            byte[] imageDataBytes = TypeHelper.coerce(data, byte[].class);
            if (imageDataBytes == null && imageData == null) {
                throw new ArgumentNullException3("ConvertChunkyData - Input pixels is null");
            }
            long pixelIndex = 0;
            long dataLength = imageData == null ? imageDataBytes.length : imageData.length;
            long bufferLength = buffer.length;
            // Only the first sample's depth decides whether the 16-bit byte swap applies.
            int bitsPerSample = source.getBitsPerSample()[0] & 65535;
            int byteOrder = source.getByteOrder();
            for (long count = limitToCapacity(dataLength - pixelIndex); count > 0; count =
                limitToCapacity(dataLength - pixelIndex)) {
                if (imageData != null) {
                    writeRow(imageData, (int) pixelIndex, (int) count);
                } else {
                    writeBytes(imageDataBytes, (int) pixelIndex, (int) count);
                }
                pixelIndex += count;
                // The decrement happens only after writeRow, which the differencing writers rely
                // on to detect the end of a row.
                pixelsRemaining -= count;
                long freeBuffer = bufferLength - bufferPos;
                // Same free-space formula as limitToCapacity; zero means the buffer must be
                // flushed before another pixel fits.
                long freeSpace = (freeBuffer * 8 - (7 - bitOffset)) / bitsPerPixel;
                if (pixelsRemaining == 0 || freeSpace == 0) {
                    int length2;
                    byte[] data1;
                    // A strip ending mid-byte includes that padded byte in the flush. Example: 3
                    // pixels at 1 bit leave bitOffset 4 and bufferPos 0, so 1 byte is written.
                    if (pixelsRemaining == 0 && bitOffset != 7) {
                        bufferPos++;
                    }
                    data1 = buffer;
                    length2 = bufferPos;
                    if (needsChromaSubsampling) {
                        // The rows are those of the pixels held in the buffer, and the
                        // subsampling transform is created for that many rows.
                        int height = (int) ((bufferPos * 8L / bitsPerPixel) / width);
                        data1 = SubsampledImageBase.createTransform(source, width, height).apply(buffer);
                        length2 = data1.length;
                    }
                    // 18761 is the "II" (little-endian) byte order mark
                    if (bitsPerSample == 16) {
                        if (byteOrder == 18761) {
                            // Samples are stored high byte first, so for little-endian files each
                            // byte pair is swapped in place before writing.
                            for (int i = 0; i < length2; i += 2) {
                                byte temp = data1[i];
                                data1[i] = data1[i + 1];
                                data1[i + 1] = temp;
                            }
                        }
                    }
                    // Only length2 bytes are sent, which is fewer than the buffer length for a
                    // shorter final strip or a subsampled result.
                    sink.write(data1, length2);
                    // A finished strip reports its row count through setLevel, then the next strip
                    // is sized from the rows left; when none remain pixelsRemaining becomes 0 and
                    // the loop stops.
                    if (pixelsRemaining == 0) {
                        int linesInStrip = MathHelper.min(rowsRemaining, rowsPerStrip);
                        sink.setLevel(linesInStrip);
                        rowsRemaining -= linesInStrip;
                        pixelsRemaining = width * MathHelper.min(rowsRemaining, rowsPerStrip);
                        bitOffset = 7;
                    } else if (bufferPos > 0 && bufferPos < bufferLength) {
                        // keep the partially filled byte for the next chunk
                        if (bitOffset < 7) {
                            // bufferPos resets to 0 just below, so writers resume in buffer[0] at
                            // the unchanged bitOffset.
                            buffer[0] = buffer[bufferPos];
                        }
                    }
                    bufferPos = 0;
                }
            }
        }

        /**
         * Writes each sample as its own plane: for every sample the writer is reinitialised, all
         * input pixels are packed again as full pixels, and only that sample's bits are copied
         * into subBuffer and flushed. The sink must be a RestartableDataWriter, whose run is
         * called before each plane.
         */
        private void writePlanar(Object data, PartialDataWriter sink) {
            if (sink == null) {
                throw new ArgumentNullException3("partialDataWriter");
            }
            int[] imageData = TypeHelper.coerce(data, int[].class);
            byte[] imageDataBytes = TypeHelper.coerce(data, byte[].class);
            if (imageDataBytes == null && imageData == null) {
                throw new ArgumentNullException3("ConvertPlanarData - Input pixels is null");
            }
            // Planar output needs a sink that can be restarted per plane; any other sink is
            // rejected with the compression named in the message.
            RestartableDataWriter restorer = TypeHelper.coerce(sink, RestartableDataWriter.class);
            if (restorer == null) {
                throw new DecodingException(StringHelper.format(
                    "Processing of image data with planar configuration isn't supported for compression={0}",
                    new Object[]{EnumFormatter.formatEnum(CompressionType.class, source.getCompression())}));
            }
            int savedBitOffset = bitOffset;
            // Captured before the first init call so every plane starts from the same width,
            // height and strip size.
            int savedBitsPerPixel = bitsPerPixel;
            int savedWidth = width;
            int savedRowsPerStrip = rowsPerStrip;
            int savedRowsRemaining = rowsRemaining;
            int numberOfSamples = source.getBitsPerSample().length;
            int totalBitsPerPixel = source.getBitsPerPixel();
            int byteOrder = source.getByteOrder();
            // Sized for one sample's share of a full buffer; each flush fills it from offset 0.
            byte[] subBuffer = new byte[(int) (buffer.length / (long) numberOfSamples)];
            int subBufferPos = 0;
            // each sample plane is converted and written separately
            for (int s = 0; s < numberOfSamples; s++) {
                int bitsPerSample = source.getBitsPerSample()[s] & 65535;
                // init reallocates the buffer and restores the strip counters, so each plane walks
                // the same pixels from index 0.
                init(savedWidth, savedRowsRemaining, savedRowsPerStrip, savedBitsPerPixel);
                restorer.run();
                long pixelIndex = 0;
                long dataLength = imageData == null ? imageDataBytes.length : imageData.length;
                long bufferLength = buffer.length;
                for (long count = limitToCapacity(dataLength - pixelIndex); count > 0; count =
                    limitToCapacity(dataLength - pixelIndex)) {
                    if (imageData != null) {
                        writeRow(imageData, (int) pixelIndex, (int) count);
                    } else {
                        writeBytes(imageDataBytes, (int) pixelIndex, (int) count);
                    }
                    pixelIndex += count;
                    pixelsRemaining -= count;
                    long freeBuffer = bufferLength - bufferPos;
                    long freeSpace = (freeBuffer * 8 - (7 - bitOffset)) / bitsPerPixel;
                    if (pixelsRemaining == 0 || freeSpace == 0) {
                        int length2;
                        byte[] data1;
                        if (pixelsRemaining == 0 && bitOffset != 7) {
                            bufferPos++;
                        }
                        // subBufferPos is the bit offset of sample s inside a pixel. Example: for
                        // 8-8-8 RGB and s 1, bits are read from 8, 32 and 56 and written to 0, 8
                        // and 16.
                        int sourceBitOffset = subBufferPos;
                        int destBitOffset = 0;
                        for (int i = 0; i < count; i++) {
                            BitCopier.copyBits(buffer, sourceBitOffset, subBuffer, destBitOffset, bitsPerSample);
                            sourceBitOffset += totalBitsPerPixel;
                            destBitOffset += bitsPerSample;
                        }
                        data1 = subBuffer;
                        // Bytes used by count samples, rounded up: 5 samples of 4 bits need 3
                        // bytes.
                        length2 = (int) ((count * bitsPerSample + 7) / 8);
                        // Only planes 1 and 2, the chroma planes of YCbCr, are subsampled; plane 0
                        // is written at full size.
                        if (needsChromaSubsampling && (s == 1 || s == 2)) {
                            // Rows in this flush are derived from the pixel count, count / width.
                            int height = (int) (count / width);
                            SubsampledImageBase predictor = new SubsampledImageBase(source, width, height);
                            data1 = predictor.subsampleChroma(subBuffer);
                            length2 = data1.length;
                        }
                        // The swap uses this plane's own depth, unlike writeChunky, which uses the
                        // first sample's.
                        if (bitsPerSample == 16) {
                            if (byteOrder == 18761) {
                                for (int i = 0; i < length2; i += 2) {
                                    byte temp = data1[i];
                                    data1[i] = data1[i + 1];
                                    data1[i + 1] = temp;
                                }
                            }
                        }
                        sink.write(data1, length2);
                        if (pixelsRemaining == 0) {
                            int linesInStrip = MathHelper.min(rowsRemaining, rowsPerStrip);
                            sink.setLevel(linesInStrip);
                            rowsRemaining -= linesInStrip;
                            pixelsRemaining = width * MathHelper.min(rowsRemaining, rowsPerStrip);
                            bitOffset = 7;
                        } else if (bufferPos > 0 && bufferPos < bufferLength) {
                            if (bitOffset < 7) {
                                buffer[0] = buffer[bufferPos];
                            }
                        }
                        bufferPos = 0;
                    }
                }
                // Moves to the next sample's bit offset within each pixel for the following plane.
                subBufferPos += bitsPerSample;
            }
        }
    }
}
