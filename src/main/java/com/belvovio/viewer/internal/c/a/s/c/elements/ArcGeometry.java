/*
 * Holds the four arc attributes wR, hR, stAng and swAng as raw strings, read from an XML element
 * by the reader constructor and written back by writeTo. Parsing goes through parseAttributes,
 * whose handler looks up each attribute name in attributeKeys and stores the value in the matching
 * field. parseEmpty then finishes the element without reading any children. The no-argument
 * constructor leaves every field null, so the arc can be built in code through the setters.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.engine.shared.platform.system.xml.XmlInputReader;

public class ArcGeometry extends XmlElementBase {
    
    private String width;
    
    private String height;
    
    private String startAngle;
    
    private String swingAngle;
    
    private static final StringIndexMap attributeKeys;
    
    public ArcGeometry(final XmlInputReader reader) {
        super();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                // Indices follow the order of names in the static attributeKeys map, so wR is 0
                // and swAng is 3; any other name returns false to report that it was not consumed
                // here.
                switch (ArcGeometry.attributeKeys.indexOf(name)) {
                    case 0: {
                        ArcGeometry.this.width = value;
                        return true;
                    }
                    case 1: {
                        ArcGeometry.this.height = value;
                        return true;
                    }
                    case 2: {
                        ArcGeometry.this.startAngle = value;
                        return true;
                    }
                    case 3: {
                        ArcGeometry.this.swingAngle = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseEmpty(reader);
    }
    
    public ArcGeometry() {
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String elementName) {
        // Opens the element under the given prefix and name; the four attributes are then set
        // unconditionally with their stored values, and writeEndElement closes the element.
        writer.addRelationship(prefix, elementName, null);
        writer.setAttribute("wR", this.width);
        writer.setAttribute("hR", this.height);
        writer.setAttribute("stAng", this.startAngle);
        writer.setAttribute("swAng", this.swingAngle);
        writer.writeEndElement();
    }
    
    public final String getWidth() {
        return this.width;
    }
    
    public final void setWidth(final String value) {
        this.width = value;
    }
    
    public final String getHeight() {
        return this.height;
    }
    
    public final void setHeight(final String value) {
        this.height = value;
    }
    
    public final String getStartAngle() {
        return this.startAngle;
    }
    
    public final void setStartAngle(final String value) {
        this.startAngle = value;
    }
    
    public final String getSwingAngle() {
        return this.swingAngle;
    }
    
    public final void setSwingAngle(final String value) {
        this.swingAngle = value;
    }
    
    static {
        // The key order fixes the switch indices in the constructor, so reordering these names
        // would route values into the wrong fields.
        attributeKeys = new StringIndexMap("wR", "hR", "stAng", "swAng");
    }
}
