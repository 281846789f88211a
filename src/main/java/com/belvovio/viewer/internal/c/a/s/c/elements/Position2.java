/*
 * Stores an x and y position as floats, each read from either a percentage or a value in
 * thousandths. The reading constructor resets both to NaN, converts the x and y attributes, then
 * consumes the element as empty. writeTo picks the output form from the writer's strictMode flag,
 * writing percentages in strict mode and thousandths otherwise.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class Position2 extends XmlElementBase
{

    public Position2(XmlReader reader)
    {
        resetDefaults();

        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (ATTRIBUTES.indexOf(name))
                {
                    case 0:
                        // A trailing % is stripped and the rest is parsed as the number itself, so
                        // "25.5%" gives 25.5. Otherwise the number is divided by 1000, so "12500"
                        // gives 12.5. An empty value makes charAt(-1) throw.
                        x = value.charAt(value.length() - 1) == '%'
                            ? (float)ValueConverter.parseDouble(StringUtil.substring(value, 0, value.length() - 1))
                            : ValueConverter.parseNumber(value) / 1000.0F;
                        return true;

                    case 1:
                        y = value.charAt(value.length() - 1) == '%'
                            ? (float)ValueConverter.parseDouble(StringUtil.substring(value, 0, value.length() - 1))
                            : ValueConverter.parseNumber(value) / 1000.0F;
                        return true;

                }
                return false;
            }
        });

        parseEmpty(reader);
    }

    // Attributes
    private float x;

    private float y;

    private static final StringIndexMap ATTRIBUTES = new StringIndexMap(
        "x",
        "y"

    );

    // Constructors


    public Position2()
    {
        resetDefaults();
    }

    private void resetDefaults()
    {
        // NaN marks a coordinate that no attribute set.
        this.x = Float.NaN;
        this.y = Float.NaN;
    }


    @Override
    public void writeTo(String namespacePrefix, TransitionalUriWriter writer, String localName)
    {
        writer.addRelationship(namespacePrefix, localName, null);

        // Pushes values back to attributes.
        if (writer.strictMode)
            writer.setAttribute("x", StringUtil.concatValues(ValueConverter.formatFloat(this.x), "%"));
        else
            writer.setAttribute("x", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(this.x * 1000), 14)));
        // y follows the same rule as x. In non-strict mode the value is scaled by 1000 and rounded
        // half to even, so 0.0625 becomes 62.5 and then 62, while 12.5 becomes 12500. Strict mode
        // writes the float with a % suffix.
        if (writer.strictMode)
            writer.setAttribute("y", StringUtil.concatValues(ValueConverter.formatFloat(this.y), "%"));
        else
            writer.setAttribute("y", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(this.y * 1000), 14)));

        writer.writeEndElement();
    }

    public final float getX()
    {
        return this.x;
    }

    public final void setX(float value)
    {
        this.x = value;
    }

    public final float getY()
    {
        return this.y;
    }

    public final void setY(float value)
    {
        this.y = value;
    }


}
