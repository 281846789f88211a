/*
 * Wraps a PdfDictionary and checks during construction that it has a "Size" key.
 */
package com.belvovio.viewer.internal.shaded.vendor.ps.internal.xref;

import com.belvovio.viewer.internal.drawing7.internal.aierrors.AiException;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.PdfDictionary;

public class TrailerDictionary {
    public TrailerDictionary(PdfDictionary dictionary) {
        setDictionary(dictionary);
        // Without a "Size" key, the constructor throws AiException. A null dictionary fails with a
        // NullPointerException at the containsKey call.
        validate();
    }

    private PdfDictionary dictionary;

    public final PdfDictionary getDictionary() {
        return dictionary;
    }

    private void setDictionary(PdfDictionary value) {
        dictionary = value;
    }

    private void validate() {
        if (!getDictionary().containsKey("Size")) {
            throw new AiException("'trailer' dictionary should contain 'Size' key.");
        }
    }
}
