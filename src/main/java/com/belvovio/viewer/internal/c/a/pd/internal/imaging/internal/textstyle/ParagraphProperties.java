/*
 * Exposes a paragraph's formatting (justification, indents, spacing, hyphenation limits, leading
 * and line-breaking flags) as typed properties, each stored as one entry in this object's
 * dictionary. Scalar getters read their entry with the matching boxed class. The three spacing
 * arrays are stored as item lists and converted to and from double arrays through PdfSerializer.
 * initDefaults writes a set of 21 entries, copyPropertiesFrom copies those same 21 from another
 * TextStyleInfo through the setters, and isSameAs hands the comparison to FloatCollection.equal.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textstyle;

import com.belvovio.viewer.internal.vendor.graphics.pd.internal.imaging.internal.pdfserialization.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pdfserialization.PdfSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.vendor.graphics.pd.internal.imaging.internal.textengine.FloatCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.TextStyleInfo;
import com.belvovio.viewer.internal.vendor.graphics.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.vendor.graphics.pd.internal.collections.ItemList;

public class ParagraphProperties extends PaintFactory implements TextStyleInfo {
    public ParagraphProperties(Dictionary2<String, Object> instance) {
        super(instance);
        // initDefaults runs after super(instance) and writes its 21 keys into the dictionary
        // returned by getDictionary().
        initDefaults();
    }
    
    // The defaults are only written when force is false.
    public ParagraphProperties(boolean force) {
        // When force is true, none of the 21 keys is written by this constructor.
        if (!force) {
            initDefaults();
        }
    }

    private void initDefaults() {
        // Values are written straight to the dictionary with set_Item, bypassing setItem and the
        // setters.
        Dictionary2<String, Object> dic = getDictionary();
        // Integer-typed entries use int literals and the rest use double literals. This matches
        // the Integer.class or Double.class that each getter passes to getItem, so changing a
        // literal's type breaks that pairing.
        dic.set_Item("Justification", 0);
        dic.set_Item("FirstLineIndent", 0.0d);
        dic.set_Item("StartIndent", 0.0d);
        dic.set_Item("EndIndent", 0.0d);
        dic.set_Item("SpaceBefore", 0.0d);
        dic.set_Item("SpaceAfter", 0.0d);
        dic.set_Item("AutoHyphenate", true);
        dic.set_Item("HyphenatedWordSize", 6);
        dic.set_Item("PreHyphen", 2);
        dic.set_Item("PostHyphen", 2);
        dic.set_Item("ConsecutiveHyphens", 8);
        dic.set_Item("Zone", 36.0d);
        ItemList<Object> itemList = new ItemList<Object>();
        itemList.addItem(0.8d);
        itemList.addItem(1.0d);
        itemList.addItem(1.33d);
        dic.set_Item("WordSpacing", itemList);
        ItemList<Object> itemList2 = new ItemList<Object>();
        itemList2.addItem(0.0d);
        itemList2.addItem(0.0d);
        itemList2.addItem(0.0d);
        dic.set_Item("LetterSpacing", itemList2);
        ItemList<Object> itemList3 = new ItemList<Object>();
        itemList3.addItem(1.0d);
        itemList3.addItem(1.0d);
        itemList3.addItem(1.0d);
        dic.set_Item("GlyphSpacing", itemList3);
        dic.set_Item("AutoLeading", 1.2d);
        dic.set_Item("LeadingType", 0);
        dic.set_Item("Hanging", false);
        dic.set_Item("Burasagari", false);
        dic.set_Item("KinsokuOrder", 0);
        dic.set_Item("EveryLineComposer", false);
    }

    @Override
    public final int getJustification() {
        return getItem(Integer.class, "Justification");
    }

    @Override
    public final void setJustification(int value) {
        setItem("Justification", value);
    }

    @Override
    public final double getFirstLineIndent() {
        return getItem(Double.class, "FirstLineIndent");
    }

    @Override
    public final void setFirstLineIndent(double value) {
        setItem("FirstLineIndent", value);
    }

    @Override
    public final double getStartIndent() {
        return getItem(Double.class, "StartIndent");
    }

    @Override
    public final void setStartIndent(double value) {
        setItem("StartIndent", value);
    }

    @Override
    public final double getEndIndent() {
        return getItem(Double.class, "EndIndent");
    }

    @Override
    public final void setEndIndent(double value) {
        setItem("EndIndent", value);
    }

    @Override
    public final double getSpaceBefore() {
        return getItem(Double.class, "SpaceBefore");
    }

    @Override
    public final void setSpaceBefore(double value) {
        setItem("SpaceBefore", value);
    }

    @Override
    public final double getSpaceAfter() {
        return getItem(Double.class, "SpaceAfter");
    }

    @Override
    public final void setSpaceAfter(double value) {
        setItem("SpaceAfter", value);
    }

    @Override
    public final boolean getAutoHyphenate() {
        return getItem(Boolean.class, "AutoHyphenate");
    }

    @Override
    public final void setAutoHyphenate(boolean value) {
        setItem("AutoHyphenate", value);
    }

    @Override
    public final int getHyphenatedWordSize() {
        return getItem(Integer.class, "HyphenatedWordSize");
    }

    @Override
    public final void setHyphenatedWordSize(int value) {
        setItem("HyphenatedWordSize", value);
    }

    @Override
    public final int getPreHyphen() {
        return getItem(Integer.class, "PreHyphen");
    }

    @Override
    public final void setPreHyphen(int value) {
        setItem("PreHyphen", value);
    }

    @Override
    public final int getPostHyphen() {
        return getItem(Integer.class, "PostHyphen");
    }

    @Override
    public final void setPostHyphen(int value) {
        setItem("PostHyphen", value);
    }

    @Override
    public final int getConsecutiveHyphens() {
        return getItem(Integer.class, "ConsecutiveHyphens");
    }

    @Override
    public final void setConsecutiveHyphens(int value) {
        setItem("ConsecutiveHyphens", value);
    }

    @Override
    public final double getZone() {
        return getItem(Double.class, "Zone");
    }

    @Override
    public final void setZone(double value) {
        setItem("Zone", value);
    }

    @Override
    public final double[] getWordSpacing() {
        return PdfSerializer.toDoubleArray(getItem(ItemList.class, "WordSpacing"));
    }

    @Override
    public final void setWordSpacing(double[] value) {
        // The array is boxed into an ItemList<Double> through ArrayUtils.toList and toArray.
        // PdfSerializer.copyItems then combines it with the list already stored under the key, and
        // the result is stored back. LetterSpacing and GlyphSpacing follow the same path.
        setItem("WordSpacing", PdfSerializer.copyItems(getItem(ItemList.class, "WordSpacing"), new ItemList<Double>(ArrayUtils.toArray(ArrayUtils.toList(value)))));
    }

    @Override
    public final double[] getLetterSpacing() {
        return PdfSerializer.toDoubleArray(getItem(ItemList.class, "LetterSpacing"));
    }

    @Override
    public final void setLetterSpacing(double[] value) {
        setItem("LetterSpacing", PdfSerializer.copyItems(getItem(ItemList.class, "LetterSpacing"), new ItemList<Double>(ArrayUtils.toArray(ArrayUtils.toList(value)))));
    }

    @Override
    public final double[] getGlyphSpacing() {
        return PdfSerializer.toDoubleArray(getItem(ItemList.class, "GlyphSpacing"));
    }

    @Override
    public final void setGlyphSpacing(double[] value) {
        setItem("GlyphSpacing", PdfSerializer.copyItems(getItem(ItemList.class, "GlyphSpacing"), new ItemList<Double>(ArrayUtils.toArray(ArrayUtils.toList(value)))));
    }

    @Override
    public final double getAutoLeading() {
        return getItem(Double.class, "AutoLeading");
    }

    @Override
    public final void setAutoLeading(double value) {
        setItem("AutoLeading", value);
    }

    @Override
    public final int getLeadingType() {
        return getItem(Integer.class, "LeadingType");
    }

    @Override
    public final void setLeadingType(int value) {
        setItem("LeadingType", value);
    }

    @Override
    public final boolean getHanging() {
        return getItem(Boolean.class, "Hanging");
    }

    @Override
    public final void setHanging(boolean value) {
        setItem("Hanging", value);
    }

    @Override
    public final boolean getBurasagari() {
        return getItem(Boolean.class, "Burasagari");
    }

    @Override
    public final void setBurasagari(boolean value) {
        setItem("Burasagari", value);
    }

    @Override
    public final int getKinsokuOrder() {
        return getItem(Integer.class, "KinsokuOrder");
    }

    @Override
    public final void setKinsokuOrder(int value) {
        setItem("KinsokuOrder", value);
    }

    @Override
    public final boolean getEveryLineComposer() {
        return getItem(Boolean.class, "EveryLineComposer");
    }

    @Override
    public final void setEveryLineComposer(boolean value) {
        setItem("EveryLineComposer", value);
    }

    @Override
    public final void copyPropertiesFrom(TextStyleInfo values) {
        // Each of the 21 properties written by initDefaults is copied here through its setter, so
        // array values take the same copyItems path as setWordSpacing. A property added to
        // initDefaults needs a matching line here to be copied.
        setLeadingType(values.getLeadingType());
        setAutoHyphenate(values.getAutoHyphenate());
        setAutoLeading(values.getAutoLeading());
        setBurasagari(values.getBurasagari());
        setConsecutiveHyphens(values.getConsecutiveHyphens());
        setEveryLineComposer(values.getEveryLineComposer());
        setFirstLineIndent(values.getFirstLineIndent());
        setGlyphSpacing(values.getGlyphSpacing());
        setHanging(values.getHanging());
        setHyphenatedWordSize(values.getHyphenatedWordSize());
        setSpaceBefore(values.getSpaceBefore());
        setSpaceAfter(values.getSpaceAfter());
        setStartIndent(values.getStartIndent());
        setEndIndent(values.getEndIndent());
        setKinsokuOrder(values.getKinsokuOrder());
        setJustification(values.getJustification());
        setPreHyphen(values.getPreHyphen());
        setPostHyphen(values.getPostHyphen());
        setWordSpacing(values.getWordSpacing());
        setZone(values.getZone());
        setLetterSpacing(values.getLetterSpacing());
    }

    @Override
    public final boolean isSameAs(TextStyleInfo other) {
        // Equality is delegated entirely to FloatCollection.equal, which receives both objects as
        // TextStyleInfo.
        return FloatCollection.equal(this, other);
    }
}
