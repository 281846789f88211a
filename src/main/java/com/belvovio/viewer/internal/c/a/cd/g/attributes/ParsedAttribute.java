/*
 * Holds one parsed attribute token: its text, a kind number and, for lists, nested child tokens.
 * IfcEntityMapper.applyAttribute switches on the kind: 0 simple value, 1 list, 2 typed value, 3
 * entity reference.
 */
package com.belvovio.viewer.internal.c.a.cd.g.attributes;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class ParsedAttribute {
    private String name;
    /**
     * Kinds other than 0 to 3 match no branch in applyAttribute, so such a token changes nothing.
     */
    private int index;
    private ItemList<ParsedAttribute> children;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public ItemList<ParsedAttribute> getChildren() {
        return children;
    }

    public void setChildren(ItemList<ParsedAttribute> value) {
        children = value;
    }

    public ParsedAttribute(String name, int index) {
        this.setName(name);
        this.setIndex(index);
    }

    public ParsedAttribute(String name, int index, ItemList<ParsedAttribute> children) {
        this(name, index);
        this.setChildren(children);
    }
}
