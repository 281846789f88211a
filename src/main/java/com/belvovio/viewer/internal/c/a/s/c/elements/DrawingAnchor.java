/*
 * Models an anchor that holds a from point, an extent and at most one shape of five kinds. Parsing
 * fills these from child elements and wraps the shape, together with its element name, in an
 * ElementHolder. writeTo uses that stored name to pick the cast and writes every child under the
 * cdr prefix. The same ATTRIBUTE_NAMES table drives both directions, so its order must match the
 * case numbers in both switches.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DrawingAnchor extends XmlElementBase
{
    private AnchorPoint from;
    private Extent ext;
    /**
     * Only one shape is kept; if several shape children appear, the last one parsed replaces the
     * earlier ones.
     */
    private ElementHolder shape;
    private static final StringIndexMap ATTRIBUTE_NAMES;
    
    public DrawingAnchor(final XmlReader reader) {
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                switch (DrawingAnchor.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        DrawingAnchor.this.from = new AnchorPoint(reader);
                        break;
                    }
                    case 1: {
                        DrawingAnchor.this.ext = new Extent(reader);
                        break;
                    }
                    case 2: {
                        // The holder name equals ATTRIBUTE_NAMES entry 2, which is how writeTo
                        // finds case 2 again; for example a cxnSp child stores the name "cxnSp",
                        // index 5, and is written back through ShapeMacroElement.
                        DrawingAnchor.this.shape = new ElementHolder("sp", new SpreadsheetShape(reader));
                        break;
                    }
                    case 3: {
                        DrawingAnchor.this.shape = new ElementHolder("grpSp", new GroupShape2(reader));
                        break;
                    }
                    case 4: {
                        DrawingAnchor.this.shape = new ElementHolder("graphicFrame", new GraphicFrame3(reader));
                        break;
                    }
                    case 5: {
                        DrawingAnchor.this.shape = new ElementHolder("cxnSp", new ShapeMacroElement(reader));
                        break;
                    }
                    case 6: {
                        DrawingAnchor.this.shape = new ElementHolder("pic", new ImageShape(reader));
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
     * Creates from and ext so writeTo has both to write; no shape is set, so a new anchor writes
     * no shape element.
     */
    public DrawingAnchor() {
        this.from = new AnchorPoint();
        this.ext = new Extent();
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(prefix, name, null);
        this.from.writeTo("cdr", writer, "from");
        this.ext.writeTo("cdr", writer, "ext");
        if (this.shape != null) {
            // Cases 0 and 1 are absent because the holder name only ever comes from entries 2 to
            // 6; a name that matches none of these writes nothing for the shape.
            switch (DrawingAnchor.ATTRIBUTE_NAMES.indexOf(this.shape.getName())) {
                case 2: {
                    ((SpreadsheetShape)this.shape.getTarget()).writeTo("cdr", writer, this.shape.getName());
                    break;
                }
                case 3: {
                    ((GroupShape2)this.shape.getTarget()).writeTo("cdr", writer, this.shape.getName());
                    break;
                }
                case 4: {
                    ((GraphicFrame3)this.shape.getTarget()).writeTo("cdr", writer, this.shape.getName());
                    break;
                }
                case 5: {
                    ((ShapeMacroElement)this.shape.getTarget()).writeTo("cdr", writer, this.shape.getName());
                    break;
                }
                case 6: {
                    ((ImageShape)this.shape.getTarget()).writeTo("cdr", writer, this.shape.getName());
                    break;
                }
            }
        }
        // Closes the anchor element only after from, ext and the shape have been written inside
        // it.
        writer.writeEndElement();
    }
    
    public final ElementHolder getShape() {
        return this.shape;
    }
    
    static {
        ATTRIBUTE_NAMES = new StringIndexMap("from", "ext", "sp", "grpSp", "graphicFrame", "cxnSp", "pic");
    }
}
