/*
 * Reads the document's additional actions once, when the object is built: the WS, WC, DS, WP and
 * DP entries of the root dictionary's AA entry become the will-save, will-close, did-save,
 * will-print and did-print actions. Each action is then only read back through its getter.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.script.Trailer;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public final class DocumentActions {

    /**
     * The will save.
     */
    private PdfAction willSave;

    public PdfAction getWillSave() {
        return willSave;
    }

    /**
     * The will close.
     */
    private PdfAction willClose;

    public PdfAction getWillClose() {
        return willClose;
    }

    /**
     * The did save.
     */
    private PdfAction didSave;

    public PdfAction getDidSave() {
        return didSave;
    }

    /**
     * The will print.
     */
    private PdfAction willPrint;

    public PdfAction getWillPrint() {
        return willPrint;
    }

    /**
     * The did print.
     */
    private PdfAction didPrint;

    public PdfAction getDidPrint() {
        return didPrint;
    }

    Trailer catalog;

    DocumentActions(Document2 document) {
        // Without an AA entry in the root dictionary none of the five action fields is assigned,
        // so every getter returns null.
        if (document.getTrailer().getRoot().asDictionary().containsKey("AA")) {
            PdfDictionary2 additionalActions = document.getTrailer().getRoot().asDictionary().get("AA").asDictionary();
            // Each entry goes through TypeHelper.as with PdfDictionary2 before PdfAction.create
            // builds the action from it.
            willSave = PdfAction.create(TypeHelper.as(additionalActions.get("WS"),
                    PdfDictionary2.class));
            willClose = PdfAction.create(TypeHelper.as(additionalActions.get("WC"),
                    PdfDictionary2.class));
            didSave = PdfAction.create(TypeHelper.as(additionalActions.get("DS"),
                    PdfDictionary2.class));
            willPrint = PdfAction.create(TypeHelper.as(additionalActions.get("WP"),
                    PdfDictionary2.class));
            didPrint = PdfAction.create(TypeHelper.as(additionalActions.get("DP"),
                    PdfDictionary2.class));
        }
        // The trailer is stored after the actions are read, and it is stored even when the root
        // has no AA entry.
        this.catalog = document.getTrailer();
    }
}
