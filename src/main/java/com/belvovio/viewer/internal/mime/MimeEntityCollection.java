/*
 * An observable list of MessageAttachment entities. Each change checks for disposal first, then
 * calls notifyChanged, which invokes the listener that listenerRef sets up. Each inserted or
 * replaced item gets the next number from itemCounter as its index. Disposal disposes every item,
 * empties the list and then blocks further changes.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.array.EventArgs;
import com.belvovio.viewer.internal.array.EventHandler;
import com.belvovio.viewer.internal.array.EventSlot;
import com.belvovio.viewer.internal.libs.mail.mime.runtime.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.libs.mail.mime.system.collections.objectmodel.ObservableCollection;
import com.belvovio.viewer.internal.libs.mail.mime.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.libs.mail.mime.system.exceptions.ObjectDisposedException2;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

import java.io.Closeable;
import java.util.Iterator;

public final class MimeEntityCollection extends ObservableCollection implements Disposable, Closeable {

    private boolean disposed;

    /**
     * Only ever increments and is not reset by removal or clear, so a later item always gets a
     * higher index than an earlier one, barring int overflow.
     */
    private int itemCounter;

    /**
     * <p>Constructor for MimeEntityCollection.</p>
     */
    MimeEntityCollection() {
    }

    /**
     * <p>countMatchingItems.</p>
     *
     * @return a int.
     */
    final int countMatchingItems() {
        // Counts the items that are also ProviderOptions; each item is cast to MessageAttachment
        // first, so an element of any other type throws ClassCastException.
        int n = 0;
        for (Iterator iterator = iterator(); iterator.hasNext(); ) {
            MessageAttachment item = (MessageAttachment) iterator.next();
            if (TypeHelper.isInstanceOf(item, ProviderOptions.class))
                n++;

        }
        return n;
    }

    @Override
    public final void dispose() {
        // A second call returns here, so items are not disposed twice.
        if (disposed) {
            return;
        }

        for (Iterator iterator = iterator(); iterator.hasNext(); )
            ((MessageAttachment) iterator.next()).dispose();

        // Must run before disposed is set, because clearItems throws once disposed is true.
        clear();
        disposed = true;
    }


    @Override
    public void close() {
        dispose();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clear() {
        // Goes through clearItems so the disposal check and the change notification apply.
        clearItems();
    }

    @Override
    public void removeAt(int index) {
        removeItem(index);
    }

    protected void removeItem(int index) {
        if (disposed)
            throw new ObjectDisposedException2(ObjectHelper.getType(this).getName());

        super.removeAt(index);
        notifyChanged();
    }

    protected void clearItems() {
        if (disposed)
            throw new ObjectDisposedException2(ObjectHelper.getType(this).getName());

        super.clear();
        notifyChanged();
    }

    @Override
    protected void setItem(int index, Object item) {
        // The cast runs before the disposal and null checks, so a non-MessageAttachment value
        // throws ClassCastException even on a disposed collection.
        setItem(index, (MessageAttachment) item);
    }

    protected void setItem(int index, MessageAttachment item) {
        if (disposed)
            throw new ObjectDisposedException2(ObjectHelper.getType(this).getName());

        if (item == null)
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));

        // A replacement item gets a fresh index, so after three inserts (counter at 3) the item
        // placed by setItem gets index 3.
        item.index = itemCounter++;
        super.setItem(index, item);
        notifyChanged();
    }

    /**
     * <p>insertEntity.</p>
     *
     * @param pos  a int.
     * @param item a {@link MessageAttachment} object.
     * @throws ObjectDisposedException2 a {@link ObjectDisposedException2} object.
     */
    public void insertEntity(int pos, MessageAttachment item) {
        if (disposed)
            throw new ObjectDisposedException2(ObjectHelper.getType(this).getName());

        if (item == null)
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));

        // Stamped before insertion, the same way setItem does.
        item.index = itemCounter++;
        super.insertItem(pos, item);
        notifyChanged();
    }

    @Override
    public void insertItem(int index, Object value) {
        insertEntity(index, (MessageAttachment) value);
    }

    /**
     * <p>Getter for the display names.</p>
     *
     * @return a {@link String} object.
     */
    final String getDisplayNames() {
        StringBuilderWrapper display = new StringBuilderWrapper();

        // A null or empty list yields the empty string.
        if (getItems() == null || getItems().size() == 0)
            return StringHelper.empty;

        // An item's display name is used unless it is empty and the media type equals the decoded
        // value; in that case the name is read from the entity's own headers.
        for (int i = 0; i < getItems().size(); ++i) {
            // use content name ...
            String itemDisplayName = !StringHelper.isNullOrEmpty(((MessageAttachment) getItems().get_Item(i)).getDisplayName()) ||
                    !XorStrings.decode(new byte[]{}).equals(((MessageAttachment) getItems().get_Item(i)).getContentType().getMediaType())
                    ? ((MessageAttachment) getItems().get_Item(i)).getDisplayName()
                    : readContentText((MessageAttachment) getItems().get_Item(i));

            // The first name is appended as is; each later one is passed as the sole argument to a
            // format pattern.
            display.append(i == 0
                    ? itemDisplayName
                    : StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{itemDisplayName}));
        }

        return display.toString();
    }

    /**
     * Parses the header block at the start of the item's content and returns the combined value of
     * the header whose name FormatTable gives for id 30; any RuntimeException yields the empty
     * string, so one bad entity cannot break the whole display string.
     */
    private static String readContentText(MessageAttachment item) {
        String result;
        try {
            MimeReader mr = new MimeReader(item.getContentSource());
            UniMimeHeaderBlock block = mr.readHeaderBlock();
            result = block.getCombinedValue(FormatTable.getNameById(30));
        } catch (RuntimeException ignored) {
            result = StringHelper.empty;
        }
        return result;
    }

    /**
     * <p>removeByContentId.</p>
     *
     * @param contentId a {@link String} object.
     */
    final void removeByContentId(String contentId) {
        // find attachment first
        MessageAttachment mimeAttachment = null;
        // The loop does not stop at a match, so when several items share the id only the last one
        // is removed.
        for (Iterator iterator = this.iterator(); iterator.hasNext(); ) {
            MessageAttachment item = (MessageAttachment) iterator.next();
            if (StringHelper.valueEquals(item.getContentId(), contentId)) {
                mimeAttachment = item;
            }
        }
        if (mimeAttachment != null) {
            removeItem(mimeAttachment);
        }
    }

    EventHandler listener ; 
    private void notifyChanged() {        
         // Copying the field to a local keeps the null check and the call on the same handler,
         // even if the field is changed between them.
         EventHandler handler = listener; 
        if (handler != null)
            handler.invoke(this, EventArgs.EMPTY);

    }

    /**
     * The initializer runs while the collection is constructed and sets listener to a
     * SlotEventHandler that wraps this slot, so notifications are routed through it.
     */
    final EventSlot<EventHandler> listenerRef = new EventSlot<EventHandler>() {
        {
            listener = new SlotEventHandler(this);
        }
    };
}
