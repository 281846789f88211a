/*
 * Base for tagged-content structure elements, reading their entries from the underlying dictionary
 * on demand. Text values such as S, ID, Lang, C, Alt, E and ActualText come straight from
 * dictionary keys. The A entry is parsed once into attribute groups keyed by the normalized owner
 * name. The mapped type uses the role map of the topmost StructureParent, and language and class
 * name fall back up the parent chain when missing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.structtree;

import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObjects;
import com.belvovio.viewer.internal.c.a.pd.internal.tagging.StructureTags;
import com.belvovio.viewer.internal.c.a.pd.internal.tagging.TagTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

import java.util.Iterator;

public abstract class StructureElement extends StructureContainer implements StructureNode {
    /**
     * Fixed at construction; the two-argument constructor sets it to 0.
     */
    private int kidIndex;
    /**
     * Null until getAttributes first sees an A entry, then cached. The outer key is the normalized
     * owner, and the inner map holds that owner's raw entries.
     */
    private LookupDictionary<String, LookupDictionary<String, PdfObject>> attributes;

    public StructureElement(PdfObject pdfObject, TagContext parent, int kidIndex) {
        super(pdfObject, parent);
        this.kidIndex = kidIndex;
    }

    public StructureElement(PdfObject pdfObject, TagContext parent) {
        super(pdfObject, parent);
        this.kidIndex = 0;
    }

    @Override
    public int getKidIndex() {
        return this.kidIndex;
    }

    @Override
    public LookupDictionary<String, PdfObject> getAttributesFor(String str) {
        // The requested owner is normalized the same way readAttributes normalizes O, so both
        // sides use one key form. An unknown owner or a missing A entry yields a new empty map,
        // not null.
        String standardType = TagTypes.toStandardType(str);
        return (getAttributes() == null || !getAttributes().containsKey(standardType)) ? new LookupDictionary<>() : getAttributes().getValue(standardType);
    }

    @Override
    public LookupDictionary<String, LookupDictionary<String, PdfObject>> getAttributes() {
        PdfDictionary2 asDictionary;
        // With no A entry nothing is cached, and null is returned on every call.
        if (this.attributes == null && getDict().containsKey("A")) {
            this.attributes = new LookupDictionary<>();
            PdfArray asArray = getDict().get("A").asArray();
            // A may be an array of attribute dictionaries, and array items that are not
            // dictionaries are skipped.
            if (asArray != null) {
                Iterator it = asArray.iterator();
                while (it.hasNext()) {
                    PdfObject pdfObject = (PdfObject) it.next();
                    if (pdfObject.asDictionary() != null) {
                        readAttributes(pdfObject.asDictionary());
                    }
                }
            } else if ((asDictionary = getDict().get("A").asDictionary()) != null) {
                readAttributes(asDictionary);
            } else if (getDict().get("A").asArray2() != null) {
                throw new NotSupportedException4();
            }
        }
        return this.attributes;
    }

    /**
     * Copies every entry, including O itself, into one group, then merges that group into
     * attributes under the normalized owner.
     */
    private void readAttributes(PdfDictionary2 pdfDictionary2) {
        LookupDictionary lookupDictionary = new LookupDictionary();
        String str = null;
        Iterator it = pdfDictionary2.iterator();
        while (it.hasNext()) {
            DictionaryEntry2 dictionaryEntry2 = (DictionaryEntry2) it.next();
            if ("O".equals(dictionaryEntry2.getKey())) {
                // If O appears more than once the last value wins. With no O, null is what gets
                // normalized.
                str = PdfObjects.toPdfString((PdfObject) dictionaryEntry2.getValue());
            }
            lookupDictionary.addItem(dictionaryEntry2.getKey(), dictionaryEntry2.getValue());
        }
        String standardType = TagTypes.toStandardType(str);
        // Groups with the same owner merge, with later keys overwriting earlier ones. For A = [<<O
        // /Layout /Placement /Block>>, <<O /Layout /Placement /Inline>>], that owner's group ends
        // with Placement Inline.
        if (this.attributes.containsKey(standardType)) {
            Iterator it2 = lookupDictionary.iterator();
            while (it2.hasNext()) {
                DictionaryEntry2 dictionaryEntry22 = (DictionaryEntry2) it2.next();
                if (((LookupDictionary) this.attributes.getValue(standardType)).containsKey(dictionaryEntry22.getKey())) {
                    ((LookupDictionary) this.attributes.getValue(standardType)).setValue(dictionaryEntry22.getKey(), dictionaryEntry22.getValue());
                } else {
                    ((LookupDictionary) this.attributes.getValue(standardType)).addItem(dictionaryEntry22.getKey(), dictionaryEntry22.getValue());
                }
            }
            return;
        }
        this.attributes.addItem(standardType, lookupDictionary);
    }

    @Override
    public String getStructureType() {
        return getTextEntry(getDict(), "S");
    }

    @Override
    public String getMappedType() {
        // Without a StructureParent at the top of the chain an empty role map is used, so only the
        // raw type is resolved.
        return StructureTags.findStandardAncestor(getStructureType(), getNearestPage() != null ? getNearestPage().getRoleMap() : new LookupDictionary());
    }

    @Override
    public String getId() {
        return getTextEntry(getDict(), "ID");
    }

    @Override
    public String getLanguage() {
        return getTextEntry(getDict(), "Lang");
    }

    @Override
    public String getClassName() {
        return getTextEntry(getDict(), "C");
    }

    @Override
    public String getAlternateText() {
        return getTextEntry(getDict(), "Alt");
    }

    @Override
    public String getExpansion() {
        return getTextEntry(getDict(), "E");
    }

    @Override
    public String getActualText() {
        return getTextEntry(getDict(), "ActualText");
    }

    /**
     * Null, not an empty string, when the key is absent.
     */
    private String getTextEntry(PdfDictionary2 pdfDictionary2, String str) {
        String str2 = null;
        if (pdfDictionary2.containsKey(str)) {
            str2 = PdfObjects.toPdfString(pdfDictionary2.get(str));
        }
        return str2;
    }

    @Override
    public String getInheritedLanguage() {
        String language = getLanguage();
        // Both null and empty count as missing, so a child with empty Lang under a parent with
        // Lang "en" returns "en". The search recurses upward and stops at the first parent that is
        // not a StructureNode, returning the value found so far.
        if (StringHelper.isNullOrEmpty(language) && TypeHelper.isInstance(getParent(), StructureNode.class)) {
            language = ((StructureNode) TypeHelper.cast(getParent(), StructureNode.class)).getInheritedLanguage();
        }
        return language;
    }

    @Override
    public String getInheritedClassName() {
        String className = getClassName();
        // Same fallback as for language, applied to the C entry.
        if (StringHelper.isNullOrEmpty(className) && TypeHelper.isInstance(getParent(), StructureNode.class)) {
            className = ((StructureNode) TypeHelper.cast(getParent(), StructureNode.class)).getInheritedClassName();
        }
        return className;
    }

    @Override
    public String toString() {
        // Prints NULL when no standard type is found for S.
        return StringHelper.concat(new String[]{super.toString(), " _ S: ", getStructureType(), " (", getMappedType() != null ? getMappedType() : "NULL", ")"});
    }
}
