/*
 * Reads and writes an element with two attributes: a layout mode, stored as its PivotLayoutMap
 * index, and a flag for adding empty lines.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableProperties2 extends ElementBase {
    private int layoutMode;
    private boolean addEmptyLines;

    public TableProperties2(XmlReader reader) {
        initFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        // Kept as an index and turned back into a name by PivotLayoutMap.nameOf
                        // when written.
                        layoutMode = PivotLayoutMap.indexOf(value);
                        break;
                    }
                    case 1: {
                        addEmptyLines = ValueConverter.toBoolean(value);
                        break;
                    }

                    default:
                        return false;
                }

                return true;
            }
        });
        parseEmpty(reader);
    }

    public TableProperties2() {
        initFields();
    }

    private void initFields() {
        // The layout defaults to index 0; addEmptyLines keeps Java's default of false.
        this.layoutMode = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String nodeName) {
        writer.addRelationship(prefix, nodeName, null);

        // Both attributes are always written, even when they hold defaults. A fresh instance still
        // writes the name at layout index 0 and add-empty-lines="false".
        writer.setAttribute("table:layout-mode", PivotLayoutMap.nameOf(layoutMode));
        writer.setAttribute("table:add-empty-lines", addEmptyLines ? "true" : "false");
        writer.writeEndElement();
    }

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("table:layout-mode", "table:add-empty-lines");
}
