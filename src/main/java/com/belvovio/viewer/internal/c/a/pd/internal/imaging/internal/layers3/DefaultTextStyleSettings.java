/*
 * Holds one set of character-formatting values behind the TextStyleSettings interface, seeded with
 * fixed starting values by the constructor. Most members only read or write a field. The two
 * colors pass through Clone() on every read and write. Copying and comparison are handed to
 * TextStyleHelper. Leading type and kinsoku order are written through private store methods that
 * their public setters call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.TextFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.TextStyleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.TextStyleSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;

/**
 * Default TextStyleSettings containers
 */
public class DefaultTextStyleSettings implements TextStyleSettings {
    private double fontSize;
    /**
     * The constructor does not set this field, so a new instance reports 0 here, as it does for
     * leading, baselineShift, direction and kinsokuOrder; noBreak and hangingPunctuation likewise
     * start false.
     */
    private int leadingType;
    private boolean kerning;
    private double tracking;
    private int underlineStyle;
    private int alignment;
    private int capitalization;
    /**
     * The constructor replaces this initial value through setFillColor, so this object is never
     * what getFillColor hands out.
     */
    private Color2 fillColor = new Color2();
    /**
     * Replaced in the constructor through setStrokeColor, in the same way as fillColor.
     */
    private Color2 strokeColor = new Color2();
    private boolean strikethrough;
    private boolean smallCaps;
    private boolean italic;
    private boolean noBreak;
    private boolean hangingPunctuation;
    private int leading;
    private double baselineShift;
    private int direction;
    private boolean ligatures;
    private boolean outline;
    private boolean verticalText;
    private int kinsokuOrder;
    private double horizontalScale;
    private double verticalScale;
    private boolean hidden;

    /**
     * Initializes a new instance of the {@link DefaultTextStyleSettings} class.
     */
    public DefaultTextStyleSettings() {
        // Uses the public setters rather than direct field writes, so the colors get the same
        // Clone() handling as later updates; all the setters are final, so no subclass override
        // can run during construction.
        this.setFontSize(12.0);
        this.setKerning(true);
        this.setTracking(0);
        this.setUnderlineStyle(0);
        this.setAlignment(0);
        this.setCapitalization(1);
        this.setFillColor(Color2.getBlack().Clone());
        this.setStrokeColor(Color2.getTransparent().Clone());
        this.setStrikethrough(false);
        this.setSmallCaps(false);
        this.setItalic(false);
        this.setLigatures(true);
        this.setOutline(false);
        this.setVerticalText(false);
        this.setHidden(false);
        this.setHorizontalScale(1);
        this.setVerticalScale(1);

    }

    /**
     * Gets the size of the font.
     *
     * @return Font size.
     **/
    @Override
    public final double getFontSize() {
        return fontSize;
    }

    /**
     * Sets the size of the font.
     *
     * @param value Size of the font
     **/
    @Override
    public final void setFontSize(double value) {
        this.fontSize = value;
    }

    /**
     * Returns 0 until setLeadingType is called, because the constructor leaves this field unset.
     */
    @Override
    public final int getLeadingType() {
        return leadingType;
    }

    /**
     * Only writer of leadingType; setLeadingType is the public route to it.
     */
    private void storeLeadingType(int value) {
        leadingType = value;
    }

    /**
     * Gets a value indicating whether metric kerning is applied.
     *
     * @return true if metric kerning is applied; otherwise, false.
     **/
    @Override
    public final boolean isKerning() {
        return kerning;
    }

    /**
     * Sets a value indicating whether metric kerning is applied..
     *
     * @param value true if metric kerning is applied; otherwise, false.
     **/
    @Override
    public final void setKerning(boolean value) {
        this.kerning = value;
    }

    @Override
    public final double getTracking() {
        return tracking;
    }

    @Override
    public final void setTracking(double value) {
        tracking = value;
    }

    @Override
    public final int getUnderlineStyle() {
        return underlineStyle;
    }

    @Override
    public final void setUnderlineStyle(int value) {
        underlineStyle = value;
    }

    @Override
    public final int getAlignment() {
        return alignment;
    }

    @Override
    public final void setAlignment(int value) {
        alignment = value;
    }

    @Override
    public final int getCapitalization() {
        return capitalization;
    }

    @Override
    public final void setCapitalization(int value) {
        capitalization = value;
    }

    /**
     * Neither the getter nor the setter exposes the field itself: the getter returns
     * fillColor.Clone() and the setter stores value.Clone().
     */
    @Override
    public final Color2 getFillColor() {
        return fillColor.Clone();
    }

