/*
 * Reads and writes an element whose content is two text children, Identifier and Description. Each
 * matching child's text is taken with readString, and while the element is not empty further
 * readString results are appended until the reader sits on node type 15. writeTo writes Identifier
 * under the xd prefix every time and Description only when it is non-null; the setters fill an
 * element built with the no-argument constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class IdentifierElement extends XmlElementBase {
    private String identifier;
    private String description;

    public IdentifierElement(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                // The child's name comes from the constructor's reader; any name other than the
                // two entries makes the handler return false.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        identifier = reader.readString();
                        if (!reader.isEmptyElement()) {
                            // Each pass advances one node and appends that node's readString
                            // result, so text spread over several nodes ends up in one string.
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                identifier = StringUtil.append(identifier, reader.readString());
                            }
                        }
                        return true;
                    case 1:
                        description = reader.readString();
                        if (!reader.isEmptyElement()) {
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                description = StringUtil.append(description, reader.readString());
                            }
                        }
                        return true;
                }
                return false;
            }
        });
    }

    public IdentifierElement() {

    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String parentName) {
        writer.addRelationship(name, parentName, null);
        writeText("xd", writer, "Identifier", this.identifier, false);
        if (this.description != null) {
            writeText("xd", writer, "Description", this.description, false);
        }
        writer.writeEndElement();
    }

    public final void setIdentifier(String value) {
        this.identifier = value;
    }

    public final void setDescription(String value) {
        this.description = value;
    }


    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("Identifier", "Description");
}
