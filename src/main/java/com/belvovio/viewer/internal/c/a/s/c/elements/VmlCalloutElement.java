/*
 * Reads and writes a callout's settings, held as unprefixed attributes plus v:ext. The flag-like
 * attributes on, dropauto, lengthspecified, accentbar, textborder, minusx and minusy are kept as
 * integer codes from BooleanLiteral. v:ext is kept as a ProtectionMode code and angle as a
 * CalloutAngle code, while type, gap, drop, distance and length stay as strings. The reading
 * constructor sets defaults, fills fields through the attribute handler and consumes the element
 * body. writeTo writes an attribute only when it is non-null or differs from its default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class VmlCalloutElement extends ElementBase
{
    /**
     * Integer fields use 0 as their unset value, except lengthSpecified, whose default is the code
     * for "f".
     */
    private int vExt;
    private int on;
    private String type;
    private String gap;
    private int angle;
    private int dropAuto;
    private String drop;
    private String distance;
    private int lengthSpecified;
    private String length;
    private int accentBar;
    private int textBorder;
    private int minusX;
    private int minusY;
    
    /**
     * Evaluated once at class load. A lengthspecified value that parses to this code is dropped on
     * write.
     */
    public static final int DEFAULT_LENGTH_SPECIFIED = BooleanLiteral.parseValue("f");    
    
    /**
     * Positions 0 to 13 here are the switch case numbers, so the list order must match the cases.
     */
    private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap(
            "v:ext", 
            "on", 
            "type", 
            "gap", 
            "angle", 
            "dropauto", 
            "drop", 
            "distance", 
            "lengthspecified", 
            "length", 
            "accentbar", 
            "textborder", 
            "minusx", 
            "minusy");
    
    
    public VmlCalloutElement(XmlReader reader)
    {
        this.initFields();
 
        this.parseAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                // Example: lengthspecified="f" gives DEFAULT_LENGTH_SPECIFIED, which writeTo later
                // omits. Unknown names return false.
                switch (VmlCalloutElement.ATTRIBUTE_KEYS.indexOf(name))
                {
                    case 0:
                        // Only v:ext uses ProtectionMode and only angle uses CalloutAngle; every
                        // other coded attribute goes through BooleanLiteral. writeTo formats each
                        // one with the same class that parsed it.
                        VmlCalloutElement.this.vExt = ProtectionMode.parseValue(value);
                        return true;
                    case 1:
                        VmlCalloutElement.this.on = BooleanLiteral.parseValue(value);
                        return true;
                    case 2:
                        VmlCalloutElement.this.type = value;
                        return true;
                    case 3:
                        VmlCalloutElement.this.gap = value;
                        return true;
                    case 4:
                        VmlCalloutElement.this.angle = CalloutAngle.parse(value);
                        return true;
                    case 5:
                        VmlCalloutElement.this.dropAuto = BooleanLiteral.parseValue(value);
                        return true;
                    case 6:
                        VmlCalloutElement.this.drop = value;
                        return true;
                    case 7:
                        VmlCalloutElement.this.distance = value;
                        return true;
                    case 8:
                        VmlCalloutElement.this.lengthSpecified = BooleanLiteral.parseValue(value);
                        return true;
                    case 9: 
                        VmlCalloutElement.this.length = value;
                        return true;
                    case 10:
                        VmlCalloutElement.this.accentBar = BooleanLiteral.parseValue(value);
                        return true;
                    case 11:
                        VmlCalloutElement.this.textBorder = BooleanLiteral.parseValue(value);
                        return true;
                    case 12:
                        VmlCalloutElement.this.minusX = BooleanLiteral.parseValue(value);
                        return true;
                    case 13:
                        VmlCalloutElement.this.minusY = BooleanLiteral.parseValue(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseEmpty(reader);
    }
    
    public VmlCalloutElement()
    {
        this.initFields();
    }
    
    /**
     * Both constructors call this before any attribute is applied, so attributes missing from the
     * input keep these values.
     */
    private void initFields()
    {
        this.vExt = 0;
        this.on = 0;
        this.angle = 0;
        this.dropAuto = 0;
        this.lengthSpecified = DEFAULT_LENGTH_SPECIFIED;
        this.accentBar = 0;
        this.textBorder = 0;
        this.minusX = 0;
        this.minusY = 0;
    }
    
    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String localName)
    {
        writer.addRelationship(ns, localName, null);

        // A code of 0 is treated as unset and never written, so an attribute whose parsed code is
        // 0 disappears on a round trip.
        if (this.vExt != 0) 
            writer.setAttribute("v:ext", ProtectionMode.toXmlValue(this.vExt));

        if (this.on != 0) 
            writer.setAttribute("on", BooleanLiteral.toXmlValue(this.on));

        if (this.type != null) 
            writer.setAttribute("type", this.type);

        if (this.gap != null) 
            writer.setAttribute("gap", this.gap);

        if (this.angle != 0) 
            writer.setAttribute("angle", CalloutAngle.format(this.angle));

        if (this.dropAuto != 0) 
            writer.setAttribute("dropauto", BooleanLiteral.toXmlValue(this.dropAuto));

        if (this.drop != null) 
            writer.setAttribute("drop", this.drop);

        if (this.distance != null) 
            writer.setAttribute("distance", this.distance);

        // Compared with DEFAULT_LENGTH_SPECIFIED rather than 0, because its default is the parsed
        // "f" code.
        if (this.lengthSpecified != DEFAULT_LENGTH_SPECIFIED) 
            writer.setAttribute("lengthspecified", BooleanLiteral.toXmlValue(this.lengthSpecified));

        if (this.length != null) 
            writer.setAttribute("length", this.length);

        if (this.accentBar != 0) 
            writer.setAttribute("accentbar", BooleanLiteral.toXmlValue(this.accentBar));

        if (this.textBorder != 0) 
            writer.setAttribute("textborder", BooleanLiteral.toXmlValue(this.textBorder));

        if (this.minusX != 0) 
            writer.setAttribute("minusx", BooleanLiteral.toXmlValue(this.minusX));

        if (this.minusY != 0) 
            writer.setAttribute("minusy", BooleanLiteral.toXmlValue(this.minusY));

        // Closes the element begun by addRelationship; no child content is written.
        writer.endElement();
    }
    
}
