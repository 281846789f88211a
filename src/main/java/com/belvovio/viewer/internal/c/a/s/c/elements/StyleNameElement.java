/*
 * Reads and writes an empty element with up to four style-name attributes, two in the table
 * namespace and two in the text namespace. The reading constructor stores each recognised
 * attribute in the field that matches its index in styleAttributeNames and declines the rest.
 * writeTo passes all four to the writer in that same order, including any that were never set and
 * so remain null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class StyleNameElement extends XmlElementBase {
    private String tableStyleName;
    private String tableParagraphStyleName;
    private String textStyleName;
    private String textParagraphStyleName;

    public StyleNameElement(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String attrValue) {
                switch (styleAttributeNames.indexOf(attrName)) {
                    case 0:
                        tableStyleName = attrValue;
                        return true;

                    case 1:
                        tableParagraphStyleName = attrValue;
                        return true;

                    case 2:
                        textStyleName = attrValue;
                        return true;

                    case 3:
                        textParagraphStyleName = attrValue;
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseEmpty(reader);
    }

    public StyleNameElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(prefix, tagName, null);
        writer.setAttribute("table:style-name", tableStyleName);
        writer.setAttribute("table:paragraph-style-name", tableParagraphStyleName);
        writer.setAttribute("text:style-name", textStyleName);
        writer.setAttribute("text:paragraph-style-name", textParagraphStyleName);
        writer.endElement();
    }

    /**
     * The order must match the constructor's case numbers: 0 and 1 are the table names, 2 and 3
     * the text names.
     */
    private static final StringIndexMap styleAttributeNames = new StringIndexMap("table:style-name", "table:paragraph-style-name", "text:style-name", "text:paragraph-style-name");

    /**
     * Only the two plain style names have getters; the paragraph style names are read and written
     * but not exposed.
     */
    public final String getTableStyleName() {
        return tableStyleName;
    }

    public final String getTextStyleName() {
        return textStyleName;
    }
}
