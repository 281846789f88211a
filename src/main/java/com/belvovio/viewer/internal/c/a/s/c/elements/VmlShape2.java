/*
 * Holds the attributes and up to five child elements of one XML element, and writes them back.
 * Each attribute is kept either as its raw string or as a code from a lookup class. The children
 * left, top, right, bottom and column are each parsed into a VmlShapeElement. The reading
 * constructor calls initDefaults first, so any attribute missing from the input keeps its unset
 * marker; it then reads the attributes, then the children. writeTo opens the element, writes only
 * the fields that differ from their unset marker, declares the relationships namespace when r:id
 * needs it, writes the children that are present in a fixed order, and closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class VmlShape2 extends XmlElementBase {
    private String shapeId;
    /**
     * BooleanLookup code; 0 means unset, and writeTo then leaves "on" out.
     */
    private int onValue;
    private String weight;
    private String color;
    private String opacity;
    /**
     * CompoundLineTypes code; -1 means unset, so the linestyle attribute is left out on write.
     */
    private byte lineStyle;
    private String miterLimit;
    /**
     * LineJoinEnum code with -1 as the unset marker, like lineStyle.
     */
    private byte joinStyle;
    /**
     * LineCapCodec code with -1 as the unset marker.
     */
    private byte endCap;
    private String dashStyle;
    /**
     * FillTypeLookup code; 0 means unset and suppresses filltype on write.
     */
    private int fillType;
    private String src;
    private int imageAspect;
    private String imageSize;
    private int imageAlignShape;
    private String color2;
    private int startArrow;
    private int startArrowWidth;
    private int startArrowLength;
    private int endArrow;
    private int endArrowWidth;
    private int endArrowLength;
    private String href;
    private String altHref;
    private String title;
    private int forceDash;
    /**
     * When set, writeTo also makes sure the r prefix is bound before writing r:id.
     */
    private String relId;
    private int insetPen;
    /**
     * Written as "o:relid" with no namespace check, unlike relId.
     */
    private String oRelId;
    /**
     * A repeated child of the same name overwrites the earlier one, so only the last occurrence of
     * each is kept.
     */
    private VmlShapeElement leftChild;
    private VmlShapeElement topChild;
    private VmlShapeElement rightChild;
    private VmlShapeElement bottomChild;
    private VmlShapeElement columnChild;
    // indices 0-28 are attribute names, 29-33 are child element names
    private static final StringIndexMap attributeNames = new StringIndexMap("id", "on", "weight", "color", "opacity", "linestyle", "miterlimit", "joinstyle", "endcap", "dashstyle", "filltype", "src", "imageaspect", "imagesize", "imagealignshape", "color2", "startarrow", "startarrowwidth", "startarrowlength", "endarrow", "endarrowwidth", "endarrowlength", "o:href", "o:althref", "o:title", "o:forcedash", "r:id", "insetpen", "o:relid", "left", "top", "right", "bottom", "column");

    public VmlShape2(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // The keys for cases 22 to 28 carry the "o:" or "r:" prefix, so these match only
                // when the name passed in includes that exact prefix.
                switch (VmlShape2.attributeNames.indexOf(name)) {
                    case 0:
                        VmlShape2.this.shapeId = value;
                        return true;
                    case 1:
                        // The on, imagealignshape and insetpen attributes share BooleanLookup, and
                        // any value coded 0 is treated as unset when written.
                        VmlShape2.this.onValue = BooleanLookup.toIndex(value);
                        return true;
                    case 2:
                        VmlShape2.this.weight = value;
                        return true;
                    case 3:
                        VmlShape2.this.color = value;
                        return true;
                    case 4:
                        VmlShape2.this.opacity = value;
                        return true;
                    case 5:
                        VmlShape2.this.lineStyle = CompoundLineTypes.parse(value);
                        return true;
                    case 6:
                        VmlShape2.this.miterLimit = value;
                        return true;
                    case 7:
                        VmlShape2.this.joinStyle = LineJoinEnum.parseLineJoin(value);
                        return true;
                    case 8:
                        VmlShape2.this.endCap = LineCapCodec.parseCap(value);
                        return true;
                    case 9:
                        VmlShape2.this.dashStyle = value;
                        return true;
                    case 10:
                        VmlShape2.this.fillType = FillTypeLookup.toIndex(value);
                        return true;
                    case 11:
                        VmlShape2.this.src = value;
                        return true;
                    case 12:
                        // ConstraintType code; 0 suppresses imageaspect on write.
                        VmlShape2.this.imageAspect = ConstraintType.indexOf(value);
                        return true;
                    case 13:
                        VmlShape2.this.imageSize = value;
                        return true;
                    case 14:
                        VmlShape2.this.imageAlignShape = BooleanLookup.toIndex(value);
                        return true;
                    case 15:
                        VmlShape2.this.color2 = value;
                        return true;
                    case 16:
                        VmlShape2.this.startArrow = ArrowType.parse(value);
                        return true;
                    case 17:
                        VmlShape2.this.startArrowWidth = ThicknessCodes.parse(value);
                        return true;
                    case 18:
                        VmlShape2.this.startArrowLength = SpeedNames.fromName(value);
                        return true;
                    case 19:
                        VmlShape2.this.endArrow = ArrowType.parse(value);
                        return true;
                    case 20:
                        VmlShape2.this.endArrowWidth = ThicknessCodes.parse(value);
                        return true;
                    case 21:
                        VmlShape2.this.endArrowLength = SpeedNames.fromName(value);
                        return true;
                    case 22:
                        VmlShape2.this.href = value;
                        return true;
                    case 23:
                        VmlShape2.this.altHref = value;
                        return true;
                    case 24:
                        VmlShape2.this.title = value;
                        return true;
                    case 25:
                        // Uses BooleanLiteral rather than BooleanLookup, and is written back
                        // through BooleanLiteral.toXmlValue to match.
                        VmlShape2.this.forceDash = BooleanLiteral.parseValue(value);
                        return true;
                    case 26:
                        VmlShape2.this.relId = value;
                        return true;
                    case 27:
                        VmlShape2.this.insetPen = BooleanLookup.toIndex(value);
                        return true;
                    case 28:
                        VmlShape2.this.oRelId = value;
                        return true;
                    // Indices 29 to 33 also land here, so an attribute spelled like a child name
                    // such as "left" is not taken.
                    default:
                        return false;
                }
            }
        });
        // Children are read only after every attribute has been handled.
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Only indices 29 to 33 are accepted; a child whose local name matches an
                // attribute key maps to 0 to 28 and falls to default.
                switch (VmlShape2.attributeNames.indexOf(reader.getLocalName())) {
                    case 29:
                        VmlShape2.this.leftChild = new VmlShapeElement(reader);
                        return true;
                    case 30:
                        VmlShape2.this.topChild = new VmlShapeElement(reader);
                        return true;
                    case 31:
                        VmlShape2.this.rightChild = new VmlShapeElement(reader);
                        return true;
                    case 32:
                        VmlShape2.this.bottomChild = new VmlShapeElement(reader);
                        return true;
                    case 33:
                        VmlShape2.this.columnChild = new VmlShapeElement(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public VmlShape2() {
        initDefaults();
    }

    /**
     * Sets the unset markers that writeTo checks; the String and child fields keep their Java
     * default of null.
     */
    private void initDefaults() {
        this.onValue = 0;
        // -1 is the unset marker for the three byte fields and matches the != -1 checks in
        // writeTo.
        this.lineStyle = (byte) -1;
        this.joinStyle = (byte) -1;
        this.endCap = (byte) -1;
        // 0 is the unset marker for every int field; each such field is written only when nonzero.
        this.fillType = 0;
        this.imageAspect = 0;
        this.imageAlignShape = 0;
        this.startArrow = 0;
        this.startArrowWidth = 0;
        this.startArrowLength = 0;
        this.endArrow = 0;
        this.endArrowWidth = 0;
        this.endArrowLength = 0;
        this.forceDash = 0;
        this.insetPen = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Paired with writeEndElement at the end; all attributes are set before the first child is
        // written.
        writer.addRelationship(prefix, localName, null);
        if (this.shapeId != null) {
            writer.setAttribute("id", this.shapeId);
        }
        // For example, onValue 0 writes no "on" attribute at all, while a nonzero code is turned
        // back into its name.
        if (this.onValue != 0) {
            writer.setAttribute("on", BooleanLookup.toName(this.onValue));
        }
        if (this.weight != null) {
            writer.setAttribute("weight", this.weight);
        }
        if (this.color != null) {
            writer.setAttribute("color", this.color);
        }
        if (this.opacity != null) {
            writer.setAttribute("opacity", this.opacity);
        }
        // With the default of -1 nothing is written; any other byte is formatted through
        // CompoundLineTypes.
        if (this.lineStyle != -1) {
            writer.setAttribute("linestyle", CompoundLineTypes.nameOf(this.lineStyle));
        }
        if (this.miterLimit != null) {
            writer.setAttribute("miterlimit", this.miterLimit);
        }
        if (this.joinStyle != -1) {
            writer.setAttribute("joinstyle", LineJoinEnum.toName(this.joinStyle));
        }
        if (this.endCap != -1) {
            writer.setAttribute("endcap", LineCapCodec.formatCap(this.endCap));
        }
        if (this.dashStyle != null) {
            writer.setAttribute("dashstyle", this.dashStyle);
        }
        if (this.fillType != 0) {
            writer.setAttribute("filltype", FillTypeLookup.toName(this.fillType));
        }
        if (this.src != null) {
            writer.setAttribute("src", this.src);
        }
        if (this.imageAspect != 0) {
            writer.setAttribute("imageaspect", ConstraintType.nameOf(this.imageAspect));
        }
        if (this.imageSize != null) {
            writer.setAttribute("imagesize", this.imageSize);
        }
        if (this.imageAlignShape != 0) {
            writer.setAttribute("imagealignshape", BooleanLookup.toName(this.imageAlignShape));
        }
        if (this.color2 != null) {
            writer.setAttribute("color2", this.color2);
        }
        if (this.startArrow != 0) {
            writer.setAttribute("startarrow", ArrowType.format(this.startArrow));
        }
        if (this.startArrowWidth != 0) {
            writer.setAttribute("startarrowwidth", ThicknessCodes.format(this.startArrowWidth));
        }
        if (this.startArrowLength != 0) {
            writer.setAttribute("startarrowlength", SpeedNames.toName(this.startArrowLength));
        }
        if (this.endArrow != 0) {
            writer.setAttribute("endarrow", ArrowType.format(this.endArrow));
        }
        if (this.endArrowWidth != 0) {
            writer.setAttribute("endarrowwidth", ThicknessCodes.format(this.endArrowWidth));
        }
        if (this.endArrowLength != 0) {
            writer.setAttribute("endarrowlength", SpeedNames.toName(this.endArrowLength));
        }
        if (this.href != null) {
            writer.setAttribute("o:href", this.href);
        }
        if (this.altHref != null) {
            writer.setAttribute("o:althref", this.altHref);
        }
        if (this.title != null) {
            writer.setAttribute("o:title", this.title);
        }
        // The BooleanLiteral code is written back through the same class that parsed it.
        if (this.forceDash != 0) {
            writer.setAttribute("o:forcedash", BooleanLiteral.toXmlValue(this.forceDash));
        }
        if (this.relId != null) {
            // Declares xmlns:r only when the relationships URI does not already resolve, so the
            // r:id written next is bound without declaring it twice when it is already in scope.
            if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
                writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            }
            writer.setAttribute("r:id", this.relId);
        }
        if (this.insetPen != 0) {
            writer.setAttribute("insetpen", BooleanLookup.toName(this.insetPen));
        }
        if (this.oRelId != null) {
            writer.setAttribute("o:relid", this.oRelId);
        }
        // Children are written with prefix "o" in the order left, top, right, bottom, column,
        // whatever order they had in the input; absent ones are skipped.
        if (this.leftChild != null) {
            this.leftChild.writeTo("o", writer, "left");
        }
        if (this.topChild != null) {
            this.topChild.writeTo("o", writer, "top");
        }
        if (this.rightChild != null) {
            this.rightChild.writeTo("o", writer, "right");
        }
        if (this.bottomChild != null) {
            this.bottomChild.writeTo("o", writer, "bottom");
        }
        if (this.columnChild != null) {
            this.columnChild.writeTo("o", writer, "column");
        }
        writer.writeEndElement();
    }

    /**
     * Returns the raw BooleanLookup code, not its text.
     */
    public final int getOnValue() {
        return this.onValue;
    }

    public final void setOnValue(int value) {
        this.onValue = value;
    }

    public final String getWeight() {
        return this.weight;
    }

    public final void setWeight(String value) {
        this.weight = value;
    }

    public final String getColor() {
        return this.color;
    }

    public final void setColor(String value) {
        this.color = value;
    }

    public final String getOpacity() {
        return this.opacity;
    }

    public final byte getLineStyle() {
        return this.lineStyle;
    }

    /**
     * Setting -1 removes linestyle from the output.
     */
    public final void setLineStyle(byte value) {
        this.lineStyle = value;
    }

    public final String getMiterLimit() {
        return this.miterLimit;
    }

    public final void setMiterLimit(String value) {
        this.miterLimit = value;
    }

    public final byte getJoinStyle() {
        return this.joinStyle;
    }

    /**
     * Setting -1 removes joinstyle from the output.
     */
    public final void setJoinStyle(byte value) {
        this.joinStyle = value;
    }

    public final byte getEndCap() {
        return this.endCap;
    }

    /**
     * Setting -1 removes endcap from the output.
     */
    public final void setEndCap(byte value) {
        this.endCap = value;
    }

    public final String getDashStyle() {
        return this.dashStyle;
    }

    public final void setDashStyle(String value) {
        this.dashStyle = value;
    }

    public final int getFillType() {
        return this.fillType;
    }

    /**
     * Setting 0 removes filltype from the output.
     */
    public final void setFillType(int value) {
        this.fillType = value;
    }

    public final String getColor2() {
        return this.color2;
    }

    /**
     * Setting null leaves color2 out of the output.
     */
    public final void setColor2(String value) {
        this.color2 = value;
    }
}
