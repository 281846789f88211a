/*
 * Copies one page's tagged-content structure into another page's document and points its marked
 * content at a given appearance stream. mergeStructTree first makes sure the target has a
 * structure root, then assignParentKeys runs the steps in order. The source root's top-level kids
 * map to one Document element, each element in the page's parent-tree entry is cloned with its
 * unmapped ancestors, and bare MCIDs become references into the stream. The clones are then filed
 * under a new parent-tree key and linked into each other's K arrays. A per-call map from source
 * object number to target reference carries state between the steps. Remaining root entries and
 * MarkInfo are added last.
 */
package com.belvovio.viewer.internal.pdf.converter;

import com.belvovio.viewer.internal.pdf.AppearanceStream;
import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.ObjectCopier;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.PdfDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.NodePair;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PdfRootNode;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PdfTreeItem;
import com.belvovio.viewer.internal.pdf.support.DestinationLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

import java.util.HashSet;
import java.util.Iterator;

class StructTreeMerger {
    /**
     * Shared empty result for findPathToRoot when the parent chain breaks or loops.
     */
    private static final PdfReference[] emptyElements = new PdfReference[0];
    /**
     * The switch statements below rely on this order: 0=K, 1=ParentTree, 2=ParentTreeNextKey, 3=P,
     * 4=Pg.
     */
    private static final NameIndex structKeys = new NameIndex("K", "ParentTree", "ParentTreeNextKey", "P", "Pg");

    /**
     * Nothing happens unless the source has a structure root holding both ParentTree and K.
     */
    static void mergeStructTree(Page2 sourcePage, Page2 targetPage, AppearanceStream appearance) {
        Document2 sourceDocument = sourcePage.getDocument();
        Document2 targetDocument = targetPage.getDocument();

        if (sourceDocument.getTrailer().getRoot().getCatalogRef() == null) {
            return;
        }

        PdfDictionary2 sourceCatalog = sourceDocument.getTrailer().getRoot().getCatalogRef().asDictionary();

        if (!sourceCatalog.containsKey("ParentTree") || !sourceCatalog.containsKey("K")) {
            return;
        }

        // Must run before the target root is read, because ParentTreeNextKey is read as a number
        // below and only this call guarantees it exists.
        ensureStructTreeRoot((PdfDocument) targetDocument);

        LookupDictionary lookup = DestinationLoader.buildNumberTree(sourceCatalog.get("ParentTree"));
        PdfDictionary2 targetCatalog = targetDocument.getTrailer().getRoot().getCatalogRef().asDictionary();
        // Example: if the target's ParentTreeNextKey is 5, the page's kids are filed under key 5
        // and 6 is stored back on the next line.
        int nextKey = assignParentKeys(sourcePage, targetPage, appearance, lookup, 
                getParentTreeRoot(targetCatalog), targetCatalog.get("ParentTreeNextKey").asNumber().getValue());
        targetCatalog.put("ParentTreeNextKey", PdfObjectFactory.createInteger(nextKey));

        copyTreeEntries((PdfDocument) targetDocument, sourceCatalog, targetCatalog);
    }

    /**
     * Only adds root entries the target lacks, so existing target values are kept. P and Pg are
     * not skipped, so they are copied like any other key through the document's ObjectCopier.
     */
    private static void copyTreeEntries(Document2 targetDocument, PdfDictionary2 sourceCatalog, PdfDictionary2 targetCatalog) {
        Iterator<String> entryIterator = sourceCatalog.getEntries().iterator();

        try {
            while (entryIterator.hasNext()) {
                String key = (String) entryIterator.next();
                // K, ParentTree and ParentTreeNextKey are merged separately
                switch (structKeys.indexOf(key)) {
                    case 0:
                    case 1:
                    case 2:
                        continue;
                }

                if (!targetCatalog.containsKey(key)) {
                    targetCatalog.put(key, targetDocument.getSignatures().copyObject(sourceCatalog.get(key)));
                }
            }
        } finally {
            // The iterator is disposed in finally whenever it implements Disposable, even if the
            // loop throws; every loop in this class follows the same pattern.
            if (TypeHelper.isInstance(entryIterator, Disposable.class)) {
                ((Disposable) entryIterator).dispose();
            }
        }

        PdfDictionary2 root = targetDocument.getTrailer().getRoot().asDictionary();

        // An existing MarkInfo is left unchanged, even if its Marked value is false.
        if (!root.containsKey("MarkInfo")) {
            PdfDictionary2 markInfo = PdfObjectFactory.createDictionary((EngineObjectStore) targetDocument.getTrailer().getRoot());
            markInfo.put("Marked", PdfObjectFactory.createBoolean(true));
            root.put("MarkInfo", markInfo);
        }

    }

