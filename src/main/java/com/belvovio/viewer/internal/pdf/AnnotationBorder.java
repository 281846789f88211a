/*
 * Reads and writes an annotation's border settings in its PDF dictionary: width, style, dash
 * pattern, the two leading numbers of the Border array and the BE effect values. The constructor
 * that takes a reference parses the BS dictionary when present and falls back to the Border array
 * only when BS is absent. The width and style getters read the live BS entry first and use the
 * parsed field only when it is absent. The setters write into BS on the dictionary and on every
 * Kids descendant. toDictionary builds a new dictionary that carries both a Border array and a BS
 * dictionary.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NullReferenceException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;

/**
 * Represents border fine tuning properties of an annotation.
 */

public final class AnnotationBorder {
    /**
     * Taken from Border array entries 0 and 1, clamped to at least 0, and written back as the
     * first two Border entries by toDictionary.
     */
    private double cornerX = 0;
    private double cornerY = 0;
    /**
     * Fallback for getWidth when BS has no numeric W, and the W value written by toDictionary.
     */
    private int width = 1;
    private int style = 0;
    /**
     * Dash length and gap; null means no dash, and toDictionary then leaves out both the fourth
     * Border entry and the D key.
     */
    private IndirectReference dashPattern;
    /**
     * Filled only from the BE dictionary in the reference constructor; 0 when BE is absent.
     */
    private int effectStyle = 0;
    private int intensity = 0;
    private PdfDictionary2 dictionary = null;
    private AnnotationBase holder = null;

    /**
     * Set only on the Border-array path, that is when the dictionary has no BS entry.
     */
    private PdfArray borderArray;
    private PdfDictionary2 defaultDictionary;
    PdfDictionary2 styleDictionary;

    final PdfArray getBorderArray() {
        return this.borderArray;
    }

    PdfDictionary2 getStyleDictionary() {
        if (styleDictionary == null)
            return null;
        return styleDictionary;
    }

    PdfDictionary2 getDefaultDictionary() {
        return defaultDictionary;
    }

    /**
     * Returns the existing BS dictionary, or creates an empty one in the same object store and
     * attaches it, so later writes land in the document.
     */
    private static PdfDictionary2 ensureBsDictionary(PdfDictionary2 dict) {
        PdfDictionary2 bs;
        if (dict.containsKey("BS")) {
            bs = dict.get("BS").asDictionary();
        } else {
            bs = new PdfDictionary(TypeHelper.cast(dict, EngineObjectStore.class));
            dict.set("BS", bs);
        }
        return bs;
    }

    /**
     * Writes the key into this dictionary's BS and then recurses depth first into each Kids entry,
     * so every child gets the same value.
     */
    private static void setInheritedValue(PdfDictionary2 dict, String key, PdfObject value) {
        ensureBsDictionary(dict).set(key, value);
        if (dict.containsKey("Kids"))
            for (PdfObject keyValuePair : dict.get("Kids").asArray())
                setInheritedValue(keyValuePair.asDictionary(), key, value);
    }

    /**
     * Returns null when either BS or the key is missing; the getters treat null as "use the field
     * value".
     */
    private static PdfObject getBsValue(PdfDictionary2 dict, String key) {
        PdfObject value = null;
        if (dict.containsKey("BS")) {
            PdfDictionary2 bs = dict.get("BS").asDictionary();
            if (bs.containsKey(key))
                value = bs.get(key);
        }
        return value;
    }

    /**
     * Gets width of the border.
     *
     * @return width of the border
     */
    public int getWidth() {
        int defaultWidth = 1;
        PdfObject wValue = getBsValue(dictionary, "W");
        int result;
        // A missing or non-numeric W falls back to the field; a W of 2.7 is truncated by the cast
        // to 2.
        if (wValue == null || wValue.asNumber() == null)
            result = width;
        else
            result = (int) wValue.asNumber().toDouble();
        return result;
    }

