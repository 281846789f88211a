/*
 * Reads a width, a height and a bevel preset from attributes, and writes them back. Sizes are kept
 * in points and the preset as an int from BevelTypes. Width and height default to 6 points and the
 * preset to circle. writeTo leaves out each attribute whose value equals its default, so an extent
 * built with the defaults writes an empty element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
*
* Element with w, h and prst attributes; sizes are kept in points (EMU / 12700).
*
*/
public class ShapeExtent extends XmlElementBase
{
    private double width;

    private double height;

    private int preset;

    /**
     * Looked up once when the class loads, then used both as the default preset and as the test
     * for leaving prst out.
     */
    public static final int circlePreset = BevelTypes.parse("circle");

    private static final StringIndexMap attrNames = new StringIndexMap("w", "h", "prst");

    public ShapeExtent(final XmlReader reader)
    {
        resetDefaults();

        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (attrNames.indexOf(name))
                {
                        case 0:
                            // For example, w="76200" gives 76200 / 12700 = 6.0 points, which
                            // equals the default, so writeTo will leave w out.
                            width = ValueConverter.parseLength(value) / 12700.0;
                            return true;

                        case 1:
                            height = ValueConverter.parseLength(value) / 12700.0;
                            return true;

                        case 2:
                            preset = BevelTypes.parse(value);
                            return true;

                    default:
                        return false;
                }
            }
        });

        parseEmpty(reader);
    }

    public ShapeExtent()
    {
        resetDefaults();
    }

    private void resetDefaults()
    {
        // 6 points equals 76200 EMU.
        this.width = 6.0;

        this.height = 6.0;

        this.preset = circlePreset;
    }

    @Override
    public void writeTo(String rootTag, TransitionalUriWriter writer, String rootNsUri)
    {
        writer.addRelationship(rootTag, rootNsUri, null);

        // This is an exact double comparison, so a width that is only close to 6.0 is still
        // written.
        if (width != 6.0)
        {
            // Converts back to EMU and rounds half-even before roundTo and formatting; for
            // example, 7.5 points gives 7.5 * 12700 = 95250.
            writer.setAttribute("w",
                ValueConverter.formatDouble(TypeUtil.roundTo(MathUtils.roundHalfEven(width * 12700.0), 14)));
        }

        if (height != 6.0)
        {
            writer.setAttribute("h",
                ValueConverter.formatDouble(TypeUtil.roundTo(MathUtils.roundHalfEven(height * 12700.0), 14)));
        }

        // prst is written only when it differs from the circle default.
        if (preset != circlePreset)
        {
            writer.setAttribute("prst", BevelTypes.format(preset));
        }

        writer.endElement();
    }

    public final double getWidth()
    {
        return width;
    }

    public final void setWidth(double value)
    {
        width = value;
    }

    public final double getHeight()
    {
        return height;
    }

    public final void setHeight(double value)
    {
        height = value;
    }

    public final int getPreset()
    {
        return preset;
    }

    public final void setPreset(int value)
    {
        preset = value;
    }

}
