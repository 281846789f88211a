/*
 * Carries four style name attributes, the table and text style names and paragraph style names,
 * read from XML and written back on an element without children. Attributes are matched by their
 * full prefixed names, and writeTo passes all four to setAttribute in a fixed order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class StyleReference extends XmlElementBase {

    private String tableStyleName;
    private String tableParagraphStyleName;
    private String textStyleName;
    private String textParagraphStyleName;

    /**
     * The keys include the table: and text: prefixes, so only attribute names in that exact form
     * are recognised; their positions are the switch cases below.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "table:style-name",
            "table:paragraph-style-name",
            "text:style-name",
            "text:paragraph-style-name");

    public StyleReference(XmlReader xmlReader) {
        super();

        parseAttributes(xmlReader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attributeName, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(attributeName)) {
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
        parseEmpty(xmlReader);
    }

    /**
     * Leaves all four names null; writeTo passes them on unchanged, so the output for unset names
     * depends on setAttribute.
     */
    public StyleReference() {
        super();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter xmlWriter, String localName) {
        xmlWriter.addRelationship(prefix, localName, null);
        // Each attribute is set without a null check, so a name that was never read is handed over
        // as null.
        xmlWriter.setAttribute("table:style-name", tableStyleName);
        xmlWriter.setAttribute("table:paragraph-style-name", tableParagraphStyleName);
        xmlWriter.setAttribute("text:style-name", textStyleName);
        xmlWriter.setAttribute("text:paragraph-style-name", textParagraphStyleName);
        xmlWriter.endElement();
    }

    public final String getTableStyleName() {
        return tableStyleName;
    }

    public final String getTextStyleName() {
        return textStyleName;
    }
}
