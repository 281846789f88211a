/*
 * Holds character formatting for text as entries in a keyed dictionary. Each getter reads one
 * named key and each setter writes one, through DictionaryBase's getValue and setValue. Nine keys
 * get default values when missing, so reading them works on a freshly built object. Colors are not
 * stored as objects but as a small sub-dictionary with a type code and a list of normalized
 * components, converted on every get and set. Copying and comparing formats are handed to
 * FloatCollection, which works through the ImageStreamAdapter accessors.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textstyle;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pdfserialization.DictionaryBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.DictUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.FloatCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.ImageStreamAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.TextFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public class FontAttributes extends DictionaryBase implements ImageStreamAdapter {
    public FontAttributes(Dictionary2<String, Object> dictionary) {
        super(dictionary);
        // Must follow super(...) because applyDefaults writes through getDictionary(); any of the
        // nine defaulted keys missing from the passed dictionary are set in it.
        applyDefaults();
    }

    // When true, the default values are not written into the dictionary.
    public FontAttributes(boolean defaultAttributes) {
        // Only false writes the defaults. With true, the dictionary is left as the implicit
        // super() call made it.
        if (defaultAttributes) {
            return;
        }
        applyDefaults();
    }

    /**
     * Defaults are filled in only for absent keys, so values already in a passed dictionary win.
     * For example, a dictionary holding FontSize 12.0 keeps 12.0, and the other eight keys are
     * added. The boxed types match what the getters ask for: FontSize and both scales are Double,
     * Kerning and Language are Integer, and the flags are Boolean.
     */
    private void applyDefaults() {
        Dictionary2<String, Object> dictionary = getDictionary();
        setDefault(dictionary, "FontSize", 50.0);
        setDefault(dictionary, "AutoKerning", true);
        setDefault(dictionary, "Kerning", 0);
        setDefault(dictionary, "Language", 14);
        setDefault(dictionary, "HindiNumbers", false);
        setDefault(dictionary, "AutoLeading", true);
        setDefault(dictionary, "Ligatures", true);
        setDefault(dictionary, "VerticalScale", 1.0);
        setDefault(dictionary, "HorizontalScale", 1.0);
    }

    private static void setDefault(Dictionary2<String, Object> dictionary, String key, Object value) {
        if (!dictionary.containsKey(key)) {
            dictionary.set_Item(key, value);
        }
    }

    @Override
    public final double getFontSize() {
        return getValue(Double.class, "FontSize").doubleValue();
    }

    @Override
    public final void setFontSize(double value) {
        setValue("FontSize", value);
    }

    @Override
    public final int getFont() {
        // Font has no default, so this key exists only if the passed dictionary held it or setFont
        // or setFontId stored it. The same holds for Leading, Tracking, both colors, FauxBold,
        // FauxItalic, Underline, Strikethrough, FontBaseline, BaselineShift, FontCaps, DLigatures,
        // Fractions and ContextualAlternates.
        return getValue(Integer.class, "Font").intValue();
    }

    public final void setFont(int value) {
        setValue("Font", value);
    }

    @Override
    public final boolean isAutoLeading() {
        return getValue(Boolean.class, "AutoLeading").booleanValue();
    }

    @Override
    public final void setAutoLeading(boolean value) {
        setValue("AutoLeading", value);
    }

    @Override
    public final double getLeading() {
        return getValue(Double.class, "Leading").doubleValue();
    }

    @Override
    public final void setLeading(double value) {
        setValue("Leading", value);
    }

    @Override
    public final int getTracking() {
        return getValue(Integer.class, "Tracking").intValue();
    }

    @Override
    public final void setTracking(int value) {
        setValue("Tracking", value);
    }

    @Override
    public final int getAutoKerning() {
        // The value is stored as a Boolean but exposed as an int, with true giving 1 and false
        // giving 0.
        return getValue(Boolean.class, "AutoKerning").booleanValue() ? 1 : 0;
    }

    @Override
    public final void setAutoKerning(int value) {
        // Any nonzero value counts as on. So setAutoKerning(5) stores true, and getAutoKerning
        // then returns 1, not 5.
        setValue("AutoKerning", value != 0);
    }

    @Override
    public final int getKerning() {
        return getValue(Integer.class, "Kerning").intValue();
    }

    @Override
    public final void setKerning(int value) {
        setValue("Kerning", value);
    }

    @Override
    public final Color2 getFillColor() {
        // Reads the stored sub-dictionary and rebuilds a color from it each time, so each call
        // returns a newly built color rather than a stored object.
        return colorFromDictionary(getValue(Dictionary2.class, "FillColor"));
    }

    @Override
    public final void setFillColor(Color2 value) {
        // The entry holds the numeric components, not the Color2 itself, so later changes to the
        // caller's color do not reach the stored value.
        setValue("FillColor", colorToDictionary(value.Clone()));
    }

    @Override
    public final Color2 getStrokeColor() {
        return colorFromDictionary(getValue(Dictionary2.class, "StrokeColor"));
    }

    @Override
    public final void setStrokeColor(Color2 value) {
        setValue("StrokeColor", colorToDictionary(value.Clone()));
    }

    @Override
    public final int getLanguage() {
        return getValue(Integer.class, "Language").intValue();
    }

    public final void setLanguage(int value) {
        setValue("Language", value);
    }

    @Override
    public final boolean getHindiNumbers() {
        return getValue(Boolean.class, "HindiNumbers").booleanValue();
    }

    @Override
    public final void setHindiNumbers(boolean value) {
        setValue("HindiNumbers", value);
    }

    @Override
    public final boolean getFauxBold() {
        return getValue(Boolean.class, "FauxBold").booleanValue();
    }

    @Override
    public final void setFauxBold(boolean value) {
        setValue("FauxBold", value);
    }

    @Override
    public final boolean getFauxItalic() {
        return getValue(Boolean.class, "FauxItalic").booleanValue();
    }

    @Override
    public final void setFauxItalic(boolean value) {
        setValue("FauxItalic", value);
    }

    @Override
    public final boolean getUnderline() {
        return getValue(Boolean.class, "Underline").booleanValue();
    }

    @Override
    public final void setUnderline(boolean value) {
        setValue("Underline", value);
    }

    @Override
    public final boolean getStrikethrough() {
        return getValue(Boolean.class, "Strikethrough").booleanValue();
    }

    @Override
    public final void setStrikethrough(boolean value) {
        setValue("Strikethrough", value);
    }

    @Override
    public final int getFontBaseline() {
        return getValue(Integer.class, "FontBaseline").intValue();
    }

    @Override
    public final void setFontBaseline(int value) {
        setValue("FontBaseline", value);
    }

    @Override
    public final double getBaselineShift() {
        return getValue(Double.class, "BaselineShift").doubleValue();
    }

    @Override
    public final void setBaselineShift(double value) {
        setValue("BaselineShift", value);
    }

    @Override
    public final int getFontCaps() {
        return getValue(Integer.class, "FontCaps").intValue();
    }

    @Override
    public final void setFontCaps(int value) {
        setValue("FontCaps", value);
    }

    @Override
    public final boolean getLigatures() {
        return getValue(Boolean.class, "Ligatures").booleanValue();
    }

    @Override
    public final void setLigatures(boolean value) {
        setValue("Ligatures", value);
    }

    @Override
    public final boolean getDLigatures() {
        return getValue(Boolean.class, "DLigatures").booleanValue();
    }

    @Override
    public final void setDLigatures(boolean value) {
        setValue("DLigatures", value);
    }

    @Override
    public final boolean getFractions() {
        return getValue(Boolean.class, "Fractions").booleanValue();
    }

    @Override
    public final void setFractions(boolean value) {
        setValue("Fractions", value);
    }

    @Override
    public final boolean getContextualAlternates() {
        return getValue(Boolean.class, "ContextualAlternates").booleanValue();
    }

    @Override
    public final void setContextualAlternates(boolean value) {
        setValue("ContextualAlternates", value);
    }

    @Override
    public final double getVerticalScale() {
        return getValue(Double.class, "VerticalScale").doubleValue();
    }

    @Override
    public final void setVerticalScale(double value) {
        setValue("VerticalScale", value);
    }

    @Override
    public final double getHorizontalScale() {
        return getValue(Double.class, "HorizontalScale").doubleValue();
    }

    @Override
    public final void setHorizontalScale(double value) {
        setValue("HorizontalScale", value);
    }

    @Override
    public final void copyFrom(TextFormatter source) {
        // The cast throws ClassCastException when source is a TextFormatter that does not also
        // implement ImageStreamAdapter.
        FloatCollection.copyFormat(this, (ImageStreamAdapter) source);
    }

    @Override
    public final boolean isSameFormat(TextFormatter compare) {
        return FloatCollection.sameFormat(this, compare);
    }

    @Override
    public final void setFontId(int value) {
        // setFontId and setLanguageId serve the interface and delegate to setFont and setLanguage,
        // which write the same Font and Language keys.
        setFont(value);
    }

    @Override
    public final void setLanguageId(int value) {
        setLanguage(value);
    }

    private static Color2 colorFromDictionary(Dictionary2<String, Object> dictionary) {
        // A color dictionary without a Type key yields black rather than an error. With one, Type
        // is converted to an int through TypeHelper.convert, and Values is cast unchecked to a
        // list; DictUtil.createColor then turns both into the color.
        if (dictionary.containsKey("Type")) {
            int colorType = TypeHelper.convert(dictionary.get_Item("Type"), int.class).intValue();
            return DictUtil.createColor(colorType, (ItemList<Object>) dictionary.get_Item("Values"));
        }

        return Color2.getBlack();
    }

    // Stores the color as type 1 with normalized A, R, G, B components.
    private static Dictionary2<String, Object> colorToDictionary(Color2 color) {
        Dictionary2<String, Object> result = new Dictionary2<String, Object>();
        ItemList<Object> values = new ItemList<Object>();
        // Each component keeps only its low eight bits and is divided by 255, mapping 0..255 onto
        // 0.0..1.0. For example, R = 128 becomes 128 / 255 ≈ 0.502, and 255 becomes 1.0.
        values.addItem((double) (color.getA() & 255) / 255.0);
        values.addItem((double) (color.getR() & 255) / 255.0);
        values.addItem((double) (color.getG() & 255) / 255.0);
        values.addItem((double) (color.getB() & 255) / 255.0);

        // This type code and list are what colorFromDictionary later hands to DictUtil.createColor
        // when the color is read back.
        result.addItem("Type", 1);
        result.addItem("Values", values);

        return result;
    }
}
