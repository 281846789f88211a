/*
 * Stores a paragraph text style as a PDF dictionary with keys such as FontSize, Kerning and
 * FillColor, and presents it through the ExtendedStyleSpec accessors. Each accessor reads or
 * writes one dictionary key through getValue and setValue. The key used is fixed in the accessor's
 * body and is not derived from its name: getLeft reads FontSize, isBold reads HindiNumbers,
 * getLineCount reads Language. Colors are stored as a map holding a type code and a list of
 * channel values, and are turned back into colors by ObjectParser.toColor. Only the label lives in
 * a plain field outside the dictionary.
 */
package com.belvovio.viewer.internal.richtext.paragraph;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.pdf.objects.PdfDictionary;
import com.belvovio.viewer.internal.pdf.tokens.ExtendedStyleSpec;
import com.belvovio.viewer.internal.pdf.tokens.ObjectParser;
import com.belvovio.viewer.internal.pdf.tokens.StyleSpec;
import com.belvovio.viewer.internal.core.lib.format.support.tokens.StyleSpecHelper;

public class TextStyle
        extends PdfDictionary
        implements ExtendedStyleSpec {

    /**
     * Wraps the existing dictionary data first, then writes the default entries into the pending
     * values.
     */
    public TextStyle(Dictionary2<String, Object> data) {
        super(data);
        applyDefaults();
    }

    public TextStyle(boolean immutable) {
        // An immutable instance skips applyDefaults, so none of the nine default entries are
        // written to its pending values.
        if (immutable) {
            return;
        }
        applyDefaults();
    }

    /**
     * Nine defaults are written here: font size 50, kerning 0, language 14, both scales 1,
     * automatic kerning, automatic leading and ligatures on, and Hindi numbers off. Keys such as
     * Leading, Font or FillColor are not set by this method.
     */
    private void applyDefaults() {
        getPendingValues().set_Item("FontSize", 50d);
        getPendingValues().set_Item("AutoKerning", true);
        getPendingValues().set_Item("Kerning", 0);
        getPendingValues().set_Item("Language", 14);
        getPendingValues().set_Item("HindiNumbers", false);
        getPendingValues().set_Item("AutoLeading", true);
        getPendingValues().set_Item("Ligatures", true);
        getPendingValues().set_Item("VerticalScale", 1d);
        getPendingValues().set_Item("HorizontalScale", 1d);
    }

    @Override
    public final double getLeft() {
        // The boxed Double is unboxed into the double return value, so a null from getValue would
        // throw NullPointerException; the same holds for every primitive getter below.
        return getValue(Double.class, "FontSize");
    }

    @Override
    public final void setLeft(double value) {
        setValue("FontSize", value);
    }

    @Override
    public final int getWidth() {
        return getValue(Integer.class, "Font");
    }

    public final void setFont(int value) {
        setValue("Font", value);
    }

    /**
     * The label is held only in this field and never in the dictionary, so it is not part of the
     * data passed to the base class.
     */
    private String fontName;

    @Override
    public final String getLabel() {
        return fontName;
    }

    @Override
    public final void setLabel(String value) {
        fontName = value;
    }

    @Override
    public final boolean isActive() {
        // AutoLeading defaults to true, so a newly built mutable style reports active.
        return getValue(Boolean.class, "AutoLeading");
    }

    @Override
    public final void setActive(boolean value) {
        setValue("AutoLeading", value);
    }

    @Override
    public final double getTop() {
        return getValue(Double.class, "Leading");
    }

    @Override
    public final void setTop(double value) {
        setValue("Leading", value);
    }

    @Override
    public final int getHeight() {
        return getValue(Integer.class, "Tracking");
    }

    @Override
    public final void setHeight(int value) {
        setValue("Tracking", value);
    }

    @Override
    public final int getGap() {
        // Kerning on/off is stored as a Boolean but exposed as an int: true reads as 1 and false
        // as 0.
        return getValue(Boolean.class, "AutoKerning") ? 1 : 0;
    }

    @Override
    public final void setGap(int value) {
        // Any nonzero value stores true, so setGap(5) followed by getGap() returns 1, not 5.
        setValue("AutoKerning", value != 0);
    }

    @Override
    public final int getStride() {
        return getValue(Integer.class, "Kerning");
    }

    @Override
    public final void setStride(int value) {
        setValue("Kerning", value);
    }

    @Override
    public final Color2 getForeColor() {
        return toColor(getValue(Dictionary2.class, "FillColor"));
    }

    @Override
    public final void setForeColor(Color2 value) {
        // The color is converted to ARGB before being stored as a type 1 map, and reading it back
        // goes through toColor.
        setValue("FillColor", colorToMap(value.toArgbColor()));
    }

    @Override
    public final Color2 getBackColor() {
        // StrokeColor uses the same map layout as FillColor.
        return toColor(getValue(Dictionary2.class, "StrokeColor"));
    }

    @Override
    public final void setBackColor(Color2 value) {
        setValue("StrokeColor", colorToMap(value.toArgbColor()));
    }

    @Override
    public final int getLineCount() {
        return getValue(Integer.class, "Language");
    }

    public final void setLanguage(int value) {
        setValue("Language", value);
    }

    @Override
    public final boolean isBold() {
        return getValue(Boolean.class, "HindiNumbers");
    }

    @Override
    public final void setBold(boolean value) {
        setValue("HindiNumbers", value);
    }

    @Override
    public final boolean isItalic() {
        return getValue(Boolean.class, "FauxBold");
    }

    @Override
    public final void setItalic(boolean value) {
        setValue("FauxBold", value);
    }

    @Override
    public final boolean isUnderline() {
        return getValue(Boolean.class, "FauxItalic");
    }

    @Override
    public final void setUnderline(boolean value) {
        setValue("FauxItalic", value);
    }

    @Override
    public final boolean isStrikeThrough() {
        return getValue(Boolean.class, "Underline");
    }

    @Override
    public final void setStrikeThrough(boolean value) {
        setValue("Underline", value);
    }

    @Override
    public final boolean isVisible() {
        return getValue(Boolean.class, "Strikethrough");
    }

    @Override
    public final void setVisible(boolean value) {
        setValue("Strikethrough", value);
    }

    @Override
    public final int getRotation() {
        return getValue(Integer.class, "FontBaseline");
    }

    @Override
    public final void setRotation(int value) {
        setValue("FontBaseline", value);
    }

    @Override
    public final double getScale() {
        return getValue(Double.class, "BaselineShift");
    }

    @Override
    public final void setScale(double value) {
        setValue("BaselineShift", value);
    }

    @Override
    public final int getAlignment() {
        return getValue(Integer.class, "FontCaps");
    }

    @Override
    public final void setAlignment(int value) {
        setValue("FontCaps", value);
    }

    @Override
    public final boolean isWrapped() {
        return getValue(Boolean.class, "Ligatures");
    }

    @Override
    public final void setWrapped(boolean value) {
        setValue("Ligatures", value);
    }

    @Override
    public final boolean isFilled() {
        return getValue(Boolean.class, "DLigatures");
    }

    @Override
    public final void setFilled(boolean value) {
        setValue("DLigatures", value);
    }

    @Override
    public final boolean isLocked() {
        return getValue(Boolean.class, "Fractions");
    }

    @Override
    public final void setLocked(boolean value) {
        setValue("Fractions", value);
    }

    @Override
    public final boolean isClipped() {
        return getValue(Boolean.class, "ContextualAlternates");
    }

    @Override
    public final void setClipped(boolean value) {
        setValue("ContextualAlternates", value);
    }

    @Override
    public final double getSpacing() {
        return getValue(Double.class, "VerticalScale");
    }

    @Override
    public final void setSpacing(double value) {
        setValue("VerticalScale", value);
    }

    @Override
    public final double getMargin() {
        return getValue(Double.class, "HorizontalScale");
    }

    @Override
    public final void setMargin(double value) {
        setValue("HorizontalScale", value);
    }

    @Override
    public final void copyFrom(StyleSpec other) {
        // The argument is cast to ExtendedStyleSpec, so a StyleSpec that is not one throws
        // ClassCastException before anything is copied.
        StyleSpecHelper.copyFrom(this, (ExtendedStyleSpec) other);
    }

    @Override
    public final boolean matches(StyleSpec other) {
        // Unlike copyFrom there is no cast, so any StyleSpec is passed straight to the helper.
        return StyleSpecHelper.matches(this, other);
    }

    @Override
    public final void setStartIndex(int value) {
        // The start index is written to the Font key, the same key getWidth reads.
        setFont(value);
    }

    @Override
    public final void setEndIndex(int value) {
        // The end index is written to the Language key, the same key getLineCount reads.
        setLanguage(value);
    }

    private static Color2 toColor(Dictionary2<String, Object> value) {
        // A map with no Type entry yields the empty color without calling the parser.
        if (!value.containsKey("Type")) {
            return Color2.getEmpty();
        }
        // Type is converted to int and Values is passed on as a raw list; interpreting them is
        // left to ObjectParser.toColor.
        return ObjectParser.toColor(((int) TypeHelper.cast(value.get_Item("Type"), int.class)),
                (ItemList) value.get_Item("Values"));
    }

    // Type 1 stores alpha, red, green and blue as fractions of 255.
    private static Dictionary2<String, Object> colorToMap(Color2 value) {
        Dictionary2<String, Object> rv = new Dictionary2<String, Object>();
        ItemList<Object> values = new ItemList<Object>();
        // Masking with 0xFF keeps each channel in 0 to 255 even if the getter returns a negative
        // signed value. For example, a channel of 128 becomes 128/255, about 0.502, and 255
        // becomes 1.0.
        values.addItem((value.getA() & 0xFF) / 255d);
        values.addItem((value.getR() & 0xFF) / 255d);
        values.addItem((value.getG() & 0xFF) / 255d);
        values.addItem((value.getB() & 0xFF) / 255d);
        // Type and Values are the two keys toColor looks up, so the map built here can be read
        // back by getForeColor and getBackColor.
        rv.addItem("Type", 1);
        rv.addItem("Values", values);
        return rv;
    }
}
