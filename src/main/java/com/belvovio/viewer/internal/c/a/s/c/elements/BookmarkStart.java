package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Bookmark start marker carrying only a name attribute; any child content is not kept.
 */
public class BookmarkStart extends XmlElementBase {
    /**
     * Value of the w:name attribute.
     */
    private String name;

    /**
     * Initializes a new instance of this class from an XML reader.
     *
     * @param reader XML reader to use.
     */
    public BookmarkStart(XmlReader reader) {
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attributeName, String value) {
                // Only the table's single entry is stored. Every other attribute is reported
                // unhandled by returning false.
                switch (ATTRIBUTE_NAMES.indexOf(attributeName)) {
                    case 0:
                        BookmarkStart.this.name = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseEmpty(reader);
    }

    /**
     * Creates a bookmark whose name stays null, since this class has no setter for it.
     */
    public BookmarkStart() {
    }

    /**
     * Writes the element to an XML writer.
     *
     * @param prefix Namespace prefix.
     * @param writer XML writer to use.
     * @param name   Name of the XML element.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // Passed to the writer even when name is null.
        writer.setAttribute("w:name", this.name);
        writer.writeEndElement();
    }

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(new String[]{"w:name"});
}
