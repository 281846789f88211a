/*
 * Models a gradient definition held in draw:-prefixed attributes, reading them into fields and
 * writing them back on an empty element. Most values are kept as raw strings and round-trip
 * unchanged; only draw:style is turned into an integer code, by GradientFillType.parse on read and
 * GradientFillType.format on write. The reading constructor sets defaults first, dispatches each
 * attribute by its position in ATTRIBUTE_KEYS, then consumes the element body. The no-argument
 * constructor only sets defaults, so callers fill that instance through the setters. On write,
 * draw:name and draw:style are emitted without a check, and the other attributes only when
 * non-null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DrawGradientElement extends ElementBase
{
    /**
     * Written by writeTo without a null check, unlike displayName and the fields after style.
     */
    private String name;
    private String displayName;
    /**
     * Integer code from GradientFillType. It stays 0 from initDefaults when draw:style is absent.
     */
    private int style;
    /**
     * cx through endIntensity hold the attribute text exactly as read, with no parsing. Null means
     * the attribute was absent, and writeTo then skips it.
     */
    private String cx;
    private String cy;
    private String angle;
    private String border;
    private String startColor;
    private String endColor;
    private String startIntensity;
    private String endIntensity;

    /**
     * Positions 0 to 10 in this list are the case labels of the switch below. Inserting a name
     * anywhere but the end shifts every later case onto the wrong field.
     */
    private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap(
            "draw:name", 
            "draw:display-name", 
            "draw:style", 
            "draw:cx", 
            "draw:cy", 
            "draw:angle", 
            "draw:border", 
            "draw:start-color", 
            "draw:end-color", 
            "draw:start-intensity", 
            "draw:end-intensity");
    
    public DrawGradientElement(XmlReader reader)
    {
        this.initDefaults();
        this.parseAttributes(
                reader, 
                new ElementBase.AttributeHandler()
                {
                    @Override
                    public boolean handleAttribute(String name, String value)
                    {
                        // Unmatched names fall to default and return false to the parser. A
                        // repeated attribute overwrites the earlier value.
                        switch (DrawGradientElement.ATTRIBUTE_KEYS.indexOf(name))
                        {
                            case 0:
                                DrawGradientElement.this.name = value;
                                return true;
                            case 1:
                                DrawGradientElement.this.displayName = value;
                                return true;
                            case 2:
                                // This is the only attribute converted on read; writeTo converts
                                // the code back with GradientFillType.format.
                                DrawGradientElement.this.style = GradientFillType.parse(value);
                                return true;
                            case 3:
                                DrawGradientElement.this.cx = value;
                                return true;
                            case 4:
                                DrawGradientElement.this.cy = value;
                                return true;
                            case 5:
                                DrawGradientElement.this.angle = value;
                                return true;
                            case 6:
                                DrawGradientElement.this.border = value;
                                return true;
                            case 7:
                                DrawGradientElement.this.startColor = value;
                                return true;
                            case 8:
                                DrawGradientElement.this.endColor = value;
                                return true;
                            case 9:
                                DrawGradientElement.this.startIntensity = value;
                                return true;
                            case 10:
                                DrawGradientElement.this.endIntensity = value;
                                return true;
                            default:
                                return false;
                        }
                    }
                });
        // Consumes the rest of the element once its attributes are stored.
        this.parseEmpty(reader);
    }
    public DrawGradientElement()
    {
        this.initDefaults();
    }
    
    /**
     * Only style needs an explicit default. The String fields stay null, which writeTo treats as
     * absent.
     */
    private void initDefaults()
    {
        this.style = 0;
    }
    
    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String localName)
    {
        // Every setAttribute below must follow this call and come before endElement.
        writer.addRelationship(ns, localName, null);
        writer.setAttribute("draw:name", this.name);
        
        if (this.displayName != null)
            writer.setAttribute("draw:display-name", this.displayName);

        // Always written, so an instance built by the no-argument constructor outputs whatever
        // GradientFillType.format gives for code 0.
        writer.setAttribute("draw:style", GradientFillType.format(this.style));

        // Each optional attribute from here on follows the same rule: null skips it, and any other
        // string is written exactly as stored.
        if (this.cx != null)
            writer.setAttribute("draw:cx", this.cx);

        if (this.cy != null)
            writer.setAttribute("draw:cy", this.cy);

        if (this.angle != null)
            writer.setAttribute("draw:angle", this.angle);

        if (this.border != null)
            writer.setAttribute("draw:border", this.border);

        if (this.startColor != null)
            writer.setAttribute("draw:start-color", this.startColor);

        if (this.endColor != null)
            writer.setAttribute("draw:end-color", this.endColor);

        if (this.startIntensity != null)
            writer.setAttribute("draw:start-intensity", this.startIntensity);

        if (this.endIntensity != null)
            writer.setAttribute("draw:end-intensity", this.endIntensity);
        
        writer.endElement();
    }

    public final String getName()
    {
        return this.name;
    }
    public final void setName(String value)
    {
        this.name = value;
    }

    /**
     * displayName has a setter here but is read back only through writeTo.
     */
    public final void setDisplayName(String value)
    {
        this.displayName = value;
    }

    public final int getStyle()
    {
        return this.style;
    }
    /**
     * The value is not range-checked; writeTo passes it to GradientFillType.format unchanged.
     */
    public final void setStyle(int value)
    {
        this.style = value;
    }

    public final String getCx()
    {
        return this.cx;
    }
    public final void setCx(String value)
    {
        this.cx = value;
    }

    public final String getCy()
    {
        return this.cy;
    }
    public final void setCy(String value)
    {
        this.cy = value;
    }

    public final String getAngle()
    {
        return this.angle;
    }
    public final void setAngle(String value)
    {
        this.angle = value;
    }
    
    public final String getBorder()
    {
        return this.border;
    }
    public final void setBorder(String value)
    {
        this.border = value;
    }
    
    public final String getStartColor()
    {
        return this.startColor;
    }
    public final void setStartColor(String value)
    {
        this.startColor = value;
    }
    
    public final String getEndColor()
    {
        return this.endColor;
    }
    public final void setEndColor(String value)
    {
        this.endColor = value;
    }
    
    public final String getStartIntensity()
    {
        return this.startIntensity;
    }
    public final void setStartIntensity(String value)
    {
        this.startIntensity = value;
    }

    public final String getEndIntensity()
    {
        return this.endIntensity;
    }
    public final void setEndIntensity(String value)
    {
        this.endIntensity = value;
    }
    
}
