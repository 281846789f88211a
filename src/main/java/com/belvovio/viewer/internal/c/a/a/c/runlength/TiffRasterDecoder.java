/*
 * Turns packed 32-bit ARGB pixel values into the sample bytes of a TIFF raster and hands them to a
 * StreamWriter2 one strip at a time. createDecoder reads bits per sample, photometric
 * interpretation and predictor, then builds one StripDecoder subclass whose decodeSamples packs a
 * run of pixels into the shared buffer at bufferPos and, for sub-byte depths, bitOffset.
 * StripDecoder.writeInts or writeBytes cuts the input into runs that fit both the buffer and the
 * current strip. It flushes the buffer to the writer whenever either is full, follows each
 * finished strip with a one-byte row count, and rewinds. Differencing encoders keep the previous
 * pixel across calls and reset it at row boundaries, and planar output repeats the whole pass once
 * per channel and extracts that channel's bits before writing.
 */
package com.belvovio.viewer.internal.c.a.a.c.runlength;

import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffPixelDecoder;
import com.belvovio.viewer.internal.imaging.color.BitCopier;
import com.belvovio.viewer.internal.imaging.color.ColorPalette2;
import com.belvovio.viewer.internal.c.a.a.c.color.ColorPaletteHelper;
import com.belvovio.viewer.internal.imaging.color.FormatOptionsUtil;
import com.belvovio.viewer.internal.imaging.color.IccProfiles;
import com.belvovio.viewer.internal.c.a.a.c.color.ImageTransform;
import com.belvovio.viewer.internal.imaging.color.PaletteLookup;
import com.belvovio.viewer.internal.imaging.color.PixelConverter;
import com.belvovio.viewer.internal.c.a.a.c.tiff.TiffCompression;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions.JpegCodeException;
import com.belvovio.viewer.internal.c.a.a.c.memory.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnumHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.render.callbacks.Flushable;
import com.belvovio.viewer.internal.imaging.color.RenderContext2;
import com.belvovio.viewer.internal.render.callbacks.StreamWriter2;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.imaging.engine.core.formats.subsampling.ChromaSubsampling;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;
import com.belvovio.viewer.internal.c.a.a.c.transform.TransformDecoderFactory;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.imaging.engine.core.common.colorspaces.YCbCrLookupBase;

/**
 * Holds the static factories that choose a StripDecoder together with the nested encoders;
 * subclasses inherit the factories and pass their options and size on to TiffPixelDecoder.
 */
public abstract class TiffRasterDecoder extends TiffPixelDecoder {

    /**
     * Only forwards the options and dimensions; the encoders below are built by the static
     * factories, not by this constructor.
     */
    protected TiffRasterDecoder(TiffOptions2 imageInfo, int width, int height) {
        super(imageInfo, width, height);
    }

    /**
     * Creates the decoder.
     *
     * @param imageInfo        The image info.
     * @param width            The width.
     * @param height           The height.
     * @param startSlice       The number of rows per strip.
     * @return The decoder.
     */
    protected static StripDecoder createDecoder(TiffOptions2 imageInfo, int width, int height, int startSlice) {
        // Predictor 2 is TIFF horizontal differencing; any other value selects the plain encoders
        // below.
        int predictor = imageInfo.getPredictor();
        StripDecoder dec = null;

        // Each entry of bpp is the depth of one channel, so its length is the channel count that
        // picks the branch below; bpps is passed to several encoders as the pixel size in bits.
        int[] bpp = imageInfo.getBitsPerSample();
        int bpps = imageInfo.getTotalBitsPerSample();
        // A missing depth array cannot be dispatched on, so it fails here rather than at the
        // length checks.
        if (bpp == null) {
            throw new JpegCodeException("The bits per sample are not specified");
        }
        // Photometric values follow TIFF: 0 WhiteIsZero, 1 BlackIsZero, 2 RGB, 3 palette, 5
        // separated, 6 YCbCr.
        int photometric = imageInfo.getPhotometricInterpretation();

        // One channel means palette or gray. Gray images get a synthetic palette so that every
        // one-channel encoder can turn an ARGB pixel back into an index through PaletteLookup.
        if (bpp.length == 1) {
            RenderContext2 palette = imageInfo.getColorTransform();

            // Palette images must carry their own color map; gray images build one below, so only
            // photometric 3 needs it up front.
            if (photometric == 3 && palette == null) {
                throw new JpegCodeException("The palette is not defined for palettized tiff image.");
            }

            // Depths other than 1, 4, 8 and 16 keep whatever getColorTransform returned; the
            // encoder switches below have no case for them, so they end at the unsupported-depth
            // exception.
            if (photometric != 3) {
                switch (bpp[0]) {
                    case 1:
                        // With BlackIsZero index 0 is black; with WhiteIsZero or any other
                        // non-palette value index 0 is white, so the index written for a pixel is
                        // already the right bit.
                        if (photometric == 1) {
                            palette = new ColorPalette2(new int[]{FormatOptionsUtil.getBlack(), FormatOptionsUtil.getWhite()});
                        }
                        else {
                            palette = new ColorPalette2(new int[]{FormatOptionsUtil.getWhite(), FormatOptionsUtil.getBlack()});
                        }
                        break;
                    case 4:
                        // The flag is true only for WhiteIsZero.
                        palette = ColorPaletteHelper.createGray4Bit(photometric == 0);
                        break;
                    case 8:
                    case 16:
                        // 16-bit gray shares the 8-bit ramp; the 16-bit encoders later shift the
                        // found index toward the top of the 16-bit word.
                        palette = ColorPaletteHelper.createGray8Bit(photometric == 0);
                        break;
                }
            }
            // Differencing exists only for 8- and 16-bit single channels; 1- and 4-bit images with
            // predictor 2 leave dec null and reach the exception below.
            if (predictor == 2) {
                // The mask reads the depth as an unsigned 16-bit value.
                if ((bpp[0] & 0xFFFF) == 8) {
                    // This encoder fixes one row per buffer instead of taking startSlice, so its
                    // end-of-call reset lines up with row ends.
                    dec = new DeltaPalette8Decoder(imageInfo, width, height, palette);
                }
                else if ((bpp[0] & 0xFFFF) == 16) {
                    // startSlice reaches StripDecoder as planarConfiguration, which sets how many
                    // rows the buffer holds per strip.
                    dec = new DeltaPalette16Decoder(imageInfo, width, height, startSlice, palette);
                }
            }
            else {
                switch (bpp[0]) {
                    case 1:
                        dec = new Palette1Decoder(imageInfo, width, height, startSlice, palette);
                        break;
                    case 4:
                        dec = new Palette4Decoder(imageInfo, width, height, startSlice, palette);
                        break;
                    case 8:
                        dec = new Palette8Decoder(imageInfo, width, height, startSlice, palette);
                        break;
                    case 16:
                        // Palette indexes are written as they are; gray indexes are left-aligned
                        // so the ramp spans the 16-bit range.
                        if (photometric == 3)
                        {
                            dec = new Palette16Decoder(imageInfo, width, height, startSlice, palette);
                        }
                        else
                        {
                            dec = new ShiftedPalette16Decoder(imageInfo, width, height, startSlice, palette);
                        }
                        break;
                }
            }
        }
        else if (bpp.length == 3) {
            if ((bpp[0] & 0xFFFF) == 8 && (bpp[1] & 0xFFFF) == 8 && (bpp[2] & 0xFFFF) == 8) {
                if (photometric == 2) {
                    if (predictor == 2) {
                        dec = new PredictedRgbDecoder(imageInfo, width, height);
                    }
                    else {
                        // Without a predictor, 8-bit RGB goes through UnpremultiplyDecoder, which
                        // scales each color by alpha and does not write alpha.
                        dec = new UnpremultiplyDecoder(imageInfo, width, height, startSlice);
                    }
                }
                else if (photometric == 6) {
                    if (predictor == 2) {
                        // Argument order differs from the other constructors: width and height
                        // come first and bpps is the pixel size in bits.
                        dec = new YCbCrDeltaDecoder(width, height, bpps, imageInfo);
                    }
                    else {
                        dec = new YCbCrDecoder(width, height, startSlice, imageInfo);
                    }
                }
            }
            else if ((bpp[0] & 0xFFFF) == 16 && (bpp[1] & 0xFFFF) == 16 && (bpp[2] & 0xFFFF) == 16) {
                if (photometric == 2) {
                    if (predictor == 2) {
                        dec = new PredictedRgb48Decoder(imageInfo, width, height, startSlice);
                    }
                    else {
                        dec = new Rgb48Decoder(imageInfo, width, height, startSlice);
                    }
                }
            }
        }
        else if (bpp.length == 4 && photometric == 5) {
            imageInfo.setExtraSamples(0);
            dec = new Rgba32Decoder(imageInfo, width, height, startSlice);
        }
        else if (bpp.length >= 4) {
            boolean b = true;
            for (int b1 : bpp) {
                if ((b1 & 0xFFFF) != 8) {
                    b = false;
                    break;
                }
            }
            if (b) {
                if (predictor == 2) {
                    // bpps becomes the pixel size in bits and the channel count becomes the byte
                    // stride between pixels.
                    dec = new PredictedArgbDecoder(imageInfo, width, height, bpps, bpp.length);
                }
                else {
                    // Same roles as above, with startSlice setting the rows per buffer; the
                    // parameter order here differs from PredictedArgbDecoder.
                    dec = new ArgbDecoder(imageInfo, width, height, startSlice, bpp.length, bpps);
                }
            }

            b = true;
            for (int b1 : bpp) {
                if ((b1 & 0xFFFF) != 16) {
                    b = false;
                    break;
                }
            }
            if (b) {
                if (predictor == 2) {
                    // Here the channel count sets pixelSize at two bytes per sample.
                    dec = new PredictedRgba64Decoder(imageInfo, width, height, startSlice, bpps, bpp.length);
                }
                else {
                    // Rgba64Decoder takes the channel count before bpps, the reverse of
                    // PredictedRgba64Decoder, so swapping these arguments would misread both.
                    dec = new Rgba64Decoder(imageInfo, width, height, startSlice, bpp.length, bpps);
                }
            }
        }

        // Lists every depth in the message; for example bpp {2, 2} gives "Unsupported bits per
        // sample 2, 2 count.".
        if (dec == null) {
            String errorMessage = "Unsupported bits per sample ";
            for (int i = 0; i < bpp.length; i++) {
                errorMessage = StringUtils.append(errorMessage, bpp[i]);
                if (i < bpp.length - 1) {
                    errorMessage = StringUtils.concat(errorMessage, ", ");
                }
            }
            errorMessage = StringUtils.concat(errorMessage, " count.");
            throw new JpegCodeException(errorMessage);
        }

        return dec;
    }

