/*
 * Each getter reads one computed style property by a fixed numeric id and converts it with
 * getValue, getIntValue, getStringValue or getResolvedValue. getComputedStyle is called again on
 * every read. Two composite objects, built from the whole computed style, are the exception: they
 * are created lazily on first request and then kept.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.linebreak;

import com.belvovio.viewer.internal.c.a.pd.internal.values.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.strings.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.Borders;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.FontFactory;

/**
 * Typed accessors that read computed style properties by their numeric id.
 */
public abstract class StyleAccessor extends CssValue {
    /**
     * Built on the first call to getBorderCache. Nothing in this class resets it, so later calls
     * return the same object.
     */
    private Borders borderCache;
    /**
     * Follows the same lazy rule as borderCache, but is filled by getBoundsCache through
     * FontFactory.create instead of a constructor.
     */
    private FontFactory boundsCache;

    protected StyleAccessor(CssValue node) {
        super(node);
    }

    /**
     * The colour getters return the property as a Border through getValue, not as an int.
     */
    public Border getBorderTopColor() {
        return getComputedStyle().getProperty(205).getValue();
    }

    public Border getBorderLeftColor() {
        return getComputedStyle().getProperty(59).getValue();
    }

    /**
     * Border widths come back as plain ints through getIntValue.
     */
    public int getBorderTopWidth() {
        return getComputedStyle().getProperty(189).getIntValue();
    }

    public Border getBorderRightColor() {
        return getComputedStyle().getProperty(86).getValue();
    }

    public Border getBorderBottomColor() {
        return getComputedStyle().getProperty(57).getValue();
    }

    public int getBorderRightWidth() {
        return getComputedStyle().getProperty(172).getIntValue();
    }

    public int getBorderBottomWidth() {
        return getComputedStyle().getProperty(135).getIntValue();
    }

    public int getBorderLeftWidth() {
        return getComputedStyle().getProperty(136).getIntValue();
    }

    /**
     * Read as a StringValue, unlike the numeric and Border getters.
     */
    public StringValue getFontFamily() {
        return getComputedStyle().getProperty(10).getStringValue();
    }

    public StringValue getBackgroundImage() {
        return getComputedStyle().getProperty(96).getStringValue();
    }

    public Border getTextColor() {
        return getComputedStyle().getProperty(112).getValue();
    }

    public int getFontWeight() {
        return getComputedStyle().getProperty(62).getIntValue();
    }

    public int getFontSize() {
        return getComputedStyle().getProperty(69).getIntValue();
    }

    public int getLineHeight() {
        return getComputedStyle().getProperty(49).getIntValue();
    }

    public Border getPaddingTop() {
        return getComputedStyle().getProperty(213).getValue();
    }

    public Border getPaddingLeft() {
        return getComputedStyle().getProperty(212).getValue();
    }

    public int getMarginTop() {
        return getComputedStyle().getProperty(39).getIntValue();
    }

    public int getMarginLeft() {
        return getComputedStyle().getProperty(40).getIntValue();
    }

    /**
     * Copies the field into a local so it is read once; the first call builds Borders from the
     * computed style and stores it for reuse.
     */
    public Borders getBorderCache() {
        Borders value = borderCache;
        if (value == null) {
            borderCache = value = new Borders(getComputedStyle());
        }
        return value;
    }

    public int getZIndex() {
        return getComputedStyle().getProperty(256).getIntValue();
    }

    public int getOpacity() {
        return getComputedStyle().getProperty(257).getIntValue();
    }

    public int getVisibility() {
        return getComputedStyle().getProperty(258).getIntValue();
    }

    /**
     * The size getters use getResolvedValue instead of getValue, as does getBackgroundColor.
     */
    public Border getWidthValue() {
        return getComputedStyle().getProperty(210).getResolvedValue();
    }

    public Border getHeightValue() {
        return getComputedStyle().getProperty(259).getResolvedValue();
    }

    public Border getMaxWidth() {
        return getComputedStyle().getProperty(260).getResolvedValue();
    }

    public Border getMaxHeight() {
        return getComputedStyle().getProperty(261).getResolvedValue();
    }

    /**
     * The left offset is read as a Border through getValue, while the right, top and bottom
     * offsets are ints.
     */
    public Border getLeftOffset() {
        return getComputedStyle().getProperty(264).getValue();
    }

    public int getRightOffset() {
        return getComputedStyle().getProperty(262).getIntValue();
    }

    public int getTopOffset() {
        return getComputedStyle().getProperty(263).getIntValue();
    }

    public int getBottomOffset() {
        return getComputedStyle().getProperty(265).getIntValue();
    }

    /**
     * The spacing, indent, alignment and decoration getters return Border values through getValue.
     */
    public Border getLetterSpacing() {
        return getComputedStyle().getProperty(272).getValue();
    }

    public Border getWordSpacing() {
        return getComputedStyle().getProperty(273).getValue();
    }

    public Border getTextIndent() {
        return getComputedStyle().getProperty(274).getValue();
    }

    public Border getTextAlign() {
        return getComputedStyle().getProperty(275).getValue();
    }

    public Border getVerticalAlign() {
        return getComputedStyle().getProperty(276).getValue();
    }

    public Border getTextDecoration() {
        return getComputedStyle().getProperty(277).getValue();
    }

    /**
     * Display, float, position, overflow, clip, border style and list style are returned as raw
     * int codes, with no mapping done here.
     */
    public int getDisplayMode() {
        return getComputedStyle().getProperty(236).getIntValue();
    }

    /**
     * Uses the same pattern as getBorderCache: the object is created once from the computed style,
     * then reused.
     */
    public FontFactory getBoundsCache() {
        FontFactory value = boundsCache;
        if (value == null) {
            boundsCache = value = FontFactory.create(getComputedStyle());
        }
        return value;
    }

    public int getFloatMode() {
        return getComputedStyle().getProperty(203).getIntValue();
    }

    public int getPositionMode() {
        return getComputedStyle().getProperty(111).getIntValue();
    }

    public int getOverflowMode() {
        return getComputedStyle().getProperty(202).getIntValue();
    }

    public int getClipMode() {
        return getComputedStyle().getProperty(207).getIntValue();
    }

    public Border getBackgroundColor() {
        return getComputedStyle().getProperty(238).getResolvedValue();
    }

    public int getBorderStyle() {
        return getComputedStyle().getProperty(61).getIntValue();
    }

    public int getListStyle() {
        return getComputedStyle().getProperty(234).getIntValue();
    }
}
