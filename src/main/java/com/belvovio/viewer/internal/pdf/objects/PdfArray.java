/*
 * Keeps a typed list of dictionary wrappers next to the raw list they were built from. The
 * raw-list constructor wraps each raw item through Activator. The mutators change only the wrapped
 * elements and raise the change event inherited from PdfObservable. getDictionaries rebuilds a raw
 * list from the current elements.
 */
package com.belvovio.viewer.internal.pdf.objects;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Activator;
import com.belvovio.viewer.internal.core.engine.document.model.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class PdfArray<T extends PdfDictionary> extends PdfObservable {

    /**
     * Raw list passed to the constructor, kept as given; add and addAll change elements only and
     * leave this list as it is.
     */
    protected final ItemList<Object> items;
    protected final ItemList<T> elements;

    /**
     * Wraps every raw dictionary of the list in a new instance of the given type.
     */
    public PdfArray(Class<? extends PdfDictionary> type, ItemList<Object> dicts) {
        items = dicts;

        elements = new ItemList<T>();

        Iterator enumerator = this.items.iterator();
        // Each raw item is handed to Activator.invokeWithArgs with this descriptor as its single
        // argument. The result is cast to PdfDictionary and then to T without a check, so type
        // must produce dictionaries of the element type.
        TypeDescriptor t = TypeHelper.typeOf(type);
        try {
            while (enumerator.hasNext()) {
                Object item = enumerator.next();
                PdfDictionary element = (PdfDictionary) Activator.invokeWithArgs(t, new Object[]{item});
                elements.addItem((T) (element));
            }
        } finally {
            if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    public PdfArray() {
        elements = new ItemList<T>();
        items = new ItemList<Object>();
    }

    public final int count() {
        return elements.size();
    }

    public final T getItem(int index) {
        return (T) elements.get_Item(index);
    }

    public final void add(T item) {
        elements.addItem(item);
        notifyChanged();
    }

    /**
     * Replaces the current elements with the elements of the other array.
     */
    public final void addAll(final PdfArray<T> other) {
        elements.clear();
        elements.addRange(other.elements);
        notifyChanged();
    }

    /**
     * Collects the raw dictionaries of all elements.
     */
    public final ItemList<Object> getDictionaries() {
        ItemList<Object> result = new ItemList<Object>();
        Iterator enumerator = elements.iterator();
        try {
            while (enumerator.hasNext()) {
                // Each element contributes its getDict(), so the result also includes elements
                // added after construction.
                result.addItem(((PdfDictionary) enumerator.next()).getDict());
            }
        } finally {
            if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        return result;
    }
}
