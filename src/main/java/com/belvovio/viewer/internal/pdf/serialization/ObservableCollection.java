/*
 * Keeps an ordered list of AttributedObject items and calls notifyChanged after set, add and
 * replaceAll, but not after get. The value constructor builds the items from raw values, and
 * snapshot turns them back into their attribute dictionaries. source keeps the raw list handed to
 * the constructor, and later edits to items are not written back to it.
 */
package com.belvovio.viewer.internal.pdf.serialization;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.vendor.library.ps.internal.array.ObjectFactory;
import com.belvovio.viewer.internal.vendor.library.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.vendor.library.ps.runtime.util.collections.EntryIterable;

import java.util.Iterator;

public class ObservableCollection<T extends AttributedObject> extends ChangeNotifier {
    public final EntryIterable<T> items;

    public final int size() {
        return items.size();
    }

    /**
     * Each raw value is wrapped through ObjectFactory with the value as its only argument, unless
     * it already is an instance of the item class.
     */
    public ObservableCollection(Class<T> cls, EntryIterable<Object> values) {
        this.itemType = TypeHelper.typeOf(cls);
        this.source = values;
        this.items = new EntryIterable<>();

        Iterator<Object> enumerator1 = values.iterator();
        try {
            while (enumerator1.hasNext()) {
                Object value = enumerator1.next();

                // wrap raw values in the item type unless they already are of it
                T child = (T) (itemType.getUnderlyingClass().isInstance(value) ? value : ObjectFactory.create(itemType, new Object[]{value}));
                items.addItem(child);
            }
        } finally {
            // The enumerator is disposed in finally, so this happens even if creating an item
            // throws partway through.
            if (TypeHelper.isInstanceOf(enumerator1, Disposable.class)) {
                ((Disposable) enumerator1).dispose();
            }
        }
    }

    /**
     * Leaves itemType null, because it is only set by the value constructor.
     */
    public ObservableCollection() {
        items = new EntryIterable<T>();
        source = new EntryIterable<Object>();
    }

    private ClrType itemType;
    protected final EntryIterable<Object> source;

    public final T get(int index) {
        return items.get_Item(index);
    }

    public final void set(int index, T value) {
        items.set_Item(index, value);
        notifyChanged();
    }

    public final void add(T value) {
        items.addItem(value);
        notifyChanged();
    }

    /**
     * Clears and refills in one step, so listeners get a single notification instead of one per
     * item.
     */
    public final void replaceAll(ObservableCollection<T> other) {
        items.clear();
        items.addRange(other.items);
        notifyChanged();
    }

    /**
     * Returns the items' own attribute dictionaries, not copies, so edits to the result change the
     * items without firing any notification.
     */
    public final EntryIterable<Object> snapshot() {
        EntryIterable<Object> result = new EntryIterable<Object>();
        Iterator<T> iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                result.addItem(iterator.next().getAttributes());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }
}
