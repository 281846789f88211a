/*
 * Holds a chart cell-range element: four optional string attributes and at most one text paragraph
 * child. Parsing stores each attribute value as read, without conversion, and writeTo emits every
 * non-null one with its namespace prefix, then the paragraph, so a default-constructed instance
 * writes an empty element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * ODF complex element CellRange
 */
public class CellRangeTextNode extends XmlElementBase {
    private String cellRange;
    private String x;
    private String y;
    private String styleName;
    private TextContainer2 textBody;

    /**
     * A default constructor.
     */
    public CellRangeTextNode() {
    }

    public CellRangeTextNode(final XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String field, String value) {
                // Field is matched against the prefixed entries table:cell-range, svg:x, svg:y and
                // chart:style-name at indices 0 to 3; any other name returns false, reporting it
                // as not handled, and its value is not stored.
                switch (ATTRIBUTE_NAMES.indexOf(field)) {
                    case 0: { // cell-range
                        cellRange = value;
                        break;
                    }
                    case 1: { // x
                        x = value;
                        break;
                    }
                    case 2: { // y
                        y = value;
                        break;
                    }
                    case 3: { // style-name
                        styleName = value;
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Only p, at index 4, is accepted; if several p children appear, each replaces the
                // previous one, so only the last paragraph is kept.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 4: { // p
                        textBody = new TextContainer2(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter xmlWriter, String name) {
        xmlWriter.addRelationship(ns, name, null);
        // Null fields are skipped, so attributes absent on input stay absent on output.
        if (this.cellRange != null) {
            xmlWriter.setAttribute("table:cell-range", this.cellRange);
        }
        if (this.x != null) {
            xmlWriter.setAttribute("svg:x", this.x);
        }
        if (this.y != null) {
            xmlWriter.setAttribute("svg:y", this.y);
        }
        if (this.styleName != null) {
            xmlWriter.setAttribute("chart:style-name", this.styleName);
        }

        if (this.textBody != null) {
            // The paragraph is written under the text prefix whatever ns was passed for this
            // element.
            this.textBody.writeTo("text", xmlWriter, "p");
        }

        xmlWriter.writeEndElement();
    }

    // Attribute and child element names, indexed for the switches above
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("table:cell-range", "svg:x", "svg:y", "chart:style-name", "p");
}
