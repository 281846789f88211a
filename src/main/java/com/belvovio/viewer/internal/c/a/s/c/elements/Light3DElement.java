package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Element describing a 3D light source with color, direction and on/specular flags.
 */
public class Light3DElement extends XmlElementBase {

    /**
     * The diffuse color of the light.
     */
    private String diffuseColor;

    /**
     * The direction of the light source.
     */
    private String direction;

    /**
     * Whether this light source is on; -1 when not set.
     */
    private byte enabled;

    /**
     * Whether the light source produces specular reflections; -1 when not set.
     */
    private byte specular;

    /**
     * The xml names of attributes that are bound to this element class.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(
            "dr3d:diffuse-color",
            "dr3d:direction",
            "dr3d:enabled",
            "dr3d:specular");

    /**
     * Create new instance with default values.
     */
    public Light3DElement() {
        this.initDefaults();
    }

    private void initDefaults() {
        // -1 means the flag was not given; writeTo omits that attribute.
        enabled = -1;
        specular = -1;
    }

    /**
     * Create new instance of Light3DElement
     *
     * @param reader Reader that is used to parse the node.
     */
    public Light3DElement(XmlReader reader) {
        // Defaults come first so absent flags stay -1.
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {

            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        diffuseColor = value;
                        return true;
                    case 1:
                        direction = value;
                        return true;
                    case 2:
                        enabled = XmlElementBase.parseBooleanByte(value);
                        return true;
                    case 3:
                        specular = XmlElementBase.parseBooleanByte(value);
                        return true;
                    default:
                        return false;
                }

            }
        });
        this.parseEmpty(reader);
    }

    /**
     * Write attributes of the current node
     *
     * @param prefix    The element namespace prefix
     * @param writer    Writer that is used to save the node.
     * @param localName The element name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);

        if (diffuseColor != null)
            writer.setAttribute("dr3d:diffuse-color", diffuseColor);

        // direction is written without a null check, unlike diffuse-color, and the no-arg
        // constructor leaves it null.
        writer.setAttribute("dr3d:direction", direction);

        // Only 1 is written as "true"; every other value except -1 is written as "false".
        if (enabled != -1)
            writer.setAttribute("dr3d:enabled", enabled == 1 ? "true" : "false");

        if (specular != -1)
            writer.setAttribute("dr3d:specular", specular == 1 ? "true" : "false");

        writer.endElement();
    }
}
