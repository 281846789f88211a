/*
 * Wraps an indirect catalog object: the constructor resolves the reference once and keeps its
 * dictionary, and the getters read Version and FDF from it, returning null when a key is absent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagetree;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

/**
 * Catalog object.
 */
public class FdfCatalog extends IndirectObject {

    private PdfDictionary2 dictionary;

    public PdfName2 getVersion() {
        if (dictionary.containsKey("Version"))
            return dictionary.get("Version").toName();
        else
            return null;

    }

    public FdfDict getFdf() {
        if (dictionary.containsKey("FDF"))
            return new FdfDict(dictionary.get("FDF").toDictionary());
        else
            return null;

    }

    public FdfCatalog(PdfReference reference) {
        super(reference, reference.getObjectNumber(), reference.getGenerationNumber());
        dictionary = getObject().toDictionary();
    }
}
