/*
 * Prepares a Document2 for tagged output: at construction it loads or creates the catalog's
 * structure tree root, attaches XMP metadata, defaults an empty title and runs a page copy into
 * memory. linkToParentTree registers marked-content nodes and table columns in a page's
 * parent-tree array, keyed by the page's StructParents number. assignMarkedContentIds ties the
 * structure tree to page content. It scans each page's content for MCID-bearing marked-content
 * operators, places nodes on pages, adds nodes for sequences that cross page breaks, and then
 * renumbers MCIDs per page from zero in tree order. The maxMcid counter is kept apart from that
 * renumbering and only grows through setMaxMcid.
 */
package com.belvovio.viewer.internal.pdf.tagging;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.Element3;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.NullObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.script.DocumentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp4.XmpMetadata;
import com.belvovio.viewer.internal.pdf.operators.MarkedContentOperator;
import com.belvovio.viewer.internal.pdf.structure2.StructTreeRoot;
import com.belvovio.viewer.internal.c.a.pd.l.a.attributes.MarkedContentNode;
import com.belvovio.viewer.internal.c.a.pd.l.a.attributes.StructureNode;
import com.belvovio.viewer.internal.c.a.pd.l.a.a.a.TableColumnNode;

import java.util.Iterator;

public class TaggedPdfBuilder {

    private final Document2 document;
    private Page2 rootPage;
    private StructTreeRoot structTree;
    /**
     * Highest MCID reported so far; -1 means none, so getNextMcid starts at 0.
     */
    private int maxMcid = -1;

    public final int getNextMcid() {
        return maxMcid + 1;
    }

    /**
     * Only raises the stored maximum: after setMaxMcid(4) then setMaxMcid(2), getNextMcid still
     * returns 5.
     */
    public final void setMaxMcid(int value) {
        if (value > maxMcid) {
            maxMcid = value;
        }
    }

    public final EngineObjectStore getCatalog() {
        return TypeHelper.castTo(document.getTrailer().getStore(), EngineObjectStore.class);
    }

    public final Document2 getDocument() {
        return document;
    }

    public final Page2 getRootPage() {
        // Resolved lazily from the document's first page and cached, so later calls return the
        // same page object.
        if (rootPage == null) {
            rootPage = document.getMetadata().getFirstPage();
        }

        return rootPage;
    }

    public final StructTreeRoot getStructTree() {
        return structTree;
    }

    /**
     * All setup runs in the constructor, so a builder is ready to use as soon as it exists.
     */
    TaggedPdfBuilder(Document2 document) {
        this.document = document;
        initialize();
    }

    private void initialize() {
        // The builder passes itself while still being constructed, so the StructTreeRoot
        // constructor sees a builder whose structTree is still null and whose rootPage is unset.
        structTree = createStructTree(document, this);

        // Metadata is stamped with the current UTC time and Element3.PDF_UA_1 and stored on the
        // info root's metadata holder.
        XmpMetadata metadata = new XmpMetadata(DateTime.now().toUniversalTime(), Element3.PDF_UA_1);
        document.getTrailer().getInfo().getRoot().getMetadataHolder().setMetadata(
                metadata
        );

        EngineObjectStore catalog = TypeHelper.castTo(document.getTrailer().getStore(), EngineObjectStore.class);
        new PdfDictionary2(
                catalog
        );

        DocumentInfo info = PdfObjectFactory.createDictionary(
                document.getTrailer().getInfo().getRoot()
        );
        // The title is only defaulted when it is missing or empty; an existing title is kept.
        if (StringHelper.isNullOrEmpty(info.getTitle())) {
            info.setTitle("Tagged PDF");
        }

        // The dirty flag is raised only around the in-memory page copy and cleared afterwards, so
        // setup does not leave the document marked as modified.
        document.setDirty(true);
        document.copyPageTo(new MemoryStream2(), Element3.PDF_UA_1, 1);
        document.setDirty(false);
    }

