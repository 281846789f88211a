/*
 * Holds paragraph formatting as named entries in an attribute dictionary and exposes them through
 * the ParagraphFormat getters and setters. Each accessor reads or writes one key. Scalar values
 * are read back as Integer, Double or Boolean, while the three spacing settings are stored as
 * lists of Double and converted to and from double arrays. initDefaults registers defaults for all
 * 21 keys; both constructors call it, except when the boolean constructor gets true. apply copies
 * every property from another ParagraphFormat, and isEqual compares through TextStyleUtils.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.text;

import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.text.ParagraphFormat;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ItemCollection3;
import com.belvovio.viewer.internal.c.a.ps.internal.photoshopText.TextStyleUtils;
import com.belvovio.viewer.internal.pdf.serialization.AttributedObject;
import com.belvovio.viewer.internal.pdf.serialization.PdfObjectSerializer;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;

public class ParagraphProperties extends AttributedObject implements ParagraphFormat {

    public ParagraphProperties(Dictionary2<String, Object> src) {
        super(src);
        // Defaults are registered only after the parent constructor has taken in the source
        // dictionary.
        this.initDefaults();
    }

    public ParagraphProperties(boolean dummy) {
        // Passing true skips initDefaults, so this class registers no defaults; false registers
        // the same defaults as the dictionary constructor.
        if (!dummy) {
            this.initDefaults();
        }
    }

    /**
     * Initializes the default values.
     */
    private void initDefaults() {
        // Each literal's type matches the class its getter asks for: integer keys get int literals
        // that box to Integer, and decimal keys get double literals. Zone is written 36d because a
        // bare 36 would box to Integer, not Double.
        this.getDefaults().set_Item("Justification", 0); // Paragraph justification
        this.getDefaults().set_Item("FirstLineIndent", 0.0); //First line indent
        this.getDefaults().set_Item("StartIndent", 0.0); //Start indent
        this.getDefaults().set_Item("EndIndent", 0.0); //End indent
        this.getDefaults().set_Item("SpaceBefore", 0.0); // Space before
        this.getDefaults().set_Item("SpaceAfter", 0.0); //Space after
        this.getDefaults().set_Item("AutoHyphenate", true); //AutoHyphenate
        this.getDefaults().set_Item("HyphenatedWordSize", 6);  //Hyphenated word size
        this.getDefaults().set_Item("PreHyphen", 2);   //Pre-hyphen
        this.getDefaults().set_Item("PostHyphen", 2);  //Post-hyphen
        this.getDefaults().set_Item("ConsecutiveHyphens", 8);  //Consecutive hyphens
        this.getDefaults().set_Item("Zone", 36d);       //Zone
        // Each spacing default gets its own new list. Reusing one list for all three keys would
        // make them share one object, so a change to one would show up in the others.
        EntryIterable<Double> ds = new EntryIterable<Double>();
        ds.addItem(0.8d);
        ds.addItem(1.0d);
        ds.addItem(1.33d);
        this.getDefaults().set_Item("WordSpacing", ds);    //WordSpacing
        ds = new EntryIterable<Double>();
        ds.addItem(0d);
        ds.addItem(0d);
        ds.addItem(0d);
        this.getDefaults().set_Item("LetterSpacing", ds);  //LetterSpacing
        ds = new EntryIterable<Double>();
        ds.addItem(1d);
        ds.addItem(1d);
        ds.addItem(1d);
        this.getDefaults().set_Item("GlyphSpacing", ds);    //GlyphSpacing
        this.getDefaults().set_Item("AutoLeading", 1.2d);    //AutoLeading
        this.getDefaults().set_Item("LeadingType", 0);    //LeadingType
        this.getDefaults().set_Item("Hanging", false);    //Hanging
        this.getDefaults().set_Item("Burasagari", false);    //Burasagari
        this.getDefaults().set_Item("KinsokuOrder", 0);    //KinsokuOrder
        this.getDefaults().set_Item("EveryLineComposer", false);    //EveryLineComposer
    }

    @Override
    public final int getJustification() {
        // The value is unboxed on return, so a null from getValue would throw
        // NullPointerException; the same holds for every scalar getter below.
        return this.getValue(Integer.class, "Justification");
    }


    @Override
    public final void setJustification(int value) {
        // Each setter writes only its own key through setValue.
        this.setValue("Justification", value);
    }


    @Override
    public final double getFirstLineIndent() {
        return this.getValue(Double.class, "FirstLineIndent");
    }


    @Override
    public final void setFirstLineIndent(double value) {
        this.setValue("FirstLineIndent", value);
    }


    @Override
    public final double getStartIndent() {
        return this.getValue(Double.class, "StartIndent");
    }


    @Override
    public final void setStartIndent(double value) {
        this.setValue("StartIndent", value);
    }


    @Override
    public final double getEndIndent() {
        return this.getValue(Double.class, "EndIndent");
    }


    @Override
    public final void setEndIndent(double value) {
        this.setValue("EndIndent", value);
    }


    @Override
    public final double getSpaceBefore() {
        return this.getValue(Double.class, "SpaceBefore");
    }


    @Override
    public final void setSpaceBefore(double value) {
        this.setValue("SpaceBefore", value);
    }


    @Override
    public final double getSpaceAfter() {
        return this.getValue(Double.class, "SpaceAfter");
    }


    @Override
    public final void setSpaceAfter(double value) {
        this.setValue("SpaceAfter", value);
    }


    @Override
    public final boolean getAutoHyphenate() {
        return this.getValue(Boolean.class, "AutoHyphenate");
    }


    @Override
    public final void setAutoHyphenate(boolean value) {
        this.setValue("AutoHyphenate", value);
    }


    @Override
    public final int getHyphenatedWordSize() {
        return this.getValue(Integer.class, "HyphenatedWordSize");
    }


    @Override
    public final void setHyphenatedWordSize(int value) {
        this.setValue("HyphenatedWordSize", value);
    }


    @Override
    public final int getPreHyphen() {
        return this.getValue(Integer.class, "PreHyphen");
    }


    @Override
    public final void setPreHyphen(int value) {
        this.setValue("PreHyphen", value);
    }


    @Override
    public final int getPostHyphen() {
        return this.getValue(Integer.class, "PostHyphen");
    }


    @Override
    public final void setPostHyphen(int value) {
        this.setValue("PostHyphen", value);
    }


    @Override
    public final int getConsecutiveHyphens() {
        return this.getValue(Integer.class, "ConsecutiveHyphens");
    }


    @Override
    public final void setConsecutiveHyphens(int value) {
        this.setValue("ConsecutiveHyphens", value);
    }


    @Override
    public final double getZone() {
        return this.getValue(Double.class, "Zone");
    }


    @Override
    public final void setZone(double value) {
        this.setValue("Zone", value);
    }


    @Override
    public final double[] getWordSpacing() {
        // Works in three steps: convertItems turns the stored items into Double, toArray gives a
        // Double[], and ItemCollection3.toPrimitiveArray unboxes it. With the default list this
        // returns {0.8, 1.0, 1.33}.
        EntryIterable<Double> ds = this.getValue(EntryIterable.class, "WordSpacing");

        return ItemCollection3.toPrimitiveArray((Double[]) PdfObjectSerializer.<Double>convertItems(Double.class, ds).toArray(new Double[0]));
    }


    @Override
    public final void setWordSpacing(double[] value) {
        // The array is boxed and wrapped in a new EntryIterable, then passed to
        // PdfObjectSerializer.replaceAll together with the currently stored list. The result is
        // stored back under "WordSpacing".
        this.setValue("WordSpacing", PdfObjectSerializer.replaceAll(this.getValue(EntryIterable.class, "WordSpacing"), new EntryIterable(ItemCollection3.toBoxedArray(value))));
    }


    @Override
    public final double[] getLetterSpacing() {
        EntryIterable<Double> ds = this.getValue(EntryIterable.class, "LetterSpacing");
        // Uses the same conversion as getWordSpacing; with the default list it yields {0.0, 0.0,
        // 0.0}.
        return ItemCollection3.toPrimitiveArray((Double[]) PdfObjectSerializer.<Double>convertItems(Double.class, ds).toArray(new Double[0]));
    }


    @Override
    public final void setLetterSpacing(double[] value) {
        // Takes the same boxing and replaceAll path as setWordSpacing, applied to "LetterSpacing".
        this.setValue("LetterSpacing", PdfObjectSerializer.replaceAll(this.getValue(EntryIterable.class, "LetterSpacing"), new EntryIterable(ItemCollection3.toBoxedArray(value))));
    }


    @Override
    public final double[] getGlyphSpacing() {
        EntryIterable<Double> ds = this.getValue(EntryIterable.class, "GlyphSpacing");
        // Uses the same conversion as getWordSpacing; with the default list it yields {1.0, 1.0,
        // 1.0}.
        return ItemCollection3.toPrimitiveArray((Double[]) PdfObjectSerializer.<Double>convertItems(Double.class, ds).toArray(new Double[0]));
    }


    @Override
    public final void setGlyphSpacing(double[] value) {
        // Takes the same boxing and replaceAll path as setWordSpacing, applied to "GlyphSpacing".
        this.setValue("GlyphSpacing", PdfObjectSerializer.replaceAll(this.getValue(EntryIterable.class, "GlyphSpacing"), new EntryIterable(ItemCollection3.toBoxedArray(value))));
    }


    @Override
    public final double getAutoLeading() {
        return this.getValue(Double.class, "AutoLeading");
    }


    @Override
    public final void setAutoLeading(double value) {
        this.setValue("AutoLeading", value);
    }


    @Override
    public final int getLeadingType() {
        return this.getValue(Integer.class, "LeadingType");
    }


    @Override
    public final void setLeadingType(int value) {
        this.setValue("LeadingType", value);
    }


    @Override
    public final boolean getHanging() {
        return this.getValue(Boolean.class, "Hanging");
    }


    @Override
    public final void setHanging(boolean value) {
        this.setValue("Hanging", value);
    }


    @Override
    public final boolean getBurasagari() {
        return this.getValue(Boolean.class, "Burasagari");
    }


    @Override
    public final void setBurasagari(boolean value) {
        this.setValue("Burasagari", value);
    }


    @Override
    public final int getKinsokuOrder() {
        return this.getValue(Integer.class, "KinsokuOrder");
    }


    @Override
    public final void setKinsokuOrder(int value) {
        this.setValue("KinsokuOrder", value);
    }


    @Override
    public final boolean getEveryLineComposer() {
        return this.getValue(Boolean.class, "EveryLineComposer");
    }


    @Override
    public final void setEveryLineComposer(boolean value) {
        this.setValue("EveryLineComposer", value);
    }


    @Override
    public final void apply(ParagraphFormat prop) {
        // Copies all 21 properties through this class's own setters. Each setter writes a separate
        // key, so the order of these calls does not change the result. The spacing arrays pass
        // through prop's getters and then through replaceAll, so the stored lists are not prop's
        // own lists.
        this.setLeadingType(prop.getLeadingType());
        this.setAutoHyphenate(prop.getAutoHyphenate());
        this.setAutoLeading(prop.getAutoLeading());
        this.setBurasagari(prop.getBurasagari());
        this.setConsecutiveHyphens(prop.getConsecutiveHyphens());
        this.setEveryLineComposer(prop.getEveryLineComposer());
        this.setFirstLineIndent(prop.getFirstLineIndent());
        this.setGlyphSpacing(prop.getGlyphSpacing());
        this.setHanging(prop.getHanging());
        this.setHyphenatedWordSize(prop.getHyphenatedWordSize());
        this.setSpaceBefore(prop.getSpaceBefore());
        this.setSpaceAfter(prop.getSpaceAfter());
        this.setStartIndent(prop.getStartIndent());
        this.setEndIndent(prop.getEndIndent());
        this.setKinsokuOrder(prop.getKinsokuOrder());
        this.setJustification(prop.getJustification());
        this.setPreHyphen(prop.getPreHyphen());
        this.setPostHyphen(prop.getPostHyphen());
        this.setWordSpacing(prop.getWordSpacing());
        this.setZone(prop.getZone());
        this.setLetterSpacing(prop.getLetterSpacing());
    }

    /**
     * Determines whether this instance has the same paragraph properties as the given one.
     *
     * @param obj The obj.
     * @return Whether both paragraph styles are the same.
     */
    public final boolean isEqual(ParagraphFormat obj) {
        // Accepts any ParagraphFormat implementation, not only ParagraphProperties, and leaves the
        // comparison rules to TextStyleUtils.isSameParagraphStyle.
        return TextStyleUtils.isSameParagraphStyle(this, obj);
    }

}
