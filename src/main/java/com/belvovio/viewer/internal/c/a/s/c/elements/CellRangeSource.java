/*
 * Reads and writes an element that holds a cell-range address attribute and an optional filter
 * child. The reader constructor fills both fields through the base class's attribute and child
 * callbacks, and both callbacks use one shared name table. writeTo writes them back in the same
 * order: the address, then the filter.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class CellRangeSource extends XmlElementBase {
    private String cellRangeAddress;
    private TableFilterRange filter;
    /**
     * One table serves both parsing passes: index 0 is an attribute name and index 1 a child local
     * name, so each callback acts only on its own index.
     */
    private static final StringIndexMap CHILD_NAMES = new StringIndexMap("table:cell-range-address", "filter");

    public CellRangeSource(final XmlReader reader) {
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (CellRangeSource.CHILD_NAMES.indexOf(name)) {
                    case 0:
                        CellRangeSource.this.cellRangeAddress = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Children are matched by local name alone, so a "filter" child under any prefix
                // reaches case 1 and builds a TableFilterRange from the reader.
                switch (CellRangeSource.CHILD_NAMES.indexOf(reader.getLocalName())) {
                    case 1:
                        CellRangeSource.this.filter = new TableFilterRange(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public CellRangeSource() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, (String) null);
        writer.setAttribute("table:cell-range-address", this.cellRangeAddress);
        // The filter child is written, with the "table" prefix, only when one was parsed or
        // assigned; otherwise only the address attribute appears.
        if (this.filter != null) {
            this.filter.writeTo("table", writer, "filter");
        }

        writer.endElement();
    }

}
