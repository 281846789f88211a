/*
 * Reads a shape's fill from whichever recognised fill child element appears, keeping it as a name
 * plus a parsed object in one ElementHolder, and writes it back under the same name. The
 * constructor maps each child's local name to a concrete class. writeTo uses the stored name both
 * to pick the matching cast and to name the output element. Because of this, both switches must
 * list the fill names in the same order as fillTypes.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/// Represents the fill properties of a shape.
public class FillProperties4 extends XmlElementBase {
    /**
     * Only one fill is kept: each recognised child replaces the previous holder, so with two fill
     * children the later one wins. The field stays null when no fill child was read.
     */
    private ElementHolder fillElement;
    private static final StringIndexMap fillTypes = new StringIndexMap(
        "noFill",
        "solidFill",
        "gradFill",
        "blipFill",
        "pattFill",
        "grpFill");

    /// Creates an empty instance of the class.
    public FillProperties4() { }

    /// Creates an instance of the class from an xml element.
    public FillProperties4(XmlReader reader) {
        parseChildren(reader, new ElementHandler() {
            @Override
            public boolean handleElement(XmlReader element) {
                // The name is taken from the outer reader; a local name not in fillTypes falls
                // through, and the handler returns false.
                switch (fillTypes.indexOf(reader.getLocalName())) {
                    case 0: // noFill
                        fillElement = new ElementHolder("noFill", new GenericDrawElement(reader));
                        return true;
                    case 1: // solidFill
                        fillElement = new ElementHolder("solidFill", new ColorChoice7(reader));
                        return true;
                    case 2: // gradFill
                        fillElement = new ElementHolder("gradFill", new GradientFill(reader));
                        return true;
                    case 3: // blipFill
                        fillElement = new ElementHolder("blipFill", new BlipFill2(reader));
                        return true;
                    case 4: // pattFill
                        fillElement = new ElementHolder("pattFill", new PatternFillElement3(reader));
                        return true;
                    case 5: // grpFill
                        fillElement = new ElementHolder("grpFill", new PlainElement3(reader));
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String uri) {
        writer.addRelationship(prefix, uri, null);
        if (fillElement != null) {
            // The stored name both selects the cast and becomes the element name; for example, a
            // holder named "gradFill" is written as a:gradFill by its GradientFill target.
            switch (fillTypes.indexOf(fillElement.getName())) {
                case 0: // noFill
                    ((GenericDrawElement)fillElement.getTarget()).writeTo("a", writer, fillElement.getName());
                    break;
                case 1: // solidFill
                    ((ColorChoice7)fillElement.getTarget()).writeTo("a", writer, fillElement.getName());
                    break;
                case 2: // gradFill
                    ((GradientFill)fillElement.getTarget()).writeTo("a", writer, fillElement.getName());
                    break;
                case 3: // blipFill
                    ((BlipFill2)fillElement.getTarget()).writeTo("a", writer, fillElement.getName());
                    break;
                case 4: // pattFill
                    ((PatternFillElement3)fillElement.getTarget()).writeTo("a", writer, fillElement.getName());
                    break;
                case 5: // grpFill
                    ((PlainElement3)fillElement.getTarget()).writeTo("a", writer, fillElement.getName());
                    break;
            }
        }
        // This is reached even when there is no fill, so an empty wrapper element is still
        // finished.
        writer.endElement();
    }
}
