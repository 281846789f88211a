/*
 * Keeps a list of font data sources without duplicates and notifies subscribers of the changed
 * event whenever an item is added or the list is cleared. When a DelegatingField is added, its
 * folder is first registered with the PDF font factory and appended to the system font resolver's
 * folder list, so fonts in that folder can be found. The changed handlers are reached through
 * changedHandler, which the changed event installs when it is constructed.
 */
package com.belvovio.viewer.internal.c.a.pd.common;

import com.belvovio.viewer.internal.pdf.DelegatingField;
import com.belvovio.viewer.internal.pdf.FontDataSource;
import com.belvovio.viewer.internal.pdf.FontFactory;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.Titled;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ChangedHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EventArgs;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public final class ItemCollection implements Iterable<FontDataSource> {
    private GenericList<FontDataSource> items = new GenericList<FontDataSource>();
    private final Object syncRoot = new Object();
    /**
     * Set by the initializer of changed; this field has no initializer of its own, so the
     * assignment made there is not overwritten.
     */
    ChangedHandler changedHandler;

    private void raiseChanged() {
        if (this.changedHandler != null)
            this.changedHandler.onChanged(this, EventArgs.Empty);
    }

    /**
     * Each notification is forwarded to every handler held in this event's handlers list.
     */
    public final Titled<ChangedHandler> changed = new Titled<ChangedHandler>() {
        {
            changedHandler = new ChangedHandler() {

                @Override
                public void onChanged(Object sender, EventArgs args) {
                    for (ChangedHandler handler : handlers) {
                        handler.onChanged(sender, args);
                    }
                }
            };
        }
    };


    public int size() {
        return items.size();
    }

    @Override
    public ElementIterator iterator() {
        return new ItemIterator(items);
    }

    public void add(FontDataSource item) {
        if (TypeHelper.isOfType(item, DelegatingField.class)) {
            String path = TypeHelper.castTo(item, DelegatingField.class).getFolderPath();
            GenericList<String> folders = new GenericList<String>(
                    ArrayUtil.toList(SystemFontResolver.getInstance().getFontsFolders()));

            final GenericList<String> normalizedPaths = new GenericList<String>();

            // The font factory is told about the folder only when its directory list does not
            // already contain the exact path.
            if (!FontFactory.getFontDirectories().contains(path))
                PdfFactory.registerFontFolder(path);

            for (String folder : folders)
                normalizedPaths.addItem(StringHelper.normalizePath(folder));

            // Adds the folder to the resolver unless an equivalent path is already listed.
            if (!normalizedPaths.containsItem(StringHelper.normalizePath(path)))
                folders.addItem(path);
            // Writes the whole folder list back, even when nothing was appended.
            SystemFontResolver.getInstance().setFontsFolders(folders.toArray(new String[0]), true);
        }

        // Duplicates are ignored and do not raise changed.
        if (!this.items.containsItem(item)) {
            this.items.addItem(item);
            this.raiseChanged();
        }
    }

    public void clear() {
        this.items.clear();
        // Raises changed even if the list was already empty.
        this.raiseChanged();
    }

    private class ItemIterator extends GenericList.Enumerator {

        private GenericList.Enumerator<FontDataSource> cursor;
        private int position = 0;

        public ItemIterator(GenericList<FontDataSource> source) {
            if (cursor == null) {
                cursor = new GenericList.Enumerator<FontDataSource>();
            }
            // The cursor is loaded from a new enumerator of the source list, and remove on this
            // iterator does nothing.
            source.iterator().copyStateTo(cursor);
        }

        public void remove() {
        }

        public boolean hasNext() {
            return cursor.hasNext();
        }

        public FontDataSource nextItem() {
            position++;
            return cursor.next();
        }

        public void reset() {
            cursor.reset();
            position = 0;
        }

        public Object next() {
            return nextItem();
        }
    }
}
