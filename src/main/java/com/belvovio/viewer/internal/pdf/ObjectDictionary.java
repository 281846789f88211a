/*
 * Typed accessors for an annotation's additional actions. Each method reads or writes the
 * PdfAction stored under one fixed key, D, Bl, K or F, through the AdditionalActions base class.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

public final class ObjectDictionary extends AdditionalActions {
    public void setDestination(PdfAction value) {
        setAdditionalAction("D", value);
    }

    public PdfAction getBlend() {
        return getAdditionalAction("Bl");
    }

    public void setKeys(PdfAction value) {
        setAdditionalAction("K", value);
    }

    public PdfAction getFlags() {
        return getAdditionalAction("F");
    }

    ObjectDictionary(PdfReference annotation) {
        super(annotation);
    }

}
