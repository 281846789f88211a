/*
 * Holds an element whose data lies wholly in its 27 attributes. The reading constructor routes
 * each attribute through ATTRIBUTE_NAMES to a case that either keeps the raw string or turns it
 * into a small code with a parser class. writeTo turns each code back with the matching formatter
 * from the same class. initFields puts every code at its unset value, 0 for the int fields and -1
 * for the three byte fields, and writeTo sets an attribute only when its field differs from that
 * value or, for a string, is non-null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class VmlShapeElement extends XmlElementBase {
    /**
     * Int fields hold codes returned by the parser classes; 0 marks the attribute as absent, and
     * writeTo skips it.
     */
    private int ext;
    private int on;
    private String weight;
    private String color;
    private String color2;
    private String opacity;
    /**
     * lineStyle, joinStyle and endCap are bytes with -1 as their unset value, so for these three
     * fields a parsed code of 0 is still written back.
     */
    private byte lineStyle;
    private String miterLimit;
    private byte joinStyle;
    private byte endCap;
    private String dashStyle;
    private int insetPen;
    private int fillType;
    private String src;
    private int imageAspect;
    private String imageSize;
    private int imageAlignShape;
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
     * The position of each name is the case number tested in the handler, so "opacity" at position
     * 5 lands in case 5. Names keep their v: or o: prefixes, and inserting a name shifts every
     * later case.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "v:ext",
            "on",
            "weight",
            "color",
            "color2",
            "opacity",
            "linestyle",
            "miterlimit",
            "joinstyle",
            "endcap",
            "dashstyle",
            "insetpen",
            "filltype",
            "src",
            "imageaspect",
            "imagesize",
            "imagealignshape",
            "startarrow",
            "startarrowwidth",
            "startarrowlength",
            "endarrow",
            "endarrowwidth",
            "endarrowlength",
            "o:href",
            "o:althref",
            "o:title",
            "o:forcedash");

    /**
     * Initializes a new instance of the {@code VmlShapeElement} class.
     * 
     * @param reader The reader
     */
    public VmlShapeElement(XmlReader reader) {
        initFields();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
                    @Override
                    public boolean handleAttribute(String name, String value) {
                        switch (ATTRIBUTE_NAMES.indexOf(name)) {
                            case 0:
                                ext = ProtectionMode.parseValue(value);
                                return true;
                            case 1:
                                // The four flag attributes on, insetpen, imagealignshape and
                                // o:forcedash all go through BooleanLiteral. Any value it turns
                                // into 0 is treated as absent on output, and that attribute is not
                                // written.
                                on = BooleanLiteral.parseValue(value);
                                return true;
                            case 2:
                                weight = value;
                                return true;
                            case 3:
                                color = value;
                                return true;
                            case 4:
                                color2 = value;
                                return true;
                            case 5:
                                opacity = value;
                                return true;
                            case 6:
                                // The code is kept in a byte; should CompoundLineTypes.parse
                                // return -1, the field would equal the unset value and writeTo
                                // would drop linestyle.
                                lineStyle = CompoundLineTypes.parse(value);
                                return true;
                            case 7:
                                miterLimit = value;
                                return true;
                            case 8:
                                joinStyle = LineJoinEnum.parseLineJoin(value);
                                return true;
                            case 9:
                                endCap = LineCapCodec.parseCap(value);
                                return true;
                            case 10:
                                // String attributes such as dashstyle are kept verbatim, so
                                // writeTo emits exactly the text that was read.
                                dashStyle = value;
                                return true;
                            case 11:
                                insetPen = BooleanLiteral.parseValue(value);
                                return true;
                            case 12:
                                fillType = FillTypeLookup.toIndex(value);
                                return true;
                            case 13:
                                src = value;
                                return true;
                            case 14:
                                imageAspect = ConstraintType.indexOf(value);
                                return true;
                            case 15:
                                imageSize = value;
                                return true;
                            case 16:
                                imageAlignShape = BooleanLiteral.parseValue(value);
                                return true;
                            case 17:
                                // Start and end arrows use the same three classes (ArrowType,
                                // ThicknessCodes, SpeedNames), so cases 17 to 19 mirror cases 20
                                // to 22, and writeTo formats both groups with those classes.
                                startArrow = ArrowType.parse(value);
                                return true;
                            case 18:
                                startArrowWidth = ThicknessCodes.parse(value);
                                return true;
                            case 19:
                                startArrowLength = SpeedNames.fromName(value);
                                return true;
                            case 20:
                                endArrow = ArrowType.parse(value);
                                return true;
                            case 21:
                                endArrowWidth = ThicknessCodes.parse(value);
                                return true;
                            case 22:
                                endArrowLength = SpeedNames.fromName(value);
                                return true;
                            case 23:
                                href = value;
                                return true;
                            case 24:
                                altHref = value;
                                return true;
                            case 25:
                                title = value;
                                return true;
                            case 26:
                                forceDash = BooleanLiteral.parseValue(value);
                                return true;
                            // Names not in the list return false and no field records them, so
                            // writeTo cannot reproduce such attributes.
                            default:
                                return false;
                        }
                    }
                });
        // No child handler is given here; after the attributes the reader is passed to parseEmpty,
        // and no field is filled from child content.
        parseEmpty(reader);
    }

    /**
     * Initializes a new instance of the {@code VmlShapeElement} class.
     */
    public VmlShapeElement() {
        initFields();
    }

    /**
     * Both constructors run this first, so an element built with the no-argument constructor
     * writes no attributes at all, since every string is null and every code is at its unset
     * value.
     */
    private void initFields() {
        this.ext = 0;
        this.on = 0;
        // -1 rather than 0 because writeTo tests these three byte fields against -1, which leaves
        // 0 as a real code.
        this.lineStyle = -1;
        this.joinStyle = -1;
        this.endCap = -1;
        this.insetPen = 0;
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
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String nodeName) {
        writer.addRelationship(prefix, nodeName, null);
        // Attributes go out in the order of ATTRIBUTE_NAMES, each behind its own unset test. For
        // example, a shape read with only linestyle and color as attributes writes color first,
        // then linestyle.
        if (this.ext != 0) {
            writer.setAttribute("v:ext", ProtectionMode.toXmlValue(this.ext));
        }
        if (this.on != 0) {
            writer.setAttribute("on", BooleanLiteral.toXmlValue(this.on));
        }
        if (this.weight != null) {
            writer.setAttribute("weight", this.weight);
        }
        if (this.color != null) {
            writer.setAttribute("color", this.color);
        }
        if (this.color2 != null) {
            writer.setAttribute("color2", this.color2);
        }
        if (this.opacity != null) {
            writer.setAttribute("opacity", this.opacity);
        }
        // Tested against -1, the unset value that initFields gives the byte fields.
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
        if (this.insetPen != 0) {
            writer.setAttribute("insetpen", BooleanLiteral.toXmlValue(this.insetPen));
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
            writer.setAttribute("imagealignshape", BooleanLiteral.toXmlValue(this.imageAlignShape));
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
        if (this.forceDash != 0) {
            writer.setAttribute("o:forcedash", BooleanLiteral.toXmlValue(this.forceDash));
        }
        // Closes the element right after the attributes; nothing is written as child content.
        writer.endElement();
    }
}
