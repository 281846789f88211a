/*
 * Reads and writes an XML element that carries a boolean "array" attribute plus text content: the
 * reading constructor maps the attribute through a name index and then reads the element's text,
 * and writeTo emits the same shape back.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Array Formula
 */
public class ArrayFormula extends XmlElementBase {
    private boolean arrayValue;
    private String text;
    /**
     * Attribute name lookup where index 0 is "array"; any other name is reported unhandled by
     * returning false.
     */
    private static final StringIndexMap arrayAttrNames = new StringIndexMap("array");

    public ArrayFormula(XmlReader reader) {
        initFields();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (arrayAttrNames.indexOf(name)) {
                    case 0:
                        arrayValue = ValueConverter.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // A self-closing element has no text, so text stays null and the reader is not advanced.
        if (reader.isEmptyElement()) {
            return;
        }
        reader.advance();
        this.text = reader.readText();
    }

    public ArrayFormula() {
        initFields();
    }

    private void initFields() {
        this.arrayValue = false;
    }

    /**
     * Write data of element to xml stream.
     *
     * @param prefix Prefix.
     * @param writer Writer.
     * @param name   Name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // The attribute is written only when the flag is true, so it is always "1" here; false is
        // expressed by leaving the attribute out.
        if (this.arrayValue) {
            writer.setAttribute("array", this.arrayValue ? "1" : "0");
        }
        writer.writeText(this.text);
        writer.endElement();
    }
}
