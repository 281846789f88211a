/*
 * Reads a text index element from an XmlReader and writes it back through TransitionalUriWriter.
 * The attributes give a style name, a name, a protection flag and a protection key, and the
 * children are illustration-index-source and index-body. Both constructors first put the
 * protection flag at its unset marker. writeTo then emits each optional attribute only when it is
 * set, followed by the two children in a fixed order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextIndex extends XmlElementBase {
    private String styleName;
    private String name;
    private byte protectedFlag;
    private String protectionKey;
    private TableOfContentsIndex illustrationIndexSource;
    private BodyContent indexBody;
    /**
     * One table serves both attributes and children. Positions 0 to 3 are attribute names and
     * positions 4 and 5 are child element names, matching the case numbers in the constructor, so
     * inserting a name shifts every later case.
     */
    private static final StringIndexMap textIndexNames = new StringIndexMap("text:style-name", "text:name", "text:protected", "text:protection-key", "illustration-index-source", "index-body");

    public TextIndex(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attributeName, String value) {
                switch (textIndexNames.indexOf(attributeName)) {
                    case 0:
                        styleName = value;
                        return true;
                    case 1:
                        name = value;
                        return true;
                    case 2:
                        protectedFlag = parseBooleanByte(value);
                        return true;
                    case 3:
                        protectionKey = value;
                        return true;
                }
                return false;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // Children are matched by local name alone, while the attribute names above
                // include their prefix.
                switch (textIndexNames.indexOf(reader.getLocalName())) {
                    case 4:
                        illustrationIndexSource = new TableOfContentsIndex(reader);
                        return true;
                    case 5:
                        indexBody = new BodyContent(reader);
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Builds empty children because writeTo writes both of them without a null check.
     */
    public TextIndex() {
        initDefaults();
        illustrationIndexSource = new TableOfContentsIndex();
        indexBody = new BodyContent();
    }

    private void initDefaults() {
        // -1 & 255 is 255, which narrows to the byte -1, the marker for an absent text:protected
        // attribute.
        protectedFlag = (byte) (-1 & 255);
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        if (styleName != null) {
            writer.setAttribute("text:style-name", styleName);
        }
        writer.setAttribute("text:name", name);
        // Any set value other than 1 is written as false.
        if (protectedFlag != -1) {
            writer.setAttribute("text:protected", protectedFlag == 1 ? "true" : "false");
        }
        if (protectionKey != null) {
            writer.setAttribute("text:protection-key", protectionKey);
        }
        illustrationIndexSource.writeTo("text", writer, "illustration-index-source");
        indexBody.writeTo("text", writer, "index-body");
        writer.writeEndElement();
    }
}
