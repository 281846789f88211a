/*
 * Holds a named shadow style defined by draw attributes: name, display name, style, color,
 * distance and rotation. Reading fills the fields from attributes only and then calls parseEmpty;
 * the style is kept as an integer code through LineCompoundCodes and rotation as an int. writeTo
 * always emits name and style, and the rest only when set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ShadowStyle extends XmlElementBase {
    private String name;
    private String displayName;
    private int style;
    private String color;
    private String distance;
    private int rotation;

    private static final StringIndexMap ATTRIBUTE_NAMES =
            new StringIndexMap("draw:name", "draw:display-name", "draw:style", "draw:color", "draw:distance", "draw:rotation");

    public ShadowStyle(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        // The handler's parameter name hides the field of the same name, so the
                        // outer instance is named explicitly; a bare name = value would only
                        // reassign the parameter.
                        ShadowStyle.this.name = value;
                        return true;
                    case 1:
                        displayName = value;
                        return true;
                    case 2:
                        style = LineCompoundCodes.parse(value);
                        return true;
                    case 3:
                        color = value;
                        return true;
                    case 4:
                        distance = value;
                        return true;
                    case 5:
                        rotation = ValueConverter.parseInt(value);
                        return true;
                }
                return false;
            }
        });
        parseEmpty(reader);
    }

    public ShadowStyle() {
        initDefaults();
    }

    private void initDefaults() {
        style = 0;
        rotation = 0;
    }

    @Override
    public void writeTo(String curIndent, TransitionalUriWriter writer, String rawName) {
        writer.addRelationship(curIndent, rawName, null);
        writer.setAttribute("draw:name", name);
        if (displayName != null) {
            writer.setAttribute("draw:display-name", displayName);
        }
        // Unlike rotation, style has no default check, so an absent draw:style still writes out
        // the format of code 0 from initDefaults.
        writer.setAttribute("draw:style", LineCompoundCodes.format(style));
        if (color != null) {
            writer.setAttribute("draw:color", color);
        }
        if (distance != null) {
            writer.setAttribute("draw:distance", distance);
        }
        // Rotation 0 counts as unset, so a read rotation that parses to 0 is dropped on output.
        if (rotation != 0) {
            writer.setAttribute("draw:rotation", ValueConverter.formatInt(rotation));
        }
        writer.writeEndElement();
    }

    public final String getName() {
        return name;
    }

    public final int getStyle() {
        return style;
    }

    public final String getColor() {
        return color;
    }

    public final String getDistance() {
        return distance;
    }

    public final int getRotation() {
        return rotation;
    }
}
