/*
 * Keeps a list of attribute names that subclasses fill in their constructors. getNames returns
 * that same list, not a copy, so callers see later additions.
 */
package com.belvovio.viewer.internal.svg.attributes;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class AttributeNameList implements NamedAttributeSource {
    protected ItemList<String> names = new ItemList<String>();

    @Override
    public IndexedTermList<String> getNames() {
        return names;
    }
}
