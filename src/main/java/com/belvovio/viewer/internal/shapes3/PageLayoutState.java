/*
 * Captures a snapshot of one text run's formatting and position, then lets runs be tested for the
 * same formatting with isSameAs. The constructor copies three colors, the font name and flags from
 * TextRunProperties. It records the run rectangle and a start point shifted up by the run's
 * spacing. The name and width grow later through setNameAndAddWidth, and addToHeight moves the
 * point's X. The getters return the internal objects themselves, so changes made through them
 * alter this state.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.arrays2.StringUtil;

final class PageLayoutState {
    /**
     * The three colors and widthState each have their own instance, filled through copyTo, so
     * these fields never point at the caller's objects.
     */
    private final ArgbColor xSettings = new ArgbColor();
    private final ArgbColor ySettings = new ArgbColor();
    private final ArgbColor zSettings = new ArgbColor();
    private final String fontName;
    private final boolean bold;
    private final boolean italic;
    private final boolean underline;
    private final boolean strikethrough;
    private final boolean wordWrap;
    private final boolean justified;
    private final boolean hidden;
    private final boolean visible;
    private final boolean hasLink;
    private final float lineSpacing;
    private final TextRunProperties style;
    /**
     * Starts as the constructor's name and grows by appending through setNameAndAddWidth.
     */
    private final MutableString nameBuilder;
    private RectangleF2 widthState = new RectangleF2();
    private FloatPoint heightState = new FloatPoint();
    private String text;

    public PageLayoutState(String name, RectangleF2 rect, TextRunProperties props, String text) {
        this.nameBuilder = new MutableString(name);
        rect.copyTo(widthState);
        this.text = text;
        this.style = props;
        // A copy of rect is passed, so computing the point cannot change the caller's rectangle.
        computeHeightState(rect.copy(), props).copyTo(heightState);
        props.getLayoutColor().copyTo(xSettings);
        props.getColor().copyTo(ySettings);
        props.fillColor.copyTo(zSettings);

        this.fontName = props.getFontName();
        this.bold = props.isBold();
        this.italic = props.isItalic();
        // The flags come from getters with other names: underline from hasPaint, strikethrough
        // from isRendering, wordWrap from hasBorder, justified from hasShadow, hidden from
        // hasReflection and visible from isUnderline.
        this.underline = props.hasPaint();
        this.strikethrough = props.isRendering();
        this.wordWrap = props.hasBorder();
        this.justified = props.hasShadow();
        this.hidden = props.hasReflection();
        this.visible = props.isUnderline();
        // Set only when an effect layout exists, is enabled and has an index other than -1; the
        // null test comes first so the later calls cannot fail.
        this.hasLink = (props.getEffectLayout() != null) && props.getEffectLayout().isEnabled() && (props.getEffectLayout().getIndex() != -1);
        this.lineSpacing = props.getEmSize();
    }

    /**
     * Compares the colors, font, flags, line spacing and the rectangle's Y, with exact float
     * equality. Text, name, hidden, hasLink, style and heightState are left out, so runs that
     * differ only in those count as the same.
     */
    public final boolean isSameAs(PageLayoutState other) {
        boolean xSame = ArgbColor.hasSameFields(this.xSettings, other.xSettings);
        boolean ySame = ArgbColor.hasSameFields(this.ySettings, other.ySettings);
        boolean zSame = ArgbColor.hasSameFields(this.zSettings, other.zSettings);
        boolean fontSame = StringUtil.equals(this.fontName, other.fontName);
        boolean boldSame = this.bold == other.bold;
        boolean italicSame = this.italic == other.italic;
        boolean underlineSame = this.underline == other.underline;
        boolean strikeSame = this.strikethrough == other.strikethrough;
        boolean wordWrapSame = this.wordWrap == other.wordWrap;
        boolean justifiedSame = this.justified == other.justified;
        boolean visibleSame = this.visible == other.visible;
        boolean lineSpacingSame = this.lineSpacing == other.lineSpacing;
        boolean heightSame = this.widthState.getY() == other.widthState.getY();
        return xSame && ySame && zSame && fontSame && boldSame && italicSame && underlineSame && strikeSame
                && wordWrapSame && justifiedSame && visibleSame && lineSpacingSame && heightSame;
    }

    public final RectangleF2 getWidthState() {
        return this.widthState;
    }

    public final TextRunProperties getStyle() {
        return this.style;
    }

    public final FloatPoint getHeightState() {
        return this.heightState;
    }

    public final ArgbColor getXSettings() {
        return this.xSettings;
    }

    public final ArgbColor getYSettings() {
        return this.ySettings;
    }

    public final ArgbColor getZSettings() {
        return this.zSettings;
    }

    public final String getFontName() {
        return this.fontName;
    }

    public final boolean isBold() {
        return this.bold;
    }

    public final boolean isUnderline() {
        return this.underline;
    }

    public final boolean isStrikethrough() {
        return this.strikethrough;
    }

    public final boolean isWordWrap() {
        return this.wordWrap;
    }

    public final boolean isJustified() {
        return this.justified;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final boolean hasLink() {
        return this.hasLink;
    }

    public final float getLineSpacing() {
        return this.lineSpacing;
    }

    public final boolean isItalic() {
        return this.italic;
    }

    public final String getText() {
        return this.text;
    }

    public final String getNameString() {
        return this.nameBuilder.toString();
    }

    public final void addToHeight(float amount) {
        // Adds to the point's X, even though the method name speaks of height.
        this.heightState.setX(this.heightState.getX() + amount);
    }

    public final void setNameAndAddWidth(String name, float width) {
        // Both the appended name and the width increase go into state that isSameAs never reads.
        this.nameBuilder.appendString(name);
        this.widthState.setWidth(this.widthState.getWidth() + width);
    }

    private FloatPoint computeHeightState(RectangleF2 rect, TextRunProperties props) {
        FloatPoint heightPoint = new FloatPoint(rect.getLocation().getX(), rect.getLocation().getY());
        // Spacing is a percent of the line height: spacing 20 with line height 10 gives 0.2 * 10 =
        // 2, so Y drops by 2.
        float reduction = (props.getSpacing() / 100.0F) * props.getLineHeight();
        heightPoint.setY(heightPoint.getY() - reduction);
        return heightPoint;
    }
}
