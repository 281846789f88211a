/*
 * Describes a character style: each property getter and setter reads or writes one named key of
 * the attribute map. applyDefaults puts starting values for a subset of keys into the defaults
 * table. The font name is the only property kept in a field instead of the map. Colors are stored
 * as a dictionary with a "Type" number and a "Values" list of ARGB fractions. Copying and
 * comparing styles are handed to TextStyleUtils.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.text;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.imaging.lib.ps.fileformats.psd.layers.text.CharacterStyle;
import com.belvovio.viewer.internal.imaging.lib.ps.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.pdf.serialization.AttributedObject;
import com.belvovio.viewer.internal.c.a.ps.internal.photoshopText.ObjectNavigator;
import com.belvovio.viewer.internal.c.a.ps.internal.photoshopText.SpanBoundsSetter;
import com.belvovio.viewer.internal.c.a.ps.internal.photoshopText.TextStyleUtils;
import com.belvovio.viewer.internal.imaging.lib.ps.platform.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.imaging.lib.ps.platform.collections.generic.EntryIterable;

@SuppressWarnings("UnusedDeclaration")
public class TextStyleData extends AttributedObject implements SpanBoundsSetter {

    /**
     * Held only in this field, so the font name is neither written to the attribute map nor filled
     * by applyDefaults.
     */
    private String fontName;

    public TextStyleData(Dictionary2<String, Object> attributes) {
        super(attributes);

        // The parsing constructor always fills the defaults table after super has taken in the
        // given attributes.
        applyDefaults();
    }

    public TextStyleData(boolean skipDefaults) {
        // With skipDefaults true the constructor returns early, and the defaults table gets none
        // of the values below.
        if (skipDefaults) {
            return;
        }

        applyDefaults();
    }

    private void applyDefaults() {
        // Each default's type matches the getter that reads its key: FontSize 50.0 is a double for
        // getValue(Double.class), Font 1 an int, and AutoKerning true a boolean. Keys such as
        // Leading, Tracking, FillColor and FauxBold get no default here.
        getDefaults().set_Item("FontSize", 50.0);
        getDefaults().set_Item("Font", 1);
        getDefaults().set_Item("AutoKerning", true);
        getDefaults().set_Item("Kerning", 0);
        getDefaults().set_Item("Language", 14);
        getDefaults().set_Item("HindiNumbers", false);
        getDefaults().set_Item("AutoLeading", true);
        getDefaults().set_Item("Ligatures", true);
        getDefaults().set_Item("VerticalScale", 1.0);
        getDefaults().set_Item("HorizontalScale", 1.0);
        getDefaults().set_Item("BaselineDirection", 1);
    }

    // FontSize
    @Override
    public final double getFontSize() {
        return getValue(Double.class, "FontSize");
    }

    @Override
    public final void setFontSize(double value) {
        setValue("FontSize", value);
    }

    // Font
    @Override
    public final int getFontIndex() {
        // The "Font" key holds an index, not a name; the name is kept separately in fontName.
        return getValue(Integer.class, "Font");
    }

    public final void setFontIndex(int value) {
        setValue("Font", value);
    }

    @Override
    public final String getFontName() {
        return fontName;
    }

    @Override
    public final void setFontName(String value) {
        fontName = value;
    }

    @Override
    public final boolean getAutoLeading() {
        return getValue(Boolean.class, "AutoLeading");
    }

    @Override
    public final void setAutoLeading(boolean value) {
        setValue("AutoLeading", value);
    }

    @Override
    public final double getLeading() {
        // "Leading" has no entry in applyDefaults.
        return getValue(Double.class, "Leading");
    }

    @Override
    public final void setLeading(double value) {
        setValue("Leading", value);
    }

    @Override
    public final int getTracking() {
        return getValue(Integer.class, "Tracking");
    }

    // Tracking
    @Override
    public final void setTracking(int value) {
        setValue("Tracking", value);
    }

    @Override
    public final int getAutoKerning() {
        // The key stores a boolean but is exposed as an int, so true reads as 1 and false as 0.
        return getValue(Boolean.class, "AutoKerning") ? 1 : 0;
    }

    @Override
    public final void setAutoKerning(int value) {
        // Any nonzero value is stored as true, so setAutoKerning(2) reads back as 1.
        setValue("AutoKerning", value != 0);
    }

    @Override
    public final int getKerning() {
        return getValue(Integer.class, "Kerning");
    }

    @Override
    public final void setKerning(int value) {
        setValue("Kerning", value);
    }

    @Override
    public final Color2 getFillColor() {
        // The stored dictionary is turned into a color by colorFromMap; a dictionary without
        // "Type" yields a fixed known color.
        return colorFromMap(this.<Dictionary2<String, Object>>getValue(Dictionary2.class, "FillColor"));
    }

    @Override
    public final void setFillColor(Color2 value) {
        // Colors are stored as a dictionary with "Type" 1 and a four-entry ARGB list, built by
        // colorToMap.
        setValue("FillColor", colorToMap(value));
    }

    @Override
    public final Color2 getStrokeColor() {
        return colorFromMap(this.<Dictionary2<String, Object>>getValue(Dictionary2.class, "StrokeColor"));
    }

    @Override
    public final void setStrokeColor(Color2 value) {
        setValue("StrokeColor", colorToMap(value));
    }

    // Language
    @Override
    public final int getLanguageIndex() {
        // "Language" holds an index; its default set by applyDefaults is 14.
        return getValue(Integer.class, "Language");
    }

    public final void setLanguageIndex(int value) {
        setValue("Language", value);
    }

    @Override
    public final boolean getHindiNumbers() {
        return getValue(Boolean.class, "HindiNumbers");
    }

    // HindiNumbers
    @Override
    public final void setHindiNumbers(boolean value) {
        setValue("HindiNumbers", value);
    }

    @Override
    public final boolean getFauxBold() {
        return getValue(Boolean.class, "FauxBold");
    }

    @Override
    public final void setFauxBold(boolean value) {
        setValue("FauxBold", value);
    }

    @Override
    public final boolean getFauxItalic() {
        return getValue(Boolean.class, "FauxItalic");
    }

    @Override
    public final void setFauxItalic(boolean value) {
        setValue("FauxItalic", value);
    }

    @Override
    public final boolean getUnderline() {
        return getValue(Boolean.class, "Underline");
    }

    @Override
    public final void setUnderline(boolean value) {
        setValue("Underline", value);
    }

    @Override
    public final boolean getStrikethrough() {
        return getValue(Boolean.class, "Strikethrough");
    }

    @Override
    public final void setStrikethrough(boolean value) {
        setValue("Strikethrough", value);
    }

    @Override
    public final int getFontBaseline() {
        return getValue(Integer.class, "FontBaseline");
    }

    // FontBaseline
    @Override
    public final void setFontBaseline(int value) {
        setValue("FontBaseline", value);
    }

    @Override
    public final double getBaselineShift() {
        return getValue(Double.class, "BaselineShift");
    }

    // BaselineShift
    @Override
    public final void setBaselineShift(double value) {
        setValue("BaselineShift", value);
    }

    @Override
    public final int getFontCaps() {
        return getValue(Integer.class, "FontCaps");
    }

    @Override
    public final void setFontCaps(int value) {
        setValue("FontCaps", value);
    }


    @Override
    public final boolean getStandardLigatures() {
        // Standard ligatures use the "Ligatures" key, which defaults to true, while discretionary
        // ligatures use the separate "DLigatures" key.
        return getValue(Boolean.class, "Ligatures");
    }

    // Ligatures
    @Override
    public final void setStandardLigatures(boolean value) {
        setValue("Ligatures", value);
    }

    @Override
    public final boolean getDiscretionaryLigatures() {
        return getValue(Boolean.class, "DLigatures");
    }

    @Override
    public final void setDiscretionaryLigatures(boolean value) {
        setValue("DLigatures", value);
    }

    @Override
    public final boolean getFractions() {
        return getValue(Boolean.class, "Fractions");
    }

    @Override
    public final void setFractions(boolean value) {
        setValue("Fractions", value);
    }

    @Override
    public final boolean get_noBreak() {
        // Stored under "NoBreak", which has no default in applyDefaults.
        return getValue(Boolean.class, "NoBreak");
    }

    // NoBreak
    @Override
    public final void set_noBreak(boolean value) {
        setValue("NoBreak", value);
    }

    // ContextualAlternates
    @Override
    public final boolean getContextualAlternates() {
        return getValue(Boolean.class, "ContextualAlternates");
    }

    @Override
    public final void setContextualAlternates(boolean value) {
        setValue("ContextualAlternates", value);
    }

    // VerticalScale
    @Override
    public final double getVerticalScale() {
        return getValue(Double.class, "VerticalScale");
    }

    @Override
    public final void setVerticalScale(double value) {
        setValue("VerticalScale", value);
    }

    // HorizontalScale
    @Override
    public final double getHorizontalScale() {
        return getValue(Double.class, "HorizontalScale");
    }

    @Override
    public final void setHorizontalScale(double value) {
        setValue("HorizontalScale", value);
    }

    /**
     * 1 — Standard roman vertical alignment
     * 2 — Not standard roman vertical alignment
     */
    public final int getBaselineDirection() {
        return getValue(Integer.class, "BaselineDirection");
    }

    public final void setBaselineDirection(int value) {
        setValue("BaselineDirection", value);
    }

    @Override
    public final boolean is_isStandardVerticalRomanAlignmentEnabled() {
        // Only the exact value 1 counts as enabled; 2, 0 or any other value returns false.
        return getBaselineDirection() == 1;
    }

    @Override
    public final void set_isStandardVerticalRomanAlignmentEnabled(boolean value) {
        // True writes 1 and false writes 2, so a value set here reads back the same through
        // is_isStandardVerticalRomanAlignmentEnabled.
        setBaselineDirection(value ? 1 : 2);
    }

    @Override
    public final void apply(CharacterStyle obj) {
        // The argument is cast to SpanBoundsSetter, so a CharacterStyle that does not implement it
        // makes this throw ClassCastException before any copying.
        TextStyleUtils.copyCharacterStyle(this, (SpanBoundsSetter) obj);
    }

    @Override
    public final boolean isEqual(CharacterStyle obj) {
        // The comparison is done entirely by TextStyleUtils.isSameCharacterStyle, with this style
        // as the first argument.
        return TextStyleUtils.isSameCharacterStyle(this, obj);
    }

    @Override
    public final void setStartPosition(int value) {
        setFontIndex(value);
    }

    @Override
    public final void setEndPosition(int value) {
        setLanguageIndex(value);
    }

    private static Color2 colorFromMap(Dictionary2<String, Object> map) {
        // A map without a "Type" key returns a fixed known color without looking at "Values".
        if (!map.containsKey("Type")) {
            return Color2.getKnownColor35();
        }

        // "Type" is converted to int and "Values" cast to a Double list, and both go to
        // ObjectNavigator.createColor. A map written by colorToMap therefore comes back with Type
        // 1 and its four ARGB fractions.
        return ObjectNavigator.createColor(TypeHelper.<Integer>convert(map.get_Item("Type"), int.class), (EntryIterable<Double>) map.get_Item("Values"));
    }

    private static Dictionary2<String, Object> colorToMap(Color2 color) {
        Dictionary2<String, Object> map = new Dictionary2<String, Object>();
        EntryIterable<Double> iterator = new EntryIterable<Double>();

        // Each channel is masked with 0xFF to keep its low 8 bits as 0..255 and then divided by
        // 255, in A, R, G, B order. Opaque red gives [1.0, 1.0, 0.0, 0.0], and a channel of 128
        // gives about 0.502.
        iterator.addItem((color.getA() & 0xFF) / 255d);
        iterator.addItem((color.getR() & 0xFF) / 255d);
        iterator.addItem((color.getG() & 0xFF) / 255d);
        iterator.addItem((color.getB() & 0xFF) / 255d);

        // Type 1 is always written with the ARGB list, and colorFromMap hands the same number back
        // to createColor when reading.
        map.addItem("Type", 1);
        map.addItem("Values", iterator);

        return map;
    }
}