    /**
     * Creates the decoder.
     *
     * @param imageInfo        The image info.
     * @param transform        The transform.
     * @return The decoder.
     */
    protected static StripDecoder createPaletteDecoder(TiffOptions2 imageInfo, int width, int height, int planeBytes, ImageTransform transform) {
        // Delegates entirely to TransformDecoderFactory, passing options, size, plane bytes and
        // transform straight through.
        return TransformDecoderFactory.create(imageInfo, width, height, planeBytes, transform);
    }

    /**
     * Writes 32 bits per pixel; the constructor's bytesPerLine argument is forwarded as
     * planarConfiguration, so it sets the rows held per buffer.
     */
    private static class Rgba32Decoder extends StripDecoder {
        /**
         * The image's ICC profile stream, or null when the options carry none; it picks between
         * the two conversion paths below.
         */
        private final Stream2 colorTransfrom;

        public Rgba32Decoder(TiffOptions2 imageInfo, int width, int height, int bytesPerLine) {
            super(imageInfo, width, height, bytesPerLine, 32);

            // Gets the transform color profile if any.
            colorTransfrom = imageInfo.getIccProfile();
        }

        @Override
        protected void decodeSamples(int[] samples, int start, int count) {
            byte[] src;

            // Without a profile, the pixel ints are turned directly into premultiplied bytes.
            if (colorTransfrom == null) {
                src = PixelConverter.toPremultipliedBytes(samples, start, count);
            }
            else {
                // Transform them from the supplied profile.
                src = PixelConverter.toTransformedBytes(samples, start, count, IccProfiles.getDefaultProfile().getProfileStream(), colorTransfrom);
            }
            // The helper's array is copied whole and bufferPos moves by its length; pixelsFitting
            // reserved room at 32 bits per pixel, so the two sizes must agree.
            SystemArray.copy(src, 0, buffer, bufferPos, src.length);

            bufferPos += src.length;
        }
    }

    /**
     * Writes each pixel's palette index as a big-endian 16-bit value; writeChunky swaps the pairs
     * afterwards for little-endian files.
     */
    private static class Palette16Decoder extends StripDecoder {
        private final RenderContext2 palette;
        private final PaletteLookup paletteLookup;

        public Palette16Decoder(TiffOptions2 imageInfo, int width, int height, int channelCount, RenderContext2 palette) {
            super(imageInfo, width, height, channelCount, 16);

            if (palette == null) {
                throw new ArgumentNullException2("palette");
            }

            this.palette = palette;
            // The lookup is built once here, so decodeSamples only maps ARGB values to indexes.
            this.paletteLookup = new PaletteLookup(palette);
        }

        @Override
        protected void decodeSamples(int[] samples, int start, int count) {
            // Fields are copied to locals for the loop, and bufferPos is stored back at the end;
            // without that store the next call would overwrite these bytes.
            PaletteLookup palette = this.paletteLookup;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            for (int i = 0; i < count; i++) {
                // High byte first: index 300 writes 0x01 and then 0x2C.
                int b = palette.indexOf(samples[start++]);
                buffer[bufferPos++] = (byte) ((b >> 8) & 0xFF);
                buffer[bufferPos++] = (byte) (b & 0xFF);
            }

            this.bufferPos = bufferPos;
        }
    }

    /**
     * Left-aligns each gray index in a 16-bit word so that the palette's indexes spread over the
     * full range.
     */
    private static class ShiftedPalette16Decoder extends StripDecoder {
        private final RenderContext2 palette;
        private final PaletteLookup paletteLookup;

		public ShiftedPalette16Decoder(TiffOptions2 imageInfo, int width, int height, int channelCount, RenderContext2 palette) {
            super(imageInfo, width, height, channelCount, 16);

            if (palette == null) {
                throw new ArgumentNullException2("palette");
            }

            this.palette = palette;
            this.paletteLookup = new PaletteLookup(palette);
        }

