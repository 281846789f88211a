/*
 * Holds one character style as plain fields behind the SpanBoundsSetter interface. The constructor
 * fills defaults through the public setters. setFontName rejects blank names and trims the names
 * it stores. Comparison and copying are delegated to TextStyleUtils. The span-bound setters store
 * no positions: setStartPosition writes the font index and setEndPosition the language index,
 * which is how TextRunBuilder records a resolved font-set index on a style. Several accessor pairs
 * carry SerializedProperty names and indices, with the getter and setter of each pair sharing the
 * same values.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.drawing7.Color;
import com.belvovio.viewer.internal.c.a.ps.common.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.formats.document.layers.text.CharacterStyle;
import com.belvovio.viewer.internal.c.a.ps.internal.annotations.SerializedProperty;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.ByteOrderMarkUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.photoshopText.SpanBoundsSetter;
import com.belvovio.viewer.internal.c.a.ps.internal.photoshopText.TextStyleUtils;

public class TextStyle implements SpanBoundsSetter
{
    /**
     * Never null after construction, because the constructor sets a default name and setFontName
     * rejects null and blank values.
     */
    private String fontName;
    private double fontSize;
    /**
     * Index into a font set. It has no public setter here and changes only through
     * setStartPosition.
     */
    private int fontIndex;
    private boolean autoLeading;
    private double leading;
    private int tracking;
    private int kerning;
    private int autoKerning;
    private Color fillColor;
    private Color strokeColor;
    private boolean hindiNumbers;
    private boolean fauxBold;
    private boolean fauxItalic;
    private boolean underline;
    private boolean strikethrough;
    private int fontBaseline;
    private double baselineShift;
    private int fontCaps;
    private boolean standardLigatures;
    private boolean discretionaryLigatures;
    private boolean contextualAlternates;
    /**
     * Changes only through setEndPosition and starts at 0.
     */
    private int languageIndex;
    private double verticalScale;
    private double horizontalScale;
    private boolean fractions;
    private boolean noBreak;
    private boolean standardVerticalRomanAlignmentEnabled;

    /**
     * Defaults are size 12, auto leading on with leading 0, auto kerning 1, standard ligatures on,
     * both scales 1.0, and fill and stroke colors from Color's defaults. Fields not set here, such
     * as underline, baseline shift, caps and both indexes, keep Java's zero or false. The font
     * name is set last through setFontName, so it passes the same validation as a caller's name.
     */
    public TextStyle() {
        setFontSize(12.0);
        setAutoLeading(true);
        setLeading((double)0);
        setTracking(0);
        setKerning(0);
        setAutoKerning(1);
        setFillColor(Color.getDefaultFillColor());
        setStrokeColor(Color.getDefaultStrokeColor());
        setHindiNumbers(false);
        setFauxBold(false);
        setFauxItalic(false);
        setStandardLigatures(true);
        setDiscretionaryLigatures(false);
        setContextualAlternates(false);
        setFractions(false);
        set_noBreak(false);
        setVerticalScale(1.0);
        setHorizontalScale(1.0);
        setFontName("MyriadPro-Regular");
    }

    @Override
    public final double getFontSize() {
        return fontSize;
    }
    @Override
    public final void setFontSize(double value) {
        fontSize = value;
    }

    @Override
    public final int getFontIndex() {
        return fontIndex;
    }
    private void assignFontIndex(int value) {
        fontIndex = value;
    }

    @Override
    public final String getFontName() {
        return fontName;
    }
    /**
     * Throws ArgumentException for null, empty or space-only names. Other names are stored with
     * spaces and the first character of ByteOrderMarkUtil.bom trimmed, so " Arial " becomes
     * "Arial".
     */
    @Override
    public final void setFontName(String value) {
        if (StringFormatter.isNullOrEmpty(value) || StringFormatter.trim(value, new char[] {' '}).length() == 0) {
            throw new ArgumentException("Font name can't be NULL, empty, or whitespace.");
        }
        fontName = StringFormatter.trim(value, new char[] { ByteOrderMarkUtil.bom.charAt(0), ' ' });
    }

    @Override
    public final boolean getAutoLeading() {
        return autoLeading;
    }
    @Override
    public final void setAutoLeading(boolean value) {
        autoLeading = value;
    }

    @Override
    public final double getLeading() {
        return leading;
    }
    @Override
    public final void setLeading(double value) {
        leading = value;
    }

    @Override
    public final int getTracking() {
        return tracking;
    }
    @Override
    public final void setTracking(int value) {
        tracking = value;
    }

    @Override
    public final int getKerning() {
        return kerning;
    }
    @Override
    public final void setKerning(int value) {
        kerning = value;
    }

    /**
     * AutoKerning is an int, not a boolean, and defaults to 1. The getter and setter share
     * serialized index 6.
     */
    @Override
    @SerializedProperty(name = "AutoKerning", index = 6)
    public final int getAutoKerning() {
        return autoKerning;
    }
    @Override
    @SerializedProperty(name = "AutoKerning", index = 6)
    public final void setAutoKerning(int value) {
        autoKerning = value;
    }

    @Override
    public final Color getFillColor() {
        return fillColor;
    }
    @Override
    public final void setFillColor(Color value) {
        fillColor = value;
    }

    @Override
    public final Color getStrokeColor() {
        return strokeColor;
    }
    @Override
    public final void setStrokeColor(Color value) {
        strokeColor = value;
    }

    @Override
    public final boolean getHindiNumbers() {
        return hindiNumbers;
    }
    @Override
    public final void setHindiNumbers(boolean value) {
        hindiNumbers = value;
    }

    @Override
    public final boolean getFauxBold() {
        return fauxBold;
    }
    @Override
    public final void setFauxBold(boolean value) {
        fauxBold = value;
    }

    @Override
    public final boolean getFauxItalic() {
        return fauxItalic;
    }
    @Override
    public final void setFauxItalic(boolean value) {
        fauxItalic = value;
    }

    @Override
    public final boolean getUnderline() {
        return underline;
    }
    @Override
    public final void setUnderline(boolean value) {
        underline = value;
    }

    @Override
    public final boolean getStrikethrough() {
        return strikethrough;
    }
    @Override
    public final void setStrikethrough(boolean value) {
        strikethrough = value;
    }

    @Override
    public final int getFontBaseline() {
        return fontBaseline;
    }
    @Override
    public final void setFontBaseline(int value) {
        fontBaseline = value;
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
    public final int getFontCaps() {
        return fontCaps;
    }
    @Override
    public final void setFontCaps(int value) {
        fontCaps = value;
    }

    /**
     * Together with the language index accessors below, these pairs take serialized indices 17 to
     * 23 in order.
     */
    @Override
    @SerializedProperty(name = "StandardLigatures", index = 17)
    public final boolean getStandardLigatures() {
        return standardLigatures;
    }
    @Override
    @SerializedProperty(name = "StandardLigatures", index = 17)
    public final void setStandardLigatures(boolean value) {
        standardLigatures = value;
    }

    @Override
    @SerializedProperty(name = "DiscretionaryLigatures", index = 18)
    public final boolean getDiscretionaryLigatures() {
        return discretionaryLigatures;
    }
    @Override
    @SerializedProperty(name = "DiscretionaryLigatures", index = 18)
    public final void setDiscretionaryLigatures(boolean value) {
        discretionaryLigatures = value;
    }

    @Override
    @SerializedProperty(name = "ContextualAlternates", index = 19)
    public final boolean getContextualAlternates() {
        return contextualAlternates;
    }
    @Override
    @SerializedProperty(name = "ContextualAlternates", index = 19)
    public final void setContextualAlternates(boolean value) {
        contextualAlternates = value;
    }

    @Override
    @SerializedProperty(name = "LanguageIndex", index = 20)
    public final int getLanguageIndex() {
        return languageIndex;
    }
    /**
     * The serialized setter for the language index is private, so the only public route to this
     * field is setEndPosition.
     */
    @SerializedProperty(name = "LanguageIndex", index = 20)
    private void assignLanguageIndex(int value) {
        languageIndex = value;
    }

    @Override
    @SerializedProperty(name = "VerticalScale", index = 21)
    public final double getVerticalScale() {
        return verticalScale;
    }
    @Override
    @SerializedProperty(name = "VerticalScale", index = 21)
    public final void setVerticalScale(double value) {
        verticalScale = value;
    }

    @Override
    @SerializedProperty(name = "HorizontalScale", index = 22)
    public final double getHorizontalScale() {
        return horizontalScale;
    }
    @Override
    @SerializedProperty(name = "HorizontalScale", index = 22)
    public final void setHorizontalScale(double value) {
        horizontalScale = value;
    }

    @Override
    @SerializedProperty(name = "Fractions", index = 23)
    public final boolean getFractions() {
        return fractions;
    }
    @Override
    @SerializedProperty(name = "Fractions", index = 23)
    public final void setFractions(boolean value) {
        fractions = value;
    }

    /**
     * The underscore names come from the overridden interface. The constructor sets this value to
     * false.
     */
    @Override
    public final boolean get_noBreak() {
        return noBreak;
    }
    @Override
    public final void set_noBreak(boolean value) {
        noBreak = value;
    }

    /**
     * The constructor does not set this value, so it starts false.
     */
    @Override
    public final boolean is_isStandardVerticalRomanAlignmentEnabled() {
        return standardVerticalRomanAlignmentEnabled;
    }
    @Override
    public final void set_isStandardVerticalRomanAlignmentEnabled(boolean value) {
        standardVerticalRomanAlignmentEnabled = value;
    }

    /**
     * Passes this style and the given one to TextStyleUtils.copyCharacterStyle. The argument is
     * cast to SpanBoundsSetter, so a style that does not implement it fails with
     * ClassCastException.
     */
    @Override
    public final void apply(final CharacterStyle style) {
        TextStyleUtils.copyCharacterStyle(this, (SpanBoundsSetter)style);
    }

    /**
     * Equality is whatever TextStyleUtils.isSameCharacterStyle decides. TextRunBuilder uses this
     * result to decide where style runs end, so a looser comparison merges more runs.
     */
    @Override
    public final boolean isEqual(final CharacterStyle style) {
        return TextStyleUtils.isSameCharacterStyle(this, style);
    }

    /**
     * Stores the value as the font index, not as a position. TextRunBuilder.applyRuns passes the
     * result of findFontIndex here.
     */
    @Override
    public final void setStartPosition(final int startPosition) {
        assignFontIndex(startPosition);
    }

    /**
     * Stores the value as the language index, not as a position.
     */
    @Override
    public final void setEndPosition(final int endPosition) {
        assignLanguageIndex(endPosition);
    }
}
