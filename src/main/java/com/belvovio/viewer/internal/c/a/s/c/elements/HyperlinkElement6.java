package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Represents a hyperlink element.
 */
public class HyperlinkElement6 extends XmlElementBase {
    private String reference;
    private String relationId;
    private String location;
    private String tooltip;
    private String display;

    private static final StringIndexMap attributeNames =
        new StringIndexMap("ref", "r:id", "location", "tooltip", "display");

    /**
     * Initializes a new instance of this class by the specified XML reader.
     * @param reader The XML reader, positioned at this element.
     */
    public HyperlinkElement6(XmlReader reader) {
        // Each recognized attribute is stored verbatim. An unrecognized name returns false, so
        // parseAttributes deals with it and no field changes.
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0: {
                        reference = value; 
                        return true; 
                    }
                    case 1: {
                        relationId = value; 
                        return true; 
                    }
                    case 2: {
                        location = value; 
                        return true; 
                    }
                    case 3: {
                        tooltip = value; 
                        return true; 
                    }
                    case 4: {
                        display = value; 
                        return true; 
                    }
                    default: {
                        return false;
                    }
                }
            }            
        });
        parseEmpty(reader);
    }

    /**
     * Initializes a new instance of this class.
     */
    public HyperlinkElement6() {
    }

    /**
     * Writes this object to an XML file.
     * @param defaultPrefix A default namespace prefix to force.
     * @param writer        The writer, to which this object should be written.
     * @param elementName   Element name, to which this object should be written.
     */
    @Override
    public void writeTo(String defaultPrefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(defaultPrefix, elementName, null);
        // ref is written unconditionally, while every other attribute is written only when it is
        // non-null.
        writer.setAttribute("ref", reference);
        if (relationId != null) {
            // r:id needs the r prefix bound to the relationships namespace. The declaration is
            // added only when that URI does not already resolve in scope, so it is not declared
            // twice.
            if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
                writer.writeRelationship("xmlns", "r", null,
                    "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            }
            writer.setAttribute("r:id", relationId);
        }
        if (location != null) {
            writer.setAttribute("location", location);
        }
        if (tooltip != null) {
            writer.setAttribute("tooltip", tooltip);
        }
        if (display != null) {
            writer.setAttribute("display", display);
        }
        writer.writeEndElement();
    }
}
