/*
 * Wraps one integer read from the val attribute through ShapeType3D and written back through the
 * same mapping. The default is the code for box, computed once in the static block. A missing
 * attribute and an explicit box therefore store the same value, and writeTo leaves val out for
 * both.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class IntValueElement8 extends XmlElementBase
{
    private int value;
    public static final int DEFAULT_VALUE;
    private static final StringIndexMap ATTRIBUTE_NAMES;
    
    public IntValueElement8(final XmlReader reader) {
        // Reset first so that an element without val keeps the box default.
        this.resetValue();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (IntValueElement8.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        IntValueElement8.this.value = ShapeType3D.parse(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // No child content is read here; the rest of the element is handed to parseEmpty.
        this.parseEmpty(reader);
    }
    
    public IntValueElement8() {
        this.resetValue();
    }
    
    private void resetValue() {
        this.value = IntValueElement8.DEFAULT_VALUE;
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(prefix, name, null);
        // Example: val="box" parses to DEFAULT_VALUE, so writing it back gives the element with no
        // val attribute.
        if (this.value != IntValueElement8.DEFAULT_VALUE) {
            writer.setAttribute("val", ShapeType3D.toValue(this.value));
        }
        writer.endElement();
    }
    
    public final int getValue() {
        return this.value;
    }
    
    public final void setValue(final int value) {
        this.value = value;
    }
    
    static {
        // The default is computed once and is final, so every instance compares against the same
        // code.
        DEFAULT_VALUE = ShapeType3D.parse("box");
        ATTRIBUTE_NAMES = new StringIndexMap(new String[] { "val" });
    }
}
