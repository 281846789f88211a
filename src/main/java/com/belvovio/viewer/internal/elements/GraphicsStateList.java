/*
 * Implements a graphics state that combines five named slots (Attributes, Clip, Pen, Brush,
 * Hyperlink) with a list of Node2 records. Each slot is a ValueReference built over the same
 * BinaryReader. The typed getters and setters read and write a slot by its key. The constructor
 * gives every slot a callback that reports the slot's key and a long to the OffsetWriter.
 * applyToElement assigns a long and a runtime type to a slot chosen by name. The list methods pass
 * straight through to the shared records collection and adjust each node's parent link on the way.
 */
package com.belvovio.viewer.internal.elements;

import com.belvovio.viewer.internal.core.engine.impl.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.engine.impl.internal.state.GraphicsState;
import com.belvovio.viewer.internal.core.common.runtime.internal.serializers.ValueReference;
import com.belvovio.viewer.internal.c.a.i.internal.serialization2.GraphicsStateSerializer;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.NameValueMap;
import com.belvovio.viewer.internal.drawing.paths.TextStyle;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.collections.dictionary.DictionaryEntry2;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

public class GraphicsStateList extends GraphicsPath implements GraphicsState {

    /**
     * Keyed by the five fixed slot names; the typed accessors and applyToElement look up slots by
     * these exact strings.
     */
    private final Dictionary2<String, ValueReference> elementsByName;
    /**
     * The collection is supplied by the caller and used directly, so changes through this object
     * act on the caller's collection.
     */
    private final Collection3<Node2>                  records;

    public GraphicsStateList(BinaryReader reader, Collection3<Node2> records, GraphicsStateSerializer.OffsetWriter writer) {
        Dictionary2<String, ValueReference> dictionary = new Dictionary2<>();
        // The five slots are created in a fixed order, and all of them share the one reader.
        dictionary.addItem("Attributes", new ValueReference(reader));
        dictionary.addItem("Clip", new ValueReference(reader));
        dictionary.addItem("Pen", new ValueReference(reader));
        dictionary.addItem("Brush", new ValueReference(reader));
        dictionary.addItem("Hyperlink", new ValueReference(reader));
        this.elementsByName = dictionary;
        Iterator iterator = this.elementsByName.iterator();
        try {
            while (iterator.hasNext()) {
                // Declared final so that each anonymous callback captures its own entry and
                // reports that entry's key.
                final DictionaryEntry2 entry = (DictionaryEntry2) iterator.next();
                ((ValueReference) entry.getValue()).setCallback(new ForEachAction<Long>() {
                    @Override
                    public void invoke(Long value) {
                        // Passing the key along tells the offset writer which slot the long value
                        // belongs to.
                        writer.write((String) entry.getKey(), value);
                    }
                });
            }
        }
        finally {
            // Runs even if setting a callback throws, so a disposable iterator is always released.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        this.records = records;
    }

    @Override
    public Pen getPen() {
        // The stored value is cast to the slot's expected type, so a value of another type in the
        // slot throws ClassCastException here.
        return (Pen) this.elementsByName.get_Item("Pen").getValue();
    }

    @Override
    public void setPen(Pen value) {
        this.elementsByName.get_Item("Pen").setValue(value);
    }

    @Override
    public Brush2 getBrush() {
        return (Brush2) this.elementsByName.get_Item("Brush").getValue();
    }

    @Override
    public void setBrush(Brush2 value) {
        this.elementsByName.get_Item("Brush").setValue(value);
    }

    @Override
    public TextStyle getHyperlink() {
        return (TextStyle) this.elementsByName.get_Item("Hyperlink").getValue();
    }

    @Override
    public void setHyperlink(TextStyle value) {
        this.elementsByName.get_Item("Hyperlink").setValue(value);
    }

    @Override
    public GraphicsPath getClip() {
        return (GraphicsPath) this.elementsByName.get_Item("Clip").getValue();
    }

    @Override
    public void setClip(GraphicsPath value) {
        this.elementsByName.get_Item("Clip").setValue(value);
    }

    /**
     * Attributes has a getter only; it changes only through applyToElement or the reference
     * itself.
     */
    @Override
    public NameValueMap getAttributes() {
        return (NameValueMap) this.elementsByName.get_Item("Attributes").getValue();
    }

    @Override
    public int getCount() {
        return this.records.size();
    }

    @Override
    public Node2 getItem(int index) {
        // The parent link is set to this list on every read, so only nodes fetched through getItem
        // point back here.
        Node2 p = this.records.get_Item(index);
        p.setParent(this);
        return p;
    }

    @Override
    public void setItem(int index, Node2 value) {
        if (value == null)
            throw new ArgumentNullException();
        // The stored node's parent is cleared; it is set again when the node is next read through
        // getItem.
        value.setParent((Node2) null);
        this.records.set_Item(index, value);
    }

    @Override
    public void insert(int index, Node2 value) {
        value.setParent((Node2) null);
        this.records.insertItem(index, value);
    }

    @Override
    public int add(Node2 value) {
        value.setParent((Node2) null);
        this.records.addItem(value);
        // Returns the new last index: with 3 records, the add makes 4 and returns 3.
        return this.getCount() - 1;
    }

    @Override
    public void remove(Node2 value) {
        this.records.removeItem(value);
    }

    @Override
    public void clear() {
        this.records.clear();
    }

    @Override
    public final void applyToElement(String name, long value, RuntimeType dataType) {
        // The name selects one of the slots listed in the constructor, and the long is applied
        // together with its runtime type.
        this.elementsByName.get_Item(name).assign(value, dataType);
    }
}
