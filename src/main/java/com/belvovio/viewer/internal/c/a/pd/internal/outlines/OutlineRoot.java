/*
 * Wraps the top dictionary of a document outline and gives access to its Type, its First and Last
 * children and its Count. The store-based constructor writes Type when the object is created. A
 * wrapped existing dictionary gets Type only when getType finds it missing. The First and Last
 * references are resolved through PdfObjectFactory on first use and cached.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.outlines;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;

public class OutlineRoot extends PdfDictionary implements OutlineParent {
    /**
     * A single shared instance returned for every root that has no Count; it is never put into a
     * dictionary.
     */
    private static PdfNumber defaultCount = PdfObjectFactory.createInteger(0);
    private OutlineNode first;
    private OutlineNode last;

    OutlineRoot(EngineObjectStore store) {
        super(store);
        this.put("Type", PdfObjectFactory.createName2("Outlines"));
    }

    public OutlineRoot(PdfDictionary2 dict) {
        super(dict);
    }

    @Override
    public PdfName2 getType() {
        if (this.containsKey("Type")) {
            return this.get("Type").asName();
        }
        // Writes the missing Type entry so that later calls, and the dictionary itself, carry it.
        this.put("Type", PdfObjectFactory.createName2("Outlines"));
        return this.get("Type").asName();
    }

    @Override
    public OutlineNode getFirst() {
        if (this.first == null && this.containsKey("First")) {
            this.first = PdfObjectFactory.createOutlineNode(this.get("First").asReference());
        }
        return this.first;
    }

    @Override
    public OutlineNode getLast() {
        if (this.last == null && this.containsKey("Last")) {
            this.last = PdfObjectFactory.createOutlineNode(this.get("Last").asReference());
        }
        return this.last;
    }

    @Override
    public PdfNumber getCount() {
        if (this.containsKey("Count")) {
            return this.get("Count").asNumber();
        }
        // Unlike getType, nothing is written here, so a missing Count stays missing.
        return defaultCount;
    }
}
