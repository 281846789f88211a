/*
 * Holds a drawing container's graphics state as five named items read from a binary stream, plus a
 * list of child content nodes. The constructor reads the items in a fixed order. It then hooks
 * each item so that an offset the item reports reaches the sink along with the item's name. Typed
 * getters and setters look items up by name and cast the stored value, and writeNamedItem pushes
 * an offset and a type into an item chosen by name. Child operations delegate to the element
 * collection and change each node's parent link as nodes go in and come out.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.containers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.StringDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextStyleKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ItemHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.stateitems.GraphicsStateItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.stateitems.GraphicsStateSet;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization4.GraphicsObjectSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.AliasEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.EffectCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class GraphicsStateCollection extends GraphicsPath2 implements GraphicsStateSet {
    /**
     * Items keyed by the five names used in the constructor; every typed accessor and
     * writeNamedItem goes through this map.
     */
    private final Dictionary2<String, GraphicsStateItem> items;
    /**
     * Stored as the reference passed in, so changes made through this class are seen by every
     * other holder of the same collection.
     */
    private final EffectCollection<ContentNode> elements;

    public GraphicsStateCollection(final BinaryReader reader, final EffectCollection<ContentNode> elements, final GraphicsObjectSerializer.NamedOffsetSink sink) {
        Dictionary2<String, GraphicsStateItem> stateItems = new Dictionary2<String, GraphicsStateItem>();
        // Each item is read in turn from the same reader, so this order must match the order in
        // which the stream was written; reordering these lines would give each name another item's
        // data.
        stateItems.addItem("Attributes", new GraphicsStateItem(reader));
        stateItems.addItem("Clip", new GraphicsStateItem(reader));
        stateItems.addItem("Pen", new GraphicsStateItem(reader));
        stateItems.addItem("Brush", new GraphicsStateItem(reader));
        stateItems.addItem("Hyperlink", new GraphicsStateItem(reader));

        this.items = stateItems;
        Iterator iterator = this.items.iterator();
        try {
            while (iterator.hasNext()) {
                // The entry is final within each loop pass, so each anonymous handler captures its
                // own entry and reports that item's key rather than the last one.
                final AliasEntry entry = (AliasEntry) iterator.next();
                // report each item's offset together with its name
                ((GraphicsStateItem) entry.getValue()).setHandler(new ItemHandler<Long>() {
                    @Override
                    public void handle(Long value) {
                        sink.accept((String) entry.getKey(), value);
                    }
                });
            }
        } finally {
            // Runs even if attaching a handler throws, and disposes the iterator only when it
            // implements Disposable.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        this.elements = elements;
    }

    @Override
    public Pen getPen() {
        // The cast throws ClassCastException if the item read from the stream holds a non-null
        // value of another type; a null value is returned as null.
        return (Pen) this.items.get_Item("Pen").getValue();
    }

    @Override
    public void setPen(Pen value) {
        this.items.get_Item("Pen").setValue(value);
    }

    @Override
    public Brush2 getBrush() {
        return (Brush2) this.items.get_Item("Brush").getValue();
    }

    @Override
    public void setBrush(Brush2 value) {
        this.items.get_Item("Brush").setValue(value);
    }

    @Override
    public TextStyleKey getHyperlink() {
        return (TextStyleKey) this.items.get_Item("Hyperlink").getValue();
    }

    @Override
    public void setHyperlink(TextStyleKey value) {
        this.items.get_Item("Hyperlink").setValue(value);
    }

    @Override
    public GraphicsPath2 getContainer() {
        return (GraphicsPath2) this.items.get_Item("Clip").getValue();
    }

    @Override
    public void setContainer(GraphicsPath2 value) {
        this.items.get_Item("Clip").setValue(value);
    }

    @Override
    public StringDictionary getProperties() {
        // Attributes are read only here, because this class has no setter for the "Attributes"
        // item.
        return (StringDictionary) this.items.get_Item("Attributes").getValue();
    }

    @Override
    public int getChildCount() {
        return this.elements.size();
    }

    @Override
    public ContentNode getChild(int index) {
        // The parent is set to this collection on every lookup rather than when the node is
        // stored.
        ContentNode node = this.elements.get_Item(index);
        node.setParent(this);
        return node;
    }

    @Override
    public void setChild(int index, ContentNode node) {
        if (node == null)
            throw new ArgumentNullException();
        // Stored nodes get a null parent, and getChild sets the parent again when it returns them.
        node.setParent(null);
        this.elements.set_Item(index, node);
    }

    @Override
    public void insertChild(int index, ContentNode node) {
        node.setParent(null);
        this.elements.insertItem(index, node);
    }

    @Override
    public int addChild(ContentNode node) {
        node.setParent(null);
        this.elements.addItem(node);
        // Returns the new node's index: with 3 children before the call, the node lands at index 3
        // and the count becomes 4.
        return this.getChildCount() - 1;
    }

    @Override
    public void removeChild(ContentNode element) {
        this.elements.removeItem(element);
    }

    @Override
    public void clearChildren() {
        this.elements.clear();
    }

    @Override
    public final void writeNamedItem(String name, long offset, TypeDescriptor type) {
        // The name is expected to be one of the five keys added in the constructor.
        this.items.get_Item(name).writeValue(offset, type);
    }
}