    /**
     * Set width of the border.
     *
     * @param value width of the border
     */
    public void setWidth(int value) {
        // The field is updated too, so toDictionary and the getWidth fallback agree with the value
        // written to BS.
        this.width = value;
        setInheritedValue(dictionary, "W", new PdfReal(value));

        // Redraws the holder's appearance so the new width shows up.
        if (this.holder != null)
            this.holder.refreshAppearance();
    }

    /**
     * Gets style of the border.
     *
     * @return style of the border
     */
    public int getStyle() {
        // Starting from "S" makes a missing or non-name S entry parse to style 0.
        String styleName = "S";
        PdfObject sValue = getBsValue(dictionary, "S");
        if (sValue != null && sValue.asName() != null)
            styleName = sValue.asName().toString();
        return BorderStyles.parseStyle(styleName);
    }

    /**
     * Set style of the border.
     *
     * @param value style of the border
     */
    public void setStyle(int value) {
        // The field is assigned before toString, which throws for codes outside 0 to 4, so a bad
        // code still ends up in the field.
        this.style = value;
        setInheritedValue(dictionary, "S", new PdfName(BorderStyles.toString(value)));
    }

    /**
     * Gets dash pattern of the border.
     *
     * @return dash pattern of the border
     */
    public IndirectReference getDashPattern() {
        return this.dashPattern;
    }


    /**
     * Initializes a new instance of the {@link AnnotationBorder} class.
     *
     * @param holder Annotation instance this object related to.
     * @param b      The PDF dictionary instance this object represents.
     */
    AnnotationBorder(AnnotationBase holder, PdfReference b) {
        PdfDictionary2 dict = b.asDictionary();

        this.holder = holder;

        this.dictionary = dict;

        // When the reference is not a dictionary, only the holder is kept and every field keeps
        // its default.
        if (this.dictionary == null)
            return;

        // BS takes precedence: the Border array is read only when BS is absent.
        if (dict.containsKey("BS")) {
            PdfObject bsObject = dict.getOrDefault("BS");
            if (bsObject.asDictionary() != null) {
                this.width = ByteStreamHelper.getInt(bsObject.asDictionary(), "W", 1);
                if (bsObject.asDictionary().containsKey("S"))
                    this.style = BorderStyles.parseStyle(ByteStreamHelper.getString(bsObject.asDictionary(), "S"));

                // Only PdfReal entries are counted, and each is clamped at 0; D [3] gives dash 3
                // and gap 3 (the gap copies the dash), while D [0 2] gives a dash length of 0, so
                // no pattern is created.
                GenericList dashes = ByteStreamHelper.getList(bsObject.asDictionary(), "D");
                if (dashes != null && dashes.size() > 0) {
                    int dlen = 0;
                    int dgap = 0;

                    if (dashes.getItem(0) instanceof PdfReal)
                        dlen = MathHelper.max(0, TypeHelper.cast(dashes.getItem(0), PdfReal.class).toInt());
                    if (dashes.size() > 1 && dashes.getItem(1) instanceof PdfReal)
                        dgap = MathHelper.max(0, TypeHelper.cast(dashes.getItem(1), PdfReal.class).toInt());

                    if (dlen > 0)
                        this.dashPattern = new IndirectReference(dlen, dgap > 0 ? dgap : dlen);
                }
            }
            // Kept even when BS is not a dictionary, in which case asDictionary yields whatever
            // that call returns for non-dictionaries.
            this.styleDictionary = bsObject.asDictionary();
        } else {
            PdfObject borderObject = dict.getOrDefault("Border");
            if (borderObject != null && borderObject.isArray()) {
                PdfArray border = borderObject.asArray();
                // Corners and width are read only when at least three entries exist, and each
                // entry only if it is a PdfNumber.
                if (border.count() >= 3) {
                    if (border.get(0) instanceof PdfNumber)
                        this.cornerX = MathHelper.max(0, border.get(0).asNumber().toInt());
                    if (border.get(1) instanceof PdfNumber)
                        this.cornerY = MathHelper.max(0, border.get(1).asNumber().toInt());
                    if (border.get(2) instanceof PdfNumber)
                        this.width = MathHelper.max(0, border.get(2).asNumber().toInt());
                }

                // Unlike the BS path, a pattern is created here even when the dash length is 0;
                // the gap is read only when the dash array has exactly two entries, so [3 2 1]
                // gives dash 3 and gap 3.
                if (border.count() >= 4) {
                    PdfArray dashArray = TypeHelper.cast(border.get(3), PdfArray.class);
                    if (dashArray != null) {
                        int dlen = 0;
                        int dgap = 0;

                        if (dashArray.count() >= 1 && TypeHelper.isInstance(dashArray.get(0), PdfNumber.class))
                            dlen = MathHelper.max(0, dashArray.get(0).asNumber().toInt());
                        if (dashArray.count() == 2 && TypeHelper.isInstance(dashArray.get(1), PdfNumber.class))
                            dgap = MathHelper.max(0, dashArray.get(1).asNumber().toInt());

                        this.dashPattern = new IndirectReference(dlen, dgap > 0 ? dgap : dlen);
                    }
                }

                this.borderArray = border;
            }
        }

        if (dict.containsKey("BE")) {
            PdfDictionary2 be = dict.getOrDefault("BE").asDictionary();

            this.effectStyle = ShadingStyleMapper.mapShadingStyle(ByteStreamHelper.getString(be, "S"));

            this.intensity = ByteStreamHelper.getInt(be, "I", 0);
        }
    }

