/*
 * Tree node with a name, an optional ElementHandler value, attributes, text, child nodes and an
 * ordered list of named properties whose values are paths.Node2 objects. Name lookups on children
 * and properties compare with StringHelper.areEqual and return the first match in insertion order.
 * dispose clears and nulls both lists, so methods that iterate children or properties must not be
 * called on a disposed node.
 */
package com.belvovio.viewer.internal.tree3;

import com.belvovio.viewer.internal.c.a.i.internal.attributes.ElementHandler;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class Node2 implements Disposable
{
    private final String name;
    private ElementHandler value;
    private Attributes attributes;
    /**
     * Properties keep their insertion order and may repeat a name; getProperty returns the
     * earliest one added.
     */
    private ObjectList<Property> properties = new ObjectList<>();
    private ObjectList<Node2> children = new ObjectList<>();
    private String text;

    public Node2(String name, ElementHandler value, Attributes attributes)
    {
        // Delegates to the two-argument constructor so the name and attributes are set in one
        // place; value stays null on that path.
        this(name, attributes);
        this.value = value;
    }

    public Node2(String name, Attributes attributes)
    {
        this.name = name;
        this.attributes = attributes;
    }

    public String getName()
    {
        return this.name;
    }

    public ElementHandler getValue()
    {
        return this.value;
    }

    public String getAttribute(String name)
    {
        return this.attributes.findValue(name);
    }

    public void addProperty(String name, com.belvovio.viewer.internal.c.a.i.internal.paths.Node2 value)
    {
        this.properties.addItem(new Property(name, value));
    }

    public void addChild(Node2 value)
    {
        this.children.addItem(value);
    }

    public Node2 getChild(int index)
    {
        // An index equal to or past the child count gives null instead of reaching get_Item.
        if (index >= this.children.size()) return null;
        return this.children.get_Item(index);
    }

    public Node2 findChild(String name)
    {
        // Returns the first child added with a matching name; later siblings with the same name
        // are reached only through findChildren.
        for (Node2 child : this.children)
        {
            if (StringHelper.areEqual(child.name, name))
                return child;
        }
        return null;
    }

    public boolean hasValue()
    {
        return this.value != null;
    }

    public Attributes getAttributes()
    {
        return this.attributes;
    }

    public boolean hasAttributes()
    {
        // False both when no Attributes object was given and when it holds no entries.
        return attributes != null && attributes.getCount() != 0;
    }

    public boolean hasChildren()
    {
        return this.children != null && !this.children.isEmpty();
    }

    public BufferIterable<Node2> getChildren()
    {
        return children;
    }

    /**
     * Builds a new list on each call holding every matching child in insertion order; it is empty
     * when nothing matches.
     */
    public BufferIterable<Node2> findChildren(String name)
    {
        ObjectList<Node2> result = new ObjectList<>();
        for (Node2 child : this.children)
        {
            if (StringHelper.areEqual(child.name, name))
                result.add(child);
        }
        return result;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public com.belvovio.viewer.internal.c.a.i.internal.paths.Node2 getProperty(String name)
    {
        for (Property prop : this.properties)
        {
            if (StringHelper.areEqual(name, prop.getName()))
                return prop.getValue();
        }
        return null;
    }

    public boolean hasProperties()
    {
        return !this.properties.isEmpty();
    }

    /**
     * Copies the property values into a new list, in the order addProperty was called.
     */
    public BufferIterable<com.belvovio.viewer.internal.c.a.i.internal.paths.Node2> getPropertyValues()
    {
        ObjectList<com.belvovio.viewer.internal.c.a.i.internal.paths.Node2> result = new ObjectList<>();
        for (Property prop : this.properties)
            result.add(prop.getValue());
        return result;
    }

    /**
     * The value of the earliest added property, or null when there are none.
     */
    public com.belvovio.viewer.internal.c.a.i.internal.paths.Node2 getFirstValue()
    {
        if (!this.properties.isEmpty())
            return this.properties.get_Item(0).getValue();
        return null;
    }

    @Override
    public void dispose()
    {
        // Children are detached from the list, not disposed themselves.
        if (this.children != null)
        {
            this.children.clear();
            this.children = null;
        }
        if (this.properties != null)
        {
            this.properties.clear();
            this.properties = null;
        }
        this.value = null;
        this.attributes = null;
    }

    /**
     * Immutable name and value pair stored in the node's property list.
     */
    public static class Property
    {
        private final String name;
        private final com.belvovio.viewer.internal.c.a.i.internal.paths.Node2 value;

        public Property(String name, com.belvovio.viewer.internal.c.a.i.internal.paths.Node2 value) {
            this.name = name;
            this.value = value;
        }

        public String getName()
        {
            return name;
        }

        public com.belvovio.viewer.internal.c.a.i.internal.paths.Node2 getValue()
        {
            return value;
        }
    }
}
