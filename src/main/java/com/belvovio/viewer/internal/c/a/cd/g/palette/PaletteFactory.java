/*
 * Decodes small binary parameter blocks into a DrawStyle and builds the palette objects it refers
 * to. readPalette reads a six-byte header, then bounds or coefficients chosen by the color model,
 * and then attaches either a fixed palette or a computed color grid. The other public readers each
 * add fields to an existing DrawStyle and return unchanged when the block length fails their
 * check. The model-specific readers choose between defaults and explicit values from the stream's
 * total length.
 */
package com.belvovio.viewer.internal.c.a.cd.g.palette;

import com.belvovio.viewer.internal.text.style.Brush2;
import com.belvovio.viewer.internal.core.common.imaging.engine.colors.ColorModel;
import com.belvovio.viewer.internal.imaging.BlackWhitePalette;
import com.belvovio.viewer.internal.imaging.PathSegments;
import com.belvovio.viewer.internal.core.common.imaging.engine.convert.Converter;
import com.belvovio.viewer.internal.exceptions2.SystemException2;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.IoException;
import com.belvovio.viewer.internal.encoding.DataReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.io.file.ByteStream;

/**
 * Palette and parameters factory
 */
public class PaletteFactory {
    /**
     * Creates the default.
     *
     * @param operatorType the operation type
     * @return the draw style
     */
    public static DrawStyle createDefault(int operatorType) {
        DrawStyle parameters = new DrawStyle(true);
        // -3 selects ExtendedColorPalette with model index 1, and 3 selects ColorPalette8 with
        // index 0; other values keep whatever table the new DrawStyle already holds.
        if (operatorType == -3) {
            parameters.setTable(new ExtendedColorPalette());
            parameters.setIndex(1);
        }
        else if (operatorType == 3) {
            parameters.setTable(new ColorPalette8());
            parameters.setIndex(0);
        }
        // stepX mirrors the chosen table's getCount, so getTable must not be null here.
        parameters.setStepX(parameters.getTable().getCount());
        return parameters;
    }

    /**
     * Reads the palette.
     *
     * @param data the data
     * @return the draw style
     */
    public static DrawStyle readPalette(byte[] data) {
        DrawStyle parameters = new DrawStyle(false);
        if (data == null) {
            return null;
        }
        DataReader reader = new DataReader(new ByteStream(data));
        // Header bytes in order: color model, data layout, first bit count, then three more counts
        // that must agree.
        parameters.setIndex(reader.readByte() & 0xFF & 0xFF);
        parameters.setCount(reader.readByte() & 0xFF & 0xFF);
        int red = reader.readByte() & 0xFF & 0xFF;
        parameters.setStepX(red);
        int green = reader.readByte() & 0xFF & 0xFF;
        parameters.setStepY(green);
        int blue = reader.readByte() & 0xFF & 0xFF;
        int lastComponent = reader.readByte() & 0xFF & 0xFF;
        // The last three counts must be equal; a header of 0,1,8,8,8,8 passes, while 0,1,8,8,8,4
        // throws.
        if (green != blue || green != lastComponent) {
            throw new SystemException2("Bits per components are different!!!");
        }
        // Models 0 and 1 read an optional short transform; models 3, 2 and 4 each read their own
        // bounds block, and any other model reads nothing more.
        if (!EnumUtil.matches(ColorModel.class, parameters.getIndex(), ColorModel.class, 0L)
                && !EnumUtil.matches(ColorModel.class, parameters.getIndex(), ColorModel.class, 1L)) {
            if (EnumUtil.matches(ColorModel.class, parameters.getIndex(), ColorModel.class, 3L)) {
                readBounds(parameters, reader);
            }
            else if (EnumUtil.matches(ColorModel.class, parameters.getIndex(), ColorModel.class, 2L)) {
                readCoefficients(parameters, reader);
            }
            else if (EnumUtil.matches(ColorModel.class, parameters.getIndex(), ColorModel.class, 4L)) {
                readCoefficientsExt(parameters, reader);
            }
        }
        else {
            readFloatTransform(parameters, reader);
        }
        Object object = null;
        ColorMap colorMap;
        // Read as (not 0 and not 1) or red above 8: models 0 and 1 get a fixed palette unless the
        // first count exceeds 8. For the header 0,1,8,8,8,8 this picks createPalette(8, 0).
        if (!EnumUtil.matches(ColorModel.class, parameters.getIndex(), ColorModel.class, 0L)
                && !EnumUtil.matches(ColorModel.class, parameters.getIndex(), ColorModel.class, 1L) || red > 8) {
            colorMap = createColorGrid(red, parameters.getMinR(), parameters.getMaxR(), parameters.getMinG(), parameters.getMaxG(), parameters.getMinB(), parameters.getMaxB());
        }
        else {
            colorMap = createPalette(red, parameters.getIndex());
        }
        // Layouts 0 and 1 take the depth straight from the first count; any other value triples
        // the second count, so layout 3 with a count of 8 gives 24.
        if (!EnumUtil.matches(DataLayout.class, parameters.getCount(), DataLayout.class, 1L)
                && !EnumUtil.matches(DataLayout.class, parameters.getCount(), DataLayout.class, 0L)) {
            colorMap.setBitDepth(3 * parameters.getStepY());
        }
        else {
            colorMap.setBitDepth(parameters.getStepX());
        }
        parameters.setTable(colorMap);
        return parameters;
    }