    private static StructTreeRoot createStructTree(Document2 document, TaggedPdfBuilder builder) {
        // An existing catalog entry is wrapped as is. Otherwise a new root is created and its
        // reference is written into the catalog, so a later builder on the same document finds and
        // reuses it.
        PdfObject structTreeRoot = document.getTrailer().getStore().getRoot().containsKey("StructTreeRoot") ? document.getTrailer().getStore().getRoot().get("StructTreeRoot") : null;
        StructTreeRoot structTree;
        if (structTreeRoot == null) {
            structTree = new StructTreeRoot(builder, null);
            document.getTrailer().getStore().getRoot().set("StructTreeRoot", structTree.getNodeInfo().getReference());
        } else {
            structTree = new StructTreeRoot(builder, structTreeRoot);
        }
        return structTree;
    }

    public final void linkToParentTree(Page2 page, MarkedContentNode node) {
        // A page without StructParents gets a fresh parent-tree entry, and its key is written back
        // to the page; later calls for the same page reuse that array.
        PdfDictionary pageDict = TypeHelper.castTo(page.getPageObject(), PdfReference.class).resolveDictionary();
        PdfNumber parentKey = pageDict.containsKey("StructParents") ? pageDict.get("StructParents").asNumber() : null;
        PdfArray array = null;
        if (parentKey == null) {
            parentKey = structTree.createParentEntry();
            array = structTree.findByParentKey(parentKey);
            pageDict.set("StructParents", parentKey);
        } else {
            array = structTree.findByParentKey(parentKey);
        }

        // If the tree has no array for the key, nothing is linked; in the new-key branch the key
        // has still been written to the page.
        if (array == null) {
            return;
        }

        // The array is indexed by MCID, so it is padded with nulls up to that index: MCID 3 in a
        // one-item array adds three nulls to reach size 4, then slot 3 is set.
        while (array.getItemList().size() < node.readMcid() + 1) {
            array.add(new NullObject());
        }

        // The slot holds the reference of the parent structure element, not of the marked-content
        // node itself.
        array.set(node.readMcid(), node.getParent().getNodeInfo().getObjectRef());
    }

    /**
     * Uses the same lookup-or-create of the page's parent-tree array as the marked-content
     * overload. Here the slot index comes from the column's shape format, and the slot holds the
     * column's own reference.
     */
    public final void linkToParentTree(Page2 page, TableColumnNode tableColumn) {
        PdfDictionary pageDict = TypeHelper.castTo(page.getPageObject(), PdfReference.class).resolveDictionary();
        PdfNumber parentKey = pageDict.containsKey("StructParents") ? pageDict.get("StructParents").asNumber() : null;
        PdfArray array = null;
        if (parentKey == null) {
            parentKey = structTree.createParentEntry();
            array = structTree.findByParentKey(parentKey);
            pageDict.set("StructParents", parentKey);
        } else {
            array = structTree.findByParentKey(parentKey);
        }

        if (array == null) {
            return;
        }

        while (array.getItemList().size() < PdfFactory.getStructIndex(tableColumn.getShapeFormat()) + 1) {
            array.add(new NullObject());
        }

        array.set(PdfFactory.getStructIndex(tableColumn.getShapeFormat()), tableColumn.getNodeInfo().getObjectRef());
    }

