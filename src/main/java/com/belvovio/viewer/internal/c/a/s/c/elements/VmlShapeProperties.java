/*
 * Reads and writes an empty element whose twelve attributes are stored as int codes. The "v:ext"
 * attribute is decoded through ProtectionMode and the other eleven through BooleanLiteral. Each
 * field starts at 0 and is overwritten by any attribute present on read. writeTo emits only
 * attributes whose code is not 0, so 0 also means absent. Setters cover six fields; the other six
 * can be set only by parsing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class VmlShapeProperties extends XmlElementBase {
    /**
     * Every field holds a parsed code, and 0 means the attribute is not set.
     */
    private int vmlExt;
    private int position;
    private int selection;
    private int grouping;
    private int ungrouping;
    private int rotation;
    private int cropping;
    /**
     * This field is read and written under the attribute name "verticies" in both childNames and
     * writeTo. Both strings must change together, or a value that is read will not be written
     * back.
     */
    private int vertices;
    private int adjustHandles;
    private int text;
    private int aspectRatio;
    private int shapeType;

    /**
     * resetFields runs first so each attribute missing from the source keeps code 0. The switch
     * maps each attribute by its childNames index, and parseEmpty consumes the element after the
     * attributes are read.
     */
    public VmlShapeProperties(XmlReader reader) {
        this.resetFields();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (childNames.indexOf(name)) {
                    // Only index 0 is decoded with ProtectionMode; indexes 1 to 11 all use
                    // BooleanLiteral.
                    case 0: {
                        VmlShapeProperties.this.vmlExt = ProtectionMode.parseValue(value);
                        break;
                    }
                    case 1: {
                        VmlShapeProperties.this.position = BooleanLiteral.parseValue(value);
                        break;
                    }
                    case 2: {
                        VmlShapeProperties.this.selection = BooleanLiteral.parseValue(value);
                        break;
                    }
                    case 3: {
                        VmlShapeProperties.this.grouping = BooleanLiteral.parseValue(value);
                        break;
                    }
                    case 4: {
                        VmlShapeProperties.this.ungrouping = BooleanLiteral.parseValue(value);
                        break;
                    }
                    case 5: {
                        VmlShapeProperties.this.rotation = BooleanLiteral.parseValue(value);
                        break;
                    }
                    case 6: {
                        VmlShapeProperties.this.cropping = BooleanLiteral.parseValue(value);
                        break;
                    }
                    case 7: {
                        VmlShapeProperties.this.vertices = BooleanLiteral.parseValue(value);
                        break;
                    }
                    case 8: {
                        VmlShapeProperties.this.adjustHandles = BooleanLiteral.parseValue(value);
                        break;
                    }
                    case 9: {
                        VmlShapeProperties.this.text = BooleanLiteral.parseValue(value);
                        break;
                    }
                    case 10: {
                        VmlShapeProperties.this.aspectRatio = BooleanLiteral.parseValue(value);
                        break;
                    }
                    case 11: {
                        VmlShapeProperties.this.shapeType = BooleanLiteral.parseValue(value);
                        break;
                    }
                    // Unknown attribute names return false and are left to parseAttributes.
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
        this.parseEmpty(reader);
    }

    public VmlShapeProperties() {
        this.resetFields();
    }

    /**
     * Zeroing every field is what lets writeTo tell a set attribute from an unset one.
     */
    private void resetFields() {
        this.vmlExt = 0;
        this.position = 0;
        this.selection = 0;
        this.grouping = 0;
        this.ungrouping = 0;
        this.rotation = 0;
        this.cropping = 0;
        this.vertices = 0;
        this.adjustHandles = 0;
        this.text = 0;
        this.aspectRatio = 0;
        this.shapeType = 0;
    }

    /**
     * The order must stay aligned with the case numbers, and these same names are emitted by
     * writeTo.
     */
    private static final StringIndexMap childNames = new StringIndexMap(
            "v:ext",
            "position",
            "selection",
            "grouping",
            "ungrouping",
            "rotation",
            "cropping",
            "verticies",
            "adjusthandles",
            "text",
            "aspectratio",
            "shapetype");

    /**
     * Opens the element, adds each attribute in childNames order only when its code is non-zero,
     * then closes it. If parsing yields 0 for an attribute, that attribute is dropped on write
     * just like a missing one.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        if (this.vmlExt != 0) {
            writer.setAttribute("v:ext", ProtectionMode.toXmlValue(this.vmlExt));
        }

        if (this.position != 0) {
            writer.setAttribute("position", BooleanLiteral.toXmlValue(this.position));
        }

        if (this.selection != 0) {
            writer.setAttribute("selection", BooleanLiteral.toXmlValue(this.selection));
        }

        if (this.grouping != 0) {
            writer.setAttribute("grouping", BooleanLiteral.toXmlValue(this.grouping));
        }

        if (this.ungrouping != 0) {
            writer.setAttribute("ungrouping", BooleanLiteral.toXmlValue(this.ungrouping));
        }

        if (this.rotation != 0) {
            writer.setAttribute("rotation", BooleanLiteral.toXmlValue(this.rotation));
        }

        if (this.cropping != 0) {
            writer.setAttribute("cropping", BooleanLiteral.toXmlValue(this.cropping));
        }

        if (this.vertices != 0) {
            writer.setAttribute("verticies", BooleanLiteral.toXmlValue(this.vertices));
        }

        if (this.adjustHandles != 0) {
            writer.setAttribute("adjusthandles", BooleanLiteral.toXmlValue(this.adjustHandles));
        }

        if (this.text != 0) {
            writer.setAttribute("text", BooleanLiteral.toXmlValue(this.text));
        }

        if (this.aspectRatio != 0) {
            writer.setAttribute("aspectratio", BooleanLiteral.toXmlValue(this.aspectRatio));
        }

        if (this.shapeType != 0) {
            writer.setAttribute("shapetype", BooleanLiteral.toXmlValue(this.shapeType));
        }

        writer.endElement();
    }

    /**
     * Setters store the code as given with no range check, and passing 0 removes that attribute
     * from the output.
     */
    public final void setVmlExt(int value) {
        this.vmlExt = value;
    }

    public final void setPosition(int value) {
        this.position = value;
    }

    public final void setSelection(int value) {
        this.selection = value;
    }

    public final void setGrouping(int value) {
        this.grouping = value;
    }

    public final void setAspectRatio(int value) {
        this.aspectRatio = value;
    }

    public final void setShapeType(int value) {
        this.shapeType = value;
    }
}