    public static void readTiles(byte[] data, DrawStyle parameters) {
        // Blocks shorter than 7 or longer than 32768 bytes are ignored and leave the children
        // unset.
        if (data == null || data.length < 7 || data.length > 32768) {
            return;
        }
        DataReader reader = new DataReader(new ByteStream(data));
        // The first byte is skipped; the second gives the tile count, 0 to 255, and 0 yields an
        // empty children array.
        reader.readByte();
        int i = reader.readByte() & 0xFF & 0xFF;
        ImageTile[] tiles = new ImageTile[i];
        try {
            for (int index = 0; index < i; ++index) {
                // Only the low 16 bits are kept, so each dimension lies in 0 to 65535.
                int width = reader.readUInt() & 0xFFFF;
                int height = reader.readUInt() & 0xFFFF;
                // The long product cannot overflow, while 65535 times 65535 would exceed the int
                // range. A tile larger than the whole block, such as 10 by 11 in a 100-byte block,
                // ends the method and drops the tiles already read.
                if ((long) width * height > data.length) {
                    return;
                }
                byte[] array = new byte[width * height];
                reader.readInto(array, 0, array.length);
                tiles[index] = new ImageTile(width, height, array);
            }
        }
        catch (IoException exception) {
            throw new SystemException2(exception.getMessage(), exception);
        }
        parameters.setChildren(tiles);
    }

    public static void readRanges(byte[] data, DrawStyle parameters) {
        // Only an 8-byte block, matching the two floats, is read; any other length leaves the
        // offsets unchanged.
        if (data == null || data.length != 8) {
            return;
        }
        DataReader reader = new DataReader(new ByteStream(data));
        parameters.setOffsetX(reader.readFloat());
        parameters.setOffsetY(reader.readFloat());
    }

    public static void readRgbPalette(byte[] data, DrawStyle parameters) {
        // Lengths other than 0 and 770 change nothing. A null or empty block installs an empty
        // TaggedBytes, and 770 is two header bytes plus 768 table bytes.
        if (data == null || data.length == 0 || data.length == 770) {
            if (data != null && data.length != 0) {
                DataReader reader = new DataReader(new ByteStream(data));
                int i = reader.readByte() & 0xFF & 0xFF;
                reader.readByte();
                byte[] array = new byte[768];
                try {
                    reader.readInto(array, 0, array.length);
                }
                catch (IoException exception) {
                    throw new SystemException2(exception.getMessage(), exception);
                }
                parameters.setMask(new TaggedBytes(i, array));
            }
            else {
                parameters.setMask(new TaggedBytes());
            }
        }
    }

