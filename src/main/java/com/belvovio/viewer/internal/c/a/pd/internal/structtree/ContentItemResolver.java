/*
 * Answers structure-tree queries for one document and builds the tree root, the per-page structure
 * lists and the state cache lazily on first use. findStructureItem maps a marked-content reference
 * to its structure item in four steps. It takes the nearest PDF reference on the node or its
 * ancestors and reads that object's StructParents. It then finds the page with the same
 * StructParents value and matches the MCID among that page's items.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.structtree;

import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.bundled.engine.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.bundled.engine.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObjects;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.bundled.engine.pd.internal.state.StateCache;

public class ContentItemResolver {

    /**
     * Holds the whole document despite its name; every lookup starts from its trailer root or its
     * page metadata.
     */
    private Document2 page;
    private StructTree resources;

    private GenericList<List2> structItems;
    private StateCache cachedState;

    public Document2 getPage() {
        return this.page;
    }

    public StructTree getResources() {
        // When the document has no structure tree, nothing is cached, so each call checks again
        // and returns null.
        if (this.resources == null && page.getTrailer().getRoot().getStructTree() != null) {
            this.resources = new StructureTreeRoot(page.getTrailer().getRoot().getStructTree().asDictionary());
        }

        return this.resources;
    }

    public GenericList<List2> getStructItems() {
        if (this.structItems == null) {
            this.structItems = new GenericList<List2>();
            for (Page2 pageInfo : page.getMetadata()) {
                // Items are appended in page metadata order, and findStructureItem indexes them by
                // page number minus one, so page 1 has to come first.
                this.structItems.addItem(new PageStructRoot(pageInfo, getResources()));
            }
        }

        return this.structItems;
    }

    public ContentItemResolver(Document2 page) {
        this.page = page;
    }

    public final StateCache getCachedState() {
        if (this.cachedState == null) {
            this.cachedState = this.page.getTrailer().getRoot().getStateCache();
        }

        return this.cachedState;
    }

    public StructItem findStructureItem(TagNode node) {
        StructItem item = null;
        if (TypeHelper.isInstance(node, MarkedContentReference.class)) {
            int mcid = TypeHelper.cast(node, MarkedContentReference.class).getMcid();
            PdfReference contentObject = node.getPdfReference();
            TagContext tmp = node;
            while(contentObject == null && tmp.getParent() != null) {
                tmp = tmp.getParent();
                contentObject = tmp.getPdfReference();
            }

            // With no reference anywhere up the chain the index is -1, so only a page whose
            // StructParents is -1 can match.
            int parentIdx = contentObject != null ? PdfObjects.toInt(contentObject.asDictionary().get("StructParents"), -1) : -1;
            // Only the first page whose StructParents matches is searched
            for(Page2 pageInfo : page.getMetadata()) {
                if (TypeHelper.cast(pageInfo.getPageObject(), PdfObject.class).asDictionary().get("StructParents") != null
                        && (TypeHelper.isInstance(TypeHelper.cast(pageInfo.getPageObject(), PdfObject.class).asDictionary().get("StructParents").resolve(), PdfNumber.class))
                        && TypeHelper.cast(TypeHelper.cast(pageInfo.getPageObject(), PdfObject.class).asDictionary().get("StructParents").resolve(), PdfNumber.class).intValue() == parentIdx) {
                    for (StructItem child : getStructItems().get_Item(pageInfo.getPageNumber() - 1).getItems()) {
                        if (child.getMcid() == mcid) {
                            item = child;
                            break;
                        }
                    }
                    break;
                }
            }
        }

        // Null means the node is not a marked-content reference, no page matched, or the matched
        // page has no item with that MCID.
        return item;
    }
}
