/*
 * An immutable holder of six optional formatting parts (line format, axis, effects, portion,
 * paragraph and text-frame formats) plus a frozen flag. Every convenience constructor fills one
 * part or a related pair and passes null for the rest. All of them route through the six-argument
 * form into the seven-argument one, which is the only constructor that assigns fields. frozen is
 * false unless given, and since no setters exist, values are fixed after construction.
 */
package com.belvovio.viewer.internal.shapes3;

final class ShapeContext {
    private boolean frozen;
    private ILineFormat gradient;
    private ChartAxis fill;
    private Effects effect;
    private PortionFormat textStyle;
    private ParagraphFormat3 outline;
    private TextFrameFormat2 shadow;

    /**
     * Sets only the gradient and fill pair, so every text-related getter returns null.
     */
    public ShapeContext(ILineFormat gradient, ChartAxis fill) {
        this(gradient, fill, null, null, null, null);
    }

    public ShapeContext(ILineFormat gradient, ChartAxis fill, Effects effect) {
        this(gradient, fill, effect, null, null, null);
    }

    /**
     * The single-part constructors leave the other five parts null, so callers must null-check the
     * getters they did not supply.
     */
    public ShapeContext(PortionFormat textStyle) {
        this(null, null, null, textStyle, null, null);
    }

    public ShapeContext(ParagraphFormat3 outline) {
        this(null, null, null, null, outline, null);
    }

    public ShapeContext(TextFrameFormat2 shadow) {
        this(null, null, null, null, null, shadow);
    }

    public ShapeContext(ILineFormat gradient, ChartAxis fill, Effects effect, PortionFormat textStyle,
                        ParagraphFormat3 outline, TextFrameFormat2 shadow) {
        // Defaults frozen to false.
        this(gradient, fill, effect, textStyle, outline, shadow, false);
    }

    public ShapeContext(ILineFormat gradient, ChartAxis fill, Effects effect, PortionFormat textStyle,
                        ParagraphFormat3 outline, TextFrameFormat2 shadow, boolean frozen) {
        this.gradient = gradient;
        this.fill = fill;
        this.effect = effect;
        this.textStyle = textStyle;
        this.outline = outline;
        this.shadow = shadow;
        this.frozen = frozen;
    }

    public final ILineFormat getGradient() {
        return this.gradient;
    }

    public final ChartAxis getFill() {
        return this.fill;
    }

    public final Effects getEffect() {
        return this.effect;
    }

    public final PortionFormat getTextStyle() {
        return this.textStyle;
    }

    public final ParagraphFormat3 getOutline() {
        return this.outline;
    }

    public final TextFrameFormat2 getShadow() {
        return this.shadow;
    }
}
