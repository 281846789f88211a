/*
 * Carries eight attributes of a shape element: three strings kept verbatim and five flags stored
 * as integer codes from BooleanLookup. Parsing assigns each recognized attribute, then calls
 * parseEmpty. writeTo emits a string only when it is non-null and a flag only when its code is
 * non-zero, so 0 is the absent value that initDefaults restores.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ShapeProperties extends XmlElementBase {
    // Fields
    private String id;
    private String style;
    /**
     * Holds a code from BooleanLookup.toIndex. 0 is the default and is never written.
     */
    private int on;
    private int fitShape;
    private int fitPath;
    private int trim;
    private int xScale;
    private String string;
    // Static fields
    private static final StringIndexMap ATTRIBUTE_NAMES;

    static {
        // Initialize attribute name map
        ATTRIBUTE_NAMES = new StringIndexMap(
                "id",
                "style",
                "on",
                "fitshape",
                "fitpath",
                "trim",
                "xscale",
                "string");
    }

    public ShapeProperties(final XmlReader reader) {
        initDefaults();

        // Parse attributes
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        ShapeProperties.this.id = value;
                        return true;
                    case 1:
                        ShapeProperties.this.style = value;
                        return true;
                    case 2:
                        // All five flag attributes go through the same conversion, so their codes
                        // share one scale with toName in writeTo.
                        ShapeProperties.this.on = BooleanLookup.toIndex(value);
                        return true;
                    case 3:
                        ShapeProperties.this.fitShape = BooleanLookup.toIndex(value);
                        return true;
                    case 4:
                        ShapeProperties.this.fitPath = BooleanLookup.toIndex(value);
                        return true;
                    case 5:
                        ShapeProperties.this.trim = BooleanLookup.toIndex(value);
                        return true;
                    case 6:
                        ShapeProperties.this.xScale = BooleanLookup.toIndex(value);
                        return true;
                    case 7:
                        ShapeProperties.this.string = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Called after the attributes and in place of parseChildren, so no child elements are
        // collected.
        parseEmpty(reader);
    }

    public ShapeProperties() {
        initDefaults();
    }

    /**
     * Sets the five flags to 0. The three strings stay null from field initialization.
     */
    private void initDefaults() {
        on = 0;
        fitShape = 0;
        fitPath = 0;
        trim = 0;
        xScale = 0;
    }

    @Override
    public void writeTo(String uri, TransitionalUriWriter writer, String name) {
        writer.addRelationship(uri, name, null);

        // Store attributes
        if (this.id != null)
            writer.setAttribute("id", this.id);
        if (this.style != null)
            writer.setAttribute("style", this.style);
        // An attribute whose text converts to code 0 is treated like an absent one and is not
        // written.
        if (this.on != 0)
            writer.setAttribute("on", BooleanLookup.toName(this.on));
        if (this.fitShape != 0)
            writer.setAttribute("fitshape", BooleanLookup.toName(this.fitShape));
        if (this.fitPath != 0)
            writer.setAttribute("fitpath", BooleanLookup.toName(this.fitPath));
        if (this.trim != 0)
            writer.setAttribute("trim", BooleanLookup.toName(this.trim));
        if (this.xScale != 0)
            writer.setAttribute("xscale", BooleanLookup.toName(this.xScale));
        // Written last, after the flags, without conversion.
        if (this.string != null)
            writer.setAttribute("string", this.string);
        writer.endElement();
    }
}
