/*
 * Holds a three-coordinate position read from an element's x, y and z attributes, and writes it
 * back as an empty element. The reading constructor sets every coordinate to NaN, then lets the
 * attribute handler overwrite those present, dividing each parsed number by 12700, and finally
 * consumes the element body. writeTo reverses this: it multiplies by 12700, rounds half-even, and
 * passes the result through TypeUtil.formatToDigits with 14 and ValueConverter.formatDecimal
 * before setting each attribute.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class AnchorNode extends ElementBase
{
    /**
     * Coordinates are stored in the scaled-down unit. All three start as NaN, so a coordinate
     * missing from the input stays distinguishable from a real 0.
     */
    private double posX;
    private double posY;
    private double posZ;
    
    /**
     * The order of these names fixes which switch case, 0, 1 or 2, fills which field, so
     * reordering the list swaps the fields.
     */
    private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap("x", "y", "z");
    
    public AnchorNode(XmlReader reader)
    {
        this.initDefaults();

        // attribute values are divided by 12700 on read and multiplied back on write
        this.parseAttributes(
                reader,
                new ElementBase.AttributeHandler() {
                    @Override
                    public boolean handleAttribute(String name, String value)
                    {
                        // Example: x="25400" parses to 25400 and is stored as posX 2.0. Any name
                        // outside positions 0 to 2 returns false and is not stored.
                        switch (AnchorNode.ATTRIBUTE_KEYS.indexOf(name))
                        {
                            case 0: 
                                AnchorNode.this.posX = ValueConverter.parseDouble(value) / 12700d;
                                return true;
                            case 1: 
                                AnchorNode.this.posY = ValueConverter.parseDouble(value) / 12700d;
                                return true;
                            case 2: 
                                AnchorNode.this.posZ = ValueConverter.parseDouble(value) / 12700d;
                                return true;
                        }
                        return false;
                    }
                });
        // Runs after the attributes are stored so the reader moves past this element.
        this.parseEmpty(reader);
    }
    public AnchorNode()
    {
        this.initDefaults();
    }
    
    /**
     * Shared by both constructors. In the reading constructor it runs before parsing, so only
     * attributes present in the input replace the NaN.
     */
    private void initDefaults()
    {
        this.posX = Double.NaN;
        this.posY = Double.NaN;
        this.posZ = Double.NaN;
    }
    
    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String localName)
    {
        writer.addRelationship(ns, localName, null);
        
        // Example: posX 2.0 times 12700 gives 25400, which rounds half-even to 25400, the value
        // first read. All three setAttribute calls must come after addRelationship and before
        // endElement.
        writer.setAttribute("x", ValueConverter.formatDecimal(TypeUtil.formatToDigits(MathUtils.roundHalfEven(this.posX * 12700d), 14)));
        writer.setAttribute("y", ValueConverter.formatDecimal(TypeUtil.formatToDigits(MathUtils.roundHalfEven(this.posY * 12700d), 14)));
        writer.setAttribute("z", ValueConverter.formatDecimal(TypeUtil.formatToDigits(MathUtils.roundHalfEven(this.posZ * 12700d), 14)));
        
        writer.endElement();
    }
    
    public final double getPosX()
    {
        return this.posX;
    }
    public final void setPosX(double value)
    {
        this.posX = value;
    }

    public final double getPosY()
    {
        return this.posY;
    }
    public final void setPosY(double value)
    {
        this.posY = value;
    }

    public final double getPosZ()
    {
        return this.posZ;
    }
    public final void setPosZ(double value)
    {
        this.posZ = value;
    }
    
}
