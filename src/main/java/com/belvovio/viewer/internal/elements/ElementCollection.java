/*
 * Wraps a caller-supplied list of Node children as a group node that carries three serialized
 * properties: "Attributes", "Clip" and "Hyperlink". The constructor backs each property with a
 * ValueReference on the same BinaryReader and hooks it so that every later change is written to
 * the OffsetWriter under its key. The typed getters and setters and applyToProperty all reach the
 * properties through the one name map. A child gets this collection as its parent when fetched
 * through getItem, while setItem, insert and add clear the parent of the node they store.
 */
package com.belvovio.viewer.internal.elements;

import com.belvovio.viewer.internal.core.drawing.graphics.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.core.drawing.graphics.internal.nodes.Attributes;
import com.belvovio.viewer.internal.core.drawing.graphics.internal.nodes.Clip;
import com.belvovio.viewer.internal.drawing.paths.GroupNode;
import com.belvovio.viewer.internal.core.drawing.graphics.internal.nodes.Hyperlink;
import com.belvovio.viewer.internal.core.drawing.graphics.internal.nodes.Node;
import com.belvovio.viewer.internal.core.drawing.graphics.internal.properties.ElementContainer;
import com.belvovio.viewer.internal.core.common.runtime.internal.serializers.ValueReference;
import com.belvovio.viewer.internal.c.a.i.internal.serialization2.GraphicsStateSerializer;
import com.belvovio.viewer.internal.core.drawing.graphics.internal.system.Action;
import com.belvovio.viewer.internal.core.drawing.graphics.internal.system.UpdateMode;
import com.belvovio.viewer.internal.core.drawing.graphics.sync.collections.generic.Dictionary;
import com.belvovio.viewer.internal.core.drawing.graphics.sync.collections.generic.GenericList;
import com.belvovio.viewer.internal.core.drawing.graphics.sync.collections.generic.KeyValuePair;

public class ElementCollection extends GroupNode implements ElementContainer
{
    /**
     * The list passed to the constructor is kept as is, not copied, so changes made here and by
     * other holders of the list affect each other.
     */
    private final GenericList<Node> m_elements;
    /**
     * Property name to ValueReference. The accessors look entries up by the literal strings used
     * in the constructor, so a renamed key has to change in both places.
     */
    private final Dictionary<String, ValueReference> propertyMap;

    public ElementCollection(final BinaryReader reader, GenericList<Node> elements, final GraphicsStateSerializer.OffsetWriter writer)
    {
        Dictionary<String, ValueReference> map = new Dictionary<String, ValueReference>();
        // All three references are built on the same reader.
        map.addItem("Attributes", new ValueReference(reader));
        map.addItem("Clip", new ValueReference(reader));
        map.addItem("Hyperlink", new ValueReference(reader));
        propertyMap = map;

        // Each property reports its new value to the writer under its key.
        for (final KeyValuePair<String, ValueReference> entry : propertyMap)
        {
            // The callback captures its own loop entry, so each property reports under its own key
            // (for example a new Clip value goes to writer.write("Clip", value)).
            entry.getValue().setCallback(new Action<Long>()
            {
                @Override
                public void invoke(Long value)
                {
                    writer.write(entry.getKey(), value);
                }
            });
        }

        m_elements = elements;
    }

    @Override
    public Hyperlink getHyperlink()
    {
        // Casts the value currently held under "Hyperlink"; any other stored type makes the cast
        // throw ClassCastException.
        return (Hyperlink) propertyMap.get_Item("Hyperlink").getValue();
    }

    @Override
    public void setHyperlink(Hyperlink value)
    {
        // Stores through the ValueReference, not a field, so the value is held in the same place
        // that applyToProperty updates.
        propertyMap.get_Item("Hyperlink").setValue(value);
    }

    @Override
    public Clip getClip()
    {
        return (Clip) propertyMap.get_Item("Clip").getValue();
    }

    @Override
    public void setClip(Clip value)
    {
        // Goes through the same "Clip" reference that getClip reads.
        propertyMap.get_Item("Clip").setValue(value);
    }

    @Override
    public Attributes getAttributes()
    {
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
        // The parent is set when a node is read, so any node fetched by index reports this
        // collection as its parent, even one put straight into the shared list.
        Node node = m_elements.get_Item(index);
        node.setParent(this);
        return node;
    }

    @Override
    public void setItem(int index, Node value)
    {
        if (value == null)
            throw new ArgumentNullException();

        // Clears the parent before storing; the next getItem at that index makes this collection
        // its parent again.
        value.setParent((Node) null);
        m_elements.set_Item(index, value);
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
        // Returns the index of the new last element: if the list held 5 nodes, the count becomes 6
        // and 5 is returned.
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
        // Finds the property by name and hands the value and UpdateMode to its ValueReference;
        // pName has to be one of "Attributes", "Clip" or "Hyperlink".
        propertyMap.get_Item(pName).assign(newVal, flag);
    }
}
