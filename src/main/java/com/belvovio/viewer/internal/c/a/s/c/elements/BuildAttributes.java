/*
 * Holds a build mode string and a reverse flag, read from the bld and rev attributes of an empty
 * element. Both constructors first apply the defaults allAtOnce and false, so parsing only
 * overrides the attributes that are present. writeTo omits any attribute that still equals its
 * default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class BuildAttributes extends XmlElementBase {

    // attributes
    private String buildMode;
    private boolean reverse;

    // cached attribute names keys
    private static final StringIndexMap BUILD_KEYS = new StringIndexMap("bld", "rev");

    // deserialization
    public BuildAttributes(XmlReader reader) {
        // Defaults must be set before parsing, because the handler only assigns the fields for
        // attributes it finds.
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String attrValue) {
                switch (BUILD_KEYS.indexOf(attrName)) {
                    case 0: {
                        buildMode = attrValue;
                        return true;
                    }
                    case 1: {
                        reverse = ValueConverter.parseBoolean(attrValue);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }

        });

        parseEmpty(reader);
    }

    // initialization
    public BuildAttributes() {
        initDefaults();
    }

    private void initDefaults() {
        this.buildMode = "allAtOnce";
        this.reverse = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);

        // The mode is written only when it differs from allAtOnce; for example, a parsed value of
        // allAtOnce produces no bld attribute.
        if (!"allAtOnce".equals(buildMode)) {
            writer.setAttribute("bld", buildMode);
        }
        if (reverse) {
            // Inside this branch reverse is true, so the ternary always yields 1. False is
            // expressed by leaving rev out.
            writer.setAttribute("rev", reverse ? "1" : "0");
        }

        writer.writeEndElement();
    }

}
