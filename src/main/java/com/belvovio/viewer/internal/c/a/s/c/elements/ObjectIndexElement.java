/*
 * Reads and writes an object index element made of four text attributes and two child elements, an
 * IndexSource and a BodyContent. The reader constructor stores attributes by indexes 0 to 3 and
 * children by indexes 4 and 5 of one shared name map. writeTo emits the attributes, then the
 * source, then the body, writing both children under the "text" prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ObjectIndexElement extends XmlElementBase {
    private String styleName;
    private String name;
    /**
     * Holds three states: -1 means unset, 1 writes "true", and any other value writes "false".
     */
    private byte protectedFlag;
    private String protectionKey;
    private IndexSource objectIndexSource;
    private BodyContent indexBody;

    public ObjectIndexElement(XmlReader reader) {
        initFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String attrValue) {
                switch (ELEMENT_NAMES.indexOf(localName)) {
                    case 0: {
                        styleName = attrValue;
                        return true;
                    }
                    case 1: {
                        name = attrValue;
                        return true;
                    }
                    case 2: {
                        protectedFlag = parseBooleanByte(attrValue);
                        return true;
                    }
                    case 3: {
                        protectionKey = attrValue;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 4: {
                        objectIndexSource = new IndexSource(reader);
                        break;
                    }
                    case 5: {
                        indexBody = new BodyContent(reader);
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

    /**
     * Creates empty source and body children, which writeTo writes without a null check.
     */
    public ObjectIndexElement() {
        initFields();
        objectIndexSource = new IndexSource();
        indexBody = new BodyContent();
    }

    private void initFields() {
        protectedFlag = (byte) -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);

        if (styleName != null) {
            writer.setAttribute("text:style-name", styleName);
        }

        // this.name is the text:name attribute, while the plain name parameter is the element's
        // own tag name passed to addRelationship. text:name is written even when it is null.
        writer.setAttribute("text:name", this.name);

        // For example, a flag of 1 writes text:protected="true", 0 writes "false", and the initial
        // -1 writes nothing.
        if (protectedFlag != -1) {
            writer.setAttribute("text:protected", (protectedFlag == 1) ? "true" : "false");
        }

        if (protectionKey != null) {
            writer.setAttribute("text:protection-key", protectionKey);
        }

        // The source is always written before the body, whatever their order was in the input.
        objectIndexSource.writeTo("text", writer, "object-index-source");
        indexBody.writeTo("text", writer, "index-body");

        writer.writeEndElement();
    }

    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap(
            "text:style-name",
            "text:name",
            "text:protected",
            "text:protection-key",
            "object-index-source",
            "index-body");
}