    public static void readChannelMode(byte[] data, DrawStyle parameters) {
        if (data == null || data.length < 3) {
            return;
        }
        DataReader reader = new DataReader(new ByteStream(data));
        // Byte 0 is skipped, byte 1 selects the field, and byte 2, read as 0 to 255, is its value.
        reader.readByte();
        int i = reader.readByte() & 0xFF & 0xFF;
        int value = reader.readByte() & 0xFF;
        // Selector 2 and selectors above 4 match no case and leave the parameters unchanged.
        switch (i) {
            case 0:
                parameters.setPhase(value);
                break;
            case 1:
                parameters.setMode(value);
                break;
            case 3:
                parameters.setLevel(value);
                break;
            case 4:
                parameters.setKind(value);
                break;
        }
    }

    static void readFloatTransform(DrawStyle parameters, DataReader reader) {
        // Runs only when the block is longer than the 6-byte header. It then reads six shorts,
        // maxima for R, G and B before the minima, and widens each one to float.
        if (reader.getStream().getLength() > 6L) {
            parameters.setMaxR((float)reader.readShort());
            parameters.setMaxG((float)reader.readShort());
            parameters.setMaxB((float)reader.readShort());
            parameters.setMinR((float)reader.readShort());
            parameters.setMinG((float)reader.readShort());
            parameters.setMinB((float)reader.readShort());
        }
    }

    static void readBounds(DrawStyle parameters, DataReader reader) {
        // A 6-byte block holds only the header, so fixed defaults apply: 0 to 100 for R and -100
        // to 100 for G and B. Otherwise six floats are read as min, max pairs.
        if (reader.getStream().getLength() == 6L) {
            parameters.setMinR(0);
            parameters.setMaxR(100);
            parameters.setMinG(-100);
            parameters.setMaxG(100);
            parameters.setMinB(-100);
            parameters.setMaxB(100);
        }
        else {
            parameters.setMinR(reader.readFloat());
            parameters.setMaxR(reader.readFloat());
            parameters.setMinG(reader.readFloat());
            parameters.setMaxG(reader.readFloat());
            parameters.setMinB(reader.readFloat());
            parameters.setMaxB(reader.readFloat());
        }
    }

    static void readCoefficients(DrawStyle parameters, DataReader reader) {
        if (reader.getStream().getLength() == 6L) {
            parameters.setMinR(0);
            parameters.setMaxR(1);
            parameters.setMinG(0);
            parameters.setMaxG(1);
            parameters.setMinB(0);
            parameters.setMaxB(1);
        }
        else {
            float[] singles = new float[4];
            float[] values = new float[4];
            float[] vectorR = new float[3];
            float[] vectorG = new float[3];
            // Sample and curve values are interleaved in the stream, as are the red and green
            // vectors below, so each pair is read in one loop to keep the order. Twenty floats
            // follow the header in all.
            for (int i = 0; i < 4; i++) {
                singles[i] = reader.readFloat();
                values[i] = reader.readFloat();
            }
            parameters.setSamples(singles);
            parameters.setCurve(values);
            for (int j = 0; j < 3; j++) {
                vectorR[j] = reader.readFloat();
                vectorG[j] = reader.readFloat();
            }
            parameters.setRedValues(vectorR);
            parameters.setGreenValues(vectorG);
            parameters.setMinR(reader.readFloat());
            parameters.setMaxR(reader.readFloat());
            parameters.setMinG(reader.readFloat());
            parameters.setMaxG(reader.readFloat());
            parameters.setMinB(reader.readFloat());
            parameters.setMaxB(reader.readFloat());
        }
    }

