package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/** Typed Value.*/
public class TypedValue extends XmlElementBase {
    private int typeCode;
    private String value;

    // type (ElementNameTable index), val (string)
    private static final StringIndexMap TYPE_VAL_KEYS = new StringIndexMap("type", "val");

    /** Initializes a new instance of the TypedValue class.

    @param reader The reader.*/
    public TypedValue(XmlReader reader) {
        // Sets typeCode to 0 before parsing, so an element without a type attribute keeps 0.
        initFields();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Index 0 is the type attribute and 1 is val; any other attribute returns false as
                // not handled.
                switch (TYPE_VAL_KEYS.indexOf(name)) {
                    case 0: {
                        // The type text is stored as its ElementNameTable index, and writeTo turns
                        // it back into a name with nameAt.
                        typeCode = ElementNameTable.indexOf(value);
                        return true;
                    }
                    case 1: {
                        // Qualified with TypedValue.this because the value parameter shadows the
                        // field.
                        TypedValue.this.value = value;
                        return true;
                    }
                }
                return false;
            }
        });
        parseEmpty(reader);
    }

    /** Initializes a new instance of the TypedValue class.*/
    public TypedValue() {
        initFields();
    }

    private void initFields() {
        typeCode = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(prefix, tagName, null);
        // Attributes
        writer.setAttribute("type", ElementNameTable.nameAt(typeCode));
        writer.setAttribute("val", value);
        writer.endElement();
    }

    /** Gets the value type (from ElementNameTable).*/
    public final int getTypeCode() {
        return typeCode;
    }

    /** Gets the element value as string.*/
    public final String getValue() {
        return value;
    }
}
