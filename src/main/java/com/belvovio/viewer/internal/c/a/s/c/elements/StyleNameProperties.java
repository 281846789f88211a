/*
 * Carries up to four style names read from the attributes of an empty element, two in the table
 * namespace and two in the text namespace. There is no initFields, so every field starts null
 * until an attribute sets it. writeTo passes all four attributes to the writer in a fixed order
 * with no null checks, so absent names are handed over as null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class StyleNameProperties extends XmlElementBase {
    private String tableStyleName;
    private String tableParagraphStyleName;
    private String textStyleName;
    private String textParagraphStyleName;

    public StyleNameProperties(XmlReader reader) {
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Case numbers are the positions of the names in styleKeys, so that list and this
                // switch must change together.
                switch (styleKeys.indexOf(name)) {
                    case 0:
                        tableStyleName = value;
                        return true;
                    case 1:
                        tableParagraphStyleName = value;
                        return true;
                    case 2:
                        textStyleName = value;
                        return true;
                    case 3:
                        textParagraphStyleName = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public StyleNameProperties() {
    }

    private static final StringIndexMap styleKeys = new StringIndexMap("table:style-name", "table:paragraph-style-name", "text:style-name", "text:paragraph-style-name");

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        writer.setAttribute("table:style-name", tableStyleName);
        writer.setAttribute("table:paragraph-style-name", tableParagraphStyleName);
        writer.setAttribute("text:style-name", textStyleName);
        writer.setAttribute("text:paragraph-style-name", textParagraphStyleName);
        writer.endElement();
    }

    /**
     * Getters exist only for the table and text style names; in this class the two paragraph style
     * names are reached only through writeTo.
     */
    public final String getTableStyleName() {
        return tableStyleName;
    }

    public final String getTextStyleName() {
        return textStyleName;
    }
}
