package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfContext;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;

/**
 * Represents submit form action.
 */
public final class SubmitFormAction extends PdfAction {
    //#region Private Fields

    private int submitFlags = 0;
    private FileSpecification formFields = null;

    //#endregion Private Fields

    //#region Internal Constructors

    SubmitFormAction(PdfDictionary2 dict) {
        // The given dictionary is used as is; no S entry is added.
        this.setDictionary(dict);
    }

    //#endregion Internal Constructors

    //#region Public Constructors

    /**
     * Initializes a new instance of the {@link SubmitFormAction} class.
     */
    public SubmitFormAction() {
        // A new action gets a fresh dictionary from the shared context. S set to SubmitForm marks
        // the action type.
        PdfContext context = PdfContext.getInstance();
        this.setDictionary(new PdfDictionary(context));
        this.getDictionary().put("S", new PdfName("SubmitForm"));
    }

    //endregion Public Constructors
}
