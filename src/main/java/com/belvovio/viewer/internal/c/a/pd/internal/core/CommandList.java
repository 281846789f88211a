/*
 * Ordered list of parsed CGM commands with lookups for the first shape node and the first style
 * node. The typed methods forward to an internal GenericList. The Object-based IGenericList
 * methods cast to Attribute before forwarding, so a non-Attribute argument fails with
 * ClassCastException. findShape and findStyle keep their first hit in a field and keep returning
 * that node after the list is changed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.core;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ContainerNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ShapeNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterable;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;

import java.util.Iterator;

public class CommandList implements IGenericList
{
    /**
     * Starting capacity used only by the public constructor; the array constructor relies on the
     * list's default.
     */
    private static final int DEFAULT_CAPACITY = 1000;
    GenericList<Attribute> items;
    private ShapeNode shape;
    private StyleNode style;

    public CommandList()
    {
        this.items = new GenericList<Attribute>(DEFAULT_CAPACITY);
    }

    /**
     * Copies the array's elements in order into a fresh list; findShape uses this to search a
     * container's children.
     */
    protected CommandList(Attribute[] list)
    {
        this.items = new GenericList<Attribute>();
        for (Attribute item : list)
        {
            this.items.addItem(item);
        }
    }

    public void clear()
    {
        this.items.clear();
    }

    public boolean isReadOnly()
    {
        return false;
    }

    public void removeAt(int index)
    {
        this.items.removeAt(index);
    }

    public void add(Attribute value)
    {
        this.items.addItem(value);
    }

    public boolean contains(Attribute value)
    {
        return this.items.contains(value);
    }

    public int indexOf(Attribute value)
    {
        return this.items.indexOf(value);
    }

    public void insert(int index, Attribute value)
    {
        this.items.insertItem(index, value);
    }

    public boolean remove(Attribute value)
    {
        return this.items.removeItem(value);
    }

    public Attribute get(int index)
    {
        return this.items.get_Item(index);
    }

    public void set(int index, Attribute value)
    {
        this.items.set_Item(index, value);
    }

    public void copyTo(Attribute[] array, int arrayIndex)
    {
        this.items.copyToTArray(array, arrayIndex);
    }

    public int size()
    {
        return this.items.size();
    }

    public Enumerator<Attribute> iterator()
    {
        return this.items.iterator();
    }

    public ElementIterable getEnumerator()
    {
        return this.iterator();
    }


    /**
     * Depth-first search: each command is checked as a ShapeNode and then as a ContainerNode whose
     * children are searched the same way, so a shape inside an earlier container wins over a later
     * top-level shape. A null result is not cached, so each call on a list without a shape
     * searches again.
     */
    public ShapeNode findShape()
    {
        if (this.shape == null)
        {
            for (Iterator iterator = this.iterator(); iterator.hasNext();)
            {
                Attribute c = (Attribute) iterator.next();
                this.shape = TypeHelper.cast(c, ShapeNode.class);

                if (this.shape != null)
                {
                    break;
                }

                ContainerNode container = TypeHelper.cast(c, ContainerNode.class);

                if (container != null)
                {
                    // search the container's children as well
                    this.shape = new CommandList(container.getChildren()).findShape();
                    if (this.shape != null)
                    {
                        break;
                    }
                }
            }
        }

        return this.shape;
    }

    /**
     * Unlike findShape, this checks only top-level commands and does not look inside containers.
     */
    public StyleNode findStyle()
    {
        if (this.style == null)
        {
            for (Iterator iterator = this.iterator(); iterator.hasNext();)
            {
                this.style = TypeHelper.cast((Attribute) iterator.next(), StyleNode.class);
                if (this.style != null)
                {
                    break;
                }
            }
        }

        return this.style;
    }


    public void set_Item(int i, Object value)
    {
        this.set(i, (Attribute)value);
    }

    public Object get_Item(int i)
    {
        return this.get(i);
    }

    public void insertItem(int i, Object x)
    {
        this.insert(i, (Attribute)x);
    }

    public int indexOfItem(Object x)
    {
        return this.indexOf((Attribute)x);
    }

    public boolean removeItem(Object x)
    {
        return this.remove((Attribute)x);
    }

    /**
     * The array's runtime type must be Attribute[] or a subtype; a plain Object[] fails the cast.
     */
    public void copyToTArray(Object[] array, int arrayIndex)
    {
        this.copyTo((Attribute[])array, arrayIndex);
    }

    public boolean containsItem(Object x)
    {
        return this.contains((Attribute)x);
    }

    public void addItem(Object x)
    {
        this.add((Attribute)x);
    }
}
