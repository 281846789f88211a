/*
 * Holds at most one shape-properties child, read from or written as an spPr element. The reader
 * constructor parses the children and keeps any spPr it finds. writeTo emits the element under the
 * caller's ns and localName and nests the properties under the "c" prefix. Code that builds a
 * container by hand calls createShapeProperties once and fills in the returned object.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public class ChartShapeContainer extends XmlElementBase {
    private com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2 shapeProperties;

    private static final com.belvovio.viewer.internal.chart.area.render.StringIndexMap CHILD_NAMES = new com.belvovio.viewer.internal.chart.area.render.StringIndexMap(
            "spPr"
    );

    public ChartShapeContainer(com.belvovio.viewer.internal.xml3.XmlReader reader) {
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(com.belvovio.viewer.internal.xml3.XmlReader element) {
                // Children other than spPr return false, which reports them as not handled. A
                // second spPr here replaces the first, because this path skips the check in
                // createShapeProperties.
                switch (CHILD_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        ChartShapeContainer.this.shapeProperties = new com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public ChartShapeContainer() {
    }

    @Override
    public void writeTo(String ns, com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter writer, String localName) {
        writer.addRelationship(ns, localName, null);

        if (this.shapeProperties != null) {
            this.shapeProperties.writeTo("c", writer, "spPr");
        }

        writer.writeEndElement();
    }

    /**
     * Throws InvalidStateException when properties already exist, so a hand-built container never
     * holds two. Otherwise the new empty object is stored and returned for the caller to fill.
     */
    public final com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2 createShapeProperties() {
        if (this.shapeProperties != null) {
            throw new com.belvovio.viewer.internal.c.a.s.b.InvalidStateException("Only one <spPr> element can be added.");
        }

        this.shapeProperties = new com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2();
        return this.shapeProperties;
    }

    public final com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2 getShapeProperties() {
        return this.shapeProperties;
    }
}
