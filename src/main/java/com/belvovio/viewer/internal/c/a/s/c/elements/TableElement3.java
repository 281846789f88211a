/*
 * Reads and writes an empty table element with a name and two optional boolean flags; parseEmpty
 * finishes reading because no children are kept. The flags are stored as bytes so that -1 can mean
 * absent, 1 true and any other value false. writeTo emits only the flags that were present.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableElement3 extends XmlElementBase {

    private String tableName;
    private byte displayFlag;
    private byte showDetailsFlag;

    private static final StringIndexMap tableKeys = new StringIndexMap("table:name", "table:display", "table:show-details");

    public TableElement3(final XmlReader reader) {
        this.initFields();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (tableKeys.indexOf(name)) {
                    case 0:
                        TableElement3.this.tableName = value;
                        return true;

                    case 1:
                        // parseBooleanByte turns the attribute text into the byte that writeTo
                        // later tests against 1.
                        TableElement3.this.displayFlag = parseBooleanByte(value);
                        return true;

                    case 2:
                        TableElement3.this.showDetailsFlag = parseBooleanByte(value);
                        return true;

                    default:
                        return false;
                }
            }
        });
        this.parseEmpty(reader);
    }

    public TableElement3() {
        this.initFields();
    }

    private void initFields() {
        // -1 means the flag is not set
        this.displayFlag = -1;
        this.showDetailsFlag = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // table:name is always written, even when it was never read, while each flag is skipped at
        // -1.
        writer.setAttribute("table:name", this.tableName);
        if (this.displayFlag != -1) {
            // Any set value other than 1 writes false, so a stored 0 yields table:display="false".
            writer.setAttribute("table:display", this.displayFlag == 1 ? "true" : "false");
        }
        if (this.showDetailsFlag != -1) {
            writer.setAttribute("table:show-details", this.showDetailsFlag == 1 ? "true" : "false");
        }
        writer.endElement();
    }
}
