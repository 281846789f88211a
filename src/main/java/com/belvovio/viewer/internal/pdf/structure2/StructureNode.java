/*
 * Wraps one PDF object as a typed structure node, normalizing it in the constructor so later reads
 * and writes go through a single dictionary whose Type entry holds the node type. The getChild and
 * setChild methods read and write named entries in that dictionary's map, and each getter returns
 * null when the entry is absent. A node built from a number has no dictionary, and every child
 * accessor then fails because getDictionaryMap returns null.
 */
package com.belvovio.viewer.internal.pdf.structure2;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.lf;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.l0if;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.l0t;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.l1if;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.l1l;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.l2l;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.lh;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.lv;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.ly;
import com.belvovio.viewer.internal.c.a.pd.internal.l88p.lb;

public class StructureNode {
    private final com.belvovio.viewer.internal.c.a.pd.l.c document;
    private l0t pdfObject;
    private l0if dictionary;
    private final lv type;

    public final com.belvovio.viewer.internal.c.a.pd.l.c getDocument() {
        return this.document;
    }

    public final l0t getPdfObject() {
        return this.pdfObject;
    }

    public final void setPdfObject(l0t value) {
        this.pdfObject = value;
    }

    public final l0if getDictionary() {
        return this.dictionary;
    }

    public final lh getDictionaryMap() {
        return this.dictionary != null ? this.dictionary.l5j() : null;
    }

    public final lv getType() {
        return this.type;
    }

    public StructureNode(com.belvovio.viewer.internal.c.a.pd.l.c document, lv type, l0t pdfObject) {
        this.document = document;
        this.type = type;
        this.pdfObject = pdfObject;

        // Wrap the given object in an indirect dictionary; numbers are kept without one.
        if (lb.lf(pdfObject, l0if.class)) {
            this.dictionary = pdfObject.l5k();
            this.pdfObject = this.dictionary;
        } else if (lb.lf(pdfObject, lh.class)) {
            this.dictionary = lf.lI(document.hOr(), document.hOr()
                    .l6v().lb(), 0, pdfObject.l5j());
            this.pdfObject = this.dictionary;
        } else if (pdfObject == null) {
            l1l dict = new l1l(document.hOr());
            this.dictionary = lf.lI(document.hOr(), document.hOr()
                    .l6v().lb(), 0, dict);
            this.pdfObject = this.dictionary;
        } else if (lb.lf(pdfObject, ly.class)) {
            this.dictionary = null;
            this.pdfObject = pdfObject.l6if();
        }
        // An object that matches no branch leaves dictionary null and pdfObject as passed, so Type
        // is written only when one of the dictionary branches ran.
        if (this.dictionary != null)
            this.dictionary.l5j().lI("Type", this.type);
    }

    public final l0if getChildDictionary(String name) {
        l0if childDictionary = null;
        if (getDictionaryMap().lt(name))
            childDictionary = getDictionaryMap().lf(name).l5k();
        return childDictionary;
    }

    public final void setChildDictionary(String name, l0if childDictionary) {
        getDictionaryMap().lI(name, childDictionary);
    }

    public final lv getChildType(String name) {
        lv childType = null;
        if (getDictionaryMap().lt(name))
            childType = getDictionaryMap().lf(name).l5u();
        return childType;
    }

    public final void setChildType(String name, lv childType) {
        getDictionaryMap().lI(name, childType);
    }

    public final String getChildString(String name) {
        String childString = null;
        if (getDictionaryMap().lt(name))
            childString = l1if.lI(getDictionaryMap().lf(name));
        return childString;
    }

    public final void setChildString(String name, String value) {
        // Stores a new l2l made from the document and value under name.
        getDictionaryMap().lI(name, new l2l(this.document.hOr(), value, 12));
    }
}
