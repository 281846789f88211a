/*
 * Exposes five named style slots (Attributes, Clip, Pen, Brush, Hyperlink) and a list of child
 * items through the Path2 accessors. Each slot is held by a TypedValueField built on the same
 * reader. As a field visitor, it binds the value and kind reported for a slot name to that slot's
 * field. Each field reports offsets through a callback that records them in the store under the
 * slot's name. Child items get their parent set to this collection when fetched, and cleared when
 * stored.
 */
package com.belvovio.viewer.internal.shaded.library.ps.internal.deserialized;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing.graphics.Brush2;
import com.belvovio.viewer.internal.drawing.graphics.MatrixData;
import com.belvovio.viewer.internal.c.a.ps.internal.model.Comparison;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Path2;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.StringDictionary;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ValueTagV;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.io.DataReader;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.serializers.FieldVisitor;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.serializers.TypedValueField;
import com.belvovio.viewer.internal.c.a.ps.internal.valueserializers.offsets.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.ps.runtime.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.runtime.collections.generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.ps.runtime.collections.generic.ItemList;

import java.util.Iterator;

public class StyleCollection extends Path2 implements FieldVisitor
{
    private final Dictionary2<String, TypedValueField> styleMap;

    public StyleCollection(final DataReader reader, final ItemList<Comparison> items, final AdaptiveResampler store)
    {
        final Dictionary2<String, TypedValueField> map = new Dictionary2<String, TypedValueField>();
        // The key strings must match the names passed to visit and the names used by the accessors
        // below; a mismatch would leave a slot unreachable.
        map.addItem("Attributes", new TypedValueField(reader)); //$NON-NLS-1$
        map.addItem("Clip", new TypedValueField(reader)); //$NON-NLS-1$
        map.addItem("Pen", new TypedValueField(reader)); //$NON-NLS-1$
        map.addItem("Brush", new TypedValueField(reader)); //$NON-NLS-1$
        map.addItem("Hyperlink", new TypedValueField(reader)); //$NON-NLS-1$
        this.styleMap = map;
        final Iterator<DictionaryEntry2<String, TypedValueField>> iterator = this.styleMap.iterator();
        try
        {
            while (iterator.hasNext())
            {
                final DictionaryEntry2<String, TypedValueField> entry = iterator.next();
                // Each callback captures its own final entry, so an offset reported by the Pen
                // field is recorded under "Pen" and not under whichever key the loop ended on.
                entry.getValue().setOffsetHandler(new ValueCallback<Long>() {
                    @Override
                    public void invoke(Long value)
                    {
                        store.record(entry.getKey(), value);
                    }
                });
            }
        }
        finally
        {
            // Release the enumerator if it holds resources
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
        // The list is kept as given rather than copied, so changes made through this class show up
        // in the caller's list and the other way round.
        this.items = items;
    }

    @Override
    public MatrixData getPen()
    {
        return (MatrixData) this.styleMap.get_Item("Pen").getValue(); //$NON-NLS-1$
    }

    @Override
    public void setPen(final MatrixData value)
    {
        this.styleMap.get_Item("Pen").setValue(value); //$NON-NLS-1$
    }

    @Override
    public Brush2 getBrush()
    {
        return (Brush2) this.styleMap.get_Item("Brush").getValue(); //$NON-NLS-1$
    }

    @Override
    public void setBrush(final Brush2 value)
    {
        this.styleMap.get_Item("Brush").setValue(value); //$NON-NLS-1$
    }

    /**
     * The mask accessors read and write the Hyperlink slot.
     */
    @Override
    public ValueTagV getMask()
    {
        return (ValueTagV) this.styleMap.get_Item("Hyperlink").getValue(); //$NON-NLS-1$
    }

    @Override
    public void setMask(final ValueTagV value)
    {
        this.styleMap.get_Item("Hyperlink").setValue(value); //$NON-NLS-1$
    }

    /**
     * getNode and setNode map to the Clip slot.
     */
    @Override
    public Path2 getNode()
    {
        return (Path2) this.styleMap.get_Item("Clip").getValue(); //$NON-NLS-1$
    }

    @Override
    public void setNode(final Path2 value)
    {
        this.styleMap.get_Item("Clip").setValue(value); //$NON-NLS-1$
    }

    /**
     * Attributes has no setter here; its slot is filled only through its field, for example by
     * visit.
     */
    @Override
    public StringDictionary getAttributes()
    {
        return (StringDictionary) this.styleMap.get_Item("Attributes").getValue(); //$NON-NLS-1$
    }

    private final ItemList<Comparison> items;

    @Override
    public int count()
    {
        return this.items.size();
    }

    @Override
    public Comparison getItem(final int index)
    {
        // The parent is set on every fetch rather than on insert, so an item handed out points
        // back to this collection, while stored items keep a null parent until read.
        final Comparison item = this.items.get_Item(index);
        item.setParent(this);
        return item;
    }

    @Override
    public void setItem(final int index, final Comparison value)
    {
        // A null value is rejected before the parent is cleared, so this setter never puts null
        // into the list.
        if (value == null)
        {
            throw new ArgumentNullException();
        }
        value.setParent(null);
        this.items.set_Item(index, value);
    }

    @Override
    public void insertItem(final int index, final Comparison item)
    {
        item.setParent(null);
        this.items.insertItem(index, item);
    }

    @Override
    public int addItem(final Comparison item)
    {
        item.setParent(null);
        this.items.addItem(item);
        // Returns the new item's index: with three items before the call, count becomes four and 3
        // is returned.
        return this.count() - 1;
    }

    @Override
    public void removeItem(final Comparison index)
    {
        // Removal is by item, not by index, and it leaves the removed item's parent untouched.
        this.items.removeItem(index);
    }

    @Override
    public void clear()
    {
        this.items.clear();
    }

    @Override
    public final void visit(final String fieldName, final long value, final ClrType valueKind)
    {
        // The field name selects the slot, so visit("Pen", 120, kind) binds 120 and that kind to
        // the Pen field.
        this.styleMap.get_Item(fieldName).bind(value, valueKind);
    }
	
}
