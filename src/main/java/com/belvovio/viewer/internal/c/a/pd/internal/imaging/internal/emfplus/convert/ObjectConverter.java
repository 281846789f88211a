/*
 * Holds the shared conversions used by the other EMF+ converters. They turn packed ARGB integers
 * into Color2, transform records into Matrix2, font records into ImageFont, image attributes into
 * ImageOptions, and string-format records into StringFormat2. Every method is static and builds a
 * new result object from the record it is given. The string-format conversion first picks a
 * starting format and then overwrites it field by field.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus.convert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.TransformData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageFont;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.StringFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.CharacterRangeData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.EmfPlusFont;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.EmfPlusImageAttributes;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.EmfPlusStringFormat;
import com.belvovio.viewer.internal.imaging.tiff.ImageOptions;

/**
 * Base EMF+ object converter
 */
public class ObjectConverter {
    public static Color2 fromArgb(int argb) {
        return Color2.fromArgb(argb);
    }

    /**
     * The result has the same length and order as the input. An empty array gives an empty result,
     * and a null array throws when its length is read.
     */
    public static Color2[] fromArgbArray(int[] argbArray) {
        Color2[] colorArray = new Color2[argbArray.length];

        for (int i = 0; i < argbArray.length; i++) {
            colorArray[i] = fromArgb(argbArray[i]);
        }

        return colorArray;
    }

    public static Matrix2 convertFont(TransformData matrixObj) {
        // The components are passed in the order m11, m12, m21, m22, dx, dy, which is the order
        // the Matrix2 constructor receives them in.
        return new Matrix2(matrixObj.getM11(), matrixObj.getM12(), matrixObj.getM21(),
                matrixObj.getM22(), matrixObj.getDx(), matrixObj.getDy());
    }

    public static ImageFont convertImageInfo(EmfPlusFont imageInfo, boolean isVectorImage) {
        // Family, size, style flags and unit are copied from the record; the fixed byte 1 and the
        // caller's vector flag complete the ImageFont.
        return new ImageFont(imageInfo.getFamilyName(), imageInfo.getEmSize(), imageInfo.getStyleFlags(),
                imageInfo.getSizeUnit(), (byte) 1, isVectorImage);
    }

    public static ImageOptions convertImageOptions(EmfPlusImageAttributes imageContext) {
        final ImageOptions options = new ImageOptions();
        // The wrap mode is used twice: once as the first argument, and once to compute the
        // boolean, which is true only when the wrap mode equals 4.
        options.setPalette(imageContext.getWrapMode(),
                Color2.fromArgb(imageContext.getClampColor()),
                imageContext.getWrapMode() == 4);

        return options;
    }

    public static StringFormat2 convertGraphicsState(EmfPlusStringFormat graphicsState) {

        // Starts from the generic typographic format when all seven compared fields match it, and
        // from a new StringFormat2 otherwise. The setters below then run in both cases.
        final StringFormat2 format = isDefaultState(graphicsState)
                ? StringFormat2.getGenericTypographic()
                : new StringFormat2();
        format.setDigitSubstitution(graphicsState.getLanguage(), graphicsState.getDigitSubstitution());
        // Tab stops are set only when the record has them, together with the first tab offset.
        if (graphicsState.getFormatData().getTabStops() != null)
            format.setTabStops(graphicsState.getFirstTabOffset(), graphicsState.getFormatData().getTabStops());

        format.setHotkeyPrefix(graphicsState.getHotkeyPrefix());
        format.setLineAlignment(graphicsState.getLineAlignment());
        // A null character-range array becomes an empty Point2 array, not null.
        format.setMeasurableCharacterRanges(convertPointArray(graphicsState.getFormatData().getCharacterRanges()));
        format.setAlignment(graphicsState.getAlignment());
        format.setFormatFlags((int) graphicsState.getFlags());
        format.setTrimming(graphicsState.getTrimming());

        return format;
    }

    /**
     * True only when flags, alignment, line alignment, digit language, digit substitution, hotkey
     * prefix and trimming all equal those of StringFormat2.getGenericTypographic().
     */
    private static boolean isDefaultState(EmfPlusStringFormat graphicsState) {

        final StringFormat2 defaultPrinter = StringFormat2.getGenericTypographic();

        return (graphicsState.getFlags() == defaultPrinter.getFormatFlags()
                && graphicsState.getAlignment() == defaultPrinter.getAlignment()
                && graphicsState.getLineAlignment() == defaultPrinter.getLineAlignment()
                && graphicsState.getDigitLanguage() == defaultPrinter.getDigitSubstitutionLanguage()
                && graphicsState.getDigitSubstitution() == defaultPrinter.getDigitSubstitutionMethod()
                && graphicsState.getHotkeyPrefix() == defaultPrinter.getHotkeyPrefix()
                && graphicsState.getTrimming() == defaultPrinter.getTrimming());
    }

    private static Point2[] convertPointArray(CharacterRangeData[] points) {
        if (points == null) return new Point2[0];

        final Point2[] pArray = new Point2[points.length];
        for (int i = 0; i < points.length; i++) {
            // Each range is stored as a Point2 of its first index and its length.
            pArray[i] = new Point2(points[i].getFirst(), points[i].getLength());
        }

        return pArray;
    }
}
