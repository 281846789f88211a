/*
 * Static converters from parsed record objects to drawing types: packed ints become ArgbColor, a
 * TransformMatrix becomes an AffineMatrix, a TextRecord a TextFont, a PropertyRecord
 * ImageSettings, and an ImageHeader a StringFormat2. The methods share no state, and
 * BrushConverter relies on toMode, toModes and toMatrix.
 */
package com.belvovio.viewer.internal.c.a.cd.g.convert;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.TransformMatrix;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.DepthWeightRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.ImageHeader;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.PropertyRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.TextRecord;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.Point2;
import com.belvovio.viewer.internal.geometry6.StringFormat2;
import com.belvovio.viewer.internal.geometry6.TextFont;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageSettings;

/**
 * Converts EMF+ colors, matrices, fonts, image attributes and string formats
 */
public class PenConverter {
    public static ArgbColor toMode(int value) {
        return ArgbColor.fromPacked(value);
    }

    public static ArgbColor[] toModes(int[] values) {
        ArgbColor[] result = new ArgbColor[values.length];
        for (int i = 0; i < values.length; i++)
            result[i] = toMode(values[i]);
        return result;
    }

    public static AffineMatrix toMatrix(TransformMatrix transformMatrix) {
        // AffineMatrix receives the six values in the order scaleX, shearY, shearX, scaleY,
        // translateX, translateY.
        return new AffineMatrix(transformMatrix.getScaleX(), transformMatrix.getShearY(), transformMatrix.getShearX(),
                transformMatrix.getScaleY(), transformMatrix.getTranslateX(), transformMatrix.getTranslateY());
    }

    public static TextFont toStyle(TextRecord font, boolean resizeFont) {
        // The label, size, spacing and alignment are copied over, the fifth argument is always 1,
        // and resizeFont is passed through.
        return new TextFont(font.getLabel(), font.getSize(), font.getSpacing(),
                font.getAlignment(), (byte) 1, resizeFont);
    }

    public static ImageSettings toImageAttributes(PropertyRecord prop) {
        ImageSettings result = new ImageSettings();

        // Transparency is on only when the offset equals 4. The length int is read as the packed
        // color.
        boolean hasTransparency = prop.getOffset() == 4;

        result.initializeWith(prop.getOffset(), ArgbColor.fromPacked(prop.getLength()), hasTransparency);

        return result;
    }

    public static StringFormat2 toPen(ImageHeader formatDescriptor) {
        // Starts from the generic typographic format when all seven compared fields match, and
        // from a plain StringFormat2 otherwise. The setters below then overwrite most fields in
        // either case.
        StringFormat2 result = isDefaultPen(formatDescriptor) ? StringFormat2.createGenericTypographic() : new StringFormat2();

        result.setSpacing(formatDescriptor.getFormat(), formatDescriptor.getWidth());

        // getPalette is dereferenced here and again for the ranges, so the palette must not be
        // null. Tab stops are set only when present.
        if (formatDescriptor.getPalette().getTabStops() != null) {
            result.setTabStops(formatDescriptor.getDpiX(),
                    formatDescriptor.getPalette().getTabStops());
        }
        result.setTrimming(formatDescriptor.getHeight());
        result.setVerticalAlign(formatDescriptor.getStride());
        // Null ranges produce an empty array rather than null.
        result.setMeasurementRanges(toDashes(formatDescriptor.getPalette().getRanges()));
        result.setHorizontalAlign(formatDescriptor.getColors());
        // The timestamp is narrowed to int before it becomes the format flags.
        result.setFormatFlags((int) formatDescriptor.getTimestamp());
        result.setDigitLanguage(formatDescriptor.getFlags());

        return result;
    }

    private static boolean isDefaultPen(ImageHeader formatDescriptor) {
        // A fresh generic typographic format is built on each call to compare against. Timestamp
        // is matched with format flags, colors with horizontal align, stride with vertical align,
        // depth with line spacing, width with hotkey prefix, height with trimming, and flags with
        // digit language. Any mismatch gives false.
        StringFormat2 sDefaultPen = StringFormat2.createGenericTypographic();

        return formatDescriptor.getTimestamp() == sDefaultPen.getFormatFlags() &&
                formatDescriptor.getColors() == sDefaultPen.getHorizontalAlign()
                &&
                formatDescriptor.getStride() == sDefaultPen.getVerticalAlign()
                &&
                formatDescriptor.getDepth() == sDefaultPen.getLineSpacing()
                &&
                formatDescriptor.getWidth() == sDefaultPen.getHotkeyPrefix()
                &&
                formatDescriptor.getHeight() == sDefaultPen.getTrimming()
                &&
                formatDescriptor.getFlags() == sDefaultPen.getDigitLanguage();
    }

    private static Point2[] toDashes(DepthWeightRecord[] values) {
        if (values == null) {
            return new Point2[0];
        }

        Point2[] points = new Point2[values.length];
        for (int i = 0; i < values.length; i++)
            points[i] = new Point2(values[i].getDepth(), values[i].getWeight());

        return points;
    }
}
