/*
 * Models a DrawingML blip-fill element whose only tracked child is an optional fillRect inset
 * rectangle. Reading keeps the fillRect child and returns false for any other child, leaving it to
 * parseChildren. Writing opens the element under the caller's prefix and name, emits fillRect with
 * the "a" prefix, and closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class BlipFill extends XmlElementBase {
    private ShapeInsets fillRect;

    public BlipFill(XmlReader xmlReader) {
        parseChildren(xmlReader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader reader) {
                // Index 0 is "fillRect", the only entry in the map. A second fillRect child
                // replaces the first.
                switch (fillRectAttributes.indexOf(xmlReader.getLocalName())) {
                    case 0:
                        fillRect = new ShapeInsets(xmlReader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public BlipFill() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter xmlWriter, String localName) {
        String uri = "http://schemas.openxmlformats.org/drawingml/2006/main";
        // resolveUri gives the prefix currently bound to the DrawingML URI, and that prefix
        // decides whether this element carries its own declaration.
        String mappedPrefix = xmlWriter.resolveUri(uri);
        // Declare the DrawingML namespace unless it is already bound to "a"
        if (!"a".equals(mappedPrefix)) {
            xmlWriter.addRelationship(prefix, localName, uri);
        } else {
            xmlWriter.addRelationship(prefix, localName, null);
        }
        if (fillRect != null) {
            // Written with the fixed "a" prefix, which matches the binding checked above.
            fillRect.writeTo("a", xmlWriter, "fillRect");
        }
        xmlWriter.writeEndElement();
    }

    /**
     * Throws when a fillRect already exists, so code changing a parsed element must go through
     * getFillRect instead.
     */
    public final ShapeInsets createFillRect() {
        if (fillRect != null) {
            throw new InvalidStateException("Only one <fillRect> element can be added.");
        }
        this.fillRect = new ShapeInsets();
        return this.fillRect;
    }

    public final ShapeInsets getFillRect() {
        return fillRect;
    }

    private static final StringIndexMap fillRectAttributes = new StringIndexMap("fillRect");
}
