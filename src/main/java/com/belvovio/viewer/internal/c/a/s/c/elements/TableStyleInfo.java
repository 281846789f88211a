/*
 * Reads and writes a table style reference: a style name plus four flags for the first column,
 * last column, row stripes and column stripes. Each flag is a byte where -1 means unset, so that
 * attribute is left out on write, and the name is left out when it is null. The reading
 * constructor sets those defaults, passes each attribute through the handler below, and then
 * finishes the empty element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableStyleInfo extends XmlElementBase {
    private String styleName;
    /**
     * Flag range as writeTo uses it: -1 means unset, 1 is written as "1", and any other value is
     * written as "0".
     */
    private byte showFirstColumn;
    private byte showLastColumn;
    private byte showRowStripes;
    private byte showColumnStripes;
    private final static StringIndexMap ATTR_NAMES = new StringIndexMap("name", "showFirstColumn",
            "showLastColumn", "showRowStripes", "showColumnStripes");

    public TableStyleInfo(XmlReader reader) {
        initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                // Each recognized name returns true directly from its case. Unknown names fall
                // through to default and return false, leaving them to parseAttributes.
                switch (TableStyleInfo.ATTR_NAMES.indexOf(name)) {
                    default: {
                        return false;
                    }
                    case 0: {
                        TableStyleInfo.this.styleName = value;
                        return true;
                    }
                    case 1: {
                        TableStyleInfo.this.showFirstColumn = XmlElementBase.parseBooleanByte(value);
                        return true;
                    }
                    case 2: {
                        TableStyleInfo.this.showLastColumn = XmlElementBase.parseBooleanByte(value);
                        return true;
                    }
                    case 3: {
                        TableStyleInfo.this.showRowStripes = XmlElementBase.parseBooleanByte(value);
                        return true;
                    }
                    case 4: {
                        TableStyleInfo.this.showColumnStripes = XmlElementBase.parseBooleanByte(value);
                        return true;
                    }
                }
            }
        });
        this.parseEmpty(reader);
    }

    public TableStyleInfo() {
        this.initDefaults();
    }

    private void initDefaults() {
        // -1 marks each flag as unset; 0 cannot serve that role, since writeTo emits it as "0".
        this.showFirstColumn = -1;
        this.showLastColumn = -1;
        this.showRowStripes = -1;
        this.showColumnStripes = -1;
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String elementName) {
        writer.addRelationship(prefix, elementName, null);
        // styleName has no default, so it stays null unless a name attribute is read.
        if (this.styleName != null) {
            writer.setAttribute("name", this.styleName);
        }
        if (this.showFirstColumn != -1) {
            // For example, a showFirstColumn of 1 writes "1", while 0 or 2 both write "0".
            writer.setAttribute("showFirstColumn", (this.showFirstColumn == 1) ? "1" : "0");
        }
        if (this.showLastColumn != -1) {
            writer.setAttribute("showLastColumn", (this.showLastColumn == 1) ? "1" : "0");
        }
        if (this.showRowStripes != -1) {
            writer.setAttribute("showRowStripes", (this.showRowStripes == 1) ? "1" : "0");
        }
        if (this.showColumnStripes != -1) {
            writer.setAttribute("showColumnStripes", (this.showColumnStripes == 1) ? "1" : "0");
        }
        writer.writeEndElement();
    }

    /**
     * Stores the byte without checks. Pass -1 to drop the attribute on write, 1 to write "1", or
     * any other value to write "0".
     */
    public final void setShowFirstColumn(final byte value) {
        this.showFirstColumn = value;
    }

    public final void setShowLastColumn(final byte value) {
        this.showLastColumn = value;
    }

    public final void setShowRowStripes(final byte value) {
        this.showRowStripes = value;
    }

    public final void setShowColumnStripes(final byte value) {
        this.showColumnStripes = value;
    }
}
