/*
 * Holds font metrics as public fields with getters, built blank, as a copy of another instance, as
 * a scaled copy, or from every value. Both copying constructors derive minX and maxX from width
 * and stemWidth instead of copying the source's values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.text22;

public class FontMetrics2 {
    public float ascent;
    public int flags;
    public float descent;
    public float width;
    public int weight;
    public float[] widths;
    public float height;
    public float leading;
    public float capHeight;
    public float xHeight;
    public float stemWidth;
    public float minX;
    public float maxX;

    public float getMinX() {
        return this.minX;
    }

    public float getMaxX() {
        return this.maxX;
    }

    public float getStemWidth() {
        return this.stemWidth;
    }

    public float getCapHeight() {
        return this.capHeight;
    }

    public float getXHeight() {
        return this.xHeight;
    }

    public float getAscent() {
        return this.ascent;
    }

    public float getDescent() {
        return this.descent;
    }

    public float getHeight() {
        return this.height;
    }

    public float getWidth() {
        return this.width;
    }

    public int getWeight() {
        return this.weight;
    }

    public float[] getWidths() {
        return this.widths;
    }

    public int getFlags() {
        return this.flags;
    }

    public float getLeading() {
        return this.leading;
    }

    public FontMetrics2() {
    }

    public FontMetrics2(FontMetrics2 metrics) {
        this.width = metrics.getWidth();
        this.weight = metrics.getWeight();
        // The widths array is shared with the source, so changing an entry in either changes both.
        this.widths = metrics.getWidths();
        this.height = metrics.getHeight();
        this.leading = metrics.getLeading();
        this.ascent = metrics.getAscent();
        this.flags = metrics.getFlags();
        this.descent = metrics.getDescent();
        this.capHeight = metrics.getCapHeight();
        this.xHeight = metrics.getXHeight();
        this.stemWidth = metrics.getStemWidth();
        // minX is the negated width and maxX the stem width; width 10 and stemWidth 2 give -10 and
        // 2.
        this.minX = -this.width;
        this.maxX = this.stemWidth;
    }

    public FontMetrics2(FontMetrics2 metrics, float scale) {
        // Lengths scale linearly while weight and flags are copied unscaled; width 5 at scale 2
        // becomes 10, so minX becomes -10.
        this.width = metrics.getWidth() * scale;
        this.weight = metrics.getWeight();
        // Cloned before scaling so the source array keeps its values; a source whose widths is
        // null makes this throw NullPointerException.
        this.widths = metrics.getWidths().clone();
        for (int i = 0; i < this.widths.length; i++) {
            float[] fArr = this.widths;
            fArr[i] = fArr[i] * scale;
        }
        this.height = metrics.getHeight() * scale;
        this.leading = metrics.getLeading() * scale;
        this.ascent = metrics.getAscent() * scale;
        this.flags = metrics.getFlags();
        this.descent = metrics.getDescent() * scale;
        this.capHeight = metrics.getCapHeight() * scale;
        this.xHeight = metrics.getXHeight() * scale;
        this.stemWidth = metrics.getStemWidth() * scale;
        this.minX = -this.width;
        this.maxX = this.stemWidth;
    }

    /**
     * All thirteen values are stored as given, minX and maxX included, and widths is kept by
     * reference.
     */
    public FontMetrics2(float width, int weight, float[] widths, float height, float leading, float ascent, int flags, float descent, float capHeight, float xHeight, float stemWidth, float minX, float maxX) {
        this.width = width;
        this.weight = weight;
        this.widths = widths;
        this.height = height;
        this.leading = leading;
        this.ascent = ascent;
        this.flags = flags;
        this.descent = descent;
        this.capHeight = capHeight;
        this.xHeight = xHeight;
        this.stemWidth = stemWidth;
        this.minX = minX;
        this.maxX = maxX;
    }
}
