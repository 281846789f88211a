/*
 * Holds a cell range source read from an element's attributes: the label and data range addresses
 * are kept as raw strings, and the orientation is converted to an int through Direction3. Both
 * constructors call resetDefaults first, so orientation is 0 unless the attribute is present.
 * writeTo then emits the three attributes in a fixed order inside one element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/// Represents a cell range source with label and data cell range addresses and an orientation.
public class CellRangeSource2 extends XmlElementBase {
    private String labelCellRange;
    private String dataCellRange;
    /**
     * Parsed orientation code; 0 when the element has no table:orientation attribute.
     */
    private int orientation;
    private static final StringIndexMap attributeNames = new StringIndexMap(
            "table:label-cell-range-address",
            "table:data-cell-range-address",
            "table:orientation");

    /// Creates an empty instance of the class.
    public CellRangeSource2() {
        resetDefaults();
    }

    /// Creates an instance of the class from an xml element.
    public CellRangeSource2(XmlReader reader) {
        resetDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Indexes follow the order of the names given to attributeNames; any other
                // attribute name returns false, so this class does not consume it.
                switch (attributeNames.indexOf(name)) {
                    case 0: // table:label-cell-range-address
                        labelCellRange = value;
                        return true;
                    case 1: // table:data-cell-range-address
                        dataCellRange = value;
                        return true;
                    case 2: // table:orientation
                        orientation = Direction3.parse(value);
                        return true;
                }
                return false;
            }
        });
        parseEmpty(reader);
    }

    private void resetDefaults() {
        orientation = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String uri) {
        writer.addRelationship(prefix, uri, null);
        writer.setAttribute("table:label-cell-range-address", labelCellRange);
        writer.setAttribute("table:data-cell-range-address", dataCellRange);
        // Orientation is always formatted, so an element read without the attribute is written
        // with whatever Direction3.format gives for 0.
        writer.setAttribute("table:orientation", Direction3.format(orientation));
        writer.endElement();
    }
}
