package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/// Contains a reference to a chart style by its name.
public class ChartStyleReference3 extends XmlElementBase {
    private String styleName;
    private static final StringIndexMap attributeNames = new StringIndexMap(
            "chart:style-name");

    /// Creates an empty instance of the class.
    public ChartStyleReference3() { }

    /// Creates an instance of the class from an xml element.
    public ChartStyleReference3(XmlReader reader) {
        // Only chart:style-name is recognised; any other attribute is reported as not handled.
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0: // chart:style-name
                        styleName = value;
                        return true;
                }
                return false;
            }
        });
        parseEmpty(reader);
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String uri) {
        writer.addRelationship(prefix, uri, null);
        // A null style name leaves the attribute out, so the element is written empty.
        if (styleName != null) {
            writer.setAttribute("chart:style-name", styleName);
        }
        writer.endElement();
    }
}