    /**
     * Runs four passes over per-page maps keyed by page number: scan content, place nodes on
     * pages, add continuation nodes, renumber. Each pass relies on the results of the earlier
     * ones, so their order matters.
     */
    final void assignMarkedContentIds() {
        Dictionary3<Integer, Integer> currentMcids = new Dictionary3<Integer, Integer>();
        Dictionary3<Integer, Dictionary3<Integer, MarkedContentOperator>> mcidsOps = new Dictionary3<Integer, Dictionary3<Integer, MarkedContentOperator>>();
        Dictionary3<Integer, Integer> firstMcids = new Dictionary3<Integer, Integer>();
        Dictionary3<Integer, Integer> lastMcids = new Dictionary3<Integer, Integer>();
        Dictionary3<Integer, Integer> minMcids = new Dictionary3<Integer, Integer>();
        Dictionary3<Integer, Integer> maxMcids = new Dictionary3<Integer, Integer>();

        for (int i = 1; i <= document.getMetadata().size(); i++) {
            Page2 page = document.getMetadata().getPageAt(i);
            // Every page starts with -1 for first, last, min and max MCID and a zero counter for
            // the renumbering pass; a page with no marked content keeps -1 in all four.
            firstMcids.addItem(page.getPageNumber(), -1);
            lastMcids.addItem(page.getPageNumber(), -1);
            minMcids.addItem(page.getPageNumber(), -1);
            maxMcids.addItem(page.getPageNumber(), -1);
            currentMcids.addItem(page.getPageNumber(), 0);
            mcidsOps.addItem(page.getPageNumber(), new Dictionary3<Integer, MarkedContentOperator>());

            for (AppearanceElement item : PdfFactory.getListOfDb(page.getContents())) {
                if (TypeHelper.isInstanceOf(item, MarkedContentOperator.class)) {
                    MarkedContentOperator markedContent = TypeHelper.castTo(item, MarkedContentOperator.class);
                    int mcid = -1;
                    if (markedContent != null && markedContent.getDictionary() != null) {
                        try {
                            // A missing MCID, or one whose read throws, becomes -1, and the
                            // operator is then ignored.
                            mcid = markedContent.getDictionary().containsKey("MCID") ? markedContent.getDictionary().get("MCID").asNumber().intValue() : -1;
                        } catch (RuntimeException e) {
                            mcid = -1;
                        }
                    }

                    if (mcid > -1) {
                        // Only the first operator per MCID is kept; a repeated MCID later in the
                        // stream does not replace it.
                        if (!mcidsOps.get_Item(page.getPageNumber()).containsKey(mcid)) {
                            mcidsOps.get_Item(page.getPageNumber()).addItem(mcid, markedContent);
                        }

                        // First and last follow content order, while min and max follow value:
                        // MCIDs 2, 0, 5, 0 give first 2, last 0, min 0 and max 5.
                        if (firstMcids.get_Item(page.getPageNumber()) == -1) {
                            firstMcids.set_Item(page.getPageNumber(), mcid);
                        }

                        lastMcids.set_Item(page.getPageNumber(), mcid);
                        if (minMcids.get_Item(page.getPageNumber()) == -1 || minMcids.get_Item(page.getPageNumber()) > (mcid)) {
                            minMcids.set_Item(page.getPageNumber(), mcid);
                        }

                        if (maxMcids.get_Item(page.getPageNumber()) == -1 || maxMcids.get_Item(page.getPageNumber()) < (mcid)) {
                            maxMcids.set_Item(page.getPageNumber(), mcid);
                        }
                    }
                }
            }
        }

        // Each marked-content node goes to the first page, in page order, that has an operator
        // with its MCID. Because the same MCID can appear on several pages, later pages with that
        // value are never considered.
        for (StructureNode node : structTree.getAllDescendants()) {
            if (TypeHelper.isInstanceOf(node, MarkedContentNode.class)) {
                MarkedContentNode markedContentNode = TypeHelper.castTo(node, MarkedContentNode.class);
                for (int i = 1; i <= document.getMetadata().size(); i++) {
                    Page2 page = document.getMetadata().getPageAt(i);
                    if (markedContentNode.readMcid() >= minMcids.get_Item(page.getPageNumber())
                        && markedContentNode.readMcid() <= maxMcids.get_Item(page.getPageNumber())
                        && mcidsOps.get_Item(page.getPageNumber()).containsKey(markedContentNode.readMcid())) {
                        // A node without content is left with its current page, yet the search
                        // still stops at the first matching page.
                        if (markedContentNode.hasContent()) {
                            markedContentNode.setPage(page);
                        }

                        break;
                    }
                }
            }
        }

        // Continuations are gathered into three parallel lists first and attached in a separate
        // pass, so the tree is not changed while getAllDescendants is being iterated.
        GenericList<Integer> mcidList = new GenericList<Integer>();
        GenericList<Page2> pageList = new GenericList<Page2>();
        GenericList<StructureNode> parentList = new GenericList<StructureNode>();
        for (StructureNode node : structTree.getAllDescendants()) {
            if (TypeHelper.isInstanceOf(node, MarkedContentNode.class)) {
                MarkedContentNode markedContentNode = TypeHelper.castTo(node, MarkedContentNode.class);
                Page2 page = markedContentNode.getPage();
                if (page != null) {
                    collectContinuation(markedContentNode, page, mcidList, pageList, parentList, firstMcids, lastMcids);
                }
            }
        }

        for (int i = 0; i < mcidList.size(); i++) {
            int mcid = mcidList.get_Item(i);
            Page2 page = pageList.get_Item(i);
            StructureNode parent = parentList.get_Item(i);
            // Each continuation becomes a new marked-content node for the same MCID on the
            // following page, added under the original node's parent; with no parent it is created
            // but not attached.
            MarkedContentNode delimited = StructTreeBuilder.createMarkedContent(this, mcid, page);
            if (parent != null) {
                parent.addChild(delimited);
            }
        }

        // Nodes get ids 0, 1, 2 per page in tree order, regardless of their old values. For
        // example, page 1 nodes holding 4, 1 and 9 become 0, 1 and 2, and each takes the
        // attributes of the operator that carried its old MCID.
        for (StructureNode node : structTree.getAllDescendants()) {
            if (TypeHelper.isInstanceOf(node, MarkedContentNode.class)) {
                MarkedContentNode markedContentNode = TypeHelper.castTo(node, MarkedContentNode.class);
                Page2 page = markedContentNode.getPage();
                if (page != null && mcidsOps.get_Item(page.getPageNumber()).containsKey(markedContentNode.readMcid())) {
                    MarkedContentOperator delimitedOperation = mcidsOps.get_Item(page.getPageNumber()).get_Item(markedContentNode.readMcid());
                    // A null operator stored for an MCID is skipped without using up an id.
                    if (delimitedOperation == null) {
                        continue;
                    }

                    int localId = currentMcids.get_Item(page.getPageNumber());
                    currentMcids.set_Item(page.getPageNumber(), currentMcids.get_Item(page.getPageNumber()) + 1);
                    markedContentNode.setMcid(localId);
                    markedContentNode.setAttributes(delimitedOperation);
                    markedContentNode.setPage(page);
                }
            }
        }
    }

