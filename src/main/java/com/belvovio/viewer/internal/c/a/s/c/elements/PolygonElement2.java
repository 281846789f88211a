/*
 * Reads and writes a polygon element made of three attributes: polygonId, numPoints and pcaRings.
 * Parsing stores each recognised attribute and then treats the element as empty, and writeTo sets
 * all three attributes unconditionally.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.XmlTransformerBase;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PolygonElement2 extends XmlElementBase {
    
    private String polygonId;
    /**
     * Stays 0 when the attribute is absent, and writeTo then outputs "0".
     */
    private int numPoints;
    private String pcaRings;
    private static final StringIndexMap attributeNames = new StringIndexMap("polygonId", "numPoints", "pcaRings");
    
    public PolygonElement2(XmlReader parent) {
        super();
        this.parseAttributes(parent, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                // Case numbers are the names' positions in attributeNames, and unknown names
                // return false.
                switch (PolygonElement2.attributeNames.indexOf(localName)) {
                    case 0:
                        PolygonElement2.this.polygonId = value;
                        return true;

                    case 1:
                        PolygonElement2.this.numPoints = ValueConverter.parseInt(value);
                        return true;

                    case 2:
                        PolygonElement2.this.pcaRings = value;
                        return true;
                }
                return false;
            }
            
        });
        // Attributes are read first, then the element is consumed as having no children.
        this.parseEmpty(parent);
    }
    
    public PolygonElement2() {
    }
    
    @Override
    public void writeTo(String prefix, XmlTransformerBase writer, String name) {
        writer.addRelationship(prefix, name, null);
        writer.setAttribute("polygonId", this.polygonId);
        writer.setAttribute("numPoints", ValueConverter.format(this.numPoints));
        writer.setAttribute("pcaRings", this.pcaRings);
        writer.endElement();
    }

}
