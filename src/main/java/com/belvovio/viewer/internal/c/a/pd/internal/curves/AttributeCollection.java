/*
 * Keeps an element's attributes as an ordered list of name/value pairs, and indexOf finds each
 * name by a linear scan using StringHelper.stringEquals. Setting a name that already exists
 * overwrites its value in place, so each name appears once and keeps its first position. Reading a
 * missing name throws KeyNotFoundException, while removing one does nothing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.KeyNotFoundException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class AttributeCollection implements Enumerable<Attribute2>
{
	private Element2 owner;
	private GenericList<Attribute2> attributes;

    public AttributeCollection(Element2 owner)
    {
        this.owner = owner;
        attributes = new GenericList<Attribute2>();
    }

    public boolean hasAttribute(String name)
    {
        return indexOf(name) != -1;
    }

    public void setAttribute(String name, String value)
    {
        int index = indexOf(name);
        if (index == -1)
        {
            Attribute2 attribute = new Attribute2(name, value);
            attributes.addItem(attribute);
        }
        else
        {
            attributes.get_Item(index).setValue(value);
        }
    }

    public String getAttribute(String name)
    {
        int index = indexOf(name);
        if (index == -1)
        {
            throw new KeyNotFoundException(name);
        }
        else
        {
            return attributes.get_Item(index).getValue();
        }
    }

    public void putAttribute(String name, String value)
    {
        setAttribute(name, value);
    }

    public void removeAttribute(String name)
    {
        int index = indexOf(name);
        if (index != -1)
        {
            // This removes only the first match, and no other entry can share the name because
            // setAttribute never appends a second entry for a name already present.
            attributes.removeAt(index);
        }
    }

    public int getCount()
    {
        return attributes.size();
    }

    @Override
    public Enumerator<Attribute2> iterator()
    {
        return attributes.iterator();
    }

    private int indexOf(String name)
    {
        // Returns the position of the first entry whose name matches, or -1 if none does. The cost
        // grows with the number of attributes, and every get, set and remove pays it.
        int count = getCount();
        for (int i = 0; i < count; i++)
        {
            if (StringHelper.stringEquals(attributes.get_Item(i).getName(), name, (short) 5))
            {
                return i;
            }
        }
        return -1;
    }
}
