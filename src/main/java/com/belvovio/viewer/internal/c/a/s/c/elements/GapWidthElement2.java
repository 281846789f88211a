/*
 * Reads and writes an empty element whose only attribute, gapWidth, is kept as raw text with no
 * parsing or range check. Reading stores the attribute and then consumes the element with
 * parseEmpty.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class GapWidthElement2 extends XmlElementBase {

    /**
     * Null means the attribute is absent and nothing is written. Any other string, whether read
     * from XML or given to setGapWidth, is written back unchanged.
     */
    private String gapWidth;

    private static final StringIndexMap NAMES = new StringIndexMap(
            "gapWidth"
        );

    public GapWidthElement2(final XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (NAMES.indexOf(name)) {
                case 0: // gapWidth
                    GapWidthElement2.this.gapWidth = value;
                    return true;
                default:
                    return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public GapWidthElement2() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String uri) {
        writer.addRelationship(prefix, uri, null);
        if (gapWidth != null) {
            writer.setAttribute("gapWidth", gapWidth);
        }
        writer.endElement();
    }

    public final void setGapWidth(String gapWidth) {
        this.gapWidth = gapWidth;
    }

}
