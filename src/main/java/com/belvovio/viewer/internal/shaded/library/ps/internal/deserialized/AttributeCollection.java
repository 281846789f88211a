/*
 * Exposes a list of Comparison items together with one named attribute field whose value is filled
 * in from a DataReader. The constructor creates a TypedValueField per name and hooks it, so that
 * when the field reports a long value, the name and value go to the shared
 * ValueSerializer.Context. visit routes a name, long value and ClrType to the matching field's
 * readAt. Item access goes to the list passed in; fetching an item sets its parent to this
 * collection, and storing one clears its parent.
 */
package com.belvovio.viewer.internal.shaded.library.ps.internal.deserialized;

import com.belvovio.viewer.internal.shaded.library.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.shaded.library.ps.internal.model.Comparison;
import com.belvovio.viewer.internal.shaded.library.ps.internal.model.ElementGroup;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.StringDictionary;
import com.belvovio.viewer.internal.shaded.library.ps.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.shaded.library.ps.internal.deserializers.ValueSerializer;
import com.belvovio.viewer.internal.shaded.library.ps.internal.io.DataReader;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.serializers.FieldVisitor;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.serializers.TypedValueField;
import com.belvovio.viewer.internal.shaded.library.ps.platform.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.shaded.library.ps.platform.collections.generic.DictionaryEntry2;
import com.belvovio.viewer.internal.shaded.library.ps.platform.collections.generic.ItemList;

import java.util.Iterator;

public class AttributeCollection extends ElementGroup implements FieldVisitor {

    /**
     * Keyed by field name; only "Attributes" is added, so visit and getAttributes can only find
     * that key.
     */
    private final Dictionary2<String, TypedValueField> namedChildren;
    private final ItemList<Comparison> items;

    public AttributeCollection(DataReader reader, ItemList<Comparison> items, final ValueSerializer.Context context) {
        this.namedChildren = new Dictionary2<String, TypedValueField>();
        this.namedChildren.addItem("Attributes", new TypedValueField(reader));
        Iterator iterator = this.namedChildren.iterator();
        try {
            // Forward each field's value offset to the context.
            while (iterator.hasNext()) {
                // A new final variable is declared on each pass, so each callback reports its own
                // field's key rather than the last one seen.
                final DictionaryEntry2 entry = (DictionaryEntry2) iterator.next();
                ((TypedValueField) entry.getValue()).setCallback(new ValueCallback<Long>() {
                    @Override
                    public void invoke(Long value) {
                        context.registerField((String) entry.getKey(), value.longValue());
                    }
                });
            }
        } finally {
            // Runs even if setting a callback throws, and releases the iterator when it is
            // Disposable.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The caller's list object is stored as it is, so changes made here and by other holders
        // of the list are visible to both.
        this.items = items;
    }

    @Override
    public StringDictionary getAttributes() {
        // The cast throws ClassCastException if the field holds a value that is not a
        // StringDictionary.
        return (StringDictionary) namedChildren.get_Item("Attributes").getValue();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Comparison getItem(int index) {
        Comparison comparison = this.items.get_Item(index);
        // The parent is set on every fetch, not when the item is stored.
        comparison.setParent(this);
        return comparison;
    }

    @Override
    public void setItem(int index, Comparison value) {
        if (value == null) {
            throw new ArgumentNullException();
        }
        // Null is rejected above, but insertItem and addItem have no such check, and a null item
        // there fails at setParent with NullPointerException before the list changes.
        value.setParent((Comparison) null);
        this.items.set_Item(index, value);
    }

    @Override
    public void insertItem(int index, Comparison item) {
        item.setParent((Comparison) null);
        this.items.insertItem(index, item);
    }

    @Override
    public int addItem(Comparison item) {
        item.setParent((Comparison) null);
        this.items.addItem(item);
        // Returns the new item's index: with 2 items before the call, the size becomes 3 and 2 is
        // returned.
        return this.getCount() - 1;
    }

    @Override
    public void removeItem(Comparison item) {
        // Leaves the removed item's parent as it was.
        this.items.removeItem(item);
    }

    @Override
    public void clear() {
        this.items.clear();
    }

    @Override
    public final void visit(String name, long value, ClrType clrType) {
        // The name must be one of the keys added in the constructor.
        this.namedChildren.get_Item(name).readAt(value, clrType);
    }
}
