/*
 * Finds the Resources dictionaries of the XObjects reachable from a resource dictionary and hands
 * each one to a visitor with the page number. It descends into nested XObject resources to a
 * bounded depth. scan covers every page with a fresh visited list per page, while scanXObjects
 * lets the caller supply the list and parent id. Nested resources are visited before their
 * parent's, because the recursion runs before the visit.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts8;

import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.pages.PageEntry;

public class PageXObjectScanner implements ResourceScanner {

    /**
     * Each nested call gets depth minus one, and descent stops at 0. This bounds stack use even
     * when XObject chains loop back on themselves.
     */
    private static final int MAX_DEPTH = 32;
    private Document2 document;

    public PageXObjectScanner(Document2 document) {
        this.document = document;
    }

    @Override
    public void scan(XpsElementVisitor visitor) {
        int pCount = document.getTrailer().getPageTree().getRootNode().getCount();
        for (int i = 1; i < pCount + 1; i++) {
            PageEntry pe = document.getTrailer().getPageTree().getPage(i);
            // Each page gets a new visited list, so an XObject shared by several pages is visited
            // once per page.
            scanXObjectsRecursive(pe.getNode().getDictionary(), new GenericList<Integer>(), 0, visitor, i, MAX_DEPTH);
        }
    }

    public static void scanXObjects(PdfDictionary2 pageResources,
                                     GenericList<Integer> tmpList, int parentId,
                                     XpsElementVisitor visitor, int pageIndex) {
        scanXObjectsRecursive(pageResources, tmpList, parentId, visitor, pageIndex, MAX_DEPTH);
    }

    private static void scanXObjectsRecursive(PdfDictionary2 pageResources, GenericList<Integer> tmpList, int parentId, XpsElementVisitor visitor, int pageIndex, int depth) {
        if (pageResources == null) return;
        if (!pageResources.containsKey("XObject")) return;
        PdfDictionary2 xObjects = pageResources.getOrDefault("XObject").getDictionary();
        if (xObjects == null) return;

        PdfDictionary2 res = null;
        int objId;
        for (String key : xObjects.getEntries()) {
            try {
                Array2 xObj = xObjects.getOrDefault(key).getStream();
                if (xObj == null || !xObj.containsKey("Resources")) continue;
                objId = xObj.getReference().getObjectNumber();
                // Skips, by object number, XObjects already visited and the parent being scanned.
                // An id is added only after its recursion returns, so a deeper loop is cut off by
                // the depth limit, not by the list.
                if (tmpList.containsItem(objId) || parentId == objId) continue;
                res = xObj.getOrDefault("Resources").getDictionary();
                if (res == null) continue;
                // At depth 0 the nested resources are still visited but no longer descended into.
                if (res.containsKey("XObject") && depth > 0)
                    scanXObjectsRecursive(res, tmpList, objId, visitor, pageIndex, depth - 1);
                visitor.visit(res, pageIndex);
                tmpList.addItem(objId);
            } catch (RuntimeException ex) {
                // A runtime failure on one entry skips that entry and leaves the rest of the
                // dictionary to be scanned.
                continue;
            }
        }
    }
}