    /**
     * Returns nextKey + 1. The order is required: buildKeyMap seeds the map with the source root's
     * kids so ancestor searches stop there, and collectMergedKids records each clone in the map.
     * mapStructKids then needs those entries to link clones to their cloned children.
     */
    private static int assignParentKeys(Page2 sourcePage, Page2 targetPage, AppearanceStream appearance, LookupDictionary<Integer, PdfObject> parentTree, PdfTreeItem treeItem, int nextKey) {
        PdfRootNode targetRoot = targetPage.getDocument().getTrailer().getRoot();
        PdfReference sourceElem = sourcePage.getDocument().getTrailer().getRoot().getCatalogRef();
        PdfReference targetElem = targetPage.getDocument().getTrailer().getRoot().getCatalogRef();
        // Every top-level source element maps to the target's Document element, which
        // findDocumentElem creates if it is missing.
        Dictionary3 map = buildKeyMap(sourceElem, findDocumentElem(targetElem, (EngineObjectStore) targetRoot));
        PdfArray mergedKids = collectMergedKids(sourcePage, targetPage, parentTree, map);
        updateMarkedContent(targetPage, appearance, targetRoot, mergedKids);
        int parentKey = appendToParentEntry(treeItem, nextKey, targetRoot, mergedKids);
        PdfNumber parentKeyNum = PdfObjectFactory.createInteger(parentKey);
        // The appearance stream's StructParents names the parent-tree key just used, so MCIDs
        // inside that stream resolve to the merged kids.
        appearance.getStream().asDictionary().set("StructParents", parentKeyNum);
        ++nextKey;
        mapStructKids(map, sourceElem, targetElem, targetRoot);
        return nextKey;
    }

