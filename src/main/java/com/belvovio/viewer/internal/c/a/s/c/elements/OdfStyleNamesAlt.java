/*
 * Parses and writes exactly as OdfStyleNames does, four raw style-name attributes and no children,
 * as a separate type that TableStyle3 uses for its odd-rows child while OdfStyleNames serves
 * even-columns.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;

public class OdfStyleNamesAlt extends XmlElementBase {
    private static final StringIndexMap STYLE_ATTRS = new StringIndexMap("table:style-name",
            "table:paragraph-style-name", "text:style-name", "text:paragraph-style-name");
    /**
     * Each field stays null when its attribute is absent; neither constructor sets defaults.
     */
    private String tableStyleName;
    private String tableParagraphStyleName;
    private String textStyleName;
    private String textParagraphStyleName;

    public OdfStyleNamesAlt(final XmlReader reader) {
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
        // No children are read; the element is consumed after its attributes.
        parseEmpty(reader);
    }

    public OdfStyleNamesAlt() {
    }

    @Override
    public void writeTo(String uri, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(uri, localName, null);

        // All four attributes are passed on every write, including ones still null because they
        // were never parsed.
        writer.setAttribute("table:style-name", tableStyleName);
        writer.setAttribute("table:paragraph-style-name", tableParagraphStyleName);
        writer.setAttribute("text:style-name", textStyleName);
        writer.setAttribute("text:paragraph-style-name", textParagraphStyleName);

        writer.endElement();
    }

    /**
     * Only two of the four names are exposed; the paragraph style names are only written back.
     */
    public final String getTableStyleName() {
        return tableStyleName;
    }

    public final String getTextStyleName() {
        return textStyleName;
    }
}
