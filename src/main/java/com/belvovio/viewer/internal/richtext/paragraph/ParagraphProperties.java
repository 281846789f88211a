/*
 * Maps the generic ParamSet accessors onto named paragraph entries, so the interface names stand
 * for keys such as Justification, FirstLineIndent and SpaceBefore. Each getter reads one key
 * through getValue and each setter writes it back through setValue. Scalar keys hold Integer,
 * Double or Boolean values, and the three spacing keys hold three-element lists that are converted
 * to and from double arrays. initDefaults seeds every key the accessors use, and copyFrom
 * transfers all of them from another ParamSet.
 */
package com.belvovio.viewer.internal.richtext.paragraph;

import com.belvovio.viewer.internal.pdf.objects.PdfDictionary;
import com.belvovio.viewer.internal.pdf.objects.PdfSerializer;
import com.belvovio.viewer.internal.pdf.tokens.ParamSet;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class ParagraphProperties extends PdfDictionary implements ParamSet {
    public ParagraphProperties(Dictionary2<String, Object> dict) {
        // The supplied dictionary goes to the superclass first, and initDefaults is still called
        // unconditionally afterwards, writing the defaults into the pending values.
        super(dict);
        initDefaults();
    }

    // Defaults are written only when the flag is false.
    public ParagraphProperties(boolean createDefaultDictionary) {
        if (!createDefaultDictionary) {
            initDefaults();
        }
    }

    /**
     * Writes the starting value of all twenty-one keys straight into the map from getPendingValues
     * instead of going through setValue. Integers and doubles are kept apart (0 versus 0.0) to
     * match the Integer or Double type each getter asks getValue for.
     */
    private void initDefaults() {
        Dictionary2<String, Object> dict = getPendingValues();

        dict.set_Item("Justification", 0);
        dict.set_Item("FirstLineIndent", 0.0);
        dict.set_Item("StartIndent", 0.0);
        dict.set_Item("EndIndent", 0.0);
        dict.set_Item("SpaceBefore", 0.0);
        dict.set_Item("SpaceAfter", 0.0);

        // The hyphenation group is one flag, four integer counts and the Zone distance stored as a
        // double.
        dict.set_Item("AutoHyphenate", true);
        dict.set_Item("HyphenatedWordSize", 6);
        dict.set_Item("PreHyphen", 2);
        dict.set_Item("PostHyphen", 2);
        dict.set_Item("ConsecutiveHyphens", 8);
        dict.set_Item("Zone", 36.0);

        // Each spacing key gets a freshly created ItemList with exactly three entries, because
        // reusing one instance would make the keys share a single list.
        ItemList<Double> itemList = new ItemList<>();
        itemList.addItem(0.8);
        itemList.addItem(1.0);
        itemList.addItem(1.33);
        dict.set_Item("WordSpacing", itemList);

        itemList = new ItemList<>();
        itemList.addItem(0.0);
        itemList.addItem(0.0);
        itemList.addItem(0.0);
        dict.set_Item("LetterSpacing", itemList);

        itemList = new ItemList<>();
        itemList.addItem(1.0);
        itemList.addItem(1.0);
        itemList.addItem(1.0);
        dict.set_Item("GlyphSpacing", itemList);

        dict.set_Item("AutoLeading", 1.2);

        dict.set_Item("LeadingType", 0);

        dict.set_Item("Hanging", false);
        dict.set_Item("Burasagari", false);

        dict.set_Item("KinsokuOrder", 0);
        dict.set_Item("EveryLineComposer", false);
    }

    @Override
    public final int getIndex() {
        // The Integer from getValue is auto-unboxed, so an entry that reads back as null throws
        // NullPointerException; the same holds for every scalar getter below.
        return this.<Integer>getValue(Integer.class, "Justification");
    }

    @Override
    public final void setIndex(int value) {
        setValue("Justification", value);
    }

    @Override
    public final double getScale() {
        return this.<Double>getValue(Double.class, "FirstLineIndent");
    }

    @Override
    public final void setScale(double value) {
        setValue("FirstLineIndent", value);
    }

    @Override
    public final double getOffset() {
        return this.<Double>getValue(Double.class, "StartIndent");
    }

    @Override
    public final void setOffset(double value) {
        setValue("StartIndent", value);
    }

    @Override
    public final double getAngle() {
        return this.<Double>getValue(Double.class, "EndIndent");
    }

    @Override
    public final void setAngle(double value) {
        setValue("EndIndent", value);
    }

    @Override
    public final double getRadius() {
        return this.<Double>getValue(Double.class, "SpaceBefore");
    }

    @Override
    public final void setRadius(double value) {
        setValue("SpaceBefore", value);
    }

    @Override
    public final double getOpacity() {
        return this.<Double>getValue(Double.class, "SpaceAfter");
    }

    @Override
    public final void setOpacity(double value) {
        setValue("SpaceAfter", value);
    }

    /**
     * Pairs with setVisible over AutoHyphenate, which initDefaults sets to true.
     */
    @Override
    public final boolean isVisible() {
        return this.<Boolean>getValue(Boolean.class, "AutoHyphenate");
    }

    @Override
    public final void setVisible(boolean value) {
        setValue("AutoHyphenate", value);
    }

    @Override
    public final int getCount() {
        return this.<Integer>getValue(Integer.class, "HyphenatedWordSize");
    }

    @Override
    public final void setCount(int value) {
        setValue("HyphenatedWordSize", value);
    }

    @Override
    public final int getLevel() {
        return this.<Integer>getValue(Integer.class, "PreHyphen");
    }

    @Override
    public final void setLevel(int value) {
        setValue("PreHyphen", value);
    }

    @Override
    public final int getRank() {
        return this.<Integer>getValue(Integer.class, "PostHyphen");
    }

    @Override
    public final void setRank(int value) {
        setValue("PostHyphen", value);
    }

    @Override
    public final int getOrder() {
        return this.<Integer>getValue(Integer.class, "ConsecutiveHyphens");
    }

    @Override
    public final void setOrder(int value) {
        setValue("ConsecutiveHyphens", value);
    }

    /**
     * Pairs with setWeight over Zone, a double that defaults to 36.0.
     */
    @Override
    public final double getWeight() {
        return this.<Double>getValue(Double.class, "Zone");
    }

    @Override
    public final void setWeight(double value) {
        setValue("Zone", value);
    }

    @Override
    public final double[] getValues() {
        return PdfSerializer.<Double>toDoubleArray(this.getValue(ItemList.class, "WordSpacing"));
    }

    @Override
    public final void setValues(double[] value) {
        // The array is boxed and wrapped in a new ItemList, then handed with the currently stored
        // list to PdfSerializer.copyInto, whose result becomes the entry; passing {1, 1, 1} builds
        // the list [1.0, 1.0, 1.0] before that call.
        ItemList<Double> oldVal = this.getValue(ItemList.class, "WordSpacing");
        setValue("WordSpacing", PdfSerializer.copyInto(oldVal, new ItemList<Double>(ArrayUtils2.toIterable(ArrayUtils2.toBoxed(value)))));
    }

    @Override
    public final double[] getBounds() {
        return PdfSerializer.<Double>toDoubleArray(this.getValue(ItemList.class, "LetterSpacing"));
    }

    @Override
    public final void setBounds(double[] value) {
        ItemList<Double> oldVal = this.getValue(ItemList.class, "LetterSpacing");
        // Same conversion as setValues, applied to LetterSpacing.
        setValue("LetterSpacing", PdfSerializer.copyInto(oldVal, new ItemList<Double>(ArrayUtils2.toIterable(ArrayUtils2.toBoxed(value)))));
    }

    @Override
    public final double[] getPoints() {
        return PdfSerializer.<Double>toDoubleArray(this.getValue(ItemList.class, "GlyphSpacing"));
    }

    @Override
    public final void setPoints(double[] value) {
        ItemList<Double> oldVal = this.getValue(ItemList.class, "GlyphSpacing");
        // Same conversion again, applied to GlyphSpacing.
        setValue("GlyphSpacing", PdfSerializer.copyInto(oldVal, new ItemList<Double>(ArrayUtils2.toIterable(ArrayUtils2.toBoxed(value)))));
    }

    @Override
    public final double getRatio() {
        return this.<Double>getValue(Double.class, "AutoLeading");
    }

    @Override
    public final void setRatio(double value) {
        setValue("AutoLeading", value);
    }

    @Override
    public final int getColumns() {
        return this.<Integer>getValue(Integer.class, "LeadingType");
    }

    @Override
    public final void setColumns(int value) {
        setValue("LeadingType", value);
    }

    /**
     * Pairs with setEnabled over Hanging, which defaults to false.
     */
    @Override
    public final boolean isEnabled() {
        return this.<Boolean>getValue(Boolean.class, "Hanging");
    }

    @Override
    public final void setEnabled(boolean value) {
        setValue("Hanging", value);
    }

    @Override
    public final boolean isLocked() {
        return this.<Boolean>getValue(Boolean.class, "Burasagari");
    }

    @Override
    public final void setLocked(boolean value) {
        setValue("Burasagari", value);
    }

    @Override
    public final int getDepth() {
        return this.<Integer>getValue(Integer.class, "KinsokuOrder");
    }

    @Override
    public final void setDepth(int value) {
        setValue("KinsokuOrder", value);
    }

    @Override
    public final boolean isHidden() {
        return this.<Boolean>getValue(Boolean.class, "EveryLineComposer");
    }

    @Override
    public final void setHidden(boolean value) {
        setValue("EveryLineComposer", value);
    }

    /**
     * Copies all twenty-one properties by calling the other set's getters and this object's
     * setters, so every value is written through setValue and the three spacing arrays pass
     * through the double-array conversion. Each setter writes a different key, so the order of the
     * calls does not change the result.
     */
    @Override
    public final void copyFrom(ParamSet other) {
        this.setColumns(other.getColumns());
        this.setVisible(other.isVisible());
        this.setRatio(other.getRatio());
        this.setLocked(other.isLocked());
        this.setOrder(other.getOrder());
        this.setHidden(other.isHidden());
        this.setScale(other.getScale());
        this.setPoints(other.getPoints());
        this.setEnabled(other.isEnabled());
        this.setCount(other.getCount());
        this.setRadius(other.getRadius());
        this.setOpacity(other.getOpacity());
        this.setOffset(other.getOffset());
        this.setAngle(other.getAngle());
        this.setDepth(other.getDepth());
        this.setIndex(other.getIndex());
        this.setLevel(other.getLevel());
        this.setRank(other.getRank());
        this.setValues(other.getValues());
        this.setWeight(other.getWeight());
        this.setBounds(other.getBounds());
    }
}
