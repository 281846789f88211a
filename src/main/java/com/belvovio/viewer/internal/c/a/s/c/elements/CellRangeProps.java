/*
 * Holds the four table attributes of a cell range, reads them from an XML element and writes them
 * back, skipping any that still hold their unset default. The reading constructor sets the
 * defaults first and only then lets the attribute handler overwrite them, so attributes missing
 * from the input keep those defaults. The element has no children of its own; after the attributes
 * the reader goes to parseEmpty.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class CellRangeProps extends XmlElementBase {
    private String cellRangeAddress;
    private int direction;
    private boolean containsError;
    /**
     * Three states: -1 means unset, 1 is written as true, and any other value is written as false.
     */
    private byte markedInvalid;

    private static final StringIndexMap attributeNames = new StringIndexMap(
            "table:cell-range-address",
            "table:direction",
            "table:contains-error",
            "table:marked-invalid");

    public CellRangeProps(final XmlReader reader) {
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Indexes follow the order of attributeNames; an unknown name returns false to
                // report it as not handled.
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        cellRangeAddress = value;
                        break;
                    case 1:
                        direction = ReferenceKind.parse(value);
                        break;
                    case 2:
                        containsError = ValueConverter.parseBoolean(value);
                        break;
                    case 3:
                        markedInvalid = parseBooleanByte(value);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
        parseEmpty(reader);
    }

    public CellRangeProps() {
        initDefaults();
    }

    /**
     * Both constructors call this, so a parsed object and a built one start from the same
     * defaults.
     */
    private void initDefaults() {
        this.direction = 0;
        this.containsError = false;
        // -1 marks the attribute as unset
        this.markedInvalid = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);

        if (this.cellRangeAddress != null) {
            writer.setAttribute("table:cell-range-address", this.cellRangeAddress);
        }
        // 0 is the default set in initDefaults, so a direction left at 0 is not written.
        if (this.direction != 0) {
            writer.setAttribute("table:direction", ReferenceKind.format(this.direction));
        }
        if (this.containsError) {
            writer.setAttribute("table:contains-error", this.containsError ? "true" : "false");
        }
        // For example markedInvalid 1 writes true, 0 writes false, and -1 writes nothing at all.
        if (this.markedInvalid != -1) {
            writer.setAttribute("table:marked-invalid", this.markedInvalid == 1 ? "true" : "false");
        }

        writer.endElement();
    }
}
