/*
 * Reads and writes an element with a chart:class attribute, converted to and from an int through
 * VersionLevel, and an optional chart:style-name string. The class value defaults to 0 and is
 * always written, while the style name is written only when it was set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartClassElement extends XmlElementBase {
    private int classIndex;
    private String styleName;

    private static final StringIndexMap classAttributeNames = new StringIndexMap(
        "chart:class",
        "chart:style-name"
    );

    public ChartClassElement(XmlReader reader) {
        resetDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (classAttributeNames.indexOf(name)) {
                    case 0:
                        classIndex = VersionLevel.parse(value);
                        return true;
                    case 1:
                        styleName = value;
                        return true;
                    // Names other than the two known attributes return false and are not stored.
                    default:
                        return false;
                }
            }
        });

        parseEmpty(reader);
    }

    public ChartClassElement() {
        resetDefaults();
    }

    private void resetDefaults() {
        classIndex = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter stw, String name) {
        stw.addRelationship(prefix, name, null);

        // Written even when parsing found no chart:class; in that case the default 0 is formatted.
        stw.setAttribute("chart:class", VersionLevel.format(classIndex));
        if (styleName != null)
            stw.setAttribute("chart:style-name", styleName);

        stw.endElement();
    }

}