    // A sequence that closes one page and opens the next continues there; record each continuation page.
    private void collectContinuation(MarkedContentNode node,
                                     Page2 page,
                                     GenericList<Integer> mcidList,
                                     GenericList<Page2> pageList,
                                     GenericList<StructureNode> parentList,
                                     Dictionary3<Integer, Integer> firstMcids,
                                     Dictionary3<Integer, Integer> lastMcids) {
        // Only the last MCID on a page can continue. Page numbers are treated as 1-based and
        // consecutive, so the next page is pageNumber + 1, and there is none past the final page.
        if (node.readMcid() == lastMcids.get_Item(page.getPageNumber())) {
            Page2 next = document.getMetadata().size() > page.getPageNumber() ? document.getMetadata().getPageAt(page.getPageNumber() + 1) : null;
            // A match needs the next page to open with the same MCID: node 7, last on page 2 and
            // first on page 3, records page 3.
            if (next != null && firstMcids.get_Item(next.getPageNumber()) == node.readMcid()) {
                mcidList.addItem(node.readMcid());
                pageList.addItem(next);
                parentList.addItem(node.getParent());
                // Recursing from the next page follows a sequence across several breaks, for
                // example to page 4 as well if page 3 ends with 7 and page 4 starts with it. Each
                // step moves forward one page, so the recursion ends at the final page.
                collectContinuation(node, next, mcidList, pageList, parentList, firstMcids, lastMcids);
            }
        }
    }
}
