/*
 * Holds one glyph entry: an optional PolylineRecord, an advance value that is UNSET when absent,
 * and x/y offsets that are 0 when absent. parse reads the entry from a comma-separated string of
 * up to four fields, in the order polyline, advance, offsetX, offsetY. buildString writes it back
 * in the same order and drops fields that are unset or round to zero. copy duplicates the entry
 * together with a copy of its polyline.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xps;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class GlyphIndexInfo {
    /**
     * Sentinel meaning no advance was given; GlyphRunBuilder imports it for absent advances and
     * widths as well.
     */
    public static final float UNSET = -1f;

    private PolylineRecord polyline;
    private float offset = UNSET;
    private float offsetX = 0;
    private float offsetY = 0;

    public GlyphIndexInfo(PolylineRecord polyline, float offset, float offsetX, float offsetY) {
        this(polyline, offset);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public GlyphIndexInfo(float offset, float offsetX, float offsetY) {
        this(offset);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Constructors that take no advance leave offset at UNSET, and those without offsets leave
     * both at 0; the chaining ones delegate first and then set the remaining fields.
     */
    public GlyphIndexInfo(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public GlyphIndexInfo(float offset) {
        this.offset = offset;
    }

    public GlyphIndexInfo(PolylineRecord polyline, float offset) {
        this(offset);
        this.polyline = polyline;
    }

    public GlyphIndexInfo(PolylineRecord polyline) {
        this.polyline = polyline;
    }

    public PolylineRecord getPolyline() {
        return polyline;
    }

    public float getOffset() {
        return offset;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    @Override
    public String toString() {
        return buildString().toString();
    }

    /**
     * Offsets whose magnitude is under 0.005 count as absent, since "0.##" would print them as 0.
     * The comma after the polyline is written whenever any later field follows, so an empty
     * advance slot still keeps later fields in place. Example: polyline "5", offset 50, offsetX 0,
     * offsetY 1.25 gives "5", then ",50", then ",", nothing for X, then ",1.25", i.e.
     * "5,50,,1.25".
     */
    StringBuilder buildString() {
        boolean hasOffsetX = offsetX >= 0.005 || offsetX <= -0.005;
        boolean hasOffsetY = offsetY >= 0.005 || offsetY <= -0.005;
        StringBuilder sb = new StringBuilder();
        if (polyline != null)
            sb.append(polyline.toString());
        if (!FloatHelper.areEqual(offset, UNSET) || hasOffsetX || hasOffsetY)
            sb.append(',');
        if (offset > -1)
            sb.append(formatFloat(offset));
        if (hasOffsetX || hasOffsetY)
            sb.append(',');
        if (hasOffsetX)
            sb.append(formatFloat(offsetX));
        if (hasOffsetY)
            sb.append(',').append(formatFloat(offsetY));

        return sb;
    }

    /**
     * Formats with at most two decimals in the invariant culture and maps a negative-zero result
     * "-0" to "0".
     */
    private static String formatFloat(float value) {
        String formattedValue = DoubleHelper.format(value, "0.##", CultureInfo.getInvariantCulture());
        return formattedValue.equals("-0") ? "0" : formattedValue;
    }

    public GlyphIndexInfo copy() {
        return new GlyphIndexInfo(polyline != null ? polyline.copy() : null, offset, offsetX, offsetY);
    }

    static GlyphIndexInfo parse(String value) {
        String[] parts = StringHelper.split(value, ',');

        // The whole string is empty (not just its parts empty)
        if (StringHelper.isNullOrEmpty(parts[0]) && parts.length == 1)
            return null;

        // Only a wholly empty string yields null; an empty first field followed by other fields
        // still reaches PolylineRecord.parse. Empty fields keep their defaults and fields past the
        // fourth are ignored, so ",,1.5" leaves offset UNSET and sets offsetX to 1.5.
        PolylineRecord polyline = PolylineRecord.parse(parts[0]);
        float offset = UNSET;
        float oX = 0;
        float oY = 0;

        if (parts.length > 1 && !StringHelper.isNullOrEmpty(parts[1]))
            offset = XpsAttributeParser.parseFloat(parts[1]);
        if (parts.length > 2 && !StringHelper.isNullOrEmpty(parts[2]))
            oX = XpsAttributeParser.parseFloat(parts[2]);
        if (parts.length > 3 && !StringHelper.isNullOrEmpty(parts[3]))
            oY = XpsAttributeParser.parseFloat(parts[3]);

        return new GlyphIndexInfo(polyline, offset, oX, oY);
    }
}
