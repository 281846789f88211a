/*
 * Reads and writes an empty element with two attributes: w:displacedByCustomXml, turned into an
 * int code by NavigationDirectionMap, and w:id, parsed as an integer. The reading constructor
 * fills the fields from the attributes, then consumes the empty body. writeTo emits
 * w:displacedByCustomXml only when its code is not 0, and always emits w:id.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ContentRangeMarker extends XmlElementBase {
    private int displacedByCustomXml;
    private int id;

    public ContentRangeMarker(XmlReader reader) {
        initFields();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Case numbers follow the order of the names in attributeKeys.
                switch (attributeKeys.indexOf(name)) {
                    case 0:
                        ContentRangeMarker.this.displacedByCustomXml = NavigationDirectionMap.parseDirection(value);
                        return true;
                    case 1:
                        ContentRangeMarker.this.id = ValueConverter.parseInt(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public ContentRangeMarker() {
        initFields();
    }

    private void initFields() {
        // 0 is the unset state, so a marker read without the attribute writes none; id keeps
        // Java's default of 0.
        displacedByCustomXml = 0;
    }

    private static final StringIndexMap attributeKeys = new StringIndexMap("w:displacedByCustomXml", "w:id");

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        if (displacedByCustomXml != 0)
            writer.setAttribute("w:displacedByCustomXml", NavigationDirectionMap.formatDirection(displacedByCustomXml));

        writer.setAttribute("w:id", ValueConverter.formatInt(id));
        writer.endElement();
    }
}
