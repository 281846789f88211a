/*
 * Holds five print-option flags for a sheet, read from attributes of an element whose children are
 * not mapped. writeTo writes back only the flags that differ from their defaults. Four flags
 * default to false and are written as "1" when true. gridLinesSet defaults to true and is written
 * as "0" only when false, so a default object writes an element with no attributes.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

public class SheetPrintOptions extends XmlElementBase {
    private boolean horizontalCentered;
    private boolean verticalCentered;
    private boolean headings;
    private boolean gridLines;
    private boolean gridLinesSet;

    /**
     * Attribute names only; each position matches one switch case and one field.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES
            = new StringIndexMap(
            "horizontalCentered", "verticalCentered",
            "headings", "gridLines", "gridLinesSet");

    public SheetPrintOptions(XmlReader reader) {
        resetDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        horizontalCentered = ValueConverter.parseBoolean(value);
                        break;
                    case 1:
                        verticalCentered = ValueConverter.parseBoolean(value);
                        break;
                    case 2:
                        headings = ValueConverter.parseBoolean(value);
                        break;
                    case 3:
                        gridLines = ValueConverter.parseBoolean(value);
                        break;
                    case 4:
                        gridLinesSet = ValueConverter.parseBoolean(value);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        // Used in place of parseChildren, so no child element is mapped to a field.
        parseEmpty(reader);
    }

    public SheetPrintOptions() {
        resetDefaults();
    }

    private void resetDefaults() {
        horizontalCentered = false;
        verticalCentered = false;
        headings = false;
        gridLines = false;
        // gridLinesSet is the only flag that defaults to true, which is why its write test below
        // is inverted.
        gridLinesSet = true;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);

        // Each of these four flags is emitted only when true, so its ternary can yield only "1".
        if (this.horizontalCentered) {
            writer.setAttribute("horizontalCentered", (this.horizontalCentered ? "1" : "0"));
        }
        if (this.verticalCentered) {
            writer.setAttribute("verticalCentered", (this.verticalCentered ? "1" : "0"));
        }
        if (this.headings) {
            writer.setAttribute("headings", (this.headings ? "1" : "0"));
        }
        if (this.gridLines) {
            writer.setAttribute("gridLines", (this.gridLines ? "1" : "0"));
        }
        // Written only when false, so this ternary can yield only "0".
        if (!this.gridLinesSet) {
            writer.setAttribute("gridLinesSet", (this.gridLinesSet ? "1" : "0"));
        }

        writer.endElement();
    }
}
