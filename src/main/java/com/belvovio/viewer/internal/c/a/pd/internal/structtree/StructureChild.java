/*
 * Wraps one parent-tree value and resolves it into structure nodes through the supplied
 * StructureParent. An array becomes a kid list with one entry per array item, and a reference
 * becomes a single kid. Any other value leaves both empty, and hasKidList tells callers which
 * getter applies.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.structtree;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

import java.util.Iterator;

public class StructureChild implements StructureKids {
    private PdfObject dictionary;
    private TagContext singleKid;
    private GenericList<TagContext> kidList;

    /**
     * In this empty form both getters return null and hasKidList is false.
     */
    public StructureChild() {
        this.dictionary = null;
        this.singleKid = null;
        this.kidList = null;
    }

    public StructureChild(PdfObject pdfObject, StructureParent structureParent) {
        this.dictionary = pdfObject;
        PdfArray asArray = pdfObject.asArray();
        if (asArray != null) {
            this.singleKid = null;
            this.kidList = new GenericList<>();
            Iterator it = asArray.iterator();
            while (it.hasNext()) {
                // Each array item adds exactly one list entry, so list positions match array
                // indices.
                PdfReference asReference = ((PdfObject) it.next()).asReference();
                if (asReference != null) {
                    this.kidList.addItem(structureParent.findElement(asReference));
                } else {
                    // Items that are not references get a fresh ImageRenderer instead of being
                    // dropped, which keeps that index alignment.
                    this.kidList.addItem(new ImageRenderer());
                }
            }
            return;
        }
        PdfReference asReference2 = pdfObject.asReference();
        if (asReference2 != null) {
            this.kidList = null;
            // At most one of singleKid and kidList is set by any constructor.
            this.singleKid = structureParent.findElement(asReference2);
            return;
        }
        // Direct values such as numbers or dictionaries resolve to no kids at all.
        this.singleKid = null;
        this.kidList = null;
    }

    @Override
    public GenericList<TagContext> getKidList() {
        return this.kidList;
    }

    @Override
    public TagContext getSingleKid() {
        return this.singleKid;
    }

    @Override
    public boolean hasKidList() {
        return this.kidList != null;
    }
}