    /**
     * With default fields and no dash, this yields Border [0 0 1] and BS with W 1 and S /S.
     */
    PdfDictionary2 toDictionary(EngineObjectStore store) {
        PdfDictionary2 dict = new PdfDictionary(store);

        PdfArray border = new PdfArrayWrapper(store);
        border.addAll(new PdfReal(cornerX), new PdfReal(cornerY), new PdfReal(width));
        if (dashPattern != null)
            border.add((dashPattern.toPdfArray(store)));

        dict.put("Border", border);

        PdfDictionary2 bs = new PdfDictionary(store);
        bs.put("W", new PdfReal(width));
        bs.put("S", new PdfName(BorderStyles.toString(style)));
        if (dashPattern != null)
            bs.put("D", (dashPattern.toPdfArray(store)));

        dict.put("BS", bs);

        return dict;
    }

    /**
     * Initializes a new instance of the {@link AnnotationBorder} class.
     *
     * @param holder Annotation instance this object related to.
     */
    public AnnotationBorder(AnnotationBase holder) {
        // Throws when the holder has no dictionary; a null holder fails on the getDictionary call
        // itself.
        this.dictionary = holder.getDictionary();
        this.holder = holder;
        if (this.dictionary == null)
            throw new NullReferenceException2("Holder area not set");

        // Reuses an existing BS, or attaches a new empty one, so styleDictionary is always a
        // dictionary in the document.
        if (this.dictionary.containsKey("BS"))
            this.styleDictionary = this.dictionary.get("BS").asDictionary();
        else {
            this.styleDictionary = new PdfDictionary(TypeHelper.cast(this.dictionary, EngineObjectStore.class));
            this.dictionary.set("BS", this.styleDictionary);
        }

        // Created empty in the same store and never attached to the annotation dictionary.
        this.defaultDictionary = new PdfDictionary(TypeHelper.cast(this.dictionary, EngineObjectStore.class));
    }


    /**
     * Returns Border Style dictionary or creates it if doesn't exist.
     *
     * @return Border Style dictionary.
     */
    PdfDictionary2 ensureStyleDictionary() {
        // Unlike ensureBsDictionary, a dictionary created here is not attached to the annotation
        // dictionary.
        if (this.styleDictionary == null)
            this.styleDictionary = new PdfDictionary(TypeHelper.cast(this.dictionary, EngineObjectStore.class));

        return getStyleDictionary();
    }
}
