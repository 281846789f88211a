/*
 * Holds font-style settings tied to a SlideHyperlink source. The defaults are visible true,
 * italic, bold and strikethrough false, and size 0. equals accepts only a SlideHyperlink and
 * compares this object's getters against that object's getters. copy delegates to the source, and
 * getStyle looks up a ColorSchemeInfo ancestor of the source through AncestorLookup and caches it.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class ShapeStyle6 implements ShapeInfo {
    private final SlideHyperlink source;
    private ColorSchemeInfo holder;
    private String fontFamily = null;
    private String fontName = null;
    private boolean visible = true;
    private boolean italic = false;
    private boolean bold = false;
    private Color3 color;
    private int size = 0;
    private String typeface = null;
    private boolean strikethrough = false;

    public ShapeStyle6(SlideHyperlink node) {
        source = node;
    }

    public final String getFontFamily() {
        return fontFamily;
    }

    public final void setFontFamily(String value) {
        fontFamily = value;
    }

    public final String getFontName() {
        return fontName;
    }

    public final void setFontName(String value) {
        fontName = value;
    }

    public final boolean getVisible() {
        return visible;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }

    public final boolean getItalic() {
        return italic;
    }

    public final void setItalic(boolean value) {
        italic = value;
    }

    public final boolean getBold() {
        return bold;
    }

    public final void setBold(boolean value) {
        bold = value;
    }

    public final Color3 getColor() {
        return color;
    }

    public final void setColor(Color3 value) {
        color = value;
    }

    public final int getSize() {
        return size;
    }

    public final void setSize(int value) {
        size = value;
    }

    public final boolean getStrikethrough() {
        return strikethrough;
    }

    public final void setStrikethrough(boolean value) {
        strikethrough = value;
    }

    public final String getTypeface() {
        return typeface;
    }

    public final void setTypeface(String value) {
        typeface = value;
    }

    @Override
    public boolean equals(Object obj) {
        final SlideHyperlink in = TypeUtil.cast(obj, SlideHyperlink.class);
        return in != null && matches(in);
    }

    /**
     * The pairs compared are: family with description, name with tooltip, visible with
     * highlighted, italic with silent, bold with stopSound, size with soundIndex, and color with
     * sound. Color is compared by reference, so two distinct Color3 objects with equal values do
     * not match. Typeface and strikethrough take no part in the comparison.
     */
    private boolean matches(SlideHyperlink obj) {
        return StringUtil.equals(getFontFamily(), obj.getDescription()) &&
                StringUtil.equals(getFontName(), obj.getTooltip()) &&
                getVisible() == obj.isHighlighted() &&
                getItalic() == obj.isSilent() &&
                getBold() == obj.isStopSound() &&
                getSize() == obj.getSoundIndex() &&
                getColor() == obj.getSound();
    }

    @Override
    public int hashCode() {
        // Uses Object's identity-based hash, which does not depend on any of the fields that
        // equals compares.
        return super.hashCode();
    }

    @Override
    public final long getShapeId() {
        // Returns 1 for every instance.
        return 1;
    }

    /**
     * The result comes from the source hyperlink, not from the style fields held here.
     */
    @Override
    public final Copyable copy() {
        return source.copy();
    }

    @Override
    public final ColorSchemeInfo getStyle() {
        // AncestorLookup fills the one-element array as an out slot. The search repeats on each
        // call for as long as the slot comes back null.
        if (holder == null) {
            ColorSchemeInfo[] holder1 = new ColorSchemeInfo[]{holder};
            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, source, holder1);
            holder = holder1[0];
        }
        return holder;
    }
}
