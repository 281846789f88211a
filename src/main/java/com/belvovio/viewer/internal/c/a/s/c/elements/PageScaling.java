/*
 * Reads and writes a scaling element that has a varScale flag attribute and scale and origin child
 * elements. The reader constructor sets varScale from its attribute and builds scale and origin
 * only when those children are present. The no-argument constructor creates default ScaleFactors
 * and PointOffset objects instead. writeTo emits varScale only when it is true, then writes scale
 * and origin under the p prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PageScaling extends XmlElementBase {
    private boolean varScale;
    private ScaleFactors scale;
    private PointOffset origin;
    /**
     * Position 0 is matched as an attribute, and positions 1 and 2 as children.
     */
    private static final StringIndexMap SCALE_ATTRIBUTES = new StringIndexMap("varScale", "scale", "origin");

    public PageScaling(final XmlReader reader) {
        initDefaults();

        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (SCALE_ATTRIBUTES.indexOf(name)) {
                    case 0:
                        // Parsed with ValueConverter.toBoolean. When the attribute is missing, the
                        // field keeps false from initDefaults.
                        PageScaling.this.varScale = ValueConverter.toBoolean(value);
                        return true;
                }

                return false;
            }
        });

        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // A later scale or origin child replaces an earlier one, since each case
                // overwrites its field.
                switch (SCALE_ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 1:
                        PageScaling.this.scale = new ScaleFactors(reader);
                        return true;
                    case 2:
                        PageScaling.this.origin = new PointOffset(reader);
                        return true;
                }

                return false;
            }
        });
    }

    /**
     * Unlike the reader constructor, this one fills scale and origin, so writeTo has both objects
     * to write.
     */
    public PageScaling() {
        this.initDefaults();
        this.scale = new ScaleFactors();
        this.origin = new PointOffset();
    }

    private void initDefaults() {
        this.varScale = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // false is the default, so the attribute is only ever written as 1.
        if (this.varScale) {
            writer.setAttribute("varScale", this.varScale ? "1" : "0");
        }

        // scale is always written before origin, giving a fixed child order.
        this.scale.writeTo("p", writer, "scale");
        this.origin.writeTo("p", writer, "origin");
        writer.writeEndElement();
    }

    public final boolean isVarScale() {
        return this.varScale;
    }

    public final void setVarScale(boolean value) {
        this.varScale = value;
    }

    public final ScaleFactors getScale() {
        return this.scale;
    }

    public final PointOffset getOrigin() {
        return this.origin;
    }
}
