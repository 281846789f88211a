/*
 * Turns raw parameter blocks into ImageColorSettings and the palettes they carry. parsePalette
 * reads a header's color space, pixel layout and bit depths. It then hands the same reader to one
 * of the per-color-space range readers, picks a fixed table (buildColorTable) or a computed grid
 * (buildGridPalette), and sets that palette's bits per pixel. Each other public read method takes
 * its own byte array and fills more fields of a settings object the caller already holds,
 * returning early on data of the wrong size. The remaining builders make palettes straight from a
 * bit depth or a byte table.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.palette;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.ColorSpaceType;
import com.belvovio.viewer.internal.c.a.pd.internal.util.BinaryReader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class PaletteFactory {

    /**
     * Only bpp -3 (CMY with BasicColorPalette) and 3 (RGB with Rgb8Palette) choose a palette here.
     * For other values the color count below comes from whatever palette ImageColorSettings(true)
     * starts with.
     */
    public static ImageColorSettings createPalette(int bpp) {
        ImageColorSettings res = new ImageColorSettings(true);
        if (bpp == -3) {
            res.setPalette(new BasicColorPalette());
            res.setAlphaMode(ColorSpaceType.CMY);
        } else if (bpp == 3) {
            res.setPalette(new Rgb8Palette());
            res.setAlphaMode(ColorSpaceType.RGB);
        }
        res.setScaleX(res.getPalette().getColorCount());
        return res;
    }

    /**
     * Reads six unsigned bytes in order: color space index, pixel layout index, bits per pixel,
     * and three per-component bit depths. The bytes after these depend on the color space.
     */
    public static ImageColorSettings parsePalette(byte[] data) {
        ImageColorSettings res = new ImageColorSettings(false);
        if (data == null) {
            return null;
        }
        BinaryReader reader = new BinaryReader(new MemoryStream2(data));
        // Masking with 0xFF makes the byte unsigned, so a value such as 200 fails the length check
        // instead of becoming a negative index.
        int i = ((int) reader.readByte()) & 0xFF;
        ColorSpaceType[] colorSpaces = ColorSpaceType.all();
        // An unknown color space or layout index gives null rather than an exception.
        if (i >= colorSpaces.length) {
            return null;
        }
        res.setAlphaMode(colorSpaces[i]);
        i = ((int) reader.readByte()) & 0xFF;
        CompressionMethod[] layouts = CompressionMethod.all();
        if (i >= layouts.length) {
            return null;
        }
        res.setPixelLayout(layouts[i]);
        int bpp = ((int) reader.readByte()) & 0xFF;
        res.setScaleX(bpp);
        int b1 = ((int) reader.readByte()) & 0xFF;
        res.setScaleY(b1);
        int b2 = ((int) reader.readByte()) & 0xFF;
        int b3 = ((int) reader.readByte()) & 0xFF;
        // All three component depths must match, so 8, 8, 4 throws while 8, 8, 8 passes.
        if (!(b1 == b2 && b1 == b3)) {
            throw new RuntimeException("Bits per components are different!!!");
        }
        IndexedPalette pltt = null;
        // The reader is already past the six header bytes, so each range reader continues from
        // there.
        if (res.getColorSpace().equals(ColorSpaceType.RGB) || res.getColorSpace().equals(ColorSpaceType.CMY)) {
            readLabTristimulus(res, reader);
        } else if (res.getColorSpace().equals(ColorSpaceType.CIE_Lab)) {
            readLabDefaults(res, reader);
        } else if (res.getColorSpace().equals(ColorSpaceType.Colorimetric_RGB)) {
            readCalibratedRgbParams(res, reader);
        } else if (res.getColorSpace().equals(ColorSpaceType.Luminance_Chrominance)) {
            readLuminanceChrominanceParams(res, reader);
        }
        // && binds tighter than ||, so the grid palette is used for any space other than RGB or
        // CMY, and also for RGB or CMY when bpp > 8. For example, RGB at 8 bpp gets a fixed table,
        // while RGB at 16 bpp gets a grid.
        if (!res.getColorSpace().equals(ColorSpaceType.RGB) && !res.getColorSpace().equals(ColorSpaceType.CMY) || bpp > 8) {
            pltt = buildGridPalette(bpp, res.getChannel1Min(), res.getChannel1Max(), res.getChannel2Min(), res.getChannel2Max(), res.getChannel3Min(), res.getChannel3Max());
        } else {
            pltt = buildColorTable(bpp, res.getColorSpace());
        }
        // Indexed layouts use the bits-per-pixel byte. Other layouts use three times the component
        // depth, so a depth of 8 gives 24.
        if (res.getPixelLayout().equals(CompressionMethod.INDEXED_BY_PIXEL) || res.getPixelLayout().equals(CompressionMethod.INDEXED_BY_PLANE)) {
            pltt.setBitsPerPixel(res.getScaleX());
        } else {
            pltt.setBitsPerPixel(3 * res.getScaleY());
        }
        res.setPalette(pltt);
        return res;
    }

    /**
     * Accepts 7 to 32768 bytes. The first byte is skipped and the second, unsigned, is the block
     * count. Each block then has a height and width (two uint16) followed by height × width bytes.
     */
    public static void readPaletteEntries(byte[] data, ImageColorSettings res) {
        if (data == null || data.length < 7) {
            return;
        }
        if (!(data == null) && data.length > 32768) {
            return;
        }
        BinaryReader reader = new BinaryReader(new MemoryStream2(data));
        int tmp = (int) reader.readByte();
        tmp = ((int) reader.readByte()) & 0xFF;
        PixelBlock[] blocks = new PixelBlock[tmp];
        for (int i = 0; i < tmp; i++) {
            int h = reader.readUInt16();
            int w = reader.readUInt16();
            // The product is taken as a long so that two large uint16 values cannot overflow. A
            // block larger than the whole input stops parsing, and the blocks already read are
            // dropped without setBlocks being called.
            if ((long) h * w > data.length) {
                return;
            }
            byte[] array = new byte[h * w];
            reader.read(array, 0, array.length);
            blocks[i] = new PixelBlock(h, w, array);
        }
        res.setBlocks(blocks);
    }

    /**
     * Exactly 8 bytes: bias then gain, each as a 4-byte float.
     */
    public static void readLimits(byte[] data, ImageColorSettings res) {
        if (data == null || data.length != 8) {
            return;
        }
        BinaryReader reader = new BinaryReader(new MemoryStream2(data));
        float bias = reader.readSingle();
        float gain = reader.readSingle();
        res.setBias(bias);
        res.setGain(gain);
    }

    public static void readLookupTable(byte[] data, ImageColorSettings res) {
        // Returns unless data is null, empty or exactly 770 bytes long (two header bytes plus a 3
        // × 256 table).
        if (!((data == null) || (data.length == 0) || ((data.length == 770) || (data.length == 0)))) {
            return;
        }
        if (data == null || data.length == 0) {
            // Missing or empty data resets the transform to a default ColorSpaceData.
            res.setTransform(new ColorSpaceData());
            return;
        }
        BinaryReader reader = new BinaryReader(new MemoryStream2(data));
        int d1 = ((int) reader.readByte()) & 0xFF;
        byte d2 = reader.readByte();
        ColorSpaceType[] colorSpaces = ColorSpaceType.all();
        // An unknown color space index leaves the existing transform unchanged.
        if (d1 >= colorSpaces.length) {
            return;
        }
        byte[] d = new byte[3 * 256];
        reader.read(d, 0, d.length);
        res.setTransform(new ColorSpaceData(colorSpaces[d1], d));
    }

    /**
     * At least 3 bytes: a skipped byte, an unsigned selector, then a signed value. Selector 0 sets
     * row count, 1 block count, 3 sampler, 4 profile, and any other selector is ignored.
     */
    public static void readIndexedEntry(byte[] data, ImageColorSettings res) {
        if (data == null || data.length < 3) {
            return;
        }
        BinaryReader reader = new BinaryReader(new MemoryStream2(data));
        int d1 = ((int) reader.readByte());
        d1 = ((int) reader.readByte()) & 0xFF;
        byte d2 = reader.readByte();

        switch(d1) {
            case 0:
                // d2 is signed, so 0xFF is stored here as -1. For selectors 3 and 4, values of 128
                // and up are negative and fail the d2 >= 0 check.
                res.setRowCount(d2);
                break;
            case 1:
                res.setBlockCount(d2);
                break;
            case 4:
                DecoyBlock[] profiles = DecoyBlock.all();
                if (d2 >= 0 && d2 < profiles.length) {
                    res.setProfile(profiles[(int) d2]);
                }
                break;
            case 3:
                Sampler[] samplers = Sampler.all();
                if (d2 >= 0 && d2 < samplers.length) {
                    res.setSampler(samplers[(int) d2]);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Used for RGB and CMY. Six doubles (48 bytes) give the min and max of the three channels,
     * narrowed to float, but only when the stream holds more than the 6 header bytes.
     */
    static void readLabTristimulus(ImageColorSettings set, BinaryReader br) {
        if (br.baseStream().getLength() > 6) {
            set.setChannel1Min((float) br.readDouble());
            set.setChannel1Max((float) br.readDouble());
            set.setChannel2Min((float) br.readDouble());
            set.setChannel2Max((float) br.readDouble());
            set.setChannel3Min((float) br.readDouble());
            set.setChannel3Max((float) br.readDouble());
        }
    }

    /**
     * With a header-only 6-byte stream, channel 1 gets 0..100 and channels 2 and 3 get -100..100.
     * Otherwise six floats give min and max for each channel in turn.
     */
    static void readLabDefaults(ImageColorSettings set, BinaryReader br) {
        if (br.baseStream().getLength() == 6) {
            set.setChannel1Min(0);
            set.setChannel1Max(100);
            set.setChannel2Min(-100);
            set.setChannel2Max(100);
            set.setChannel3Min(-100);
            set.setChannel3Max(100);
        } else {
            set.setChannel1Min(br.readSingle());
            set.setChannel1Max(br.readSingle());
            set.setChannel2Min(br.readSingle());
            set.setChannel2Max(br.readSingle());
            set.setChannel3Min(br.readSingle());
            set.setChannel3Max(br.readSingle());
        }
    }

    /**
     * A header-only stream gives 0..1 on every channel. Otherwise it expects 20 floats: 4 pairs,
     * then 3 pairs, then six range values.
     */
    static void readCalibratedRgbParams(ImageColorSettings set, BinaryReader br) {
        if (br.baseStream().getLength() == 6) {
            set.setChannel1Min(0);
            set.setChannel1Max(1);
            set.setChannel2Min(0);
            set.setChannel2Max(1);
            set.setChannel3Min(0);
            set.setChannel3Max(1);
        } else {
            float[] d1 = new float[4];
            float[] d2 = new float[4];
            float[] d3 = new float[3];
            float[] d4 = new float[3];
            // The floats alternate, so d1 takes the 1st, 3rd, 5th and 7th values and d2 takes the
            // 2nd, 4th, 6th and 8th.
            for (int i = 0; i < 4; i++) {
                d1[i] = br.readSingle();
                d2[i] = br.readSingle();
            }
            set.setCurve3(d1);
            set.setCurve4(d2);
            for (int i = 0; i < 3; i++) {
                d3[i] = br.readSingle();
                d4[i] = br.readSingle();
            }
            set.setCurve1(d3);
            set.setCurve2(d4);
            set.setChannel1Min(br.readSingle());
            set.setChannel1Max(br.readSingle());
            set.setChannel2Min(br.readSingle());
            set.setChannel2Max(br.readSingle());
            set.setChannel3Min(br.readSingle());
            set.setChannel3Max(br.readSingle());
        }
    }

    /**
     * The header-only defaults are channel 1 0..1, channel 2 ±0.89 and channel 3 ±0.7. Otherwise
     * it reads 29 floats: 9 for curve5, six range values, 4 alternating pairs, then 3 alternating
     * pairs.
     */
    static void readLuminanceChrominanceParams(ImageColorSettings set, BinaryReader br) {
        if (br.baseStream().getLength() == 6) {
            set.setChannel1Min((float) 0);
            set.setChannel1Max((float) 1);
            set.setChannel2Min((float) -0.89);
            set.setChannel2Max((float) 0.89);
            set.setChannel3Min((float) -0.7);
            set.setChannel3Max((float) 0.7);
        } else {
            float[] d1 = new float[9];
            float[] d2 = new float[5];
            float[] d3 = new float[5];
            float[] d4 = new float[3];
            float[] d5 = new float[3];
            for (int i = 0; i < 9; i++) {
                d1[i] = br.readSingle();
            }
            set.setCurve5(d1);
            set.setChannel1Min(br.readSingle());
            set.setChannel1Max(br.readSingle());
            set.setChannel2Min(br.readSingle());
            set.setChannel2Max(br.readSingle());
            set.setChannel3Min(br.readSingle());
            set.setChannel3Max(br.readSingle());
            // Only four values go into each five-element array, so index 4 of curve3 and curve4
            // stays 0.0f.
            for (int i = 0; i < 4; i++) {
                d2[i] = br.readSingle();
                d3[i] = br.readSingle();
            }
            set.setCurve3(d2);
            set.setCurve4(d3);
            for (int i = 0; i < 3; i++) {
                d4[i] = br.readSingle();
                d5[i] = br.readSingle();
            }
            set.setCurve1(d4);
            set.setCurve2(d5);
        }
    }

    /**
     * parsePalette calls this only for RGB or CMY. A depth of 1 maps to ColorPalette2, 2 maps to
     * Rgb4Palette (RGB) or MagentaCyanPalette (CMY), and anything else to Rgb8Palette or
     * BasicColorPalette. The result uses that palette's colors array together with its reported
     * color count.
     */
    public static IndexedPalette buildColorTable(int bpp, ColorSpaceType cst) {
        PclPalette p = null;
        if (cst.equals(ColorSpaceType.RGB)) {
            if (bpp == 1) {
                p = new ColorPalette2();
            } else if (bpp == 2) {
                p = new Rgb4Palette();
            } else {
                p = new Rgb8Palette();
            }
        } else if (cst.equals(ColorSpaceType.CMY)) {
            if (bpp == 1) {
                p = new ColorPalette2();
            } else if (bpp == 2) {
                p = new MagentaCyanPalette();
            } else {
                p = new BasicColorPalette();
            }
        }
        return new IndexedPalette(p.getColors(), p.getColorCount());
    }

    public static IndexedPalette buildColorTableFromBytes(int bpp, ColorSpaceType colorSpace, byte[] stream) {
        Color2[] colors = null;
        if (colorSpace.equals(ColorSpaceType.RGB)) {
            colors = new Color2[stream.length / ColorSpaceType.RGB.getComponentCount()];
            // The loop steps over whole triples only, so a 7-byte RGB table yields two colors and
            // skips the last byte.
            for (int i = 0; i + 2 < stream.length; i += 3) {
                Color2 rgb = new Color2(((int) stream[i]) & 0xFF, ((int) stream[i + 1]) & 0xFF, ((int) stream[i + 2]) & 0xFF);
                colors[i / 3] = rgb;
            }
        } else if (colorSpace.equals(ColorSpaceType.Gray)) {
            colors = new Color2[stream.length / ColorSpaceType.Gray.getComponentCount()];
            for (int i = 0; i < stream.length; i++) {
                // Each gray byte becomes a color with equal red, green and blue.
                Color2 rgb = new Color2(((int) stream[i]) & 0xFF, ((int) stream[i]) & 0xFF, ((int) stream[i]) & 0xFF);
                colors[i] = rgb;
            }
        } else {
            throw new UnsupportedOperationException("Colorspaces other than Gray nad RGB are currently unsupported in PCL6.");
        }
        IndexedPalette res = new IndexedPalette(colors);
        res.setBitsPerPixel(bpp);
        return res;
    }

    /**
     * The size is 2^bpp, capped at 256. Below 32 entries (bpp up to 4) it returns that many null
     * entries. Otherwise each axis walks from its minimum in jumps of scale × step. For bpp 8,
     * cbrt(256) truncates to 6, scale is 256/5 = 51 and the jump is range/5, giving up to 6 values
     * per axis and 216 colors. For bpp 5, scale is 16 and the jump is 16/31 of the range, giving 2
     * values per axis and 8 colors.
     */
    public static IndexedPalette buildGridPalette(int bpp, float dim1Range1, float dim1Range2, float dim2Range1, float dim2Range2, float dim3Range1, float dim3Range2) {
        int paletteSize = (int) Math.pow(2, bpp);
        if (paletteSize > 256) {
            paletteSize = 256;
        } else if (paletteSize < 32) {
            return new IndexedPalette(new Color2[paletteSize]);
        }
        Color2[] colors = new Color2[paletteSize];
        float step1 = (dim1Range2 - dim1Range1) / (paletteSize - 1);
        float step2 = (dim2Range2 - dim2Range1) / (paletteSize - 1);
        float step3 = (dim3Range2 - dim3Range1) / (paletteSize - 1);
        int scale1 = paletteSize / (((int) Math.cbrt(paletteSize) - 1));
        int scale2 = paletteSize / (((int) Math.cbrt(paletteSize) - 1));
        int scale3 = paletteSize / (((int) Math.cbrt(paletteSize) - 1));
        int index = 0;
        for (float i = dim1Range1; i <= dim1Range1 + (paletteSize - 1) * step1 && index < paletteSize; i = i + scale1 * step1) {
            for (float j = dim2Range1; j <= dim2Range1 + (paletteSize - 1) * step2 && index < paletteSize; j = j + scale2 * step2) {
                for (float k = dim3Range1; k <= dim3Range1 + (paletteSize - 1) * step3 && index < paletteSize; k = k + scale3 * step3) {
                    Color2 rgb = new Color2(i, j, k);
                    colors[index++] = rgb;
                }
            }
        }
        // Shortens the array to the entries actually filled, such as 216 of 256.
        if (index < 255) {
            colors = Arrays.copyOf(colors, index);
        }
        return new IndexedPalette(colors);
    }

    public static IndexedPalette buildGrayPalette(int bpp) {
        int paletteSize = (int) Math.pow(2, bpp);
        if (paletteSize > 256) {
            paletteSize = 256;
        } else if (paletteSize < 32) {
            return new IndexedPalette(new Color2[paletteSize]);
        }
        Color2[] colors = new Color2[paletteSize];
        // For 256 this yields grays 0..255. For 32 the step is 8, giving 32 grays 0, 8, ..., 248.
        int step = 256 / paletteSize;
        int index = 0;
        for (int i = 0; i < 256; i += step) {
            Color2 rgb = new Color2(i, i, i);
            colors[index++] = rgb;
        }
        // For sizes 32 to 256 the loop fills exactly paletteSize entries, so this copy keeps the
        // same length.
        if (index < 255) {
            colors = Arrays.copyOf(colors, index);
        }
        return new IndexedPalette(colors);
    }

    /**
     * Depths 2, 4 and 8 map to fixed palettes. Any other depth counts its halvings down to 2 and
     * builds a grid of one more bit. For 16: x goes 8, 4, 2, so n = 4 and the grid gets 5 bits (8
     * colors). For 1: n = 1, giving a 2-bit grid of 4 null entries.
     */
    public static PclPalette createColorMapper(int bpp, float dim1Range1, float dim1Range2, float dim2Range1, float dim2Range2, float dim3Range1, float dim3Range2) {
        if (bpp == 2) {
            return new MonochromePalette();
        } else if (bpp == 4) {
            return new BasicColorPalette2();
        } else if (bpp == 8) {
            return new InvertedRgb8Palette();
        } else {
            int n = 1;
            int x = bpp;
            while ((x = x / 2) >= 2) n++;
            return buildGridPalette(n + 1, dim1Range1, dim1Range2, dim2Range1, dim2Range2, dim3Range1, dim3Range2);
        }
    }

    /**
     * Starts from an InvertedRgb8Palette and overwrites its leading entries with the source's
     * Color2 references, up to the shorter of the two arrays. Entries past the source length keep
     * the inverted palette's values.
     */
    public static PclPalette copyPalette(ImageColorSettings set) {
        PclPalette dst = new InvertedRgb8Palette();
        PclPalette src = set.getPalette();
        for (int i = 0; i < src.getColors().length; i++) if (i < dst.getColors().length)
            dst.getColors()[i] = src.getColors()[i];
        return dst;
    }

    /**
     * Writes 512 as a little-endian short and prints "0, 2", because 512 is 0x0200 and the low
     * byte comes first.
     */
    public static void main(String[] args) {
        ByteBuffer buff = ByteBuffer.allocate(2);
        buff.order(ByteOrder.LITTLE_ENDIAN);
        buff.putShort((short) (2 * 256));
        System.out.println(buff.get(0) + ", " + buff.get(1));
    }

}
