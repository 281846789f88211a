/*
 * Stores an object frame read from XML attributes: the object kind becomes an int index from
 * PlaceholderTypes, and position and size stay as the raw attribute strings. Both constructors
 * reset objectType to 0 first. writeTo writes all five attributes back and converts the index to a
 * name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/// Represents an object frame with its object type, position and size.
public class ObjectFrame extends XmlElementBase {
    /**
     * Index from PlaceholderTypes.indexOf; 0 when no presentation:object attribute was read.
     */
    private int objectType;
    /**
     * Coordinates and sizes stay as strings exactly as read, so their units pass through without
     * parsing.
     */
    private String xPosition;
    private String yPosition;
    private String frameWidth;
    private String frameHeight;
    private static final StringIndexMap attributeNames = new StringIndexMap(
            "presentation:object",
            "svg:x",
            "svg:y",
            "svg:width",
            "svg:height");

    /// Creates an empty instance of the class.
    public ObjectFrame() {
        resetDefaults();
    }

    /// Creates an instance of the class from an xml element.
    public ObjectFrame(XmlReader reader) {
        resetDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0: // presentation:object
                        objectType = PlaceholderTypes.indexOf(value);
                        return true;
                    case 1: // svg:x
                        xPosition = value;
                        return true;
                    case 2: // svg:y
                        yPosition = value;
                        return true;
                    case 3: // svg:width
                        frameWidth = value;
                        return true;
                    case 4: // svg:height
                        frameHeight = value;
                        return true;
                }
                return false;
            }
        });
        parseEmpty(reader);
    }

    private void resetDefaults() {
        objectType = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String uri) {
        writer.addRelationship(prefix, uri, null);
        // The object type is converted back through nameAt, so a frame built without the attribute
        // writes the name that PlaceholderTypes holds at index 0.
        writer.setAttribute("presentation:object", PlaceholderTypes.nameAt(objectType));
        writer.setAttribute("svg:x", xPosition);
        writer.setAttribute("svg:y", yPosition);
        writer.setAttribute("svg:width", frameWidth);
        writer.setAttribute("svg:height", frameHeight);
        writer.endElement();
    }
}