    @Override
    public final void setFillColor(Color2 value) {
        // value must not be null, since calling Clone() on a null reference throws
        // NullPointerException; the same holds for setStrokeColor.
        fillColor = value.Clone();
    }

    @Override
    public final Color2 getStrokeColor() {
        return strokeColor.Clone();
    }

    @Override
    public final void setStrokeColor(Color2 value) {
        strokeColor = value.Clone();
    }

    @Override
    public final boolean isStrikethrough() {
        return strikethrough;
    }

    @Override
    public final void setStrikethrough(boolean value) {
        strikethrough = value;
    }

    @Override
    public final boolean isSmallCaps() {
        return smallCaps;
    }

    @Override
    public final void setSmallCaps(boolean value) {
        smallCaps = value;
    }

    @Override
    public final boolean isItalic() {
        return italic;
    }

    @Override
    public final void setItalic(boolean value) {
        italic = value;
    }

    @Override
    public final boolean isNoBreak() {
        return noBreak;
    }

    @Override
    public final void setNoBreak(boolean value) {
        noBreak = value;
    }

    @Override
    public final boolean isHangingPunctuation() {
        return hangingPunctuation;
    }

    @Override
    public final void setHangingPunctuation(boolean value) {
        hangingPunctuation = value;
    }

    @Override
    public final int getLeading() {
        return leading;
    }

    @Override
    public final void setLeading(int value) {
        leading = value;
    }

    @Override
    public final double getBaselineShift() {
        return baselineShift;
    }

    @Override
    public final void setBaselineShift(double value) {
        baselineShift = value;
    }

    @Override
    public final int getDirection() {
        return direction;
    }

    @Override
    public final void setDirection(int value) {
        direction = value;
    }

    @Override
    public final boolean isLigatures() {
        return ligatures;
    }

    @Override
    public final void setLigatures(boolean value) {
        ligatures = value;
    }

    @Override
    public final boolean isOutline() {
        return outline;
    }

    @Override
    public final void setOutline(boolean value) {
        outline = value;
    }

    @Override
    public final boolean isVerticalText() {
        return verticalText;
    }

    @Override
    public final void setVerticalText(boolean value) {
        verticalText = value;
    }

    /**
     * Returns 0 until setKinsokuOrder is called, because the constructor leaves this field unset.
     */
    @Override
    public final int getKinsokuOrder() {
        return kinsokuOrder;
    }


    /**
     * Only writer of kinsokuOrder; setKinsokuOrder is the public route to it.
     */
    private void storeKinsokuOrder(int value) {
        kinsokuOrder = value;
    }

    @Override
    public final double getHorizontalScale() {
        return horizontalScale;
    }

    @Override
    public final void setHorizontalScale(double value) {
        horizontalScale = value;
    }

    @Override
    public final double getVerticalScale() {
        return verticalScale;
    }

    @Override
    public final void setVerticalScale(double value) {
        verticalScale = value;
    }

    @Override
    public final boolean isHidden() {
        return hidden;
    }

    @Override
    public final void setHidden(boolean value) {
        hidden = value;
    }

    /**
     * Copies the style settings from specified source.
     *
     * @param source The source which has style settings.
     **/
    @Override
    public final void copyFrom(TextFormatter source) {
        // The cast requires source to also implement TextStyleSettings; any other TextFormatter
        // makes it throw ClassCastException before TextStyleHelper is reached, and TextStyleHelper
        // decides which values are copied.
        TextStyleHelper.copyFrom(this, (TextStyleSettings) source);

    }

    /**
     * Determines whether the style is the same as specified style.
     *
     * @param comparandStyle The style to compare with.
     * @return True if the specified object is equal to the current object; otherwise, false.
     **/
    @Override
    public final boolean isSameAs(TextFormatter comparandStyle) {
        // Unlike copyFrom, passes the argument on without a cast, so any TextFormatter can be
        // compared; what counts as equal is decided by TextStyleHelper.
        return TextStyleHelper.isSameAs(this, comparandStyle);
    }

    /**
     * Satisfies the interface by delegating to the private storeLeadingType.
     */
    @Override
    public final void setLeadingType(int value) {
        storeLeadingType(value);
    }

    /**
     * Satisfies the interface by delegating to the private storeKinsokuOrder.
     */
    @Override
    public final void setKinsokuOrder(int value) {
        storeKinsokuOrder(value);
    }
}
