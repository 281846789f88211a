/*
 * Holds the minimum, midpoint and maximum bounds of a color gradient and a set of color flags for
 * each bound, all tied to the owning BarStyle. Colors are resolved through the owner's workbook
 * palette, so owner.workbook.palette must be set before any color getter is called. createDefault
 * fills all three bounds, while getMinimum and getMaximum create missing ones on demand; the
 * midpoint may stay null.
 */
package com.belvovio.viewer.internal.shapes;

public class GradientStyle {

    final BarStyle owner;

    ConditionValue minimum = null;

    ConditionValue midpoint = null;

    ConditionValue maximum = null;

    BitFlags minimumColors;

    BitFlags midpointColors;

    BitFlags maximumColors;

    GradientStyle(BarStyle owner) {
        this.owner = owner;

        maximumColors = new BitFlags(false);
        midpointColors = new BitFlags(false);
        minimumColors = new BitFlags(false);
    }

    /**
     * Each copied bound gets a new ConditionValue owned by this style's owner, not the source's. A
     * null bound in source leaves this style's bound unchanged rather than clearing it.
     */
    void copyFrom(GradientStyle source, CopyContext options) {
        if (source.maximum != null) {
            maximum = new ConditionValue(owner);
            maximum.copyFrom(source.maximum, options);
        }

        if (source.midpoint != null) {
            midpoint = new ConditionValue(owner);
            midpoint.copyFrom(source.midpoint, options);
        }

        if (source.minimum != null) {
            minimum = new ConditionValue(owner);
            minimum.copyFrom(source.minimum, options);
        }

        midpointColors.copyFrom(source.midpointColors);
        minimumColors.copyFrom(source.minimumColors);
        maximumColors.copyFrom(source.maximumColors);
    }

    /**
     * Builds a minimum of type 2, a midpoint of type 5 at 50 and a maximum of type 1. A single
     * colors object is set in turn to red, yellow and green, and each value is passed to the
     * matching flags right after being set. Reordering these steps would pair a bound with the
     * wrong color.
     */
    static GradientStyle createDefault(BarStyle barStyle) {
        final int PERCENT_50 = 50;
        final String RED = "FFF8696B";
        final String YELLOW = "FFFFEB84";
        final String GREEN = "FF63BE7B";

        GradientStyle style = new GradientStyle(barStyle);

        style.minimum = new ConditionValue(barStyle, 2, null);
        style.midpoint = new ConditionValue(barStyle, 5, PERCENT_50);
        style.maximum = new ConditionValue(barStyle, 1, null);

        BitFlags colors = new BitFlags(false);

        colors.setColor(2,
                NumberParser.parseHexColor(RED));
        style.getMinimumColors().copyFrom(colors);

        colors.setColor(2,
                NumberParser.parseHexColor(YELLOW));
        style.getMidpointColors().copyFrom(colors);

        colors.setColor(2,
                NumberParser.parseHexColor(GREEN));
        style.getMaximumColors().copyFrom(colors);

        return style;
    }

    /**
     * A missing minimum is created with type 2 and no value, the same as the default minimum;
     * getMaximum does the same with type 1.
     */
    public ConditionValue getMinimum() {
        if (minimum == null) {
            minimum = new ConditionValue(owner, 2, null);
        }
        return minimum;
    }

    /**
     * Unlike the other bounds, the midpoint is never created here and may be null.
     */
    public ConditionValue getMidpoint() {
        return midpoint;
    }

    public ConditionValue getMaximum() {
        if (maximum == null) {
            maximum = new ConditionValue(owner, 1, null);
        }
        return maximum;
    }

    public ArgbColor getMinimumColor() {
        return (minimumColors.getColor(owner.workbook.palette.getColorIndex()));
    }

    public ArgbColor getMidpointColor() {
        return (midpointColors.getColor(owner.workbook.palette.getColorIndex()));
    }

    public ArgbColor getMaximumColor() {
        return (maximumColors.getColor(owner.workbook.palette.getColorIndex()));
    }

    /**
     * True only when a midpoint exists and its getBytes result is non-null.
     */
    boolean hasMidpointValue() {
        return (midpoint != null && midpoint.getBytes() != null);
    }

    BitFlags getMinimumColors() {
        return minimumColors;
    }

    void setMinimumColors(BitFlags value) {
        minimumColors = value;
    }

    BitFlags getMidpointColors() {
        return midpointColors;
    }

    void setMidpointColors(BitFlags value) {
        midpointColors = value;
    }

    BitFlags getMaximumColors() {
        return maximumColors;
    }

    void setMaximumColors(BitFlags value) {
        maximumColors = value;
    }
}
