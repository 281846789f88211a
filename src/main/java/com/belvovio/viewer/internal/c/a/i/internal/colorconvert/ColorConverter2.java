/*
 * Converts colour values and raster rows from several colour spaces into RGB. parseColor turns
 * comma-separated text into a ColorValue: a space id from colorSpaceIds, up to four channel bytes
 * packed into one int, and an alpha byte. toArgb2 unpacks that int and switches on the id to
 * produce an ARGB int. convertImage writes raster rows as 4-byte B, G, R, alpha pixels into a
 * destination stream. CMYK work, both per row and per colour, builds a fresh converter and
 * initialises it with a source profile and an sRGB profile before calling toRgbBytes, because
 * toRgbBytes depends on that initialisation.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.api.imaging.formats.drawing.colors.ColorValue;
import com.belvovio.viewer.internal.core.api.imaging.formats.drawing.raster.RasterData;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBufferView;
import com.belvovio.viewer.internal.collections.hashing.ResourceMap;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.palette.PaletteCache;
import com.belvovio.viewer.internal.drawing.geometry.GraphicsConverter;
import com.belvovio.viewer.internal.c.a.i.internal.pixelconvert.IccColorConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IccProfiles;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.StreamCache;
import com.belvovio.viewer.internal.c.a.i.internal.shapes5.StreamHolder;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public class ColorConverter2 extends IccColorConverter {

    /**
     * Maps normalised names to the space ids that toArgb2 and parseColor switch on; "CMYK" and
     * "CMYK100" share id 1, and ids 2, 17, 18, 20 and 21 have no name, so parseColor can never
     * produce them.
     */
    private static final ResourceMap<String> colorSpaceIds;

    static {
        colorSpaceIds = new ResourceMap<String>(12);
        colorSpaceIds.add("CMYK", 1);
        colorSpaceIds.add("CMYK100", 1);
        colorSpaceIds.add("CMYK255", 3);
        colorSpaceIds.add("CMY255", 4);
        colorSpaceIds.add("RGB100", 5);
        colorSpaceIds.add("HSB", 6);
        colorSpaceIds.add("HLS", 7);
        colorSpaceIds.add("BW", 8);
        colorSpaceIds.add("GRAYSCALE", 9);
        colorSpaceIds.add("YIQ255", 11);
        colorSpaceIds.add("Lab", 12);
        colorSpaceIds.add("RGB255", 255);
    }

    /**
     * Scratch output for the cached converter, overwritten by every toRgbBytes call on this
     * instance; each public path creates its own ColorConverter2, so no two conversions share it.
     */
    private final float[] rgbBuffer = new float[3];

    /**
     * Converts a pixel to RGB using a cached conversion.
     *
     * @param pixel pixel value.
     * @param res   receives the RGB bytes.
     */
    private void toRgbBytes(float[] pixel, byte[] res) {
        // Needs initConverters to have run on this instance; the converter fills the three buffer
        // slots with channels that are scaled by 255 below, so 0.5 becomes 127.5 before
        // TypeHelper.toByte; only res[0..2] are written.
        float[] buffer = rgbBuffer;

        this.<float[], float[]>getCachingConverter().convertCached(pixel, buffer);

        byte r = TypeHelper.toByte(buffer[0] * 255);
        byte g = TypeHelper.toByte(buffer[1] * 255);
        byte b = TypeHelper.toByte(buffer[2] * 255);

        res[0] = r;
        res[1] = g;
        res[2] = b;
    }

    /**
     * Converts the raster rows to 32-bit BGRA rows in the destination stream.
     */
    public static void convertImage(RasterData src, StreamHolder dst, byte alphaValue, int dstOff, ArchiveException callback) {
        // The local names differ from the getters they read: bitsPerPxl holds the colour mode,
        // srcStride the bits per pixel, and dstStride the source row stride in bytes, used for
        // every source read; destStride is the output row length.
        int width = src.getWidth();
        int height = src.getHeight();
        int bitsPerPxl = src.getColorMode();
        int srcStride = src.getBitsPerPixel();
        ByteBufferView srcData = src.getData().getStream();
        int dstStride = src.getStride();


        int bytesPerPixel = 4;
        int destStride = width * bytesPerPixel;
        int dstOffset = dstOff; // all output in same stream
        int srcOffset;

        // Modes 3 and 17 hold CMYK bytes on a 0..255 scale, and modes 2, 20 and 21 on a 0..100
        // scale; any mode not listed writes nothing to dst.
        switch (bitsPerPxl) {
            case 17:
            case 3: {
                convertCmykRows(src.getData(), dst, width, height, dstStride, callback, (byte) 255, alphaValue, dstOff);
                break;
            }
            case 2:
            case 20:
            case 21: {
                convertCmykRows(src.getData(), dst, width, height, dstStride, callback, (byte) 100, alphaValue, dstOff);
                break;
            }
            case 5: {
                // Mode 5 tints a single-byte-per-pixel raster with one colour: the palette's only
                // entry when it has exactly one, otherwise this known colour.
                int argb = Color2.getKnownColorId35().toArgb();
                ObjectList<ColorValue> colorTable = src.getPalette();
                if (colorTable != null && colorTable.size() == 1) {
                    ColorValue color = colorTable.get_Item(0);
                    argb = color.getArgb();
                }

                byte r = (byte) (argb >> 16);
                byte g = (byte) (argb >> 8);
                byte b = (byte) argb;

                // Each part is the distance from the colour channel to 255, so the per-pixel
                // formula below runs from the colour itself at index 0 to 255 at index 255.
                int rPart = 255 - (r & 0xFF);
                int gPart = 255 - (g & 0xFF);
                int bPart = 255 - (b & 0xFF);

                float c = rPart / 255f;
                float m = gPart / 255f;
                float y = bPart / 255f;

                srcOffset = 0;
                dstOffset = dstOff;

                ByteBufferView srcStream = src.getData().getStream();
                ByteBufferView destStream = dst.getStream();

                byte[] srcRow = new byte[dstStride];
                MemoryStream2 srcStm = new MemoryStream2(srcRow);
                byte[] dstRow = new byte[destStride];
                MemoryStream2 dstStm = new MemoryStream2(dstRow);

                // Every row is read in full into srcRow, expanded into dstRow, and copied to the
                // destination at dstOffset; both offsets then advance by their own stride.
                for (int row = 0; row < height; row++) {
                    srcStm.setPosition(0);
                    srcStream.write(srcStm, srcOffset, dstStride);

                    srcStm.setPosition(0);

                    int srcBits = 0;
                    int dstPos = 0;
                    for (int x = 0; x < width; x++) {
                        int idx = srcRow[srcBits++] & 0xFF;
                        // Output channel = idx times part/255 plus channel; with b = 64, idx 0
                        // gives 64 and idx 255 gives 191 + 64 = 255. Bytes go out in blue, green,
                        // red, alpha order.
                        dstRow[dstPos++] = TypeHelper.toByte((idx * y) + (b & 0xFF));
                        dstRow[dstPos++] = TypeHelper.toByte((idx * m) + (g & 0xFF));
                        dstRow[dstPos++] = TypeHelper.toByte((idx * c) + (r & 0xFF));
                        dstRow[dstPos++] = alphaValue; // Add alpha channel
                    }

                    dstStm.setPosition(0);
                    destStream.read(dstStm, dstOffset, destStride);

                    srcOffset += dstStride;
                    dstOffset += destStride;
                }

                break;
            }
            case 1: {
                int srcOffset1 = 0;
                int dstOffset1 = dstOff;
                // Bytes per source pixel, taken from the bits-per-pixel value: 24 bits gives 3 and
                // 32 bits gives 4.
                int rawStride = srcStride / 8;
                int lineBytes = width * 4; // output line at 32bpp

                MemoryStream2 srcStm = new MemoryStream2(dstStride);
                byte[] dstRow = new byte[lineBytes];
                MemoryStream2 dstStm = new MemoryStream2(dstRow);

                for (int row = 0; row < height; row++) {
                    srcStm.setPosition(0);
                    srcData.write(srcStm, srcOffset1, dstStride);
                    srcStm.setPosition(0);

                    int srcPos = 0; // position within source row
                    int dstPos = 0; // position within bitmap @ 32bit format

                    // copy each source pixel into a 4-byte slot
                    for (int x = 0; x < width; x++) {
                        // Copies the pixel's raw bytes unchanged into its 4-byte slot; with 4
                        // bytes per pixel the fourth source byte is then overwritten by
                        // alphaValue.
                        srcStm.read(dstRow, dstPos, rawStride);
                        // add alpha channel
                        dstRow[dstPos + 3] = alphaValue;

                        dstPos += 4;
                        srcPos += rawStride;
                    }
                    dstStm.setPosition(0);
                    dst.getStream().read(dstStm, dstOffset1, lineBytes);

                    srcOffset1 += dstStride;
                    dstOffset1 += lineBytes;
                }
            }
        }
    }

    /**
     * Converts the CMYK image rows to BGRA.
     *
     * @param src         CMYK row data from raster.
     * @param width       The line width.
     * @param height      Total number of rows.
     * @param cmykToWhite Maximum value of a source channel (100 or 255).
     * @param alphaValue  Alpha channel value.
     */
    private static void convertCmykRows(StreamHolder src, StreamHolder dst, int width, int height, int dstStride, ArchiveException colorData, byte cmykToWhite, byte alphaValue, int dstOff) {
        // A new converter per call keeps its profile setup and rgbBuffer private to this
        // conversion.
        ColorConverter2 converter = new ColorConverter2();

        float[] pixel = new float[4];

        // colorData is used as a keyed store; a "cmyk" entry supplies the source profile, and
        // without it the default profile from IccProfiles is opened here.
        boolean hasProfile = colorData.containsKey("cmyk");

        OffsetStream cmykStream;
        {
            cmykStream = hasProfile ? colorData.get_Item("cmyk") : IccProfiles.loadSwopProfile().openStream();
            OffsetStream sRGBStream = IccProfiles.loadSrgbProfile().openStream();
            try {
                // The base stream of the sRGB profile is disposed only when initialisation returns
                // normally, while the finally block always disposes its wrapper.
                converter.initConverters(cmykStream, sRGBStream, false, false);

                sRGBStream.getBaseStream().dispose();
            } finally {
                sRGBStream.dispose();
            }

            // the default profile is released when no profile was supplied
            if (!hasProfile) {
                // Only the default profile opened above is released here; a profile supplied in
                // colorData is left open for its owner.
                cmykStream.getBaseStream().dispose();
                cmykStream.dispose();
            }
        }

        int srcOffset = 0;
        int dstOffset = dstOff;
        int destStride = width * 4;

        // Only the first three bytes are filled by toRgbBytes.
        byte[] rgb = new byte[8];
        // Reciprocal of the channel maximum: 100 gives 0.01, so a byte of 50 becomes 0.5, and 255
        // maps byte 255 to 1.0; with 100, bytes above 100 give values above 1.
        float maxWhite = 1f / (cmykToWhite & 0xFF);

        byte[] srcRow = new byte[dstStride];
        byte[] dstRow = new byte[destStride];

        MemoryStream2 srcStm = new MemoryStream2(srcRow);
        MemoryStream2 dstStm = new MemoryStream2(dstRow);

        ByteBufferView srcStream = src.getStream();
        ByteBufferView destStream = dst.getStream();

        for (int y = 0; y < height; y++) {
            srcStm.setPosition(0);
            srcStream.write(srcStm, srcOffset, dstStride);

            srcStm.setPosition(0);

            int srcPos = 0;
            int dstPos = 0;
            // load and convert line
            for (int x = 0; x < width; x++) {

                // get cmyk color in range 0..1
                for (int i = 0; i < 4; i++) {
                    // Each pixel takes four consecutive source bytes, so srcPos advances by 4 per
                    // pixel.
                    int value = srcRow[srcPos++] & 0xFF;
                    pixel[i] = value * maxWhite;
                }

                converter.toRgbBytes(pixel, rgb);

                // convert to BGRA format
                dstRow[dstPos++] = rgb[2]; // blue
                dstRow[dstPos++] = rgb[1]; // green
                dstRow[dstPos++] = rgb[0]; // red
                dstRow[dstPos++] = alphaValue;
            }

            dstStm.setPosition(0);
            destStream.read(dstStm, dstOffset, destStride);

            srcOffset += dstStride;
            dstOffset += destStride;
        }
    }

    /**
     * Converts a color to ARGB.
     *
     * @param color    The color.
     * @param callback The color profiles.
     * @return The ARGB color value.
     */
    public static int toArgb2(ColorValue color, ArchiveException callback) {
        // A null colour gives 0, which is fully transparent black.
        if (null == color) {
            return 0;
        }

        byte r = 0;
        byte g = 0;
        byte b = 0;

        int colorSpace = color.getColorSpace();
        int encodedColor = color.getEncodedColor();
        // row1 is the lowest byte of the encoded int and row4 the highest, matching the packing
        // order in parseColor.
        byte row1 = (byte) (encodedColor & 0xFF);
        byte row2 = (byte) ((encodedColor & 0xFF00) >> 8);
        byte row3 = (byte) ((encodedColor & 0xFF0000) >> 16);
        // The long mask and unsigned shift extract the top byte without sign extension.
        byte row4 = (byte) (((encodedColor & 0xFF000000L) & 0xffffffffL) >>> 24);
        byte alpha = color.getAlpha();

        // The stored alpha is inverted on return, (255 - a) << 24, so stored 0 gives 255 and
        // stored 255 gives 0.
        int a = alpha & 0xFF;

        // convert to RGB
        switch (colorSpace) {
            // Space 5 takes red from the third byte and blue from the first, the reverse of space
            // 255 below; neither rescales the bytes.
            case 5: {
                r = row3;
                g = row2;
                b = row1;
                break;
            }

            case 255:
                r = row1;
                g = row2;
                b = row3;

                break;
            // Space 18 stores a and b offset by 128, so 128 means 0; a "lab" profile in callback
            // is used when present and is not disposed afterwards.
            case 18:

                byte[] lab = new byte[3];
                if (callback.containsKey("lab")) {
                    float[] dpxl = new float[]{

                            ((row1 & 0xFF) * 100.0f / 255.0f),
                            (((row2 & 0xFF) - 128) & 0xFF),
                            (((row3 & 0xFF) - 128) & 0xFF)
                    };

                    // cmykToRgb initialises the converter with whatever source profile it is
                    // given, here the Lab one.
                    cmykToRgb(callback.get_Item("lab"), dpxl, false, lab);
                } else {
                    // The byte casts make a and b signed: 128 becomes 0 and 0 becomes -128.
                    lab = labToRgb(new byte[]{row1, (byte) ((row2 & 0xff) - 128), (byte) ((row3 & 0xff) - 128)});
                }
                r = lab[0];
                g = lab[1];
                b = lab[2];

                break;
            // Space 12 passes a and b unshifted: as unsigned floats to a profile, or as signed
            // bytes to labToRgb.
            case 12:

                lab = new byte[3];
                if (callback.containsKey("lab")) {
                    float[] dpxl = new float[]{
                            (row1 & 0xFF) * 100.0f / 255.0f,
                            row2 & 0xFF,
                            row3 & 0xFF
                    };

                    cmykToRgb(callback.get_Item("lab"), dpxl, false, lab);
                } else {
                    lab = labToRgb(new byte[]{row1, row2, row3});
                }
                r = lab[0];
                g = lab[1];
                b = lab[2];

                break;
            // These ids treat channels as 0..100, so a byte of 100 becomes 1.0.
            case 1:
            case 2:
            case 20:
            case 21:

                float[] cmykVec = new float[]{(row1 & 0xff) / 100.0f, (row2 & 0xff) / 100.0f, (row3 & 0xff) / 100.0f, (row4 & 0xff) / 100.0f};

                boolean hasProfile = callback.containsKey("cmyk");

                OffsetStream cmykStream = hasProfile ? callback.get_Item("cmyk") : IccProfiles.loadSwopProfile().openStream();

                byte[] cmykRgb = new byte[3];
                // The default profile is opened for this one colour and disposed inside cmykToRgb;
                // a supplied profile is kept.
                cmykToRgb(cmykStream, cmykVec, !hasProfile, cmykRgb);

                r = cmykRgb[0];
                g = cmykRgb[1];
                b = cmykRgb[2];
                break;

            // These ids treat channels as 0..255 and otherwise follow the same profile rules as
            // above.
            case 3:
            case 17:

                cmykVec = new float[]{(row1 & 0xff) / 255.0f, (row2 & 0xff) / 255.0f, (row3 & 0xff) / 255.0f, (row4 & 0xff) / 255.0f};

                hasProfile = callback.containsKey("cmyk");
                cmykStream = hasProfile ? callback.get_Item("cmyk") : IccProfiles.loadSwopProfile().openStream();

                cmykRgb = new byte[3];
                cmykToRgb(cmykStream, cmykVec, !hasProfile, cmykRgb);

                r = cmykRgb[0];
                g = cmykRgb[1];
                b = cmykRgb[2];

                break;

            // Hue is read as 16 bits, low byte first, and reduced by 360 while above 360;
            // saturation and brightness are bytes divided by 255. Hue 60 with both at 255 gives
            // hueR = hueG = 1 and hueB = 0, which is 255, 255, 0.
            case 6: {  // HSB
                // rowBytes - [0]: Hue (0...360), [1]: Saturation(0.0...1), [2]: brightness(0.0...1)
                short hue = (short) ((row2 & 0xff) << 8 | (row1 & 0xff));
                double saturation = (row3 & 0xff) / 255.0;
                double brightness = (row4 & 0xff) / 255.0;
                double hueR, hueG, hueB;
                while (hue > 360) hue -= 360;

                if (hue < 120) {
                    hueR = (double) (120 - hue) / 60;
                    hueG = (double) hue / 60;
                    hueB = 0.0;
                } else if (hue < 240) {
                    hueR = 0.0;
                    hueG = (double) (240 - hue) / 60;
                    hueB = (double) (hue - 120) / 60;
                } else {
                    hueR = (double) (hue - 240) / 60;
                    hueG = 0.0;
                    hueB = (double) (360 - hue) / 60;
                }

                // Each hue weight is capped at 1, then mixed with white by saturation and scaled
                // by brightness.
                double resultR = 1 - saturation + saturation * (hueR > 1 ? 1 : hueR);
                double resultG = 1 - saturation + saturation * (hueG > 1 ? 1 : hueG);
                double resultB = 1 - saturation + saturation * (hueB > 1 ? 1 : hueB);
                r = TypeHelper.toByte(MathHelper.RoundToEven(255 * resultR * brightness));
                g = TypeHelper.toByte(MathHelper.RoundToEven(255 * resultG * brightness));
                b = TypeHelper.toByte(MathHelper.RoundToEven(255 * resultB * brightness));

                break;
            }

            // Same hue split as HSB; third byte is lightness and fourth is saturation, both
            // divided by 255.
            case 7: { // HLS
                // rowBytes - [0]: Hue (0...360), [1]: Luminance(0.0...1), [2]:Saturation(0..1)
                short hue = (short) ((row2 & 0xff) << 8 | (row1 & 0xff));
                double luminance = (row3 & 0xff) / 255.0;
                double satur = (row4 & 0xff) / 255.0;
                double hueR, hueG, hueB;
                while (hue > 360)
                    hue -= 360;

                if (hue < 120) {
                    hueR = (double) (120 - hue) / 60;
                    hueG = (double) hue / 60;
                    hueB = 0.0;
                } else if (hue < 240) {
                    hueR = 0.0;
                    hueG = (double) (240 - hue) / 60;
                    hueB = (double) (hue - 120) / 60;
                } else {
                    hueR = (double) (hue - 240) / 60;
                    hueG = 0.0;
                    hueB = (double) (360 - hue) / 60;
                }

                // With a weight capped at 1, the result runs from 1 - s at weight 0 to 1 + s at
                // weight 1.
                double ResultR = 2 * satur * (hueR > 1 ? 1 : hueR) + 1 - satur;
                double ResultG = 2 * satur * (hueG > 1 ? 1 : hueG) + 1 - satur;
                double ResultB = 2 * satur * (hueB > 1 ? 1 : hueB) + 1 - satur;

                // Below half lightness the colour is scaled toward black; otherwise it is blended
                // toward white. Hue 0, lightness byte 127 and saturation 255 give 255 * 0.498 * 2,
                // which is 254 for red and 0 for green and blue.
                if (luminance < 0.5) {
                    r = TypeHelper.toByte(MathHelper.RoundToEven(255 * luminance * ResultR));
                    g = TypeHelper.toByte(MathHelper.RoundToEven(255 * luminance * ResultG));
                    b = TypeHelper.toByte(MathHelper.RoundToEven(255 * luminance * ResultB));
                } else {
                    r = TypeHelper.toByte(MathHelper.RoundToEven(255 * ((1 - luminance) * ResultR + 2 * luminance - 1)));
                    g = TypeHelper.toByte(MathHelper.RoundToEven(255 * ((1 - luminance) * ResultG + 2 * luminance - 1)));
                    b = TypeHelper.toByte(MathHelper.RoundToEven(255 * ((1 - luminance) * ResultB + 2 * luminance - 1)));
                }
                break;
            }

            // Y I Q
            case 11: {
                int y, i, q;

                y = row1 & 0xff;
                i = row2 & 0xff;
                q = row3 & 0xff;

                double y_f = y - 100.0;
                y_f = 0.5 + ((y_f > 0) ? y_f / 155 : y_f / 100) * 0.5;
                double i_f = i - 100.0;
                i_f = ((i_f > 0) ? i_f / 155 : i_f / 100) * 0.5957;
                double q_f = q - 100.0;
                q_f = ((q_f > 0) ? q_f / 155 : q_f / 100) * 0.5226;


                // YIQ-to-RGB matrix; results are clamped to 0..1 below. Y = I = Q = 100 gives 0.5
                // for each channel, and 127.5 rounds to even, giving 128.
                double red_f = y_f + 0.9563 * i_f + 0.6210 * q_f;
                double grn_f = y_f - 0.2127 * i_f - 0.6474 * q_f;
                double blu_f = y_f - 1.1070 * i_f + 1.7046 * q_f;

                if (red_f > 1)
                    red_f = 1;
                if (red_f < 0)
                    red_f = 0;

                if (grn_f > 1)
                    grn_f = 1;
                if (grn_f < 0)
                    grn_f = 0;

                if (blu_f > 1)
                    blu_f = 1;
                if (blu_f < 0)
                    blu_f = 0;


                r = TypeHelper.toByte(MathHelper.RoundToEven(255 * red_f));
                g = TypeHelper.toByte(MathHelper.RoundToEven(255 * grn_f));
                b = TypeHelper.toByte(MathHelper.RoundToEven(255 * blu_f));

                break;
            }

            case 9: // GREYSCALE
                r = row1;
                g = row1;
                b = row1;
                break;

            case 8: { // BW
                // Any nonzero byte gives white; only 0 gives black.
                r = row1 == 0 ? (byte) 0 : (byte) 255;
                g = row1 == 0 ? (byte) 0 : (byte) 255;
                b = row1 == 0 ? (byte) 0 : (byte) 255;
                break;
            }

            // CMY is the complement of RGB: a byte of 55 gives 200.
            case 4:
                r = (byte) (~row1 & 0xFF);
                g = (byte) (~row2 & 0xFF);
                b = (byte) (~row3 & 0xFF);
                break;

            case 0: { // color table entry with tint
                // The 16-bit colour-table index is in the two low bytes, and the 16-bit tint in
                // percent is in the two high bytes.
                int colTableIdx = ((row2 & 0xff) << 8) | (row1 & 0xff);

                // tint as a fraction of the table color
                double baseColor = (((row4 & 0xff) << 8) | (row3 & 0xff)) / 100.0;
                final double baseColor_f = baseColor;

                // The table colour is set only when the index fits all three PaletteCache arrays;
                // otherwise COleColor's initial channels are used.
                COleColor olecol = new COleColor();
                byte[] cmR = PaletteCache.getColorTableRed();
                byte[] cmG = PaletteCache.getColorTableGreen();
                byte[] cmB = PaletteCache.getColorTableBlue();
                if (colTableIdx < cmR.length && colTableIdx < cmG.length && colTableIdx < cmB.length) {
                    olecol.setRed(cmR[colTableIdx]);
                    olecol.setGreen(cmG[colTableIdx]);
                    olecol.setBlue(cmB[colTableIdx]);
                }

                // Blends white with the table colour by the tint: 0 gives 255, 100 gives the table
                // colour, and 50 on a channel of 0 gives 127.5, which rounds to 128.
                int R = TypeHelper.toInt(MathHelper.RoundToEven(255 * (1 - baseColor_f) + (olecol.getRed() & 0xff) * baseColor_f));
                int G = TypeHelper.toInt(MathHelper.RoundToEven(255 * (1 - baseColor_f) + (olecol.getGreen() & 0xff) * baseColor_f));
                int B = TypeHelper.toInt(MathHelper.RoundToEven(255 * (1 - baseColor_f) + (olecol.getBlue() & 0xff) * baseColor_f));

                // Results at or above 255 are held at 255.
                r = R < 255 ? (byte) R : (byte) 0xFF;
                g = G < 255 ? (byte) G : (byte) 0xFF;
                b = B < 255 ? (byte) B : (byte) 0xFF;

                break;
            }

        }

        // Subtraction binds before the shift, so this is (0xFF - a) << 24. Space ids not handled
        // above leave r, g and b at 0.
        return 0xFF - a << 24
                | (r & 0xFF) << 16
                | (g & 0xFF) << 8
                | (b & 0xFF);
    }

    private static int lookupColorSpace(String key) {
        // Unknown names yield 0, which toArgb2 treats as the colour-table case.
        key = StringHelper.normalize(key);
        if (colorSpaceIds.containsKey(key)) {
            return colorSpaceIds.get(key);
        }
        return 0; // Unknown color space
    }

    /**
     * Parses a comma separated color description whose first part names the color space.
     */
    public static ColorValue parseColor(String color) {
        // Part 0 names the space; part 1 is never read; values start at part 2.
        String[] ABCD = StringHelper.split(color, ',');
        if (ABCD.length < 2) {
            // too few parts
            return null;
        }

        ColorValue d = new ColorValue();
        d.setColorSpace(lookupColorSpace(ABCD[0]));

        // Bytes 0..3 become the packed channels and byte 4 holds the alpha percent; each int is
        // narrowed by the byte cast, so 300 becomes 44.
        byte[] rowBytes = new byte[5];

        switch (d.getColorSpace()) {
            case 8: // BW
            case 9: // GREYSCALE
                // Requires at least seven parts: part 2 is the value and part 3 is the alpha
                // percent.
                if (ABCD.length < 7) return null;
                rowBytes[0] = (byte) GraphicsConverter.parseIntOrDefault(ABCD[2], 0);
                rowBytes[4] = (byte) GraphicsConverter.parseIntOrDefault(ABCD[3], 0); // A
                break;

            case 1: // CMYK
            case 3: // CMYK255
                // Requires eight parts: parts 2..5 are the four channels and part 6 is the alpha
                // percent.
                if (ABCD.length < 8) return null;
                rowBytes[0] = (byte) GraphicsConverter.parseIntOrDefault(ABCD[2], 0);
                rowBytes[1] = (byte) GraphicsConverter.parseIntOrDefault(ABCD[3], 0);
                rowBytes[2] = (byte) GraphicsConverter.parseIntOrDefault(ABCD[4], 0);
                rowBytes[3] = (byte) GraphicsConverter.parseIntOrDefault(ABCD[5], 0);
                rowBytes[4] = (byte) GraphicsConverter.parseIntOrDefault(ABCD[6], 0); // A
                break;

            case 7: // HLS
            case 6: // HSB
                if (ABCD.length < 7) return null;
                // Hue is split into low and high bytes so values above 255 survive; toArgb2
                // reduces hues above 360.
                int hue = GraphicsConverter.parseIntOrDefault(ABCD[2], 0);
                rowBytes[0] = (byte) hue;
                rowBytes[1] = (byte) (hue >> 8);
                rowBytes[2] = (byte) GraphicsConverter.parseIntOrDefault(ABCD[3], 0);
                rowBytes[3] = (byte) GraphicsConverter.parseIntOrDefault(ABCD[4], 0);
                rowBytes[4] = (byte) GraphicsConverter.parseIntOrDefault(ABCD[5], 0); // A
                break;

            case 4: //cmy
            case 5: // RGB100
            case 11: // YIQ
            case 12: // Lab
            case 255: // RGB255

                // Parts 2..4 fill bytes 0..2, byte 3 stays 0, and part 5 is the alpha percent.
                if (ABCD.length < 7) return null;
                rowBytes[0] = (byte) GraphicsConverter.parseIntOrDefault(ABCD[2], 0);
                rowBytes[1] = (byte) GraphicsConverter.parseIntOrDefault(ABCD[3], 0);
                rowBytes[2] = (byte) GraphicsConverter.parseIntOrDefault(ABCD[4], 0);
                rowBytes[4] = (byte) GraphicsConverter.parseIntOrDefault(ABCD[5], 0); // A
                break;

            default:
                break;
        }

        // For "RGB255,x,10,20,30,100" this packs 0x001E140A, and toArgb2 then returns 0xFF0A141E.
        int argb = (  // first channel in the lowest byte
                rowBytes[0] & 0xFF
                        | (rowBytes[1] & 0xFF) << 8
                        | (rowBytes[2] & 0xFF) << 16
                        | (rowBytes[3] & 0xFF) << 24
        );

        // Stores the complement of the percent: 100 is stored as 0 and 0 as 255, which toArgb2
        // inverts back to ARGB alpha 255 and 0.
        byte alpha = TypeHelper.toByte(255 - ((rowBytes[4] & 0xFF) / 100.0f * 255.0f));
        d.setEncodedColor(argb);
        d.setAlpha(alpha); // A
        return d;
    }

    private static void cmykToRgb(OffsetStream cmykStream, float[] pixel, boolean disposeProfile, byte[] rgb) {
        ColorConverter2 converter = new ColorConverter2();

        // The sRGB profile is always handed back to StreamCache, even when initConverters throws.
        OffsetStream rgbStream = IccProfiles.loadSrgbProfile().openStream();
        try {
            converter.initConverters(cmykStream, rgbStream, false, false);
        } finally {
            StreamCache.releaseStream(rgbStream);
        }

        // release the source profile when requested
        if (disposeProfile) {
            cmykStream.getBaseStream().dispose();
            cmykStream.dispose();
        }

        // Requires initConverters to have completed above; writes three RGB bytes into rgb.
        converter.toRgbBytes(pixel, rgb);
    }

    /**
     * Converts L, a, b bytes to RGB through XYZ.
     */
    private static byte[] labToRgb(byte[] res) {

        double X = 0;
        double Y = 0;
        double Z = 0;
        double Xr = 0;
        double Yr = 0;
        double Zr = 0;

        // Single-element arrays act as out parameters for labToXyz and xyzToRgb.
        double[] Xd = {X};
        double[] Yd = {Y};
        double[] Zd = {Z};
        double[] Xrd = {Xr};
        double[] Yrd = {Yr};
        double[] Zrd = {Zr};

        labToXyz(res[0], res[1], res[2], Xd, Yd, Zd, Xrd, Yrd, Zrd);

        X = Xd[0];
        Y = Yd[0];
        Z = Zd[0];

        Xr = Xrd[0];
        Yr = Yrd[0];
        Zr = Zrd[0];

        // Each white-point value is multiplied by its matching cubed term; labToXyz pairs 100 with
        // the L term and 95.047 with the a term.
        X = X * Xr;
        Y = Y * Yr;
        Z = Z * Zr;

        int redValue, greenValue, blueValue;
        int[] rd = {redValue = 0};
        int[] gr = {greenValue = 0};
        int[] bl = {blueValue = 0};

        // Passing Y before X puts 95.047 times the a term into xyzToRgb's X and 100 times the L
        // term into its Y. With L = 255 and a = b = 0 the inputs become 0.95047, 1 and 1.08883
        // after division, and all channels give about 1, which is 255.
        xyzToRgb(Y, X, Z, rd, gr, bl);
        redValue = rd[0];
        greenValue = gr[0];
        blueValue = bl[0];

        return new byte[]{(byte) redValue, (byte) greenValue, (byte) blueValue};
    }

    private static void xyzToRgb(double X, double Y, double Z, int[] r, int[] g, int[] b) {
        final double divider = 100;

        X = X / divider;
        Y = Y / divider;
        Z = Z / divider;

        // Linear RGB from XYZ using the sRGB matrix; the following branches apply sRGB gamma, a
        // power of 1/2.4 above 0.0031308 and linear below.
        double X1 = X * 3.2406 + Y * -1.5372 + Z * -0.4986;
        double Y1 = X * -0.9689 + Y * 1.8758 + Z * 0.0415;
        double Z1 = X * 0.0557 + Y * -0.2040 + Z * 1.0570;

        if (X1 > 0.0031308) {
            X1 = 1.055 * MathHelper.Pow(X1, 0.4166666666666667) - 0.055;
        } else {
            X1 = 12.92 * X1;
        }

        if (Y1 > 0.0031308) {
            Y1 = 1.055 * MathHelper.Pow(Y1, 0.4166666666666667) - 0.055;
        } else {
            Y1 = 12.92 * Y1;
        }

        if (Z1 > 0.0031308) {
            Z1 = 1.055 * MathHelper.Pow(Z1, 0.4166666666666667) - 0.055;
        } else {
            Z1 = 12.92 * Z1;
        }

        // Scaled values outside 0..255 are clamped, so negative light becomes 0.
        r[0] = TypeHelper.toInt(X1 * 255);
        g[0] = TypeHelper.toInt(Y1 * 255);
        b[0] = TypeHelper.toInt(Z1 * 255);

        if (r[0] < 0) r[0] = 0;
        else if (r[0] > 255) r[0] = 255;

        if (g[0] < 0) g[0] = 0;
        else if (g[0] > 255) g[0] = 255;

        if (b[0] < 0) b[0] = 0;
        else if (b[0] > 255) b[0] = 255;
    }

    private static void labToXyz(byte L, byte a, byte b, double[] X, double[] Y, double[] Z, double[] Xr, double[] Yr, double[] Zr) {
        Y[0] = 95.047;
        X[0] = 100;
        Z[0] = 108.883;

        // L is scaled from 0..255 to 0..100 and then to (L + 16) / 116; a and b are signed bytes
        // here.
        Xr[0] = (TypeHelper.toInt(((L & 0xFF) * 100.0) / 255) + 16.0) / 116.0;
        Yr[0] = a / 500.0 + Xr[0];
        Zr[0] = Xr[0] - b / 200.0;

        // Each term is cubed when its cube exceeds 0.008856; otherwise the linear segment
        // subtracts about 16/116, matching the offset added above, and divides by 7.787.
        if (Math.pow(Xr[0], 3.0) > 0.008856) {
            Xr[0] = Math.pow(Xr[0], 3.0);
        } else {
            Xr[0] = (Xr[0] - 0.13793103396892548) / 7.787;
        }

        if (Math.pow(Yr[0], 3.0) > 0.008856) {
            Yr[0] = Math.pow(Yr[0], 3.0);
        } else {
            Yr[0] = (Yr[0] - 0.13793103396892548) / 7.787;
        }

        if (Math.pow(Zr[0], 3.0) > 0.008856) {
            Zr[0] = Math.pow(Zr[0], 3.0);
        } else {
            Zr[0] = (Zr[0] - 0.13793103396892548) / 7.787;
        }
    }
}
