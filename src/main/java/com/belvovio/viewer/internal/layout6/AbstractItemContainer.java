/*
 * Holds an ordered list of items of one element type, together with a renderer, a host context, a
 * stored size, and page and depth counters, and exposes them through the source interface. Closing
 * commits without cancellation, which runs writeItems. When the license guard reports the host as
 * restricted, writeItems draws texts over each item using bytes read from the host. getPages hands
 * out a fresh list copied from the items, and findView searches the host's primary page and then
 * its child pages for a view of the requested type.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

abstract class AbstractItemContainer<T extends ElementBase> implements DocumentSource {
    private DrawingContext renderer;
    private FloatSize origin = new FloatSize();
    private int pages;
    private int depth;

    private Context host;
    private final VersionedList<T> items = new VersionedList<T>();

    /**
     * The host's dictionary is cleared through getHost, so setHost must run before this line.
     */
    protected AbstractItemContainer(Context host, DrawingContext renderer) {
        setHost(host);
        setRenderer(renderer);
        getHost().setDictionary((Dictionary3) null);
    }

    @Override
    public final void close() {
        commit(false);
    }

    /**
     * Subclasses may override this; a canceled commit skips writing the items entirely.
     */
    protected void commit(boolean canceled) {
        if (!canceled) {
            writeItems();
        }
    }

    @Override
    public final IndexedList<ElementBase> getPages() {
        return this.copyItems();
    }

    /**
     * Builds a separate list, so adding to or removing from the returned list does not change this
     * container's list. The finally block disposes the iterator when it is closeable, even if
     * adding throws.
     */
    private IndexedList<ElementBase> copyItems() {
        VersionedList<ElementBase> items = new VersionedList<ElementBase>();
        Iterator<T> en = this.items.getEnumerator();
        try {
            while (en.hasNext()) {
                items.addItem(en.next());
            }
        } finally {
            if (TypeHelper.isSpecialIterator(en, CloseableIterator.class))
                ((CloseableIterator) en).dispose();
        }
        return new IndexedListAdapter<ElementBase>(items);
    }

    protected final TextMeasurer2 getMeasurer() {
        return getRenderer().getTextMeasurer();
    }

    protected final DrawingContext getRenderer() {
        return renderer;
    }

    protected final void setRenderer(DrawingContext value) {
        renderer = value;
    }

    /**
     * Returns a copy, so changing the result does not touch the stored size.
     */
    @Override
    public final FloatSize getPageSize() {
        return this.origin.copy();
    }

    /**
     * Stores a copy, so later changes to the caller's object do not reach the stored size.
     */
    protected final void setOrigin(FloatSize value) {
        this.origin = value.copy();
    }

    public final VersionedList<T> getItems() {
        return this.items;
    }

    /**
     * Width here is the item count, while height is the separately stored page count.
     */
    @Override
    public final int getWidth() {
        return this.items.size();
    }

    @Override
    public final int getHeight() {
        return this.pages;
    }

    protected final void setPages(int value) {
        this.pages = value;
    }

    public final int getDepth() {
        return this.depth;
    }

    protected final void setDepth(int value) {
        this.depth = value;
    }

    protected final Context getHost() {
        return this.host;
    }

    protected final void setHost(Context value) {
        this.host = value;
    }

    /**
     * The primary page is tried first, then each child page in iteration order, and the first page
     * that coerces to the type is returned. A null from coerce counts as no match, and null is
     * returned when no page matches.
     */
    protected final <TView extends CachedPage> TView findView(Class<TView> type) {
        CachedPage cachedPage = getHost().getPrimaryPage();

        TView view = (TView) TypeHelper.coerce(cachedPage, type);

        if (view != null)
            return view;

        Iterator<CachedPage> en = getHost().getChildPages().iterator();
        try {
            while (en.hasNext()) {
                CachedPage tempView = en.next();
                view = (TView) TypeHelper.coerce(tempView, type);

                if (view != null)
                    return view;
            }
        } finally {
            if (TypeHelper.isSpecialIterator(en, CloseableIterator.class))
                ((CloseableIterator) en).dispose();
        }
        return null;
    }

    /**
     * Returns at once unless the guard reports the host as evaluation-restricted. Otherwise it
     * reads the host's bytes once and passes the same array to the drawer for every item in list
     * order.
     */
    protected final void writeItems() {
        LicenseGuard guard = new LicenseGuard();
        if (!guard.isEvaluationRestricted(getHost())) {
            return;
        }
        byte[] bytes = new ByteSource(getHost()).getBytes();
        TextPageDrawer drawer = new TextPageDrawer();
        for (int i = 0; i < this.items.size(); i++) {
            T item = this.items.getAt(i);
            drawer.drawTexts(item, bytes);
        }
    }
}
