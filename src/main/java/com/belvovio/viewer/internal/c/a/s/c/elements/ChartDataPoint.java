/*
 * Reads a chart data point from XML into an unsigned index plus optional shape-properties and
 * extension-list children, and writes it back out. The constructor reads the idx attribute first,
 * then hands each child to parseChildren. writeTo emits the element and its idx, then any children
 * under the "cx" prefix, and closes it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartDataPoint extends XmlElementBase
{        
    private long index;
    private ShapeProperties2 shapeProperties;
    private ExtensionListElement extensionList;
    
    /**
     * One table serves both passes: index 0 is only checked against attribute names, and 1 and 2
     * only against child names, so the order of these strings must match the case labels.
     */
    private static final StringIndexMap CHILD_KEYS = 
        new StringIndexMap(new String[] { "idx", "spPr", "extLst" });
    
    public ChartDataPoint(final XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            public boolean handleAttribute(String name, String value) {
                switch (CHILD_KEYS.indexOf(name)) {
                    case 0:
                        index = parseUnsignedLong(value);
                        return true;
                }
                return false;
            }
        });
        parseChildren(reader, new ChildHandler() {
            public boolean handleChild(XmlReader handlerReader) {
                switch (CHILD_KEYS.indexOf(reader.getName()))
                {
                    case 1:
                        shapeProperties = new ShapeProperties2(reader);
                        break;
                    case 2:
                        extensionList = new ExtensionListElement(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }
    
    public ChartDataPoint() {        
    }
    
    /**
     * idx is always written, so a point built with the no-argument constructor emits idx 0;
     * children follow in the fixed order spPr then extLst, whatever order they were read in.
     */
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);        
        writer.setAttribute("idx", ValueConverter.formatLong(this.index));
        if (this.shapeProperties != null) {
            this.shapeProperties.writeTo("cx", writer, "spPr");
        }
        if (this.extensionList != null) {
            this.extensionList.writeTo("cx", writer, "extLst");
        }
        writer.endElement();
    }
}
