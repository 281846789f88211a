/*
 * Base for structure tree nodes that keeps a PDF object and a parent link and answers page
 * questions by walking up those links. getPage reads only this node's own Pg entry. findPage
 * climbs the parents until some node reports a page. getNearestPage climbs to the topmost ancestor
 * and returns it only if it is a StructureParent. getKids yields a fresh empty list here, so a
 * subclass has no children unless it overrides it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.structtree;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

public abstract class AbstractStructureNode implements TagContext {
    private PdfObject dictionary;
    private TagContext parent;

    public AbstractStructureNode(PdfObject pdfObject, TagContext parent) {
        this.dictionary = pdfObject;
        this.parent = parent;
    }

    @Override
    public PdfObject getDictionary() {
        return this.dictionary;
    }

    @Override
    public TagContext getParent() {
        return this.parent;
    }

    @Override
    public PdfReference getPage() {
        PdfDictionary2 asDictionary;
        // Null when there is no object, when it is not a dictionary, or when it has no Pg key.
        if (!(this.dictionary == null || (asDictionary = this.dictionary.asDictionary()) == null || !asDictionary.containsKey("Pg"))) {
            return asDictionary.get("Pg").asReference();
        }
        return null;
    }

    @Override
    public StructureParent getNearestPage() {
        TagContext context = this;
        // Stops at the node whose parent is null, which is the top of the chain, not at the first
        // StructureParent met on the way.
        while (context.getParent() != null) {
            context = context.getParent();
        }
        if (TypeHelper.isInstance(context, StructureParent.class)) {
            return (StructureParent) context;
        }
        return null;
    }

    @Override
    public GenericList<TagContext> getKids() {
        return new GenericList<>();
    }

    @Override
    public PdfReference findPage() {
        TagContext context = this;
        PdfReference pdfReference = null;
        // Checks this node first, then each ancestor, and the first non-null page wins. For
        // example, a kid without Pg under an element with Pg gets that element's page, and the
        // result is null if no node on the chain has Pg.
        do {
            pdfReference = context.getPage();
            context = context.getParent();
        } while (pdfReference == null && context != null);
        return pdfReference;
    }
}
