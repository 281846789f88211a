package com.belvovio.viewer.internal.c.a.i.internal.pdfobjects;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.ObjectFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

/**
 * List of dictionary objects built over a list of raw source values.
 */
public class PdfObjectList<T extends PdfDictionaryObject> extends ObservableObject {
    protected final ObjectList<Object> source;
    protected final ObjectList<T> items;

    /**
     * Instantiate a PdfObjectList by wrapping each value of the source in an instance of the element type
     *
     * @param elementType type created for each source value
     * @param source      raw source values
     */
    @SuppressWarnings("unchecked")
    public PdfObjectList(Class<? extends PdfDictionaryObject> elementType, ObjectList<Object> source) {
        // The source list is kept as given and is never changed afterwards. add, setItem and
        // assign change only items, so the two lists can drift apart.
        this.source = source;
        this.items = new ObjectList<>();
        Iterator<Object> list = source.iterator();
        RuntimeType ceType = TypeHelper.typeOf(elementType);
        try {
            while (list.hasNext()) {
                final Object item = list.next();
                // Each raw value is passed as the only constructor argument of the element type.
                // One item is created per source value, in source order.
                final PdfDictionaryObject dictionaryObject = (PdfDictionaryObject) ObjectFactory.create(ceType, new Object[]{item});
                // Unchecked: elementType is not tied to T, so a mismatch shows up only when an
                // item is later read as T.
                this.items.addItem((T) dictionaryObject);
            }
        } finally {
            // The iterator is disposed even when creating an element throws partway through.
            if (TypeHelper.isInstanceOf(list, Disposable.class)) {
                final Disposable disposable = (Disposable) list;
                disposable.dispose();
            }
        }
    }

    /**
     * Instantiate an empty PdfObjectList ready to be filled programatically
     */
    public PdfObjectList() {
        // Both lists start empty, so getDictionaries returns only what is added later.
        this.items = new ObjectList<>();
        this.source = new ObjectList<>();
    }

    /**
     * Number of items in the list
     */
    public final int getCount() {
        return this.items.size();
    }

    /**
     * Return the item at the given index.
     *
     * @param index Zero based index
     */
    public final T getItem(int index) {
        return this.items.get_Item(index);
    }

    /**
     * Replace an item
     *
     * @param index Zero based index
     * @param value New item
     */
    public final void setItem(int index, T value) {
        this.items.set_Item(index, value);
        this.notifyChanged();
    }

    /**
     * Add a new item to the list
     *
     * @param value New item
     */
    public final void add(T value) {
        this.items.addItem(value);
        this.notifyChanged();
    }

    /**
     * Replace the items with those of another object list.
     *
     * @param newItems New items to assign to the list
     */
    public final void assign(PdfObjectList<T> newItems) {
        // Copies the item references, not the items. One change notification covers the whole
        // replacement.
        this.items.clear();
        this.items.addRange(newItems.items);
        this.notifyChanged();
    }

    /**
     * Return dictionary objects within this List
     */
    public final ObjectList<Object> getDictionaries() {
        // The result is a new list in item order, holding each item's own dictionary rather than a
        // copy of it.
        ObjectList<Object> result = new ObjectList<Object>();
        Iterator<T> list = this.items.iterator();
        try {
            while (list.hasNext()) {
                T item = list.next();
                result.addItem(item.getDictionary());
            }
        } finally {
            if (TypeHelper.isInstanceOf(list, Disposable.class)) {
                Disposable disposable = (Disposable) list;
                disposable.dispose();
            }
        }
        return result;
    }
}
