/*
 * Exposes a text style's character attributes as typed properties backed by a string-keyed
 * dictionary, implementing MutableTextStyle. Nearly every getter and setter maps one key through
 * getValue and setValue and converts to or from a primitive. The font name is kept in a plain
 * field instead. Colors are converted to and from nested dictionaries holding a type code and a
 * list of values. Unless the object is built with createEmpty true, construction seeds nine
 * default entries.
 */
package com.belvovio.viewer.internal.core.api.graphics.internal.text;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.DataValue;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.MutableTextStyle;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.ObjectParser;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.TextStyleUtils;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfDictionaryObject;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class TextStyleDictionary extends PdfDictionaryObject implements MutableTextStyle {
    /**
     * Kept in a field instead of the dictionary, so it is never stored under a key and starts
     * null.
     */
    private String fontName;

    public TextStyleDictionary(Dictionary2<String, Object> dictionary) {
        super(dictionary);
        initDefaults();
    }

    /**
     * With createEmpty true the constructor returns before initDefaults and leaves no default
     * entries. False gives the same defaults as the dictionary constructor.
     */
    public TextStyleDictionary(boolean createEmpty) {
        if (createEmpty) {
            return;
        }

        initDefaults();
    }

    /**
     * Writes nine entries as boxed values: FontSize and the two scales as Double, Kerning and
     * Language as Integer, and the rest as Boolean. These match the classes the getters request
     * for the same keys.
     */
    private void initDefaults() {
        Dictionary2<String, Object> defaults = getDefaults();
        defaults.set_Item("FontSize", 50.0d);
        defaults.set_Item("AutoKerning", true);
        defaults.set_Item("Kerning", 0);
        defaults.set_Item("Language", 14);
        defaults.set_Item("HindiNumbers", false);
        defaults.set_Item("AutoLeading", true);
        defaults.set_Item("Ligatures", true);
        defaults.set_Item("VerticalScale", 1.0d);
        defaults.set_Item("HorizontalScale", 1.0d);
    }

    @Override
    public final double getFontSize() {
        return getValue(Double.class, "FontSize");
    }

    @Override
    public final void setFontSize(double value) {
        // The double is boxed to Double, the class getFontSize reads back.
        setValue("FontSize", value);
    }

    @Override
    public final int getFont() {
        return getValue(Integer.class, "Font");
    }

    public final void setFont(int value) {
        // Stored under Font, the same key that setFontId writes.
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
    public final boolean isAutoLeading() {
        return getValue(Boolean.class, "AutoLeading");
    }

    @Override
    public final void setAutoLeading(boolean value) {
        setValue("AutoLeading", value);
    }

    @Override
    public final double getLeading() {
        // Unboxes getValue's result to a primitive. Keys with no default here, such as Leading,
        // Tracking or FauxBold, depend on how getValue treats an absent key, and a null result
        // throws NullPointerException during unboxing.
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

    @Override
    public final void setTracking(int value) {
        setValue("Tracking", value);
    }

    // AutoKerning is stored as a boolean and exposed as 0 or 1.
    @Override
    public final int getAutoKerning() {
        return getValue(Boolean.class, "AutoKerning") ? 1 : 0;
    }

    @Override
    public final void setAutoKerning(int value) {
        // Any nonzero value stores true, so setAutoKerning(2) followed by getAutoKerning() yields
        // 1, not 2.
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
        // Reads a nested dictionary holding Type and Values and turns it into a color.
        // dictionaryToColor handles the case where Type is absent.
        return dictionaryToColor(getValue(Dictionary2.class, "FillColor"));
    }

    @Override
    public final void setFillColor(Color2 value) {
        // A null value throws NullPointerException at toColor before anything is stored.
        setValue("FillColor", colorToDictionary(value.toColor()));
    }

    @Override
    public final Color2 getStrokeColor() {
        return dictionaryToColor(getValue(Dictionary2.class, "StrokeColor"));
    }

    @Override
    public final void setStrokeColor(Color2 value) {
        setValue("StrokeColor", colorToDictionary(value.toColor()));
    }

    @Override
    public final int getLanguage() {
        return getValue(Integer.class, "Language");
    }

    public final void setLanguage(int value) {
        setValue("Language", value);
    }

    @Override
    public final boolean isHindiNumbers() {
        return getValue(Boolean.class, "HindiNumbers");
    }

    @Override
    public final void setHindiNumbers(boolean value) {
        setValue("HindiNumbers", value);
    }

    @Override
    public final boolean isFauxBold() {
        return getValue(Boolean.class, "FauxBold");
    }

    @Override
    public final void setFauxBold(boolean value) {
        setValue("FauxBold", value);
    }

    @Override
    public final boolean isFauxItalic() {
        return getValue(Boolean.class, "FauxItalic");
    }

    @Override
    public final void setFauxItalic(boolean value) {
        setValue("FauxItalic", value);
    }

    @Override
    public final boolean isUnderline() {
        return getValue(Boolean.class, "Underline");
    }

    @Override
    public final void setUnderline(boolean value) {
        setValue("Underline", value);
    }

    @Override
    public final boolean isStrikethrough() {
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

    @Override
    public final void setFontBaseline(int value) {
        setValue("FontBaseline", value);
    }

    @Override
    public final double getBaselineShift() {
        return getValue(Double.class, "BaselineShift");
    }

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
    public final boolean isLigatures() {
        return getValue(Boolean.class, "Ligatures");
    }

    @Override
    public final void setLigatures(boolean value) {
        setValue("Ligatures", value);
    }

    @Override
    public final boolean isDLigatures() {
        return getValue(Boolean.class, "DLigatures");
    }

    @Override
    public final void setDLigatures(boolean value) {
        setValue("DLigatures", value);
    }

    @Override
    public final boolean isFractions() {
        return getValue(Boolean.class, "Fractions");
    }

    @Override
    public final void setFractions(boolean value) {
        setValue("Fractions", value);
    }

    @Override
    public final boolean isContextualAlternates() {
        return getValue(Boolean.class, "ContextualAlternates");
    }

    @Override
    public final void setContextualAlternates(boolean value) {
        setValue("ContextualAlternates", value);
    }

    @Override
    public final double getVerticalScale() {
        return getValue(Double.class, "VerticalScale");
    }

    @Override
    public final void setVerticalScale(double value) {
        setValue("VerticalScale", value);
    }

    @Override
    public final double getHorizontalScale() {
        return getValue(Double.class, "HorizontalScale");
    }

    @Override
    public final void setHorizontalScale(double value) {
        setValue("HorizontalScale", value);
    }

    @Override
    public final void copyFrom(DataValue source) {
        // The cast requires the source to be a MutableTextStyle; any other DataValue throws
        // ClassCastException before copying starts.
        TextStyleUtils.copyTextStyle(this, (MutableTextStyle) source);
    }

    @Override
    public final boolean isSameAs(DataValue value) {
        return TextStyleUtils.isSameTextStyle(this, value);
    }

    /**
     * Routes to setFont, so font ids share the Font key; setLanguageId below does the same for the
     * Language key.
     */
    @Override
    public final void setFontId(int value) {
        setFont(value);
    }

    @Override
    public final void setLanguageId(int value) {
        setLanguage(value);
    }

    /**
     * A dictionary without a Type key yields Color2.getKnownColorId35() whatever its Values hold.
     * Otherwise the Type is converted to int and passed, together with the Values list, to
     * ObjectParser.createColor.
     */
    private static Color2 dictionaryToColor(Dictionary2<String, Object> dictionary) {
        if (!dictionary.containsKey("Type")) {
            return Color2.getKnownColorId35();
        }

        int colorType = TypeHelper.convert(dictionary.get_Item("Type"), int.class).intValue();
        return ObjectParser.createColor(colorType, (ObjectList) dictionary.get_Item("Values"));
    }


    // Stores the color as type 1 with ARGB components scaled to 0..1.
    private static Dictionary2<String, Object> colorToDictionary(Color2 color) {
        Dictionary2<String, Object> dictionary = new Dictionary2<String, Object>();
        ObjectList values = new ObjectList();

        // The mask & 0xFF keeps the low eight bits, so a component that reads as a negative byte
        // maps into 0..255. For example, -1 becomes 255 and then 1.0, and 128 becomes about 0.502.
        // The list order is A, R, G, B.
        values.addItem((color.getA() & 0xFF) / 255.0);
        values.addItem((color.getR() & 0xFF) / 255.0);
        values.addItem((color.getG() & 0xFF) / 255.0);
        values.addItem((color.getB() & 0xFF) / 255.0);

        // This Type travels with Values back to ObjectParser.createColor when the color is read
        // through dictionaryToColor.
        int colorType = 1;
        dictionary.addItem("Type", colorType);
        dictionary.addItem("Values", values);

        return dictionary;
    }

}
