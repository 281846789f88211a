/*
 * Gives structure nodes a child list that is built lazily from their K entry, with getKids
 * delegating to it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.structtree;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.tagging.StructureTreeBuilder;

public abstract class StructureContainer extends AbstractStructureNode implements KidsContainer {
    private GenericList<TagContext> kids;

    public StructureContainer(PdfObject pdfObject, TagContext parent) {
        super(pdfObject, parent);
    }

    @Override
    public PdfDictionary2 getDict() {
        // Assumes the stored object is a dictionary, and the K lookup below uses the result
        // directly.
        return getDictionary().asDictionary();
    }

    public GenericList<TagContext> getKidsList() {
        // The list is built from K once, on first access, and then cached, so later changes to the
        // dictionary are not seen. This node is handed to the builder along with K.
        if (this.kids == null) {
            this.kids = new GenericList<>();
            this.kids.addRange(StructureTreeBuilder.buildItems(getDict().get("K"), this));
        }
        return this.kids;
    }

    @Override
    public GenericList<TagContext> getKids() {
        return getKidsList();
    }
}
