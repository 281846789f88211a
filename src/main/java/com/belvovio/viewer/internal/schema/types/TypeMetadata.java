/*
 * Schema type metadata whose type name lives in its own name field, so getTypeName and getName
 * return one value. It also holds a value list created with the object and an item array set by
 * override.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.xml3.PairOperandsB;

public class TypeMetadata extends TypeBase {
    private String name;
    private ValueList values = new ValueList();
    private PairOperandsB[] items;

    @Override
    public void setItems(PairOperandsB[] items) {
        this.items = items;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final ValueList getValues() {
        return values;
    }

    @Override
    public String getTypeName() {
        return getName();
    }

    @Override
    public void setTypeName(String value) {
        setName(value);
    }
}
