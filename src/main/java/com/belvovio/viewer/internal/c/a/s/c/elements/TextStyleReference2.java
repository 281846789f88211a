package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Contains text style reference to a specified text style.
 */
public class TextStyleReference2 extends XmlElementBase {
    private String styleName;

    private static final StringIndexMap attributeNames = new StringIndexMap(
            "text:style-name"
    );

    /**
     * Initializes a new instance of the {@link TextStyleReference2} class from XML.
     *
     * @param reader The XML reader.
     */
    public TextStyleReference2(final XmlReader reader) {
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String namespaceUri, String localName) {
                // Only text:style-name is taken. Other attributes return false and are left to
                // parseAttributes.
                switch (attributeNames.indexOf(namespaceUri)) {
                    case 0:
                        styleName = localName;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // This element has no children; the reader is only moved past it.
        parseEmpty(reader);
    }

    /**
     * Initializes a new instance of the {@link TextStyleReference2} class.
     */
    public TextStyleReference2() {
    }

    /**
     * Writes object data to the {@see TransitionalUriWriter},
     *
     * @param prefix    The namespace prefix of the element.
     * @param uriWriter The {@see TransitionalUriWriter} in which to write object data.
     * @param elemName  The name of the element.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter uriWriter, String elemName) {
        uriWriter.addRelationship(prefix, elemName, null);
        // Written whatever the value, so a default instance passes a null style name.
        uriWriter.setAttribute("text:style-name", styleName);

        // Closes the element
        uriWriter.endElement();
    }
}
