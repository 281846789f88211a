/*
 * Models a drawing element described only by attributes: the reading constructor copies each
 * recognised attribute into a field, then consumes the element as empty, and writeTo emits the
 * fields back. Most attributes are kept as raw strings. Only draw:z-index is converted, to an
 * unsigned number that uses 0xFFFFFFFF as its unset value. Both constructors set that default
 * before anything else, so a z-index absent from the input is omitted on output.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.XmlTransformerBase;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DrawingElement extends XmlElementBase {
    
    /**
     * viewBox and pathData are the only attributes writeTo sets without a null check.
     */
    private String viewBox;
    private String pathData;
    /**
     * Unsigned z-order; 0xFFFFFFFF, set by initDefaults, means none was given.
     */
    private long zIndex;
    private String drawId;
    private String layer;
    private String styleName;
    private String classNames;
    private String presentationStyleName;
    private String presentationClassNames;
    private String transform;
    /**
     * Each name's position is the switch case that stores it, so the order here must match the
     * cases in the handler.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("svg:viewBox", "svg:d", "draw:z-index", "draw:id",
            "draw:layer", "draw:style-name", "draw:class-names", "presentation:style-name", "presentation:class-names",
            "dr3d:transform");

    public DrawingElement(XmlReader parent) {
        // Sets the z-index default before parsing, so a parsed draw:z-index value overwrites it
        // and not the reverse.
        this.initDefaults();
        parseAttributes(parent, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {

                switch (DrawingElement.attributeNames.indexOf(localName)) {
                    case 0:
                        DrawingElement.this.viewBox = value;
                        return true;

                    case 1:
                        DrawingElement.this.pathData = value;
                        return true;

                    case 2:
                        DrawingElement.this.zIndex = XmlElementBase.parseUnsignedLong(value);
                        return true;

                    case 3:
                        DrawingElement.this.drawId = value;
                        return true;

                    case 4:
                        DrawingElement.this.layer = value;
                        return true;

                    case 5:
                        DrawingElement.this.styleName = value;
                        return true;

                    case 6:
                        DrawingElement.this.classNames = value;
                        return true;

                    case 7:
                        DrawingElement.this.presentationStyleName = value;
                        return true;

                    case 8:
                        DrawingElement.this.presentationClassNames = value;
                        return true;

                    case 9:
                        DrawingElement.this.transform = value;
                        return true;
                }
                // Unrecognised names return false, marking the attribute as not handled here.
                return false;
            }

        });
        // Runs after attribute parsing and treats the element as having no child content.
        parseEmpty(parent);
    }

    public DrawingElement() {
        this.initDefaults();
    }
    
    private void initDefaults() {
        this.zIndex = 0xFFFFFFFFL;
    }
    
    @Override
    public void writeTo(String drawNamespace, XmlTransformerBase writer, String elementName) {
        writer.addRelationship(drawNamespace, elementName, null);
        writer.setAttribute("svg:viewBox", this.viewBox);
        writer.setAttribute("svg:d", this.pathData);
        // Compares only the low 32 bits with the marker; for example, z-index 2 writes "2" and the
        // default writes nothing.
        if ((this.zIndex & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.setAttribute("draw:z-index", ValueConverter.formatUnsigned(this.zIndex));
        }
        // The remaining string attributes are optional and are written only when non-null.
        if (this.drawId != null) {
            writer.setAttribute("draw:id", this.drawId);
        }
        if (this.layer != null) {
            writer.setAttribute("draw:layer", this.layer);
        }
        if (this.styleName != null) {
            writer.setAttribute("draw:style-name", this.styleName);
        }
        if (this.classNames != null) {
            writer.setAttribute("draw:class-names", this.classNames);
        }
        if (this.presentationStyleName != null) {
            writer.setAttribute("presentation:style-name", this.presentationStyleName);
        }
        if (this.presentationClassNames != null) {
            writer.setAttribute("presentation:class-names", this.presentationClassNames);
        }
        if (this.transform != null) {
            writer.setAttribute("dr3d:transform", this.transform);
        }
        writer.endElement();
    }

}
