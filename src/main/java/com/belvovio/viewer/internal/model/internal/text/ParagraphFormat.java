/*
 * Stores paragraph layout settings in a dictionary and exposes them through the ColorComponents
 * interface: justification, indents, spacing, hyphenation rules, word, letter and glyph spacing
 * triples, leading and line-breaking flags. Each interface accessor is bound to one paragraph key,
 * so getBitDepth reads Justification, getCyan reads FirstLineIndent, and so on; the accessor names
 * come from the interface and the values come from the keys. initDefaults fills a defaults
 * dictionary with 21 entries. copyFrom moves every property from another ColorComponents through
 * these setters, and isSameAs hands the comparison to TextStyleUtils.
 */
package com.belvovio.viewer.internal.model.internal.text;

import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.ColorComponents;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.TextStyleUtils;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfDictionaryObject;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfSerializer;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class ParagraphFormat extends PdfDictionaryObject implements ColorComponents {
    /**
     * Key for the three-element word spacing list, used by both initDefaults and the low-values
     * accessors.
     */
    private static final String wordSpacingKey = "WordSpacing";

    /**
     * The defaults are filled even when loading, the same as for a new object that is not marked
     * default.
     */
    public ParagraphFormat(Dictionary2<String, Object> data) {
        super(data);
        initDefaults();
    }

    /**
     * The flag is inverted: passing true skips initDefaults, so getDefaults() is left unfilled
     * here, while passing false fills it.
     */
    public ParagraphFormat(boolean isDefaultValue) {
        if (!isDefaultValue) initDefaults();
    }

    private void initDefaults() {
        // These values go into the dictionary returned by getDefaults(), not through setValue.
        Dictionary2<String, Object> dictionary = getDefaults();
        dictionary.set_Item("Justification", 0);
        dictionary.set_Item("FirstLineIndent", 0.0);
        dictionary.set_Item("StartIndent", 0.0);
        dictionary.set_Item("EndIndent", 0.0);
        dictionary.set_Item("SpaceBefore", 0.0);
        dictionary.set_Item("SpaceAfter", 0.0);
        dictionary.set_Item("AutoHyphenate", true);
        // The hyphenation counts are stored as Integer and Zone as Double, and the getters read
        // them with exactly these classes, so the boxed types must match.
        dictionary.set_Item("HyphenatedWordSize", 6);
        dictionary.set_Item("PreHyphen", 2);
        dictionary.set_Item("PostHyphen", 2);
        dictionary.set_Item("ConsecutiveHyphens", 8);
        dictionary.set_Item("Zone", 36.0);

        // Each spacing entry is a three-item ObjectList: WordSpacing holds 0.8, 1.0 and 1.33,
        // LetterSpacing all 0.0, and GlyphSpacing all 1.0.
        ObjectList obj = new ObjectList();
        obj.addItem(0.8);
        obj.addItem(1.0);
        obj.addItem(1.33);
        dictionary.set_Item(wordSpacingKey, obj);
        obj = new ObjectList();
        obj.addItem(0.0);
        obj.addItem(0.0);
        obj.addItem(0.0);
        dictionary.set_Item("LetterSpacing", obj);
        obj = new ObjectList();
        obj.addItem(1.0);
        obj.addItem(1.0);
        obj.addItem(1.0);
        dictionary.set_Item("GlyphSpacing", obj);
        // AutoLeading is a Double factor of 1.2, LeadingType and KinsokuOrder are Integer, and
        // Hanging, Burasagari and EveryLineComposer are Boolean flags that all start off.
        dictionary.set_Item("AutoLeading", 1.2);
        dictionary.set_Item("LeadingType", 0);
        dictionary.set_Item("Hanging", false);
        dictionary.set_Item("Burasagari", false);
        dictionary.set_Item("KinsokuOrder", 0);
        dictionary.set_Item("EveryLineComposer", false);
    }

    /**
     * Justification, read as an Integer and unboxed to int; default 0.
     */
    @Override
    public final int getBitDepth() {
        return getValue(Integer.class, "Justification");
    }

    @Override
    public final void setBitDepth(int value) {
        setValue("Justification", value);
    }

    /**
     * The four indent and space getters read Double keys and unwrap them with doubleValue: getCyan
     * reads FirstLineIndent, getMagenta StartIndent, getYellow EndIndent and getBlack SpaceBefore.
     */
    @Override
    public final double getCyan() {
        return getValue(Double.class, "FirstLineIndent").doubleValue();
    }

    @Override
    public final void setCyan(double value) {
        setValue("FirstLineIndent", value);
    }

    @Override
    public final double getMagenta() {
        return getValue(Double.class, "StartIndent").doubleValue();
    }

    @Override
    public final void setMagenta(double value) {
        setValue("StartIndent", value);
    }

    @Override
    public final double getYellow() {
        return getValue(Double.class, "EndIndent").doubleValue();
    }

    @Override
    public final void setYellow(double value) {
        setValue("EndIndent", value);
    }

    @Override
    public final double getBlack() {
        return getValue(Double.class, "SpaceBefore").doubleValue();
    }

    @Override
    public final void setBlack(double value) {
        setValue("SpaceBefore", value);
    }

    /**
     * SpaceAfter, default 0.0.
     */
    @Override
    public final double getAlpha() {
        return getValue(Double.class, "SpaceAfter").doubleValue();
    }

    @Override
    public final void setAlpha(double value) {
        setValue("SpaceAfter", value);
    }

    /**
     * AutoHyphenate, default true.
     */
    @Override
    public final boolean isLinear() {
        return getValue(Boolean.class, "AutoHyphenate");
    }

    @Override
    public final void setLinear(boolean value) {
        setValue("AutoHyphenate", value);
    }

    /**
     * HyphenatedWordSize, default 6.
     */
    @Override
    public final int getWidth() {
        return getValue(Integer.class, "HyphenatedWordSize");
    }

    @Override
    public final void setWidth(int value) {
        setValue("HyphenatedWordSize", value);
    }

    /**
     * PreHyphen, default 2.
     */
    @Override
    public final int getHeight() {
        return getValue(Integer.class, "PreHyphen");
    }

    @Override
    public final void setHeight(int value) {
        setValue("PreHyphen", value);
    }

    /**
     * PostHyphen, default 2.
     */
    @Override
    public final int getStride() {
        return getValue(Integer.class, "PostHyphen");
    }

    @Override
    public final void setStride(int value) {
        setValue("PostHyphen", value);
    }

    /**
     * ConsecutiveHyphens, default 8.
     */
    @Override
    public final int getOffsetValue() {
        return getValue(Integer.class, "ConsecutiveHyphens");
    }

    @Override
    public final void setOffsetValue(int value) {
        setValue("ConsecutiveHyphens", value);
    }

    /**
     * Zone, default 36.0.
     */
    @Override
    public final double getGamma() {
        return getValue(Double.class, "Zone").doubleValue();
    }

    @Override
    public final void setGamma(double value) {
        setValue("Zone", value);
    }

    /**
     * Converts the stored WordSpacing ObjectList to a double array through PdfSerializer; with the
     * defaults this gives {0.8, 1.0, 1.33}.
     */
    @Override
    public final double[] getLowValues() {
        return PdfSerializer.toDoubleArray(getValue(ObjectList.class, wordSpacingKey));
    }

    /**
     * Boxes the doubles into an Object array, passes that through Array2.addItem3, wraps the
     * result as an ObjectList, copies it into the stored list with PdfSerializer.copyInto, and
     * stores the returned list.
     */
    @Override
    public final void setLowValues(double[] value) {
        setValue(wordSpacingKey,
                PdfSerializer.copyInto(getValue(ObjectList.class, wordSpacingKey), new ObjectList(Array2.addItem3(Array2.toObjectArray(value)))));
    }

    /**
     * LetterSpacing triple, default all 0.0; its setter follows the same copy path as
     * setLowValues.
     */
    @Override
    public final double[] getHighValues() {
        return PdfSerializer.toDoubleArray(getValue(ObjectList.class, "LetterSpacing"));
    }

    @Override
    public final void setHighValues(double[] value) {
        setValue("LetterSpacing",
                PdfSerializer.copyInto(getValue(ObjectList.class, "LetterSpacing"), new ObjectList(Array2.addItem3(Array2.toObjectArray(value)))));
    }

    /**
     * GlyphSpacing triple, default all 1.0; it is written through the same copy path.
     */
    @Override
    public final double[] getWeights() {
        return PdfSerializer.toDoubleArray(getValue(ObjectList.class, "GlyphSpacing"));
    }

    @Override
    public final void setWeights(double[] value) {
        setValue("GlyphSpacing",
                PdfSerializer.copyInto(getValue(ObjectList.class, "GlyphSpacing"), new ObjectList(Array2.addItem3(Array2.toObjectArray(value)))));
    }

    /**
     * AutoLeading, default 1.2.
     */
    @Override
    public final double getThreshold() {
        return getValue(Double.class, "AutoLeading").doubleValue();
    }

    @Override
    public final void setThreshold(double value) {
        setValue("AutoLeading", value);
    }

    /**
     * LeadingType, default 0.
     */
    @Override
    public final int getCount() {
        return getValue(Integer.class, "LeadingType").intValue();
    }

    @Override
    public final void setCount(int value) {
        setValue("LeadingType", value);
    }

    /**
     * Hanging, default false.
     */
    @Override
    public final boolean isSigned() {
        return getValue(Boolean.class, "Hanging");
    }

    @Override
    public final void setSigned(boolean value) {
        setValue("Hanging", value);
    }

    /**
     * Burasagari, default false.
     */
    @Override
    public final boolean isCompressed() {
        return getValue(Boolean.class, "Burasagari");
    }

    @Override
    public final void setCompressed(boolean value) {
        setValue("Burasagari", value);
    }

    /**
     * KinsokuOrder, default 0.
     */
    @Override
    public final int getLevel() {
        return getValue(Integer.class, "KinsokuOrder");
    }

    @Override
    public final void setLevel(int value) {
        setValue("KinsokuOrder", value);
    }

    /**
     * EveryLineComposer, default false.
     */
    @Override
    public final boolean isReversed() {
        return getValue(Boolean.class, "EveryLineComposer");
    }

    @Override
    public final void setReversed(boolean value) {
        setValue("EveryLineComposer", value);
    }

    /**
     * Copies each of the 21 properties, one for every key that initDefaults fills, from the
     * source's getter to the matching setter here; the three array properties go through the
     * copyInto path of their setters.
     */
    @Override
    public final void copyFrom(ColorComponents colorComponents) {
        setCount(colorComponents.getCount());
        setLinear(colorComponents.isLinear());
        setThreshold(colorComponents.getThreshold());
        setCompressed(colorComponents.isCompressed());
        setOffsetValue(colorComponents.getOffsetValue());
        setReversed(colorComponents.isReversed());
        setCyan(colorComponents.getCyan());
        setWeights(colorComponents.getWeights());
        setSigned(colorComponents.isSigned());
        setWidth(colorComponents.getWidth());
        setBlack(colorComponents.getBlack());
        setAlpha(colorComponents.getAlpha());
        setMagenta(colorComponents.getMagenta());
        setYellow(colorComponents.getYellow());
        setLevel(colorComponents.getLevel());
        setBitDepth(colorComponents.getBitDepth());
        setHeight(colorComponents.getHeight());
        setStride(colorComponents.getStride());
        setLowValues(colorComponents.getLowValues());
        setGamma(colorComponents.getGamma());
        setHighValues(colorComponents.getHighValues());
    }

    /**
     * The comparison is left entirely to TextStyleUtils.isSameParagraphSettings, which receives
     * this object and the other one.
     */
    @Override
    public final boolean isSameAs(ColorComponents colorComponents) {
        return TextStyleUtils.isSameParagraphSettings(this, colorComponents);
    }
}
