/*
 * Models an anchor with a from point, a to point and at most one shape child of five possible
 * kinds. The reading constructor fills the markers and wraps whichever shape child it meets in an
 * ElementHolder tagged with its element name. The no-argument constructor creates empty markers
 * and leaves the shape to createShape. writeTo emits from, to and then the shape, all under the
 * "cdr" prefix, and uses the holder's name to pick the cast. One name map serves parsing, writing
 * and createShape, with indices 0 and 1 for the markers and 2 to 6 for the shapes.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TwoCellAnchor extends ElementBase {
    private AnchorPoint fromMarker;
    private AnchorPoint toMarker;
    /**
     * Every assignment in this class pairs a holder name with its matching class, and writeTo
     * relies on that pairing for its casts.
     */
    private ElementHolder shape;

    private static final StringIndexMap anchorChildNames = new StringIndexMap("from", "to", "sp", "grpSp", "graphicFrame", "cxnSp", "pic");

    public TwoCellAnchor(XmlReader reader) {
        parseChildren(reader, new ElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                switch (anchorChildNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        fromMarker = new AnchorPoint(reader);
                        break;
                    }
                    case 1: {
                        toMarker = new AnchorPoint(reader);
                        break;
                    }
                    //  could be one of the shape element
                    case 2: {
                        // If several shape children appear, each one replaces the previous holder,
                        // so only the last is kept.
                        shape = new ElementHolder("sp", new SpreadsheetShape(reader));
                        break;
                    }
                    case 3: {
                        shape = new ElementHolder("grpSp", new GroupShape2(reader));
                        break;
                    }
                    case 4: {
                        shape = new ElementHolder("graphicFrame", new GraphicFrame3(reader));
                        break;
                    }
                    case 5: {
                        shape = new ElementHolder("cxnSp", new ShapeMacroElement(reader));
                        break;
                    }
                    case 6: {
                        shape = new ElementHolder("pic", new ImageShape(reader));
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public TwoCellAnchor() {
        fromMarker = new AnchorPoint();
        toMarker = new AnchorPoint();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String ns) {
        writer.addRelationship(prefix, ns, null);

        // Both markers are written before the shape, from first and then to.
        fromMarker.writeTo("cdr", writer, "from");
        toMarker.writeTo("cdr", writer, "to");

        if (shape != null) {
            // Only names with indices 2 to 6 match a case; a holder with any other name writes no
            // shape.
            switch (anchorChildNames.indexOf(shape.getName())) {
                case 2: {
                    ((SpreadsheetShape) shape.getTarget()).writeTo("cdr", writer, shape.getName());
                    break;
                }
                case 3: {
                    ((GroupShape2) shape.getTarget()).writeTo("cdr", writer, shape.getName());
                    break;
                }
                case 4: {
                    ((GraphicFrame3) shape.getTarget()).writeTo("cdr", writer, shape.getName());
                    break;
                }
                case 5: {
                    ((ShapeMacroElement) shape.getTarget()).writeTo("cdr", writer, shape.getName());
                    break;
                }
                case 6: {
                    ((ImageShape) shape.getTarget()).writeTo("cdr", writer, shape.getName());
                    break;
                }
            }
        }
        writer.writeEndElement();
    }

    /**
     * Creates the single shape child from its element name. Example: createShape("pic") stores and
     * returns a holder of a new ImageShape with the name "pic", ready for the caller to fill
     * through getTarget.
     */
    public final ElementHolder createShape(String name) {
        //  cannot have two shapes in the element
        if (this.shape != null)
            throw new InvalidStateException("Shape already is initialized.");
        // Marker names such as "from" (index 0) and unknown names both reach the default and
        // throw, with the name appended to the message.
        switch (anchorChildNames.indexOf(name)) {
            case 2: {
                shape = new ElementHolder("sp", new SpreadsheetShape());
                break;
            }
            case 3: {
                shape = new ElementHolder("grpSp", new GroupShape2());
                break;
            }
            case 4: {
                shape = new ElementHolder("graphicFrame", new GraphicFrame3());
                break;
            }
            case 5: {
                shape = new ElementHolder("cxnSp", new ShapeMacroElement());
                break;
            }
            case 6: {
                shape = new ElementHolder("pic", new ImageShape());
                break;
            }
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
        return shape;
    }

    /**
     * This is null after reading XML that has no from child, while the no-argument constructor
     * always supplies one.
     */
    public final AnchorPoint getFromMarker() {
        return fromMarker;
    }

    public final AnchorPoint getToMarker() {
        return toMarker;
    }

    /**
     * Returns the holder, not the shape itself; callers use getName to know which class getTarget
     * holds.
     */
    public final ElementHolder getShape() {
        return shape;
    }
}