    /**
     * Example: an element with K 3 gets K set to an MCR dictionary holding MCID 3, the appearance
     * stream as Stm and the target page as Pg. Its own Pg is removed because the MCR now carries
     * the page. Entries with no dictionary, and elements whose K is an array or a reference, are
     * left unchanged.
     */
    private static void updateMarkedContent(Page2 page, AppearanceStream appearance, EngineObjectStore target, PdfArray mergedKids) {
        Iterator<PdfObject> kidIterator = mergedKids.iterator();

        try {
            while (kidIterator.hasNext()) {
                PdfObject elem = (PdfObject) kidIterator.next();
                PdfDictionary2 dict = elem.asDictionary();
                if (dict != null && dict.containsKey("K")) {
                    PdfObject k = dict.get("K");
                    if (k.asNumber() != null) {
                        // replace the bare MCID with a marked-content reference into the appearance stream
                        PdfNumber mcid = k.asNumber();
                        PdfDictionary2 content = PdfObjectFactory.createDictionary(target);
                        content.put("MCID", mcid);
                        content.put("Stm", appearance.getStream());
                        content.put("Pg", TypeHelper.<PdfReference>cast(page.getPageObject(), PdfReference.class));
                        content.put("Type", PdfObjectFactory.createName2("MCR"));
                        dict.set("K", (PdfObject) content);
                        dict.remove("Pg");
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(kidIterator, Disposable.class)) {
                ((Disposable) kidIterator).dispose();
            }
        }

    }

    /**
     * Searches the node's pairs linearly for the numeric key nextKey. If that key already holds an
     * array, the kids are appended to it. Otherwise, when the key is absent or its value is not an
     * array, a new pair is added that points to a fresh indirect object holding mergedKids. Either
     * way the key returned is nextKey.
     */
    private static int appendToParentEntry(PdfTreeItem treeItem, int nextKey, EngineObjectStore target, PdfArray mergedKids) {
        PdfObject pdfObject = null;
        Iterator<NodePair> pairIterator = treeItem.getPairs().iterator();

        while (pairIterator.hasNext()) {
            NodePair pair = (NodePair) pairIterator.next();
            if (pair.getKey().asNumber() != null && pair.getKey().asNumber().getValue() == nextKey) {
                pdfObject = pair.getValue();
                break;
            }
        }

        if (pdfObject == null || pdfObject.asArray() == null) {
            treeItem.add(PdfObjectFactory.createInteger(nextKey),
                    PdfObjectFactory.createIndirect
                            (target, target.getContext().nextObjectNumber(), 0, mergedKids));
            return nextKey;
        }

        PdfArray parentEntry = pdfObject.asArray();
        Iterator<PdfObject> kidIterator = mergedKids.iterator();

        try {
            while (kidIterator.hasNext()) {
                PdfObject obj = (PdfObject) kidIterator.next();
                parentEntry.add(obj);
            }

            return nextKey;
        } finally {
            if (TypeHelper.isInstance(kidIterator, Disposable.class)) {
                ((Disposable) kidIterator).dispose();
            }
        }
    }

    // maps the object numbers of the source root's kids to the target document element
    private static Dictionary3<Integer, PdfReference> buildKeyMap(PdfReference sourceElem, PdfReference targetElem) {
        Dictionary3<Integer, PdfReference> keyMap = new Dictionary3<>();
        PdfDictionary2 sourceDict = sourceElem.asDictionary();

        Iterator kidIterator;
        // Each entry of a K array must be a reference, since its object number is read with no
        // null check. A single reference K gives one mapping, and any other K leaves the map
        // empty.
        if (sourceDict.get("K").asArray() != null) {
            kidIterator = sourceDict.get("K").asArray().iterator();

            try {
                while (kidIterator.hasNext()) {
                    PdfObject obj = (PdfObject) kidIterator.next();
                    keyMap.addItem(obj.asReference().getObjectNumber(), targetElem);
                }
            } finally {
                if (TypeHelper.isInstance(kidIterator, Disposable.class)) {
                    ((Disposable) kidIterator).dispose();
                }
            }
        } else {
            PdfReference dictK = sourceDict.get("K").asReference();
            if (dictK != null) {
                keyMap.addItem(dictK.getObjectNumber(), targetElem);
            }
        }

        return keyMap;
    }

    /**
     * Chooses the parent-tree node that receives the new pair: the node itself when it has no
     * Kids, its only kid when there is exactly one, and otherwise whatever mergeKids returns.
     */
    private static PdfTreeItem getParentTreeRoot(PdfDictionary2 catalog) {
        PdfTreeItem treeItem = PdfObjectFactory.createTreeItem(catalog.get("ParentTree").asReference());
        if (treeItem.getKids() == null) {
            return treeItem;
        } else {
            PdfTreeItem result;
            if (treeItem.getKids().length == 1) {
                result = treeItem.getKids()[0];
            } else {
                result = treeItem.mergeKids();
            }

            return result;
        }
    }

    /**
     * Looks up the source page's parent-tree entry by the page's StructParents number. An empty
     * array is returned when StructParents is missing or not a number, the key is absent, or the
     * value is not an array.
     */
    private static PdfArray collectMergedKids(Page2 sourcePage, Page2 targetPage, LookupDictionary<Integer, PdfObject> lookup, Dictionary3<Integer, PdfReference> map) {
        PdfArray mergedKids = PdfObjectFactory.createArray
                ((EngineObjectStore) sourcePage.getDocument().getTrailer().getRoot());

        if (sourcePage.getPageObject().getValue().getStructParents() != null && sourcePage.getPageObject().getValue().getStructParents().asNumber() != null) {
            int structParents = sourcePage.getPageObject().getValue().getStructParents().asNumber().getValue();
            PdfObject[] holder = new PdfObject[1];
            boolean notFound = !lookup.tryGetValue(structParents, holder);
            PdfObject pdfObject = holder[0];
            if (notFound) {
                return mergedKids;
            } else {
                PdfArray kids = pdfObject.asArray();
                if (kids == null) {
                    return mergedKids;
                } else {
                    Iterator<PdfObject> kidIterator = kids.getItemsSnapshot().iterator();

                    try {
                        while (kidIterator.hasNext()) {
                            PdfObject kid = (PdfObject) kidIterator.next();
                            PdfReference kidRef;
                            // Null entries are kept so they hold their place, because in a PDF
                            // page's parent-tree array the index is the MCID. Entries that are
                            // neither null nor references are skipped.
                            if (kid.isNull()) {
                                mergedKids.add(PdfObjectFactory.createNull());
                            } else {
                                kidRef = kid.asReference();
                                if (kidRef == null) {
                                    continue;
                                }

                                // cloneStructPath records each new clone in map. A later kid that
                                // shares an ancestor therefore stops its search there and reuses
                                // that ancestor's clone. A null result, where the ancestry never
                                // reaches a mapped element, is dropped.
                                PdfReference newKidRef = cloneStructPath(targetPage, kidRef, map);
                                if (newKidRef != null) {
                                    mergedKids.add(newKidRef);
                                }
                            }
                        }
                    } finally {
                        if (TypeHelper.isInstance(kidIterator, Disposable.class)) {
                            ((Disposable) kidIterator).dispose();
                        }
                    }

                    return mergedKids;
                }
            }
        } else {
            return mergedKids;
        }
    }

    /**
     * When getCatalogRef gives no dictionary, a new StructTreeRoot is made indirect and stored in
     * the catalog under StructTreeRoot. After that the root is read back through getCatalogRef, as
     * the rest of the class does, and any missing entries are filled in.
     */
    private static void ensureStructTreeRoot(Document2 document) {
        EngineObjectStore target = (EngineObjectStore) document.getTrailer().getRoot();
        PdfDictionary2 structTreeRoot;
        if (document.getTrailer().getRoot().getCatalogRef() == null
                || (document.getTrailer().getRoot().getCatalogRef().asDictionary() == null)) {
            structTreeRoot = PdfObjectFactory.createDictionary(target);
            structTreeRoot.put("Type", (PdfObject) new PdfName("StructTreeRoot"));
            structTreeRoot.put("ParentTree", PdfObjectFactory.createNumberTree(target));
            structTreeRoot.put("ParentTreeNextKey", PdfObjectFactory.createInteger(0));
            structTreeRoot.put("K", PdfObjectFactory.createArray(target));

            PdfReference structTreeRootRef = PdfObjectFactory.createIndirect(
                    target, target.getContext().nextObjectNumber(), 0,
                    (PdfObject) structTreeRoot);
            PdfDictionary2 catalog = document.getTrailer().getRoot().asDictionary();
            catalog.put("StructTreeRoot", (PdfObject) structTreeRootRef);
        }

        structTreeRoot = document.getTrailer().getRoot().getCatalogRef().asDictionary();
        if (!structTreeRoot.containsKey("ParentTree")) {
            structTreeRoot.put("ParentTree", PdfObjectFactory.createNumberTree(target));
        }

        if (!structTreeRoot.containsKey("ParentTreeNextKey")) {
            structTreeRoot.put("ParentTreeNextKey", PdfObjectFactory.createInteger(0));
        }

        // A K that is missing or is not an array is replaced by an empty array, so later code can
        // always append kids to it.
        if (!structTreeRoot.containsKey("K") || structTreeRoot.get("K").asArray() == null) {
            PdfArray structTreeChildren = PdfObjectFactory.createArray(target);
            structTreeRoot.put("K", (PdfObject) structTreeChildren);
        }

    }

    /**
     * The empty K array is where mapKidArray later appends the cloned top-level elements.
     */
    private static PdfReference createStructElem(PdfReference parent, EngineObjectStore target) {
        PdfDictionary2 newStructElem = PdfObjectFactory.createDictionary(target);
        newStructElem.put("Type", PdfObjectFactory.createName2("StructElem"));
        newStructElem.put("S", PdfObjectFactory.createName2("Document"));
        newStructElem.put("P", (PdfObject) parent);
        newStructElem.put("K", PdfObjectFactory.createArray(target));
        return PdfObjectFactory.createIndirect(target, target.getContext().nextObjectNumber(), 0, newStructElem);
    }

    // finds the "Document" element under the root, creating it when missing
    private static PdfReference findDocumentElem(
            PdfReference structTreeRootElement,
            EngineObjectStore target) {
        PdfDictionary2 structTreeRootDict = structTreeRootElement.asDictionary();
        // Returns null when the root has no K array. Otherwise the first kid whose S prints as
        // Document is used, and a new one is appended to the root's K only when none matches.
        if (structTreeRootDict != null && structTreeRootDict.containsKey("K") && structTreeRootDict.get("K").asArray() != null) {
            PdfReference docElem = null;
            PdfArray structTreeRootKids = structTreeRootDict.get("K").asArray();
            Iterator<PdfObject> kidIterator = structTreeRootKids.iterator();

            try {
                while (true) {
                    if (!kidIterator.hasNext()) {
                        break;
                    }

                    PdfObject kid = (PdfObject) kidIterator.next();
                    PdfDictionary2 kidDict = kid.asDictionary();
                    if (kidDict != null && kidDict.containsKey("S") && "Document".equals(kidDict.get("S")
                            .toString())) {
                        docElem = kid.asReference();
                        break;
                    }
                }
            } finally {
                if (TypeHelper.isInstance(kidIterator, Disposable.class)) {
                    ((Disposable) kidIterator).dispose();
                }
            }

            if (docElem == null) {
                docElem = createStructElem(structTreeRootElement, target);
                structTreeRootKids.add(docElem);
            }

            return docElem;
        } else {
            return null;
        }
    }

    /**
     * Walks each top-level source element, all of which buildKeyMap mapped to the Document
     * element, and calls mapStructElem with that element as the target, so cloned children end up
     * under it. The Document element created for buildKeyMap is already in the root's K, so
     * findDocumentElem finds it here instead of adding another.
     */
    private static void mapStructKids(Dictionary3<Integer, PdfReference> dictionary, PdfReference sourceElem, PdfReference targetElem, EngineObjectStore target) {
        PdfDictionary2 dict = sourceElem.asDictionary();
        if (dict != null && dict.containsKey("K")) {
            PdfReference docElem = findDocumentElem(targetElem, target);
            if (dict.get("K").asArray() != null) {
                PdfArray sourceElemKids = dict.get("K").asArray();
                Iterator<PdfObject> kidIterator = sourceElemKids.iterator();

                try {
                    while (kidIterator.hasNext()) {
                        PdfObject obj = (PdfObject) kidIterator.next();
                        PdfReference kidRef = obj.asReference();
                        if (kidRef != null) {
                            mapStructElem(dictionary, kidRef, docElem, target);
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(kidIterator, Disposable.class)) {
                        ((Disposable) kidIterator).dispose();
                    }
                }
            } else {
                PdfReference dictK = dict.get("K").asReference();
                if (dictK != null) {
                    mapStructElem(dictionary, dictK, docElem, target);
                }
            }

        }
    }

    /**
     * A K array goes to mapKidArray. A single-reference K that is in the map replaces the target's
     * K with its clone, and the walk continues into that child. Children missing from the map were
     * on no cloned path and are ignored, so only the page's part of the source tree is rebuilt.
     */
    private static void mapStructElem(Dictionary3<Integer, PdfReference> map, PdfReference sourceElem, PdfReference targetElem, EngineObjectStore target) {
        PdfDictionary2 sourceDict = sourceElem.asDictionary();
        PdfDictionary2 targetDict = targetElem.asDictionary();
        if (sourceDict != null && sourceDict.containsKey("K") && targetDict != null) {
            PdfArray sourceKids = sourceDict.get("K").asArray();
            if (sourceKids != null) {
                mapKidArray(sourceKids, targetDict, map, target);
            } else {
                PdfReference kidRef = sourceDict.get("K").asReference();
                PdfReference[] holder = new PdfReference[1];
                boolean found = kidRef != null && map.tryGetValue(kidRef.getObjectNumber(), holder);
                PdfReference newElem = holder[0];
                if (found) {
                    targetDict.put("K", (PdfObject) newElem);
                    mapStructElem(map, kidRef, newElem, target);
                }
            }

        }
    }

    /**
     * Example: source K [A, B, C] where only A and C were cloned appends [A', C'] in that order,
     * after recursing into each. Non-reference kids such as MCIDs are skipped, so a leaf's copied
     * K array gains nothing.
     */
    private static void mapKidArray(PdfArray sourceElemKids, PdfDictionary2 targetDict, Dictionary3<Integer, PdfReference> map, EngineObjectStore target) {
        GenericList mergedKids = new GenericList();
        Iterator<PdfObject> kidIterator = sourceElemKids.iterator();

        try {
            while (kidIterator.hasNext()) {
                PdfObject obj = (PdfObject) kidIterator.next();
                PdfReference kid = obj.asReference();
                if (kid != null) {
                    PdfReference[] holder = new PdfReference[1];
                    boolean found = map.tryGetValue(kid.getObjectNumber(), holder);
                    PdfReference newKid = holder[0];
                    if (found) {
                        mergedKids.add(newKid);
                        mapStructElem(map, kid, newKid, target);
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(kidIterator, Disposable.class)) {
                ((Disposable) kidIterator).dispose();
            }
        }

        PdfArray existingKids;
        // A missing or non-array target K is replaced with a new array before the clones are
        // appended.
        if (targetDict.containsKey("K") && targetDict.get("K").asArray() != null) {
            existingKids = targetDict.get("K").asArray();
        } else {
            existingKids = PdfObjectFactory.createArray
                    (target);
            targetDict.put("K", (PdfObject) existingKids);
        }

        Iterator<PdfReference> mergedIterator = mergedKids.iterator();

        try {
            while (mergedIterator.hasNext()) {
                PdfReference ref = (PdfReference) mergedIterator.next();
                existingKids.add((PdfObject) ref);
            }
        } finally {
            if (TypeHelper.isInstance(mergedIterator, Disposable.class)) {
                ((Disposable) mergedIterator).dispose();
            }
        }

    }

    // collects the unmapped ancestors of an element; resultElem receives the mapped ancestor, or null on a cycle or broken chain
    private static PdfReference[] findPathToRoot(PdfReference pdf, Dictionary3<Integer, PdfReference> map, PdfReference[] resultElem) {
        ObjectList tree = new ObjectList();
        PdfReference currentRef = pdf;
        HashSet<Integer> visited = new HashSet();

        PdfDictionary2 dict;
        // The walk ends when tryGetValue finds a mapped element. Example: E has P Q and Q has P R,
        // with R mapped, which gives [E, Q] plus R's target. If elem is already mapped the path is
        // empty, and the caller gets the mapped reference directly.
        while (!map.tryGetValue(currentRef.getObjectNumber(), resultElem)) {
            // A repeated object number means the P chain loops, which is treated the same as a
            // broken chain.
            if (!visited.add(currentRef.getObjectNumber())) {
                resultElem[0] = null;
                return emptyElements;
            }

            tree.add(currentRef);
            dict = currentRef.asDictionary();
            if (dict == null || !dict.containsKey("P") || dict.get("P").asReference() == null) {
                resultElem[0] = null;
                return emptyElements;
            }

            currentRef = dict.get("P").asReference();
        }

        return (PdfReference[]) tree.toArray(new PdfReference[0]);
    }

    private static PdfReference cloneStructPath(Page2 targetPage, PdfReference elem, Dictionary3<Integer, PdfReference> map) {
        PdfReference[] holder = new PdfReference[1];
        PdfReference[] path = findPathToRoot(elem, map, holder);
        // If the chain failed, holder is null and the path is empty, so the loop never runs and
        // null is returned.
        PdfReference rootElem = holder[0];
        PdfReference newParent = rootElem;

        // path is leaf-first, so clones are made from its end: the first one gets P set to the
        // mapped element, each later one to the previous clone. Only elem's clone receives K.
        for (int i = path.length - 1; i >= 0; --i) {
            boolean lastElem = i == 0;
            PdfReference itemElem = path[i];
            PdfReference newItem = cloneStructElem(targetPage, newParent, itemElem, lastElem);
            map.addItem(itemElem.getObjectNumber(), newItem);
            newParent = newItem;
        }

        return newParent;
    }

    /**
     * Builds a new indirect object in the target page's store. K is copied only for the requested
     * element; cloned ancestors get their K filled later by mapStructKids with their cloned
     * children. P is set to newParent and Pg to the target page, and every other entry goes
     * through the document's ObjectCopier. Returns null when itemElem has no dictionary.
     */
    private static PdfReference cloneStructElem(Page2 targetPage, PdfReference newParent, PdfReference itemElem, boolean lastElem) {
        PdfDictionary2 elemDict = itemElem.asDictionary();
        if (elemDict == null) {
            return null;
        } else {
            EngineObjectStore target = targetPage.getPageObject();
            ObjectCopier copyHelper = targetPage.getDocument().getSignatures();
            PdfDictionary2 dict = new PdfDictionary(target);
            Iterator<String> entryIterator = elemDict.getEntries().iterator();

            try {
                while (entryIterator.hasNext()) {
                    String key = (String) entryIterator.next();
                    switch (structKeys.indexOf(key)) {
                        case 0:
                            if (lastElem) {
                                dict.put("K", copyHelper.copyObject(elemDict.get("K")));
                            }
                            continue;
                        case 3:
                            dict.put("P", (PdfObject) newParent);
                            continue;
                        case 4:
                            dict.put("Pg", TypeHelper.<IndirectObject>cast(targetPage.getPageObject(), IndirectObject.class));
                            break;
                        default:
                            dict.put(key, copyHelper.copyObject(elemDict.get(key)));
                    }
                }
            } finally {
                if (TypeHelper.isInstance(entryIterator, Disposable.class)) {
                    ((Disposable) entryIterator).dispose();
                }
            }

            return PdfObjectFactory.createIndirect(target, target.getContext().nextObjectNumber(), 0, (PdfObject) dict);
        }
    }

}