    static void readCoefficientsExt(DrawStyle parameters, DataReader reader) {
        // Header-only blocks get R from 0 to 1, G within plus or minus 0.89 and B within plus or
        // minus 0.7.
        if (reader.getStream().getLength() == 6L) {
            parameters.setMinR(0);
            parameters.setMaxR(1);
            parameters.setMinG(-0.89f);
            parameters.setMaxG(0.89f);
            parameters.setMinB(-0.7f);
            parameters.setMaxB(0.7f);
        }
        else {
            float[] singles = new float[9];
            float[] values = new float[5];
            float[] vectorR = new float[5];
            float[] vectorG = new float[3];
            float[] vectorB = new float[3];
            // Stream order here: nine weights, six bounds, four interleaved sample and curve
            // pairs, then three interleaved pairs for the red and green vectors, 29 floats in all.
            for (int i = 0; i < 9; i++) {
                singles[i] = reader.readFloat();
            }
            parameters.setWeights(singles);
            parameters.setMinR(reader.readFloat());
            parameters.setMaxR(reader.readFloat());
            parameters.setMinG(reader.readFloat());
            parameters.setMaxG(reader.readFloat());
            parameters.setMinB(reader.readFloat());
            parameters.setMaxB(reader.readFloat());
            // Only four of the five slots in values and vectorR are read, so the fifth slot stays
            // 0.
            for (int i = 0; i < 4; i++) {
                values[i] = reader.readFloat();
                vectorR[i] = reader.readFloat();
            }
            parameters.setSamples(values);
            parameters.setCurve(vectorR);
            for (int i = 0; i < 3; i++) {
                vectorG[i] = reader.readFloat();
                vectorB[i] = reader.readFloat();
            }
            parameters.setRedValues(vectorG);
            parameters.greenValues = vectorB;
        }
    }

    /**
     * Handles models 0 and 1 only, and readPalette calls it just for those. Under model 0, counts
     * 1, 2 and 8 pick dedicated palettes and any other count falls back to ColorPalette8; under
     * model 1, counts above 2 use ExtendedColorPalette.
     */
    public static ColorMap createPalette(int red, int index) {
        PathSegments palette = null;
        if (EnumUtil.matches(ColorModel.class, index, ColorModel.class, 0L)) {
            if (red == 1) {
                palette = new BlackWhitePalette();
            }
            else if (red == 2) {
                palette = new ColorPalette4();
            }
            else if (red == 8) {
                palette = new ColorPalette256();
            }
            else {
                palette = new ColorPalette8();
            }
        }
        else if (EnumUtil.matches(ColorModel.class, index, ColorModel.class, 1L)) {
            if (red == 1) {
                palette = new BlackWhitePalette();
            }
            else if (red == 2) {
                palette = new BasicColorPalette();
            }
            else {
                palette = new ExtendedColorPalette();
            }
        }
        // The map wraps the array that getPoints returns and leaves the bit depth at 0 for the
        // caller to set.
        return new ColorMap(palette.getPoints());
    }

    public static ColorMap createColorGrid(int red, float minR, float maxR, float minG, float maxG, float minB, float maxB) {
        // quantity is 2 raised to red, capped at 256. Below 256, that is red under 8, the map
        // holds just quantity empty slots; only red of 8 or more builds the grid.
        int quantity = Converter.toInt32(MathOps.pow(2.0, red));
        if (quantity > 256) {
            quantity = 256;
        }
        else if (quantity < 256) {
            return new ColorMap(new Brush2[quantity]);
        }
        Brush2[] coloures = new Brush2[quantity];
        // Each coefficient is one 255th of its channel's range, so the loop bounds below equal the
        // maxima. With R from 0 to 100 the red levels are 0, 20, 40, 60, 80 and 100.
        float coefficientR = (maxR - minR) / (quantity - 1);
        float coefficientG = (maxG - minG) / (quantity - 1);
        float coefficientB = (maxB - minB) / (quantity - 1);
        // number of divisions per axis, derived from the cube root of the color count
        int divisions = Converter.toInt32(MathOps.roundHalfEven(MathOps.pow(quantity, 0.3333333333333333))) - 1;
        // With 256 colors the divisions are 5, so each step is 51 coefficients, one fifth of the
        // range. That yields up to 6 levels per axis, at most 216 entries.
        int stepR = quantity / divisions;
        int stepG = quantity / divisions;
        int stepB = quantity / divisions;
        float r = minR;
        float g = minG;
        float b = minB;
        int iz = 0;
        // Red is the outermost loop and blue the innermost, so blue varies fastest; each inner
        // break on iz reaching quantity also ends the outer loops.
        while (r <= minR + (quantity - 1) * coefficientR) {
            g = minG;
            if (iz < quantity) {
                while (g <= minG + (quantity - 1) * coefficientG) {
                    b = minB;
                    if (iz < quantity) {
                        while (b <= minB + (quantity - 1) * coefficientB) {
                            coloures[iz++] = new Brush2(r, g, b);
                            if (iz >= quantity) {
                                break;
                            }
                            b += stepB * coefficientB;
                        }
                    }
                    if (iz >= quantity) {
                        break;
                    }
                    g += stepG * coefficientG;
                }
            }
            if (iz >= quantity) {
                break;
            }
            r += stepR * coefficientR;
        }
        // Fewer than 255 filled entries shrink the array to the count filled, 216 in the worked
        // case, so no trailing empty slots remain there.
        if (iz < 255) {
            Brush2[] trimmed = new Brush2[iz];
            ArrayUtils2.copy(coloures, trimmed, iz);
            coloures = trimmed;
        }
        return new ColorMap(coloures);
    }

