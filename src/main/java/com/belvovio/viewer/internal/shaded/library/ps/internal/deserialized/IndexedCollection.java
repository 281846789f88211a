/*
 * A Page2 that holds a list of Comparison items plus one "Attributes" field read from a
 * DataReader. Each field's reported long value is forwarded, under the field's name, to the
 * ValueSerializer.Context. The base is built from SizeF.Empty.copy() and elementsCount. visit
 * hands a named value and its ClrType to that field's readAt. Items are read through the caller's
 * list; fetching an item sets its parent to this page, and storing one clears its parent.
 */
package com.belvovio.viewer.internal.shaded.library.ps.internal.deserialized;

import com.belvovio.viewer.internal.shaded.library.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.shaded.library.ps.internal.model.Comparison;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Page2;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.StringDictionary;
import com.belvovio.viewer.internal.shaded.library.ps.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.shaded.library.ps.internal.graphics.SizeF;
import com.belvovio.viewer.internal.shaded.library.ps.internal.deserializers.ValueSerializer;
import com.belvovio.viewer.internal.shaded.library.ps.internal.io.DataReader;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.serializers.FieldVisitor;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.serializers.TypedValueField;
import com.belvovio.viewer.internal.shaded.library.ps.platform.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.shaded.library.ps.platform.collections.generic.DictionaryEntry2;
import com.belvovio.viewer.internal.shaded.library.ps.platform.collections.generic.ItemList;

import java.util.Iterator;

public class IndexedCollection extends Page2 implements FieldVisitor {

    private final Dictionary2<String, TypedValueField> namedChildren;
    private final ItemList<Comparison> items;

    public IndexedCollection(DataReader reader, ItemList<Comparison> items, final ValueSerializer.Context context, int elementsCount) {
        // elementsCount goes only to the base constructor; getCount below counts the items list
        // instead, so the two values can differ.
        super(SizeF.Empty.copy(), elementsCount);
        // Only one key, "Attributes", is ever put in this dictionary.
        this.namedChildren = new Dictionary2<String, TypedValueField>();
        this.namedChildren.addItem("Attributes", new TypedValueField(reader));
        Iterator iterator = this.namedChildren.iterator();
        try {
            // Forward each field's value offset to the context.
            while (iterator.hasNext()) {
                // A fresh final variable on each pass lets each callback send its own key to the
                // context.
                final DictionaryEntry2 entry = (DictionaryEntry2) iterator.next();
                ((TypedValueField) entry.getValue()).setCallback(new ValueCallback<Long>() {
                    @Override
                    public void invoke(Long value) {
                        context.registerField((String) entry.getKey(), value.longValue());
                    }
                });
            }
        } finally {
            // Disposal sits in finally, so it happens even when the loop throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Holds a shared reference to the caller's list, so both see the same contents.
        this.items = items;
    }

    @Override
    public StringDictionary getAttributes() {
        return (StringDictionary) namedChildren.get_Item("Attributes").getValue();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Comparison getItem(int index) {
        Comparison comparison = this.items.get_Item(index);
        // Each lookup points the item's parent at this page, whatever it was before.
        comparison.setParent(this);
        return comparison;
    }

    @Override
    public void setItem(int index, Comparison value) {
        // Only setItem checks for null; a null passed to insertItem or addItem throws
        // NullPointerException at setParent instead.
        if (value == null) {
            throw new ArgumentNullException();
        }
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
        // Returns the index of the appended item, for example 0 for the first item added to an
        // empty list.
        return this.getCount() - 1;
    }

    @Override
    public void removeItem(Comparison item) {
        // Like clear, this does not reset the parent of the items it takes out.
        this.items.removeItem(item);
    }

    @Override
    public void clear() {
        this.items.clear();
    }

    @Override
    public final void visit(String name, long value, ClrType clrType) {
        // The name is passed to get_Item unchanged, and only "Attributes" is registered.
        this.namedChildren.get_Item(name).readAt(value, clrType);
    }
}
