/*
 * Wraps a caller-supplied list of Node children as a canvas node, built with a default size and a
 * caller-given depth, that carries one serialized "Attributes" property. The constructor backs
 * that property with a ValueReference on the BinaryReader and hooks it so each later change is
 * written to the OffsetWriter under its key; applyToProperty pushes values in by name. A child
 * gets this collection as its parent when fetched through getItem, while setItem, insert and add
 * clear the parent of the node they store.
 */
package com.belvovio.viewer.internal.elements;

import com.belvovio.viewer.internal.core.drawing.graphics.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.drawing.graphics.internal.geometry.FloatSize;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.core.drawing.graphics.internal.nodes.Attributes;
import com.belvovio.viewer.internal.core.drawing.graphics.internal.nodes.CanvasNode;
import com.belvovio.viewer.internal.core.drawing.graphics.internal.nodes.Node;
import com.belvovio.viewer.internal.core.drawing.graphics.internal.properties.ElementContainer;
import com.belvovio.viewer.internal.core.common.runtime.internal.serializers.ValueReference;
import com.belvovio.viewer.internal.c.a.i.internal.serialization2.GraphicsStateSerializer;
import com.belvovio.viewer.internal.core.drawing.graphics.internal.system.Action;
import com.belvovio.viewer.internal.core.drawing.graphics.internal.system.UpdateMode;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.core.drawing.graphics.sync.collections.generic.Dictionary;
import com.belvovio.viewer.internal.core.drawing.graphics.sync.collections.generic.GenericList;
import com.belvovio.viewer.internal.core.drawing.graphics.sync.collections.generic.KeyValuePair;

import java.util.Iterator;

public class IndexedCollection extends CanvasNode implements ElementContainer
{
    /**
     * The list passed to the constructor is kept as is, not copied, so edits here and by any other
     * holder of the list affect each other.
     */
    private final GenericList<Node> m_elements;
    /**
     * Property name to ValueReference; "Attributes" is the only key, and getAttributes and
     * applyToProperty look it up by that literal.
     */
    private final Dictionary<String, ValueReference> propertyMap;

    public IndexedCollection(final BinaryReader reader, GenericList<Node> elements, final GraphicsStateSerializer.OffsetWriter writer, int depth)
    {
        // The base CanvasNode receives the result of copy() on the shared DEFAULT size rather than
        // DEFAULT itself, together with the caller's depth.
        super(FloatSize.DEFAULT.copy(), depth);
        Dictionary<String, ValueReference> map = new Dictionary<String, ValueReference>();
        map.addItem("Attributes", new ValueReference(reader));
        propertyMap = map;

        // Each property reports its new value to the writer under its key.
        Iterator<KeyValuePair<String, ValueReference>> iterator = propertyMap.iterator();
        try
        {
            while (iterator.hasNext())
            {
                final KeyValuePair<String, ValueReference> entry = iterator.next();
                // The callback captures its own entry, so writer.write receives the key of the
                // property that changed.
                entry.getValue().setCallback(new Action<Long>()
                {
                    @Override
                    public void invoke(Long value)
                    {
                        writer.write(entry.getKey(), value);
                    }
                });
            }
        }
        finally
        {
            // Runs in finally, so the iterator is released even if setCallback throws; it is
            // disposed only when it implements Disposable.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        m_elements = elements;
    }

    @Override
    public Attributes getAttributes()
    {
        // Casts the value currently held by the reference; a stored value of any other type makes
        // the cast throw ClassCastException.
        return (Attributes) propertyMap.get_Item("Attributes").getValue();
    }

    @Override
    public int getCount()
    {
        return m_elements.size();
    }

    @Override
    public Node getItem(int index)
    {
        // The parent is set on read, so a node fetched by index reports this collection as its
        // parent even if it was put straight into the shared list.
        Node node = m_elements.get_Item(index);
        node.setParent(this);
        return node;
    }

    @Override
    public void setItem(int index, Node value)
    {
        Node node = value;
        if (node == null)
            throw new ArgumentNullException();

        // Clears the parent before storing; the next getItem at that index makes this collection
        // its parent again.
        node.setParent((Node) null);
        m_elements.set_Item(index, node);
    }

    @Override
    public void insert(int index, Node item)
    {
        item.setParent((Node) null);
        m_elements.insertItem(index, item);
    }

    @Override
    public int add(Node item)
    {
        item.setParent((Node) null);
        m_elements.addItem(item);
        // Returns the index of the appended node: a list of 2 grows to 3 and the call returns 2.
        return getCount() - 1;
    }

    @Override
    public void remove(Node item)
    {
        m_elements.removeItem(item);
    }

    @Override
    public void clear()
    {
        m_elements.clear();
    }

    @Override
    public final void applyToProperty(String pName, long newVal, UpdateMode flag)
    {
        // Finds the property by name and lets its ValueReference take the value under the given
        // UpdateMode; pName has to be "Attributes" here.
        propertyMap.get_Item(pName).assign(newVal, flag);
    }
}
