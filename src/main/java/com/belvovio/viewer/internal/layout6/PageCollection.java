/*
 * Collection of pages keyed by page number inside a KeyedCollection and bound to one Context,
 * which every added page receives. Pages enter through addPage or add. They are read back by page
 * number, by title, by index, or as a list snapshot that also backs iteration. Each scan disposes
 * its iterator in a finally block when that iterator is a CloseableIterator.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.engine.core.layout.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.engine.core.layout.runtime.arrays.StringUtils;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.collections7.KeyedCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;

import java.util.AbstractCollection;
import java.util.Iterator;

public class PageCollection
        extends AbstractCollection {
    private final KeyedCollection<Integer, CachedPage> pages;
    private Context document;

    PageCollection(Context document) {
        pages = new KeyedCollection<>();
        setDocument(document);
    }

    /**
     * Rejects null, stores the page under its current page number, then gives it this collection's
     * document so its lazy style lookups can work; the result is always true.
     */
    public final boolean addPage(CachedPage page) {
        if (page == null) {
            throw new ArgumentNullException3(StringDecoder.decodeLegacy(new byte[]{}));
        }
        pages.addItem(page.getPageNumber(), page);
        page.setDocument(getDocument());
        return true;
    }

    @Override
    public final void clear() {
        pages.clear();
    }

    /**
     * Keyed lookup by page number, unlike the linear scans below.
     */
    final CachedPage getPage(int pageNumber) {
        return CollectionLookup.getValue(pages, pageNumber);
    }

    /**
     * Linear scan that matches on the page title, not its name, and returns the first hit in the
     * collection's iteration order. Pages with a null title are skipped, and the method returns
     * null when nothing matches.
     */
    public final CachedPage findPageByName(String name) {
        Iterator iterator = pages.entries().createIterator();
        try {
            while (iterator.hasNext()) {
                CachedPage page = (CachedPage) iterator.next();
                if ((page.getTitle() != null) && StringUtils.areEqual(page.getTitle(), name)) {
                    return page;
                }
            }
            return null;
        } finally {
            // Releases the iterator when it holds resources.
            if (TypeHelper.is(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
    }

    /**
     * Returns the first page whose index field equals the argument. Several pages can share an
     * index, since every CachedPage starts with index 1.
     */
    public final CachedPage findPageByIndex(int index) {
        Iterator iterator = pages.entries().createIterator();
        try {
            while (iterator.hasNext()) {
                CachedPage page = (CachedPage) iterator.next();
                if (page.getIndex() == index) {
                    return page;
                }
            }
            return null;
        } finally {
            if (TypeHelper.is(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
    }

    public final Context getDocument() {
        return document;
    }

    final void setDocument(Context value) {
        document = value;
    }

    @Override
    public Iterator<CachedPage> iterator() {
        // Iterates over a fresh list built by toList, so pages added after the iterator is created
        // are not seen by it.
        return toList().getEnumerator();
    }

    @Override
    public final int size() {
        return pages.size();
    }

    @Override
    public boolean add(Object o) {
        // The cast makes any argument that is not a CachedPage fail with ClassCastException.
        return this.addPage((CachedPage) o);
    }

    VersionedList<CachedPage> toList() {
        VersionedList<CachedPage> result = new VersionedList<CachedPage>(pages.size() + 1);
        Iterator iterator = pages.createIterator();
        try {
            while (iterator.hasNext()) {
                // This iterator yields KeyValuePair2 entries, unlike the entries() iterator used
                // by the find methods, so each page has to be unwrapped with getValue.
                result.addItem((CachedPage) ((KeyValuePair2) iterator.next()).getValue());
            }
        } finally {
            if (TypeHelper.is(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
        return result;
    }
}
