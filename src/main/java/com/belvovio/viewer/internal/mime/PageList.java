/*
 * Keeps a disposable, observable list of PageItem entries. Each insert or replacement goes through
 * insertPage or setPageAt, including calls arriving via the base collection's insertItem and
 * setItem hooks. Those calls are refused after dispose or for a null item, and otherwise fire
 * changeListener with an empty event. The two EventSlot instance initializers install the
 * forwarding and broadcast handlers into nameListeners and changeListener while the object is
 * being built.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.array.EventArgs;
import com.belvovio.viewer.internal.array.EventHandler;
import com.belvovio.viewer.internal.array.EventSlot;
import com.belvovio.viewer.internal.lib.email.mime.array.collections.objectmodel.ObservableCollection;
import com.belvovio.viewer.internal.lib.email.mime.array.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.lib.email.mime.array.exceptions.ObjectDisposedException2;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

import java.io.Closeable;
import java.util.Iterator;

public final class PageList extends ObservableCollection implements Disposable, Closeable {
    /**
     * The initializer runs as this field is initialized and assigns nameListeners first.
     * nameListeners must keep having no initializer of its own, or it would overwrite that value.
     */
    final EventSlot<EventHandler<PageNameEvent>> nameListenerAdapter = new EventSlot<EventHandler<PageNameEvent>>() {
        {
            PageList.this.nameListeners = new ForwardingListener(this);
        }
    };
    EventHandler<PageNameEvent> nameListeners;
    private boolean disposed;
    EventHandler changeListener;
    final EventSlot<EventHandler> changeListenerAdapter = new EventSlot<EventHandler>() {
        {
            PageList.this.changeListener = new BroadcastHandler(this);
        }
    };

    PageList() {
    }

    /**
     * Disposes each page, then empties the list; the disposed flag makes a second call return at
     * once.
     */
    @Override
    public final void dispose() {
        if (disposed) {
            return;
        }
        Iterator iterator = iterator();
        while (iterator.hasNext())
            ((PageItem) iterator.next()).dispose();

        super.clear();
        disposed = true;
    }

    @Override
    public void close() {
        dispose();
    }

    protected void setPageAt(int index, PageItem value) {
        if (disposed) {
            throw new ObjectDisposedException2(ObjectHelper.getType(this).getName());
        }

        if (value == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        }

        super.setItem(index, value);
        notifyChanged();
    }

    public void insertPage(int index, PageItem value) {
        if (disposed) {
            throw new ObjectDisposedException2(ObjectHelper.getType(this).getName());
        }

        if (value == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        }

        super.insertItem(index, value);
        notifyChanged();
    }

    /**
     * Linear scan with StringHelper.valueEquals, so it returns false on an empty list.
     */
    final boolean containsContentId(String contentId) {
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            if (StringHelper.valueEquals(((PageItem) iterator.next()).getContentId(), contentId))
                return true;
        }
        return false;
    }

    /**
     * Reads the field once, so the null check and the invoke see the same handler.
     */
    private void notifyChanged() {
        EventHandler handler = changeListener;
        if (handler != null) {
            handler.invoke(this, EventArgs.EMPTY);
        }
    }

    /**
     * The cast throws ClassCastException for a non-PageItem before the disposed and null checks
     * run.
     */
    @Override
    protected void setItem(int i, Object item) {
        setPageAt(i, (PageItem) item);
    }

    @Override
    public void insertItem(int i, Object item) {
        insertPage(i, (PageItem) item);
    }
}
