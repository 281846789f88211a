/*
 * Holds the namespaceUri, name and url attributes of a resource element, reading them from XML and
 * writing them back. Each attribute is optional: unknown names are reported as unhandled, and
 * writeTo emits only the ones that are set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/** Named Color/Style Resource.*/
public class NamedResource extends XmlElementBase {
    /** XmlAttribute[namespaceUri].*/
    private String namespaceUri;

    /** XmlAttribute[name].*/
    private String name;

    /** XmlAttribute[url].*/
    private String url;

    private static final StringIndexMap RESOURCE_KEYS = new StringIndexMap("namespaceUri", "name", "url");

    /** Initializes a new instance of the NamedResource class.

    @param reader The reader.*/
    public NamedResource(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String value) {
                // Attribute names are matched without a prefix, and any name outside the three
                // keys returns false.
                switch (RESOURCE_KEYS.indexOf(attrName)) {
                    case 0: {
                        namespaceUri = value;
                        return true;
                    }
                    case 1: {
                        name = value;
                        return true;
                    }
                    case 2: {
                        url = value;
                        return true;
                    }
                }
                return false;
            }
        });
        parseEmpty(reader);
    }

    /** Initializes a new instance of the NamedResource class.*/
    public NamedResource() {

    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        // Opens the element, which endElement closes after the attributes. A null attribute, such
        // as one left unset by the no-argument constructor, is not written.
        writer.addRelationship(prefix, elementName, null);
        // Attributes
        if (namespaceUri != null) {
            writer.setAttribute("namespaceUri", namespaceUri);
        }
        if (name != null) {
            writer.setAttribute("name", name);
        }
        if (url != null) {
            writer.setAttribute("url", url);
        }
        writer.endElement();
    }
}