        @Override
        protected void decodeSamples(int[] samples, int start, int count) {
            PaletteLookup palette = this.paletteLookup;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            // shift is 16 minus the bits needed for the palette size; a 256-entry palette gives
            // ceilLog2 8 and shift 8, so index 0xFF is written as 0xFF00.
            int shift = 16 - ceilLog2(palette.getCount());

            for (int i = 0; i < count; i++) {
                // The 0xFFFF mask keeps only the 16 bits that are written.
                int b = (palette.indexOf(samples[start++]) << shift) & 0xFFFF;
                buffer[bufferPos++] = (byte) ((b >> 8) & 0xFF);
                buffer[bufferPos++] = (byte) (b & 0xFF);
            }

            this.bufferPos = bufferPos;
        }

    }

    /**
     * Differencing encoder for 16-bit single-channel data; lastIndex carries the previous index
     * across calls within a row.
     */
    private static class DeltaPalette16Decoder extends StripDecoder {
        private final RenderContext2 palette;
        private final PaletteLookup paletteLookup;
        private int lastIndex;

		public DeltaPalette16Decoder(TiffOptions2 imageInfo, int width, int height, int channelCount, RenderContext2 palette) {
            super(imageInfo, width, height, channelCount, 16);

            if (palette == null) {
                throw new ArgumentNullException2("palette");
            }

            this.palette = palette;
            this.paletteLookup = new PaletteLookup(palette);
        }

        @Override
        protected void decodeSamples(int[] samples, int start, int count) {
            PaletteLookup palette = this.paletteLookup;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            int lastIndex = this.lastIndex;
            // Palette indexes are differenced as they are; gray indexes are shifted as in
            // ShiftedPalette16Decoder.
            int shift = imageInfo.getPhotometricInterpretation() == 3 ? 0 : 16 - ceilLog2(palette.getCount());
            // A local countdown used only to find row ends; writeChunky decrements the field
            // itself after this call, so the local is not stored back.
            long pixelsRemaining = this.pixelsRemaining;

            for (int i = 0; i < count; i++) {
                int index = palette.indexOf(samples[start++]);
                // Horizontal differencing on the indices, left-aligned for gray images. The mask
                // keeps a negative step as 16-bit two's complement, so going from index 5 to 3
                // with a shift of 8 writes 0xFE00.
                int b = ((index - lastIndex) << shift) & 0xFFFF;
                buffer[bufferPos++] = (byte) ((b >> 8) & 0xFF);
                buffer[bufferPos++] = (byte) (b & 0xFF);
                pixelsRemaining--;
                // pixelsRemaining starts as a whole number of rows, so reaching a multiple of
                // width marks a row end: with width 4 and 8 remaining it reaches 4 after the
                // fourth pixel, and lastIndex is zeroed for the next row.
                if (pixelsRemaining % width == 0) {
                    lastIndex = 0;
                }
                else {
                    lastIndex = index;
                }
            }

            this.bufferPos = bufferPos;
            this.lastIndex = lastIndex;
        }
    }

    /**
     * 8-bit differencing of palette indexes, with one row per buffer.
     */
    private static class DeltaPalette8Decoder extends StripDecoder {
        private final RenderContext2 palette;
        private byte previousByte;
        private final PaletteLookup paletteLookup;

		public DeltaPalette8Decoder(TiffOptions2 imageInfo, int width, int height, RenderContext2 palette) {
            super(imageInfo, width, height, 1, 8);

            if (palette == null) {
                throw new ArgumentNullException2("palette");
            }

            this.palette = palette;
            this.paletteLookup = new PaletteLookup(palette);
        }

        @Override
        protected void decodeSamples(int[] samples, int start, int count) {
            PaletteLookup palette = this.paletteLookup;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            byte previousByte = this.previousByte;

            for (int i = 0; i < count; i++) {
                byte b = (byte) palette.indexOf(samples[start++]);
                // The difference wraps modulo 256: index 5 after 3 writes 2, and index 3 after 5
                // writes 0xFE.
                buffer[bufferPos++] = (byte) ((b & 0xFF) - (previousByte & 0xFF));
                previousByte = b;
            }

            this.bufferPos = bufferPos;
            // pixelsFitting never hands out more pixels than remain, so when count equals the
            // field's countdown this call ends the row and the predictor restarts at 0; otherwise
            // the last index carries into the next call.
            if (this.pixelsRemaining - count == 0) {
                this.previousByte = 0;
            }
            else {
                this.previousByte = previousByte;
            }
        }
    }

    /**
     * One byte per pixel, holding the palette index.
     */
    private static class Palette8Decoder extends StripDecoder {
        private final RenderContext2 palette;
        private final PaletteLookup paletteLookup;

		public Palette8Decoder(TiffOptions2 imageInfo, int width, int height, int channelCount, RenderContext2 palette) {
            super(imageInfo, width, height, channelCount, 8);

            if (palette == null) {
                throw new ArgumentNullException2("palette");
            }

            this.palette = palette;
            this.paletteLookup = new PaletteLookup(palette);
        }

        @Override
        protected void decodeSamples(int[] samples, int start, int count) {
            PaletteLookup palette = this.paletteLookup;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            for (int i = 0; i < count; i++) {
                // The cast keeps the low 8 bits of the index.
                byte b = (byte) palette.indexOf(samples[start++]);
                buffer[bufferPos++] = b;
            }

            this.bufferPos = bufferPos;
        }

    }

    /**
     * Packs two 4-bit indexes per byte, high nibble first, and uses bitOffset to remember a
     * half-filled byte between calls.
     */
    private static class Palette4Decoder extends StripDecoder {
        private final RenderContext2 palette;
        private final PaletteLookup paletteLookup;

		public Palette4Decoder(TiffOptions2 imageInfo, int width, int height, int channelCount, RenderContext2 palette) {
            super(imageInfo, width, height, channelCount, 4);

            if (palette == null) {
                throw new ArgumentNullException2("palette");
            }

            this.palette = palette;
            this.paletteLookup = new PaletteLookup(palette);
        }

