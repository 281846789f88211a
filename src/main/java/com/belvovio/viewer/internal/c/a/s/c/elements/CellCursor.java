/*
 * Reads and writes an element whose single "val" attribute holds a ScatterStyle code, defaulting
 * to the "marker" code. Parsing sets the default first and overrides it from the attribute;
 * writing leaves the attribute out while the value still equals that default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;

public class CellCursor extends XmlElementBase {
    public static final int MARKER_VALUE = ScatterStyle.parseValue("marker");
    private static final StringIndexMap VAL_ATTR = new StringIndexMap("val");
    private int value;

    public CellCursor(final XmlReader reader) {

        initFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (VAL_ATTR.indexOf(name)) {
                    case 0: {
                        CellCursor.this.value = ScatterStyle.parseValue(value);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });

        // No child elements are read; the element is consumed once its attributes are handled.
        parseEmpty(reader);
    }

    public CellCursor() {
        initFields();
    }

    private void initFields() {
        value = CellCursor.MARKER_VALUE;
    }

    @Override
    public void writeTo(String uri, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(uri, localName, null);

        // the default value is not written out
        if (this.value != CellCursor.MARKER_VALUE) {
            writer.setAttribute("val", ScatterStyle.formatValue(value));
        }

        writer.endElement();
    }

    public final int getValue() {
        return value;
    }

    /**
     * Any int is stored as given; a value equal to MARKER_VALUE will produce no "val" attribute on
     * output.
     */
    public final void setValue(int value) {
        this.value = value;
    }
}
