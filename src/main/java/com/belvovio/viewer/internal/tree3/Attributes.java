/*
 * Keeps Attribute objects keyed by their names in a Dictionary2. Lookups for a name that is absent
 * return null. getValue and findValue behave identically.
 */
package com.belvovio.viewer.internal.tree3;

import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

public class Attributes
{
    private final Dictionary2<String, Attribute> entries = new Dictionary2<>();

    public int getCount()
    {
        return entries.size();
    }

    public String getValue(String name)
    {
        // containsKey is checked first, so a missing name yields null without calling get_Item.
        return this.entries.containsKey(name)
                ? this.entries.get_Item(name).getValue()
                : null;
    }

    public String findValue(String name)
    {
        return this.entries.containsKey(name)
                ? this.entries.get_Item(name).getValue()
                : null;
    }

    public void addAttribute(Attribute attribute)
    {
        // The key is taken from the attribute's own name, so lookups must use that exact name.
        this.entries.addItem(attribute.getName(), attribute);
    }

    public boolean hasAttribute(String name)
    {
        return this.entries.containsKey(name);
    }
}
