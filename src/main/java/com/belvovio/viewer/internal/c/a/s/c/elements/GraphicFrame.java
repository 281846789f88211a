/*
 * Models a graphic frame shape with four child parts: non-visual properties, a 2D transform, the
 * graphic payload and an optional extension list. The reader constructor fills whichever of these
 * child elements it finds. The no-argument constructor creates empty versions of the first three
 * so that writeTo can emit them without checks. writeTo writes the children in a fixed order, and
 * only the extension list is guarded by a null check.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class GraphicFrame extends ShapeBase {
    private NonVisualProperties nvGraphicFramePr;
    private Transform2D xfrm;
    private GraphicFrame2 graphic;
    private ExtensionList extLst;
    private static final StringIndexMap ATTRIBUTES = new StringIndexMap("nvGraphicFramePr", "xfrm", "graphic", "extLst");

    public GraphicFrame(XmlReader reader) {
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader handledReader) {
                // A child with an unrecognised name falls to the default branch and returns false.
                // A name seen twice overwrites the earlier object.
                switch (GraphicFrame.ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 0: {
                        GraphicFrame.this.nvGraphicFramePr = new NonVisualProperties(reader);
                        break;
                    }
                    case 1: {
                        GraphicFrame.this.xfrm = new Transform2D(reader);
                        break;
                    }
                    case 2: {
                        GraphicFrame.this.graphic = new GraphicFrame2(reader);
                        break;
                    }
                    case 3: {
                        GraphicFrame.this.extLst = new ExtensionList(reader);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public GraphicFrame() {
        this.nvGraphicFramePr = new NonVisualProperties();
        this.xfrm = new Transform2D();
        this.graphic = new GraphicFrame2();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // When the writer does not resolve the presentation namespace to the "p" prefix, the
        // namespace URI is passed along with the element; otherwise null is passed.
        if (!"p".equals(writer.resolveUri("http://schemas.openxmlformats.org/presentationml/2006/main"))) {
            writer.addRelationship(prefix, localName, "http://schemas.openxmlformats.org/presentationml/2006/main");
        } else {
            writer.addRelationship(prefix, localName, null);
        }
        // All three required parts must be non-null here. The no-argument constructor guarantees
        // this, but the reader constructor does so only when each child was present.
        this.nvGraphicFramePr.writeTo("p", writer, "nvGraphicFramePr");
        this.xfrm.writeTo("p", writer, "xfrm");
        this.graphic.writeTo("a", writer, "graphic");
        if (this.extLst != null) {
            this.extLst.writeTo("p", writer, "extLst");
        }
        writer.writeEndElement();
    }

    @Override
    public void setExtension(DrawingContainer extension) {
        // Because of the cast, only an ExtensionList may be passed; any other DrawingContainer
        // throws ClassCastException.
        this.extLst = (ExtensionList)extension;
    }

    @Override
    public AbstractChartNode2 getNonVisualProps() {
        return this.nvGraphicFramePr;
    }

    @Override
    public Transform2D getTransform() {
        return this.xfrm;
    }

    @Override
    public GraphicFrame2 getGraphicData() {
        return this.graphic;
    }

    @Override
    public DrawingContainer getExtension() {
        return this.extLst;
    }
}
