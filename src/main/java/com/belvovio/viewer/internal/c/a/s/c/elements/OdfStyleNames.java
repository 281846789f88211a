/*
 * Reads and writes an element carrying only four style-name attributes, two under the table prefix
 * and two under the text prefix. Parsing stores each recognised attribute as raw text and then
 * consumes the element without reading children; writing passes all four back in a fixed order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;

public class OdfStyleNames extends XmlElementBase {
    private static final StringIndexMap STYLE_ATTRS = new StringIndexMap("table:style-name",
            "table:paragraph-style-name", "text:style-name", "text:paragraph-style-name");
    /**
     * Each field stays null when its attribute is absent; neither constructor sets defaults.
     */
    private String tableStyleName;
    private String tableParagraphStyleName;
    private String textStyleName;
    private String textParagraphStyleName;

    public OdfStyleNames(final XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (STYLE_ATTRS.indexOf(name)) {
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

    public OdfStyleNames() {
    }

    @Override
    public void writeTo(String uri, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(uri, localName, null);

        // All four are passed to the writer on every call, including any still null after parsing
        // or after the no-argument constructor.
        writer.setAttribute("table:style-name", tableStyleName);
        writer.setAttribute("table:paragraph-style-name", tableParagraphStyleName);
        writer.setAttribute("text:style-name", textStyleName);
        writer.setAttribute("text:paragraph-style-name", textParagraphStyleName);

        writer.endElement();
    }

    /**
     * Only the table and text style names have getters; the two paragraph style names leave this
     * object only through writeTo.
     */
    public final String getTableStyleName() {
        return tableStyleName;
    }

    public final String getTextStyleName() {
        return textStyleName;
    }
}
