/*
 * Holds a name plus a changeable order and mode. Equality and hashing use only the name, while
 * compareTo sorts by order from highest to lowest. Two items with the same name can therefore
 * still compare unequal.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;

class NamedOrderedItem implements Comparable
{
    NamedOrderedItem(String name, int order)
    {
        this.name = name;
        this.order = order;
    }

    private String name;

    final String getName()
    {
        return name;
    }

    private int order;

    final int getOrder()
    {
        return order;
    }

    final void setOrder(int value)
    {
        order = value;
    }

    private int mode;

    final int getMode()
    {
        return mode;
    }

    final void setMode(int value)
    {
        mode = value;
    }

    public final int compareOrder(NamedOrderedItem other)
    {
        if (other.getOrder() == getOrder())
        {
            return 0;
        }
        // Descending order: if this order is 2 and the other's is 5, this returns 1, so the item
        // with order 5 sorts first.
        return (other.getOrder() > getOrder()) ? 1 : -1;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        if (!(obj instanceof NamedOrderedItem))
        {
            return false;
        }
        NamedOrderedItem other = (NamedOrderedItem)obj;
        return StringUtil.equals(getName(), other.getName());
    }

    @Override
    public int hashCode()
    {
        // A null name makes this throw NullPointerException, even though equals accepts null names
        // through StringUtil.
        return name.hashCode();

    }

    @Override
    public int compareTo(Object o)
    {
        // Any argument that is not a NamedOrderedItem throws ClassCastException from the cast.
        return compareOrder((NamedOrderedItem)o);
    }
}
