/*
 * Reads a connector shape element from XML by dispatching each child on its local name into one of
 * four fields. writeTo writes the fields back under the "p" prefix in a fixed order: non-visual
 * properties, shape properties, then the optional style and extension list. The accessor overrides
 * expose those same fields, and getLine creates the style on demand. The no-arg constructor
 * pre-creates the two parts that writeTo always writes.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ConnectorShape extends ElementContainer {
    /**
     * Indexes 0 to 3 drive the switch in the reader constructor, so reordering these names changes
     * which field each child lands in.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("nvCxnSpPr", "spPr", "style", "extLst");
    private ShapeNonVisualProperties nonVisualProperties;
    private ShapeProperties2 shapeProperties;
    private ShapeStyle3 style;
    private ExtensionList extensionListElement;

    public ConnectorShape(XmlReader reader) {
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // Returning false reports an unlisted child as not handled; a repeated child
                // overwrites the field set by the earlier one.
                switch (ConnectorShape.attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        ConnectorShape.this.nonVisualProperties = new ShapeNonVisualProperties(reader);
                        break;
                    case 1:
                        ConnectorShape.this.shapeProperties = new ShapeProperties2(reader);
                        break;
                    case 2:
                        ConnectorShape.this.style = new ShapeStyle3(reader);
                        break;
                    case 3:
                        ConnectorShape.this.extensionListElement = new ExtensionList(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ConnectorShape() {
        this.nonVisualProperties = new ShapeNonVisualProperties();
        this.shapeProperties = new ShapeProperties2();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String tagName) {
        // writeTo calls nonVisualProperties and shapeProperties without null checks, so both must
        // be set, either by the no-arg constructor or by the input.
        writer.addRelationship(prefix, tagName, null);
        this.nonVisualProperties.writeTo("p", writer, "nvCxnSpPr");
        this.shapeProperties.writeTo("p", writer, "spPr");
        if (this.style != null) {
            this.style.writeTo("p", writer, "style");
        }
        if (this.extensionListElement != null) {
            this.extensionListElement.writeTo("p", writer, "extLst");
        }
        writer.endElement();
    }

    @Override
    public ShapeStyle3 getLine() {
        if (this.style != null) {
            // Throws whether the existing style was parsed from input or made by an earlier call,
            // so at most one style exists.
            throw new InvalidStateException("Only one <style> element can be added.");
        }
        this.style = new ShapeStyle3();
        return this.style;
    }

    @Override
    public void setChild(DrawingContainer child) {
        // The cast throws ClassCastException for any child that is not an ExtensionList.
        this.extensionListElement = (ExtensionList) child;
    }

    @Override
    public BackgroundBase getStyle() {
        return this.nonVisualProperties;
    }

    @Override
    public ShapeProperties2 getSpacing() {
        return this.shapeProperties;
    }

    @Override
    public ShapeStyle3 getFill() {
        return this.style;
    }

    @Override
    public DrawingContainer getChild() {
        return this.extensionListElement;
    }
}