        @Override
        protected void decodeSamples(int[] samples, int start, int count) {
            PaletteLookup palette = this.paletteLookup;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            int bitOffset = this.bitOffset;

            while (count > 0) {
                // Pixels left in the current byte: bitOffset 7 gives 8 >> 2 = 2, and bitOffset 3
                // gives 1.
                int subCount = DoubleMath.min((bitOffset + 1) >> 2, count);

                // The byte is read first so that a nibble written by an earlier call survives.
                byte portion = buffer[bufferPos];

                for (int i = 0; i < subCount; i++) {
                    int b = palette.indexOf(samples[start++]);
                    // bitOffset 7 gives shift 4, the high nibble, and 3 gives shift 0; the nibble
                    // is cleared before the new index is ORed in.
                    int shift = bitOffset - 3;
                    portion &= (byte) ~(0xF << shift);
                    portion |= (byte) (b << shift);
                    bitOffset -= 4;
                }
                buffer[bufferPos] = portion;
                count -= subCount;
                // Only a completed byte advances bufferPos; a half byte leaves bitOffset at 3 for
                // the next call, and writeChunky counts it in when the strip ends.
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
     * One bit per pixel, most significant bit first; only index 1 sets the bit, and every other
     * index clears it.
     */
    private static class Palette1Decoder extends StripDecoder {
        private final RenderContext2 palette;
        private final PaletteLookup paletteLookup;

		public Palette1Decoder(TiffOptions2 imageInfo, int width, int height, int channelCount, RenderContext2 palette) {
            super(imageInfo, width, height, channelCount, 1);

            if (palette == null) {
                throw new ArgumentNullException2("palette");
            }

            this.palette = palette;
            this.paletteLookup = new PaletteLookup(palette);
        }

        @Override
        protected void decodeSamples(int[] samples, int start, int count) {
            PaletteLookup palette = this.paletteLookup;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            int bitOffset = this.bitOffset;

            while (count > 0) {
                // Fills the rest of the current byte: bitOffset 7 with count 3 writes bits 7, 6
                // and 5 and leaves bitOffset 4 on the same byte.
                int subCount = DoubleMath.min(bitOffset + 1, count);

                // Reading the existing byte keeps bits already placed by an earlier call.
                byte portion = buffer[bufferPos];

                for (int i = 0; i < subCount; i++) {
                    int b = palette.indexOf(samples[start++]);
                    byte bit = (byte) (1 << bitOffset);
                    if (b == 1) {
                        portion |= bit;
                    }
                    else {
                        portion &= (byte) ~bit;
                    }
                    bitOffset--;
                }
                buffer[bufferPos] = portion;
                count -= subCount;
                // Only a full byte moves bufferPos; a partial one is finished by the next call or
                // counted in at the strip end.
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
     * Converts RGB through the lookup table and writes byte differences against the previous
     * pixel's converted values.
     */
    private static class YCbCrDeltaDecoder extends YCbCrLookupBase {
        private byte lastRed;

        private byte lastGreen;

        private byte lastBlue;

		public YCbCrDeltaDecoder(int width, int height, int byteCount, TiffOptions2 imageInfo) {
            super(width, height, 1, byteCount, imageInfo);

            // Starts the countdown at one row's width, which the end-of-call check below compares
            // against.
            this.pixelsRemaining = width;
        }

        @Override
        protected void decodeSamples(int[] samples, int start, int count) {
            // Converted values are clamped to 0..255 before being stored as bytes.
            int min = 0;
            int max = 255;
            // conversionTable is read as nine 256-entry blocks, each indexed by red, green or
            // blue.
            int[] table = conversionTable;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            byte lastRed = this.lastRed;
            byte lastGreen = this.lastGreen;
            byte lastBlue = this.lastBlue;

            for (int i = 0; i < count; i++) {
                int sample = samples[start++];
                byte red = (byte)((sample >> 16) & 0xFF);
                byte green = (byte)((sample >> 8) & 0xFF);
                byte blue = (byte)(sample & 0xFF);
                // The three lookups are summed before the shift because + binds tighter than >>;
                // the sum is then shifted right by 16.
                int r = table[0x0 + (red & 0xFF)]
                        + table[0x100 + (green & 0xFF)]
                        + table[0x200 + (blue & 0xFF)] >> 16;
                // The second output byte uses blocks 0x600 to 0x8FF and the third uses 0x300 to
                // 0x5FF, so the written order does not follow the block order.
                int g = table[0x600 + (red & 0xFF)]
                        + table[0x700 + (green & 0xFF)]
                        + table[0x800 + (blue & 0xFF)] >> 16;
                int b = table[0x300 + (red & 0xFF)]
                        + table[0x400 + (green & 0xFF)]
                        + table[0x500 + (blue & 0xFF)] >> 16;
                // Clamping stops a sum outside the byte range, such as -3 or 260, from wrapping
                // when it is cast.
                if (r < min) r = min;
                else if (r > max) r = max;
                if (g < min) g = min;
                else if (g > max) g = max;
                if (b < min) b = min;
                else if (b > max) b = max;
                // Differences wrap modulo 256, as in the other 8-bit predictors.
                buffer[bufferPos++] = (byte)(((byte) r & 0xFF) - (lastRed & 0xFF));
                buffer[bufferPos++] = (byte)(((byte) g & 0xFF) - (lastGreen & 0xFF));
                buffer[bufferPos++] = (byte)(((byte) b & 0xFF) - (lastBlue & 0xFF));
                lastRed = (byte) r;
                lastGreen = (byte) g;
                lastBlue = (byte) b;
            }

            this.bufferPos = bufferPos;
            // When this call used up the countdown, the row is done and the predictors restart at
            // 0.
            if (this.pixelsRemaining - count == 0) {
                this.lastRed = 0;
                this.lastGreen = 0;
                this.lastBlue = 0;
            }
            else {
                this.lastRed = lastRed;
                this.lastGreen = lastGreen;
                this.lastBlue = lastBlue;
            }
        }
    }

    /**
     * Same table conversion as YCbCrDeltaDecoder, written as plain 3-byte pixels without
     * differencing.
     */
    private static class YCbCrDecoder extends YCbCrLookupBase {
		public YCbCrDecoder(int width, int height, int bytesPerLine, TiffOptions2 imageInfo) {
            super(width, height, bytesPerLine, 24, imageInfo);
        }

        @Override
		protected void decodeSamples(int[] samples, int start, int count) {
            int min = 0;
            int max = 255;
            int[] table = conversionTable;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            for (int i = 0; i < count; i++) {
                int sample = samples[start++];
                byte redByte = (byte)((sample >> 16) & 0xFF);
                byte greenByte = (byte)((sample >> 8) & 0xFF);
                byte blueByte = (byte)(sample & 0xFF);
                int red = redByte & 0xFF;
                int green = greenByte & 0xFF;
                int blue = blueByte & 0xFF;
                // Sum of three lookups shifted right by 16, because + binds before >>.
                int r = table[0x0 + red] + table[0x100 + green] + table[0x200 + blue] >> 16;
                int g = table[0x600 + red] + table[0x700 + green] + table[0x800 + blue] >> 16;
                int b = table[0x300 + red] + table[0x400 + green] + table[0x500 + blue] >> 16;
                if (r < min) r = min;
                else if (r > max) r = max;
                if (g < min) g = min;
                else if (g > max) g = max;
                if (b < min) b = min;
                else if (b > max) b = max;
                buffer[bufferPos++] = (byte) r;
                buffer[bufferPos++] = (byte) g;
                buffer[bufferPos++] = (byte) b;
            }
            this.bufferPos = bufferPos;
        }
    }

    /**
     * 16-bit-per-sample differencing: each sample's 8-bit difference goes into the first byte of
     * its 2-byte slot, and the second byte is 0.
     */
    private static class PredictedRgba64Decoder extends StripDecoder {
        private byte lastRed;

        private byte lastGreen;

        private byte lastBlue;

        private byte lastAlpha;

        private final int samplesPerPixel;

        private final boolean premultiplied;

		public PredictedRgba64Decoder(TiffOptions2 imageInfo, int width, int height, int planarConfiguration, int sampleSize, int samplesPerPixel) {
            super(imageInfo, width, height, planarConfiguration, sampleSize);
            this.samplesPerPixel = samplesPerPixel;

            // ExtraSamples 1 marks associated alpha, so colors are multiplied by alpha before
            // differencing.
            premultiplied = (imageInfo.getExtraSamples() == 1);
        }

        @Override
		protected void decodeSamples(int[] samples, int start, int count) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            // Two bytes per sample; four samples give 8 bytes, matching the eight writes below.
            int pixelSize = samplesPerPixel * 2;

            byte lastRed = this.lastRed;
            byte lastGreen = this.lastGreen;
            byte lastBlue = this.lastBlue;
            byte lastAlpha = this.lastAlpha;
            long pixelsRemaining = this.pixelsRemaining;

            for (int i = 0; i < count; i++) {
                int sample = samples[start++];
                int a = (sample >> 24) & 0xFF;
                int r = ((sample >> 16) & 0xFF);
                int g = ((sample >> 8) & 0xFF);
                int b = (sample & 0xFF);

                if (premultiplied) {
                    // Integer premultiply: r 200 with a 128 gives 25600 / 255 = 100.
                    r = r * a / 0xFF;
                    g = g * a / 0xFF;
                    b = b * a / 0xFF;
                }

                // Differences are taken between premultiplied values, and the last values kept
                // below are premultiplied too.
                buffer[bufferPos] = (byte) (r - (lastRed & 0xFF));
                buffer[bufferPos + 1] = 0;
                buffer[bufferPos + 2] = (byte) (g - (lastGreen & 0xFF));
                buffer[bufferPos + 3] = 0;
                buffer[bufferPos + 4] = (byte) (b - (lastBlue & 0xFF));
                buffer[bufferPos + 5] = 0;
                buffer[bufferPos + 6] = (byte) (a - (lastAlpha & 0xFF));
                buffer[bufferPos + 7] = 0;

                bufferPos += pixelSize;

                pixelsRemaining--;
                // Finds row ends by multiples of width, as in DeltaPalette16Decoder, so the
                // predictors restart at 0 for each row.
                if (pixelsRemaining % width == 0) {
                    lastAlpha = 0;
                    lastRed = 0;
                    lastGreen = 0;
                    lastBlue = 0;
                }
                else {
                    lastAlpha = (byte) a;
                    lastRed = (byte) r;
                    lastGreen = (byte) g;
                    lastBlue = (byte) b;
                }
            }
            this.bufferPos = bufferPos;

            this.lastRed = lastRed;
            this.lastGreen = lastGreen;
            this.lastBlue = lastBlue;
            this.lastAlpha = lastAlpha;
        }
    }

    /**
     * 8-bit differencing of four channels written in the order R, G, B, A, with one row per
     * buffer.
     */
    private static class PredictedArgbDecoder extends PredictedDecoderBase {
        private final int stride;

		public PredictedArgbDecoder(TiffOptions2 imageInfo, int width, int height, int bytesPerLine, int stride) {
            super(imageInfo, width, height, bytesPerLine);
            // Byte distance between pixel starts; createDecoder sets it to the channel count.
            this.stride = stride;
        }

        @Override
        protected void decodeSamples(int[] samples, int start, int count) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            byte lastRed = this.lastRed;
            byte lastGreen = this.lastGreen;
            byte lastBlue = this.lastBlue;
            byte lastAlpha = this.lastAlpha;

            for (int i = 0; i < count; i++) {
                int sample = samples[start++];
                // The byte cast keeps bits 24..31, so alpha needs no mask.
                byte alpha = (byte) (sample >> 24);
                byte red = (byte) ((sample >> 16) & 0xFF);
                byte green = (byte) ((sample >> 8) & 0xFF);
                byte blue = (byte) (sample & 0xFF);

                buffer[bufferPos] = (byte) ((red & 0xFF) - (lastRed & 0xFF));
                buffer[bufferPos + 1] = (byte) ((green & 0xFF) - (lastGreen & 0xFF));
                buffer[bufferPos + 2] = (byte) ((blue & 0xFF) - (lastBlue & 0xFF));
                buffer[bufferPos + 3] = (byte) ((alpha & 0xFF) - (lastAlpha & 0xFF));

                bufferPos += stride;

                lastAlpha = alpha;
                lastRed = red;
                lastGreen = green;
                lastBlue = blue;
            }

            this.bufferPos = bufferPos;
            this.lastRed = lastRed;
            this.lastGreen = lastGreen;
            this.lastBlue = lastBlue;
            this.lastAlpha = lastAlpha;

            // Called after the last values are stored, so that a row end can zero them; the other
            // order would put the row's last pixel back into the predictors.
            resetPredictors(count);
        }
    }

    /**
     * Six bytes per pixel: each 8-bit difference sits in the first byte of a 16-bit slot, and the
     * second byte is 0.
     */
    private static class PredictedRgb48Decoder extends StripDecoder {
        private int lastRed;

        private int lastGreen;

        private int lastBlue;

		public PredictedRgb48Decoder(TiffOptions2 imageInfo, int width, int height, int bytesPerLine) {
            super(imageInfo, width, height, bytesPerLine, 48);
        }

        @Override
		protected void decodeSamples(int[] samples, int start, int count) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            // The predictors are ints here, holding 0..255; the byte cast wraps each difference
            // modulo 256.
            int lastRed = this.lastRed;
            int lastGreen = this.lastGreen;
            int lastBlue = this.lastBlue;

            long pixelsRemaining = this.pixelsRemaining;

            for (int i = 0; i < count; i++) {
                int sample = samples[start++];
                int r = (sample >> 16) & 0xFF;
                int g = (sample >> 8) & 0xFF;
                int b = sample & 0xFF;

                buffer[bufferPos + 0] = (byte) ((r) - (lastRed));
                buffer[bufferPos + 1] = 0;
                buffer[bufferPos + 2] = (byte) ((g) - (lastGreen));
                buffer[bufferPos + 3] = 0;
                buffer[bufferPos + 4] = (byte) ((b) - (lastBlue));
                buffer[bufferPos + 5] = 0;

                bufferPos += 6;

                pixelsRemaining--;
                // Resets at each row end found from the local countdown, as in the other 16-bit
                // encoders.
                if (pixelsRemaining % width == 0) {
                    lastRed = 0;
                    lastGreen = 0;
                    lastBlue = 0;
                }
                else {
                    lastRed = r;
                    lastGreen = g;
                    lastBlue = b;
                }
            }

            this.bufferPos = bufferPos;

            this.lastRed = lastRed;
            this.lastGreen = lastGreen;
            this.lastBlue = lastBlue;
        }
    }
    /**
     * Three-byte RGB differencing with one row per buffer; the shared predictor fields live in
     * PredictedDecoderBase.
     */
    private static class PredictedRgbDecoder extends PredictedDecoderBase {
		public PredictedRgbDecoder(TiffOptions2 imageInfo, int width, int height) {
            super(imageInfo, width, height, 24);
        }

        @Override
        protected void decodeSamples(int[] samples, int start, int count) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            byte lastRed = this.lastRed;
            byte lastGreen = this.lastGreen;
            byte lastBlue = this.lastBlue;

            for (int i = 0; i < count; i++) {
                int sample = samples[start++];
                byte red = (byte) ((sample >> 16) & 0xFF);
                byte green = (byte) ((sample >> 8) & 0xFF);
                byte blue = (byte) (sample & 0xFF);
                buffer[bufferPos] = (byte) ((red & 0xFF) - (lastRed & 0xFF));
                buffer[bufferPos + 1] = (byte) ((green & 0xFF) - (lastGreen & 0xFF));
                buffer[bufferPos + 2] = (byte) ((blue & 0xFF) - (lastBlue & 0xFF));
                bufferPos += 3;
                lastRed = red;
                lastGreen = green;
                lastBlue = blue;
            }
            this.bufferPos = bufferPos;
            this.lastRed = lastRed;
            this.lastGreen = lastGreen;
            this.lastBlue = lastBlue;

            // Zeroes the predictors only if this call finished the row, after they have been
            // stored.
            resetPredictors(count);
        }
    }

    /**
     * Plain 16-bit-per-sample output with the 8-bit value in each slot's first byte, and optional
     * premultiplication.
     */
    private static class Rgba64Decoder extends StripDecoder {
        private final int samplesPerPixel;
        private final boolean premultiplied;

		public Rgba64Decoder(TiffOptions2 imageInfo, int width, int height, int planarConfiguration, int samplesPerPixel, int sampleSize)
        {
            super(imageInfo, width, height, planarConfiguration, sampleSize);
            this.samplesPerPixel = samplesPerPixel;

            // ExtraSamples 1 is associated alpha, so colors are scaled by alpha before they are
            // written.
            premultiplied = (imageInfo.getExtraSamples() == 1);
        }

        @Override
		protected void decodeSamples(int[] samples, int start, int count) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            int pixelSize = samplesPerPixel * 2;

            for (int i = 0; i < count; i++) {
                int sample = samples[start++];
                int a = (sample >> 24) & 0xFF;
                int r = ((sample >> 16) & 0xFF);
                int g = ((sample >> 8) & 0xFF);
                int b = (sample & 0xFF);

                if (premultiplied) {
                    r = r * a / 0xFF;
                    g = g * a / 0xFF;
                    b = b * a / 0xFF;
                }

                buffer[bufferPos] = (byte) r;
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
     * Shared predictor state for the one-row differencing encoders; a subclass stores its last
     * pixel and then calls resetPredictors.
     */
    private abstract static class PredictedDecoderBase extends StripDecoder {
        protected byte lastRed;

        protected byte lastGreen;

        protected byte lastBlue;

        protected byte lastAlpha;

		protected PredictedDecoderBase(TiffOptions2 imageInfo, int width, int height, int sampleSize) {
            super(imageInfo, width, height, 1, sampleSize);
            // Replaces configure's countdown with one row's width so that resetPredictors can test
            // for the row end.
            this.pixelsRemaining = width;
        }

        /**
         * Must run before writeChunky subtracts count from pixelsRemaining; then pixelsRemaining -
         * count == 0 means this call finished the row, for example with width 10, 4 pixels left
         * and count 4.
         */
        protected final void resetPredictors(int count) {
            // Reset the color pixels cache once we processed the complete line width.
            if (pixelsRemaining - count == 0) {
                lastAlpha = 0;
                lastRed = 0;
                lastGreen = 0;
                lastBlue = 0;
            }
        }
    }
    /**
     * Writes R, G, B and A bytes for each pixel at stride-byte steps, without differencing.
     */
    private static class ArgbDecoder extends StripDecoder {
        private final int stride;

		public ArgbDecoder(TiffOptions2 imageInfo, int width, int height, int planarConfiguration, int stride, int sampleSize) {
            super(imageInfo, width, height, planarConfiguration, sampleSize);
            this.stride = stride;
        }

        @Override
        protected void decodeSamples(int[] samples, int start, int count) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            for (int i = 0; i < count; i++) {
                int sample = samples[start++];
                byte alpha = (byte) (sample >> 24);
                byte red = (byte) ((sample >> 16) & 0xFF);
                byte green = (byte) ((sample >> 8) & 0xFF);
                byte blue = (byte) (sample & 0xFF);

                buffer[bufferPos] = red;
                buffer[bufferPos + 1] = green;
                buffer[bufferPos + 2] = blue;
                buffer[bufferPos + 3] = alpha;

                bufferPos += stride;
            }
            this.bufferPos = bufferPos;
        }
    }

    /**
     * Plain 6-byte RGB with each 8-bit value in the first byte of a 16-bit slot and 0 in the
     * second.
     */
    public static class Rgb48Decoder extends StripDecoder {
		public Rgb48Decoder(TiffOptions2 imageInfo, int width, int height, int planarConfiguration) {
            super(imageInfo, width, height, planarConfiguration, 48);
        }

        @Override
		protected void decodeSamples(int[] samples, int start, int count) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            for (int i = 0; i < count; i++) {
                int sample = samples[start++];
                int r = (sample >> 16) & 0xFF;
                int g = (sample >> 8) & 0xFF;
                int b = sample & 0xFF;
                buffer[bufferPos + 0] = (byte) (r);
                buffer[bufferPos + 1] = 0;
                buffer[bufferPos + 2] = (byte) (g);
                buffer[bufferPos + 3] = 0;
                buffer[bufferPos + 4] = (byte) (b);
                buffer[bufferPos + 5] = 0;

                bufferPos += 6;
            }

            this.bufferPos = bufferPos;
        }

    }

    /**
     * Writes 3-byte RGB with each color scaled by alpha; alpha itself is not written.
     */
    private static class UnpremultiplyDecoder extends StripDecoder {
		public UnpremultiplyDecoder(TiffOptions2 imageInfo, int width, int height, int planarConfiguration) {
            super(imageInfo, width, height, planarConfiguration, 24);
        }

        @Override
        protected void decodeSamples(int[] samples, int start, int count)
        {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            for (int i = 0; i < count; i++) {
                int sample = samples[start++];
                // Float scale with truncation: red 200 and alpha 128 give 200 * 0.50196 = 100.39,
                // written as 100.
                float alpha = (sample >> 24 & 0xFF) / 255.0f;
                byte red = (byte) (int) (((sample >> 16) & 0xFF) * alpha);
                byte green = (byte) (int) (((sample >> 8) & 0xFF) * alpha);
                byte blue = (byte) (int) ((sample & 0xFF) * alpha);
                buffer[bufferPos++] = red;
                buffer[bufferPos++] = green;
                buffer[bufferPos++] = blue;
            }
            this.bufferPos = bufferPos;
        }
    }

    /**
     * Shared buffering and strip bookkeeping; a subclass only encodes a run of pixels at
     * bufferPos, and at bitOffset for sub-byte depths, and must store those positions back.
     */
    public static abstract class StripDecoder {
        /**
         * True only for YCbCr data whose compression type is neither 6 nor 7, the TIFF JPEG codes;
         * when set, flushed bytes go through ChromaSubsampling.
         */
        private boolean usesPredictor;

        /**
         * Row width in pixels, used to find row ends and row counts.
         */
        protected int width;

        /**
         * Pixels left in the current strip of up to planeCount rows; writeChunky and writePlanar
         * decrement it after each decodeSamples call.
         */
        protected long pixelsRemaining;

        /**
         * Bits per pixel, used in every room calculation.
         */
        private int bitsPerSample;

        /**
         * Rows the buffer holds per strip, taken from the planarConfiguration argument and forced
         * to 1 when a row ends mid-byte.
         */
        private int planeCount;

        /**
         * Image rows not yet closed by a strip marker.
         */
        private int rowsRemaining;

        /**
         * Encoding buffer, sized for planeCount rows.
         */
        protected byte[] buffer;

        /**
         * Index of the next byte to write in buffer.
         */
        protected int bufferPos;

        /**
         * Next bit to fill in buffer[bufferPos], with 7 the top bit; byte-aligned encoders leave
         * it at 7.
         */
        protected int bitOffset;

        protected TiffOptions2 imageInfo;

		protected StripDecoder(TiffOptions2 imageInfo, int width, int height, int planarConfiguration, int sampleSize) {
            this.imageInfo = imageInfo;
            // Evaluated once, when the encoder is built.
            usesPredictor = (this.imageInfo.getPhotometricInterpretation() == 6)
                    && (this.imageInfo.getCompressionType() != 7)
                    && (this.imageInfo.getCompressionType() != 6);

            configure(width, height, planarConfiguration, sampleSize);
        }

        /**
         * Counts doublings of 1 until value is reached: 256 gives 8, and 1 gives 0.
         */
        protected static int ceilLog2(int value)
        {
            int result = 0;
            int v = 1;
            while (v < value) {
                v <<= 1;
                result++;
            }
            return v == value ? result : result + 1;
        }

        /**
         * Planar configuration 1 is interleaved, and 2 is one plane per channel; any other value
         * writes nothing.
         */
        public final void writeInts(int[] pixels, StreamWriter2 partialDataWriter) {
            switch (imageInfo.getPlanarConfiguration())
            {
                case 1:
                    writeChunky(pixels, partialDataWriter);
                    break;
                case 2:
                    writePlanar(pixels, partialDataWriter);
                    break;
            }
        }

        /**
         * Same dispatch for byte input, which reaches decodeByteSamples and so throws unless a
         * subclass overrides it; none of the encoders above do.
         */
        public final void writeBytes(byte[] pixels, StreamWriter2 partialDataWriter) {
            switch (imageInfo.getPlanarConfiguration()) {
                case 1:
                    writeChunky(pixels, partialDataWriter);
                    break;
                case 2:
                    writePlanar(pixels, partialDataWriter);
                    break;
            }
        }

        /**
         * Encodes count pixels from start into buffer; the write loops never pass more than
         * pixelsFitting allowed.
         */
        protected abstract void decodeSamples(int[] samples, int start, int count);

        protected void decodeByteSamples(byte[] samples, int start, int count) {
            throw new NotImplementedException2();
        }

        /**
         * Determine the amount of pixels that will fit in the given amount of<P>
         *  byte[] buffer.
         *
         */
        private long pixelsFitting(long pixels) {
            // Determine the amount of pixels we can fit in the buffer.
            long fitting = DoubleMath.min(pixels, (((long) buffer.length - bufferPos) * 8L - (7 - bitOffset)) / bitsPerSample);
            // Determine the amount of pixels remaining in the strip.
            return DoubleMath.min(fitting, pixelsRemaining);
        }

        /**
         * Resets every position and countdown and allocates a fresh buffer; writePlanar calls it
         * again before each plane.
         */
        private void configure(int width, int height, int planarConfiguration, int sampleSize) {
            bitOffset = 7;
            bitsPerSample = sampleSize;
            this.width = width;
            planeCount = planarConfiguration;
            // If a row ends mid-byte, as width 5 at 1 bit gives 5 bits, each strip holds one row,
            // so every row starts on a byte boundary.
            boolean partialByte = ((width * sampleSize) % 8) != 0;
            if (partialByte) {
                planeCount = 1;
            }
            // Pixel count of the first strip: height 100, planeCount 16 and width 10 give 160.
            pixelsRemaining = ((long)DoubleMath.min(height, planeCount) * width);
            if (pixelsRemaining >= 0xffffffffL) {
                throw new JpegCodeException(StringUtils.format("The total count of pixels can't exceed {0}", new Object[]{0xffffffffL}));
            }
            // Rounds up to whole bytes: width 5 at 4 bits is 20 bits, so 3 bytes.
            int bytesPerLine = (width * sampleSize + 7) / 8;
            long bufferLenght = bytesPerLine * planeCount;
            if (bufferLenght > 0xffffffffL) {
                throw new JpegCodeException(StringUtils.format("The total buffer lenght {0} exceeds {1} bytes.", new Object[]{bufferLenght, 0xffffffffL}));
            }
            buffer = AllocatorFactory.getAllocator(0).allocate((int) bufferLenght);
            // Rejects a buffer that cannot hold one pixel, such as one for width 0; pixelsFitting
            // would otherwise return 0 and nothing would be written.
            if ((buffer.length * 8) / sampleSize == 0) {
                throw new JpegCodeException("The buffer allocated is too small. Cannot continue execution.");
            }
            // rowsRemaining drops only when a strip is closed, so at this point it still includes
            // the first strip.
            rowsRemaining = height;
        }

        private void writeChunky(Object pixels, StreamWriter2 partialDataWriter) {
            long currentStart = 0;
            // Exactly one of these is expected to be non-null: an int array goes to decodeSamples
            // and a byte array to decodeByteSamples.
            int[] samples = CharFactory.tryCast(pixels, int[].class);
            byte[] byteSamples = CharFactory.tryCast(pixels, byte[].class);
            if (byteSamples == null && samples == null) {
                throw new ArgumentNullException2("ConvertChunkyData - Input pixels is null");
            }
            // Each array element is one pixel.
            long totalPixels = samples == null ? byteSamples.length : samples.length;
            long bufferLength = buffer.length;
            // 16-bit data may need its bytes swapped.
            // Get the depth of the surface (it is rarely a mix of bit depths
            // per color so we just need a singular indication).
            int bpp = imageInfo.getBitsPerSample()[0] & 0xFFFF;
            // 0x4949 is the TIFF "II" little-endian marker, used below to swap 16-bit pairs.
            int byteOrder = imageInfo.getByteOrder();
            // currentStart is 0 here, so the first run is as much of the whole array as fits.
            long fitting = pixelsFitting(totalPixels - currentStart);
            // Each round encodes as many pixels as fit in both the buffer and the strip, then
            // flushes when either is exhausted; the loop ends when the input runs out or no strip
            // is left.
            while (fitting > 0) {
                if (samples != null) {
                    decodeSamples(samples, (int)currentStart, (int)fitting);
                } else {
                    decodeByteSamples(byteSamples, (int)currentStart, (int) fitting);
                }

                currentStart += fitting;
                // decodeSamples has already run with the old value, which the predictor resets
                // rely on.
                pixelsRemaining -= fitting;
                // Get the remaining pixel space in the buffer.
                long remainingSpace = (((bufferLength - bufferPos) * 8L) - ((7 - bitOffset))) / bitsPerSample;
                // Flushes when the strip is done or no further pixel fits in the buffer.
                if (pixelsRemaining == 0 || remainingSpace == 0) {
                    // A half-filled last byte at the strip end is counted into the write.
                    if ((pixelsRemaining == 0) && (bitOffset != 7)) {
                        bufferPos++;
                    }
                    // Write out the data in to the output stream.
                    byte[] writeBytes = buffer;
                    int writeCount = bufferPos;
                    // Example of the row count: bufferPos 480 at 24 bits with width 40 is 160
                    // pixels, which is 4 rows.
                    if (usesPredictor) {
                        // Rows are derived from the pixels held in the buffer. ChromaSubsampling
                        // returns a new array, and its length becomes the write count.
                        int rows = (int)((bufferPos * 8L / bitsPerSample) / width);
                        ChromaSubsampling reorder = ChromaSubsampling.createTransform(imageInfo, width, rows);
                        writeBytes = reorder.downsample(buffer);
                        writeCount = writeBytes.length;
                    }
                    // 16-bit samples of little-endian (II) files get their bytes swapped.
                    if ((bpp == 16) && (byteOrder == 0x4949)) {
                        // Swaps each byte pair in place, so the buffer itself is changed unless
                        // ChromaSubsampling returned a new array.
                        for (int i = 0; i < writeCount; i += 2) {
                            byte temp = writeBytes[i];
                            writeBytes[i] = writeBytes[i + 1];
                            writeBytes[i + 1] = temp;
                        }
                    }
                    // Only the first writeCount bytes of the array are written.
                    partialDataWriter.writeBytes(writeBytes, writeCount);
                    // Fallen out of the strip.  See if we have another and
                    // reset the pixel pointer.
                    if (pixelsRemaining == 0) {
                        // After a finished strip the writer gets a one-byte row count: 100 rows
                        // with planeCount 16 give the marker 16 six times, then 4.
                        int toSplit = DoubleMath.min(rowsRemaining, planeCount);
                        partialDataWriter.writeByte(toSplit);
                        rowsRemaining -= toSplit;
                        // Countdown for the next strip; once rowsRemaining is 0 it stays 0, and
                        // pixelsFitting then stops the loop.
                        pixelsRemaining = width * DoubleMath.min(rowsRemaining, planeCount);
                        // A new strip starts on a byte boundary.
                        bitOffset = 7;
                    }
                    else {
                        // If we are not at the end of the buffer then we need
                        // to reset and place the buffer at element zero so we
                        // can continue storing the data.
                        if ((bufferPos > 0) && (bufferPos < bufferLength)) {
                            // When the buffer is full with a half-filled byte, that byte moves to
                            // index 0 so the next call completes it.
                            if (bitOffset < 7) {
                                buffer[0] = buffer[bufferPos];
                            }
                        }
                    }
                    // Both paths restart filling at the start of the buffer.
                    bufferPos = 0;
                }
                // Recomputed after every round from the input left and the updated countdown.
                fitting = pixelsFitting(totalPixels - currentStart);
            }
        }

        private void writePlanar(Object pixels, StreamWriter2 partialDataWriter) {
            // The planar path needs the writer for flushing, so null is rejected before any work
            // is done.
            if (partialDataWriter == null) {
                throw new ArgumentNullException2("partialDataWriter");
            }

            int[] samples = CharFactory.tryCast(pixels, int[].class);
            byte[] byteSamples = CharFactory.tryCast(pixels, byte[].class);
            if (byteSamples == null && samples == null) {
                throw new ArgumentNullException2("ConvertPlanarData - Input pixels is null");
            }
            // Planar output needs a Flushable writer to mark the boundary between planes;
            // otherwise it fails with a message naming the compression type.
            Flushable flusher = CharFactory.tryCast(partialDataWriter, Flushable.class);
            if (flusher == null) {
                throw new JpegCodeException(StringUtils.format("Processing of image data with planar configuration isn't supported for compression={0}",
                        new Object[]{EnumHelper.getName(TiffCompression.class, imageInfo.getCompressionType())}));
            }
            // Save our current state.
            int restorePixels = bitOffset;
            // These values rebuild the same configuration for each plane; restorePixelsRemaining
            // holds the row count that is passed back into configure as the height.
            int restoreBpp = bitsPerSample;
            int restoreWidth = width;
            int restorePlaneCount = planeCount;
            int restorePixelsRemaining = rowsRemaining;
            // One plane per entry in the depth array.
            int channels = imageInfo.getBitsPerSample().length;
            // Bits between the same channel in neighbouring pixels of the interleaved buffer.
            int totalBitsPerSample = imageInfo.getTotalBitsPerSample();
            int byteOrder = imageInfo.getByteOrder();
            // Array to output the bits to.
            byte[] storeBytes = new byte[(int)(buffer.length / (long)channels)];
            // Bit offset of the current channel's sample inside an interleaved pixel. It grows by
            // the channel's depth after each plane.
            int restoreStart = 0;
            // Take each plane in turn.
            for (int i = 0; i < channels; i++) {
                // Depth of this plane's channel, which is the width of each bit copy.
                int depth = imageInfo.getBitsPerSample()[i] & 0xFFFF;
                // Reset the line pointer.
                configure(restoreWidth, restorePixelsRemaining, restorePlaneCount, restoreBpp);
                // Insert a flush point before the next plane.
                flusher.flush();
                // Each plane re-encodes the whole pixel array from the start.
                long currentPointer = 0;
                long totalPixels = samples == null ? byteSamples.length : samples.length;
                long bufferLength = buffer.length;
                long fitting = pixelsFitting(totalPixels - currentPointer);
                // Process the data into the buffer as much as we can.
                while (fitting > 0) {
                    // Pixels are encoded interleaved, as in writeChunky, and the channel is
                    // extracted afterwards.
                    if (samples != null) {
                        decodeSamples(samples, (int)currentPointer, (int)fitting);
                    }
                    else {
                        decodeByteSamples(byteSamples, (int) currentPointer, (int) fitting);
                    }

                    currentPointer += fitting;
                    pixelsRemaining -= fitting;
                    // Get the remaining pixel space in the buffer.
                    long pixelsRemainingInChunk = (((bufferLength - bufferPos) * 8) - ((7 - bitOffset))) / bitsPerSample;
                    // Same flush condition as writeChunky.
                    if ((pixelsRemaining == 0) || (pixelsRemainingInChunk == 0)) {
                        if ((pixelsRemaining == 0) && (bitOffset != 7)) {
                            bufferPos++;
                        }
                        // The source starts at this channel's bit offset in the first pixel; for
                        // 8-bit RGB the green plane reads bits 8, 32, 56 and stores them at 0, 8,
                        // 16.
                        int currentOffset = restoreStart;
                        int currentStoreOffset = 0;
                        // Copies one sample per pixel of the last run, fitting samples in all.
                        for (int c = 0; c < fitting; c++) {
                            BitCopier.copyBits(buffer, currentOffset, storeBytes, currentStoreOffset, depth);
                            currentOffset += totalBitsPerSample;
                            currentStoreOffset += depth;
                        }
                        // Write out the store bytes as we are in planar format.
                        byte[] writeBytes = storeBytes;
                        // Whole bytes for fitting samples: 5 samples of 4 bits are 20 bits, so 3
                        // bytes.
                        int writeCount = (int)((fitting * depth / 8) + ((fitting * depth) % 8 > 0 ? 1 : 0));
                        // Chroma subsampling applies only to the second and third planes, with
                        // rows taken as fitting divided by width.
                        if (usesPredictor && ((i == 1) || (i == 2))) {
                            int rows = (int)(fitting / width);
                            ChromaSubsampling reorder = new ChromaSubsampling(imageInfo, width, rows);
                            writeBytes = reorder.downsampleChannel(storeBytes);
                            writeCount = writeBytes.length;
                        }
                        // 16-bit samples of little-endian (II) files get their bytes swapped.
                        if ((depth == 16) && (byteOrder == 0x4949)) {
                            // In little-endian files each 16-bit sample has its bytes swapped in
                            // place.
                            for (int x = 0; x < writeCount; x += 2) {
                                byte temp = writeBytes[x];
                                writeBytes[x] = writeBytes[x + 1];
                                writeBytes[x + 1] = temp;
                            }
                        }
                        // Write the partial data to the output stream.
                        partialDataWriter.writeBytes(writeBytes, writeCount);
                        // Fallen out of the strip.  See if we have another and
                        // reset the pixel pointer.
                        if (pixelsRemaining == 0) {
                            // The strip marker and countdown reset match writeChunky.
                            int toSplit = DoubleMath.min(rowsRemaining, planeCount);
                            partialDataWriter.writeByte(toSplit);
                            rowsRemaining -= toSplit;
                            pixelsRemaining = width * DoubleMath.min(rowsRemaining, planeCount);
                            bitOffset = 7;
                        }
                        else {
                            // If we are not at the end of the buffer then we need
                            // to reset and place the buffer at element zero so we
                            // can continue storing the data.
                            if ((bufferPos > 0) && (bufferPos < bufferLength)) {
                                // Carries a half-filled byte to the start of the buffer, as in
                                // writeChunky.
                                if (bitOffset < 7) {
                                    buffer[0] = buffer[bufferPos];
                                }
                            }
                        }
                        // Restarts at the buffer start after every flush.
                        bufferPos = 0;
                    }
                    fitting = pixelsFitting(totalPixels - currentPointer);
                }
                // Next channel's bit offset in the interleaved pixel: 8-bit RGB gives 0, 8 and 16.
                restoreStart += depth;
            }
        }
    }
}
