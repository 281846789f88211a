/*
 * A Canvas whose attributes, clip path and hyperlink are each held in a named TypedValueField fed
 * by one DataReader, alongside a caller-supplied list of Comparison items. The constructor hooks
 * all three fields, so a long value reported by any of them is passed, with the field's name, to
 * the ValueSerializer.Context. visit later routes a name, long value and ClrType back to that
 * field's readAt. The getters cast the stored field values, and the clip and hyperlink setters
 * write straight into their fields. Items gain this canvas as parent when fetched and lose their
 * parent when stored.
 */
package com.belvovio.viewer.internal.shaded.library.ps.internal.deserialized;

import com.belvovio.viewer.internal.shaded.library.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.shaded.library.ps.internal.model.Canvas;
import com.belvovio.viewer.internal.shaded.library.ps.internal.model.Comparison;
import com.belvovio.viewer.internal.shaded.library.ps.internal.model.Hyperlink;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Path2;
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

public class ShapeCollection extends Canvas implements FieldVisitor {

    private final Dictionary2<String, TypedValueField> namedChildren;
    private final ItemList<Comparison> items;

    public ShapeCollection(DataReader reader, ItemList<Comparison> items, final ValueSerializer.Context context) {
        this.namedChildren = new Dictionary2<String, TypedValueField>();
        this.namedChildren.addItem("Attributes", new TypedValueField(reader));
        // All three fields are built on the same reader instance.
        this.namedChildren.addItem("Clip", new TypedValueField(reader));
        this.namedChildren.addItem("Hyperlink", new TypedValueField(reader));
        Iterator iterator = this.namedChildren.iterator();
        try {
            // Forward each field's value offset to the context.
            while (iterator.hasNext()) {
                // Final on each pass, so the callback for "Clip" reports "Clip", and likewise for
                // the other two fields.
                final DictionaryEntry2 entry = (DictionaryEntry2) iterator.next();
                ((TypedValueField) entry.getValue()).setCallback(new ValueCallback<Long>() {
                    @Override
                    public void invoke(Long value) {
                        context.registerField((String) entry.getKey(), value.longValue());
                    }
                });
            }
        } finally {
            // Cleanup in finally also covers a failure partway through hooking the three fields.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Kept by reference, so other holders of this list see the same contents.
        this.items = items;
    }

    @Override
    public Hyperlink getHyperlink() {
        // The cast throws ClassCastException if the field holds some other type.
        return (Hyperlink) namedChildren.get_Item("Hyperlink").getValue();
    }

    @Override
    public void setHyperlink(Hyperlink value) {
        // Stores into the "Hyperlink" field, the same one that visit fills from the stream.
        namedChildren.get_Item("Hyperlink").setValue(value);
    }

    @Override
    public Path2 getClip() {
        return (Path2) namedChildren.get_Item("Clip").getValue();
    }

    @Override
    public void setClip(Path2 value) {
        // Stores into the "Clip" field, which visit also writes to through readAt when called with
        // the name "Clip".
        namedChildren.get_Item("Clip").setValue(value);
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
        // Because the parent is set at fetch time, items added to the shared list directly still
        // get a parent once they are read here.
        comparison.setParent(this);
        return comparison;
    }

    @Override
    public void setItem(int index, Comparison value) {
        // Null is rejected only here; insertItem and addItem call setParent on the item first, so
        // a null there fails with NullPointerException.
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
        // Size after appending minus one gives the new item's index; with 4 items before the call,
        // it returns 4.
        return this.getCount() - 1;
    }

    @Override
    public void removeItem(Comparison item) {
        // The parent of the removed item is not cleared.
        this.items.removeItem(item);
    }

    @Override
    public void clear() {
        this.items.clear();
    }

    @Override
    public final void visit(String name, long value, ClrType clrType) {
        // Accepts "Attributes", "Clip" or "Hyperlink", the keys set in the constructor.
        this.namedChildren.get_Item(name).readAt(value, clrType);
    }
}