    public static ColorMap createGrayscale(int bitsPerPixel) {
        // quantity is 2 to the power bitsPerPixel, capped at 256; below 32 colors, that is fewer
        // than 5 bits, the map holds just quantity empty slots.
        int quantity = Converter.toInt32(MathOps.pow(2.0, bitsPerPixel));
        if (quantity > 256) {
            quantity = 256;
        }
        else if (quantity < 32) {
            return new ColorMap(new Brush2[quantity]);
        }
        Brush2[] coloures = new Brush2[quantity];
        // The loop runs i below 256 in steps of 256/quantity. 8 bits gives 256 grays with
        // step 1. 5 bits gives step 8, so 32 grays spread over the whole range.
        int stepValue = 256 / quantity;
        int iz = 0;
        for (int i = 0; i < 256; i += stepValue) {
            coloures[iz++] = new Brush2(i, i, i);
        }
        // Because quantity is a power of two from 32 to 256, the loop fills exactly quantity
        // entries and the array keeps that length either way; 64 gives the grays 0, 4, ... 252.
        if (iz < 255) {
            Brush2[] trimmed = new Brush2[iz];
            ArrayUtils2.copy(coloures, trimmed, iz);
            coloures = trimmed;
        }
        return new ColorMap(coloures);
    }

    /**
     * Takes a color count rather than a bit count: 2, 4 and 8 map to the fixed palettes of depth
     * 1, 2 and 3.
     */
    public static PathSegments createPaletteByDepth(int bits, float minR, float maxR, float minG, float maxG, float minB, float maxB) {
        PathSegments pal = null;
        if (bits == 2) {
            pal = new MonochromePalette();
        }
        else if (bits == 4) {
            pal = new FourColorPalette();
        }
        else if (bits == 8) {
            pal = new EightColorPalette();
        }
        else {
            // Finds the smallest bit count whose power of two reaches bits. 16 halves to 8, 4 and
            // 2, giving 4 with no round-up; 5 gives 2, and since 4 < 5 it rounds up to 3. Only
            // bits above 128 reach 8 and get a filled grid.
            int bitsPerPixel = 1;
            int remaining = bits;
            while ((remaining /= 2) >= 2) {
                bitsPerPixel++;
            }
            if (MathOps.pow(2.0, bitsPerPixel) < bits) {
                bitsPerPixel++;
            }
            pal = createColorGrid(bitsPerPixel, minR, maxR, minG, maxG, minB, maxB);
        }
        return pal;
    }

    public static PathSegments copyPalette(DrawStyle parameters) {
        PathSegments pal = new EightColorPalette();
        PathSegments tbl = parameters.getTable();
        // Copies the first min(table length, 8) entries straight into the array that getPoints
        // returns; with a four-entry table, slots 4 to 7 keep their defaults.
        for (int index = 0; index < tbl.getPoints().length && index < pal.getPoints().length; index++) {
            pal.getPoints()[index] = tbl.getPoints()[index];
        }
        return pal;
    }
}
