package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SheetEntry extends XmlElementBase {
    private String name;
    private String relationId;

    /**
     * Initializes a new instance of the {@linkplain SheetEntry} class.
     *
     * @param reader XML reader.
     */
    public SheetEntry(XmlReader reader) {
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                switch (attributeNames.indexOf(localName)) {
                    case 0:  // name
                        name = value;
                        return true;

                    case 1:  // r:id
                        relationId = value;
                        return true;
                }

                return false;
            }
        });

        parseEmpty(reader);
    }

    public SheetEntry() {
    }

    /**
     * Writes the element to an XML writer.
     *
     * @param prefix  Namespace prefix to write.
     * @param writer  XML writer.
     * @param shapeTag Element tag name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String shapeTag) {
        // name and r:id are written on every call, whatever their values.
        writer.addRelationship(prefix, shapeTag, null);
        writer.setAttribute("name", this.name);
        // The relationships namespace is bound to "r" only when it is not already in scope. It
        // must come before r:id is set, so that attribute has a declared prefix.
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        writer.setAttribute("r:id", this.relationId);
        writer.writeEndElement();
    }

    /**
     * Index 0 is name and index 1 is r:id.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(new String[]
            {"name", "r:id"});
}
