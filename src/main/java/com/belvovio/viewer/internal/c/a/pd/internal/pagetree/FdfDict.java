/*
 * Gives access to the Fields and Annots arrays of an FDF dictionary and makes sure the dictionary
 * has both entries.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagetree;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;

public class FdfDict {
    private PdfDictionary2 dictionary;

    private PdfArray fields;

    public PdfArray getFields() {
        return fields;
    }

    private final PdfArray annots;

    public final PdfArray getAnnots() {
        return annots;
    }

    public FdfDict(PdfDictionary2 dictionary)

    {
        this.dictionary = dictionary;

        // A missing entry is filled with a new empty array tied to the dictionary and stored back
        // under the same key. Both fields are therefore assigned in every case, and later readers
        // of the dictionary see the added entries.
        if (this.dictionary.containsKey("Fields")) {
            fields = this.dictionary.get("Fields").toArray();
        } else {
            fields = new PdfArrayWrapper(this.dictionary);
            this.dictionary.put("Fields", fields);
        }

        if (this.dictionary.containsKey("Annots")) {
            annots = this.dictionary.get("Annots").toArray();
        } else {
            annots = new PdfArrayWrapper(this.dictionary);
            this.dictionary.put("Annots", annots);
        }

    }
}
