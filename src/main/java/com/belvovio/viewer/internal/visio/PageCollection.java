/*
 * Keeps a document's pages in list order and owns the node that the pages are parented under.
 * addPage reparents each page's node here, which is what lets a page walk up to its document.
 * Lookups scan the list linearly. removeDeleted and sortByOrder reorder the list in place using
 * the two comparators.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.system.CloneUtil;
import com.belvovio.viewer.internal.visio.system.Disposables;
import com.belvovio.viewer.internal.visio.system.IntFormatter;
import com.belvovio.viewer.internal.visio.system.MessageFormatter;
import com.belvovio.viewer.internal.visio.system.collections.IndexFinder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PageCollection extends Collection {
    private NamedNode node;

    class PageOrderComparator
            implements Comparator {
        @Override
        public int compare(Object l, Object r) {
            int result = 0;
            Page2 lp = CloneUtil.cast(l, Page2.class);
            Page2 rp = CloneUtil.cast(r, Page2.class);
            if (lp != null && rp != null)
                result = IntFormatter.compare(lp.getOrder(), rp.getOrder());
            return result;
        }
    }

    class PageIdComparator implements Comparator {
        @Override
        public int compare(Object l, Object r) {
            int result = 0;
            Page2 lp = CloneUtil.cast(l, Page2.class);
            Page2 rp = CloneUtil.cast(r, Page2.class);
            if (lp != null && rp != null)
                result = IntFormatter.compare(lp.getID(), rp.getID());
            return result;
        }
    }

    class PageCollectionNode extends NamedNode {
        private PageCollection pages;

        PageCollectionNode(PageCollection pages, NamedNode parent) {
            super(pages.getTypeName(), parent);
            this.pages = pages;
        }

        @Override
        boolean isDefault() {
            return this.pages.isDefault();
        }
    }

    PageCollection(NamedNode parent) {
        this.setNode(new PageCollectionNode(this, parent));
    }

    NamedNode getNode() {
        return this.node;
    }

    void setNode(NamedNode value) {
        this.node = value;
    }

    String getTypeName() {
        return "Pages";
    }

    public int addPage(Page2 page) {
        // The node is reparented before the page joins the list, so the page can reach the
        // document through getDocument.
        page.getNode().setParent(getNode());
        return IndexFinder.add(getList(), page);
    }

    public void dispose() {
        // Walking backwards keeps each index valid after removeAt shifts later items. Each page
        // leaves the list before it is disposed.
        for (int i = getCount() - 1; i >= 0; i--) {
            Page2 page = getPage(i);
            removeAt(i);
            page.dispose();
        }
        Disposables.release(this);
    }

    public Page2 getPage(int index) {
        return (Page2) getList().get(index);
    }

    public Page2 findPageById(int id) {
        Page2 result = null;
        // An ID of -1 returns null without scanning. Otherwise the first page with that ID wins.
        if (id != -1)
            for (Page2 page : (ArrayList<Page2>) getList()) {
                if (page.getID() == id) {
                    result = page;
                    break;
                }
            }
        return result;
    }

    public Page2 findPageByName(String name) {
        if (name == null || name.length() == 0)
            return null;
        Page2 result = null;
        // All Names are tried before any NameU. So a later page whose Name matches beats an
        // earlier page that matches only on NameU. Null or empty input gives null.
        for (Page2 page : (ArrayList<Page2>) getList()) {
            if (page.getName() != null && MessageFormatter.matches(page.getName(), name))
                return page;
        }
        for (Page2 page : (ArrayList<Page2>) getList()) {
            if (page.getNameU() != null && MessageFormatter.matches(page.getNameU(), name))
                return page;
        }
        return result;
    }

    boolean hasShapes() {
        for (Page2 page : (ArrayList<Page2>) getList()) {
            // Tests each page sheet's sheetInfo count, not the page's shape collection.
            if ((page.getSheet().getSheetInfo()).getCount() > 0)
                return true;
        }
        return false;
    }

    // Moves deleted pages to the end of the collection, ordered by ID.
    void removeDeleted() {
        // Example: [A id5, B id9 del2, C id2, D id4 del2] becomes [A, C, D, B]. Live pages keep
        // their relative order.
        ArrayList<Page2> pagesToRemove = new ArrayList<>();
        for (Page2 page : (ArrayList<Page2>) getList()) {
            if (page.getDel() == 2)
                IndexFinder.add(pagesToRemove, page);
        }
        for (Page2 page : pagesToRemove)
            getList().remove(page);
        Collections.sort(pagesToRemove, new PageIdComparator());
        IndexFinder.addAll(getList(), pagesToRemove);
    }

    void sortByOrder() {
        // Collections.sort is stable, so pages with equal order keep their current relative
        // positions.
        Collections.sort(getList(), new PageOrderComparator());
    }
}
