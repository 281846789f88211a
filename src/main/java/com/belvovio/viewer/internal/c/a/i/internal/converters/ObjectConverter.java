/*
 * Holds small static conversions from record values to drawing objects: ARGB ints to colors,
 * six-value line styles to StrokeStyle, font records to TextFont, headers to ImageSettings and
 * text format records to StringFormat2. Only convertTextFormat has logic of its own, choosing a
 * starting format and then copying the record's fields onto it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.converters;

import com.belvovio.viewer.internal.core.graphics.engine.internal.bytes.LineStyleData;
import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.drawing6.IntPoint2;
import com.belvovio.viewer.internal.drawing6.StringFormat2;
import com.belvovio.viewer.internal.drawing6.TextFont;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageSettings;
import com.belvovio.viewer.internal.core.graphics.engine.internal.patterns.StrokeStyle;
import com.belvovio.viewer.internal.c.a.i.internal.records10.FontRecord;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Header;
import com.belvovio.viewer.internal.core.graphics.engine.internal.records10.PointRecord;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Shading;

public class ObjectConverter {
    public static Color2 toColor(int argb) {
        return Color2.fromArgb(argb);
    }

    /**
     * An empty array gives an empty result, and each color keeps the index of its value.
     */
    public static Color2[] toColors(int[] values) {
        Color2[] colors = new Color2[values.length];
        for (int i = 0; i < values.length; i++)
            colors[i] = toColor(values[i]);
        return colors;
    }

    public static StrokeStyle convertLineStyle(LineStyleData lineStyle) {
        return new StrokeStyle(lineStyle.getValue1(), lineStyle.getValue2(), lineStyle.getValue3(), lineStyle.getValue4(), lineStyle.getValue5(), lineStyle.getValue6());
    }

    /**
     * The byte 1 is fixed for every font; only the measure flag varies between calls.
     */
    public static TextFont convertPen(FontRecord font, boolean measure) {
        return new TextFont(font.getName(), font.getSize(), font.getCharset(), font.getStyle(), (byte) 1, measure);
    }

    /**
     * The header length is used twice: as the first value, and as the flag that is true only when
     * the length equals 4.
     */
    public static ImageSettings convertHeader(Header header) {
        ImageSettings settings = new ImageSettings();
        settings.setSource(header.getLength(), Color2.fromArgb(header.getFlags()), header.getLength() == 4);
        return settings;
    }

    /**
     * Starts from the generic typographic format when the record matches it value by value,
     * otherwise from a default StringFormat2. Either way margins, trimming, both alignments,
     * ranges, flags and digit mode are then overwritten from the record, so the choice only
     * affects settings the record does not carry. Tab stops are set only when the record's array
     * is non-null, and the format flags are cast down to int.
     */
    public static StringFormat2 convertTextFormat(Shading format) {
        StringFormat2 stringFormat = isDefaultTextFormat(format) ? StringFormat2.createGenericTypographic() : new StringFormat2();
        stringFormat.setMargins(format.getLeftMargin(), format.getRightMargin());
        if (format.getTabs().getTabStops() != null)
            stringFormat.setTabStops(format.getFirstTabOffset(), format.getTabs().getTabStops());
        stringFormat.setTrimming(format.getTrimming());
        stringFormat.setLineAlignment(format.getLineAlignment());
        stringFormat.setRanges(convertPoints(format.getTabs().getRanges()));
        stringFormat.setHorizontalAlignment(format.getHorizontalAlignment());
        stringFormat.setFormatFlags((int) format.getFormatFlags());
        stringFormat.setDigitMode(format.getDigitMode());
        return stringFormat;
    }

    /**
     * Builds a fresh typographic format on every call, and all seven compared values must be equal
     * for a true result.
     */
    private static boolean isDefaultTextFormat(Shading format) {
        StringFormat2 typographic = StringFormat2.createGenericTypographic();
        return format.getFormatFlags() == typographic.getFormatFlags() &&
                format.getHorizontalAlignment() == typographic.getHorizontalAlignment() &&
                format.getLineAlignment() == typographic.getLineAlignment() &&
                format.getMarginLeft() == typographic.getLeftMargin() &&
                format.getRightMargin() == typographic.getRightMargin() &&
                format.getTrimming() == typographic.getTrimming() &&
                format.getDigitMode() == typographic.getDigitMode();
    }

    /**
     * A null array yields an empty array rather than null, so setRanges never receives null from
     * here.
     */
    private static IntPoint2[] convertPoints(PointRecord[] points) {
        if (points == null)
            return new IntPoint2[0];
        IntPoint2[] result = new IntPoint2[points.length];
        for (int i = 0; i < points.length; i++)
            result[i] = new IntPoint2(points[i].getX(), points[i].getY());
        return result;
    }
}
