/*
 * Models an element that carries only a w:id string and an optional w:displacedByCustomXml value,
 * with no children. Attributes are read by name through markerNames. writeTo puts them back,
 * always passing w:id and writing w:displacedByCustomXml only when its code is non-zero.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ElementIdMarker extends XmlElementBase {
    private String markerId;
    /**
     * Code produced by NavigationDirectionMap.parseDirection; 0 is the default and means the
     * attribute is left out on write.
     */
    private int displacedByCustomXml;

    private static final StringIndexMap markerNames =
            new StringIndexMap("w:id", "w:displacedByCustomXml");

    public ElementIdMarker(XmlReader reader) {
        super();
        resetFields();

        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ElementIdMarker.markerNames.indexOf(name)) {
                    case 0:
                        ElementIdMarker.this.markerId = value;
                        return true;
                    case 1:
                        ElementIdMarker.this.displacedByCustomXml = NavigationDirectionMap.parseDirection(value);
                        return true;
                }
                return false;
            }
        });

        this.parseEmpty(reader);
    }

    public ElementIdMarker() {
        resetFields();
    }

    private void resetFields() {
        displacedByCustomXml = 0;
    }

    @Override
    public void writeTo(String elementNamespace, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(elementNamespace, elementName, null);

        writer.setAttribute("w:id", this.markerId);
        // Skipping 0 keeps an element that had no such attribute from gaining one when it is
        // written back.
        if (this.displacedByCustomXml != 0) {
            writer.setAttribute("w:displacedByCustomXml",
                    NavigationDirectionMap.formatDirection(this.displacedByCustomXml));
        }

        writer.writeEndElement();
    }
}
