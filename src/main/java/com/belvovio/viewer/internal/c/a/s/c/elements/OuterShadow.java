/*
 * Models an outer shadow: attributes for blur, distance, direction, scale, skew, alignment and
 * rotate-with-shape, plus at most one colour child held in an ElementHolder under its tag name.
 * Reading converts the raw integer units into points, degrees and percent. Writing converts back
 * with half-even rounding and emits each attribute only when it differs from the value
 * initDefaults sets. One StringIndexMap serves both attributes (indices 0 to 8) and colour tags (9
 * to 14), so the reading switches, writeTo and addColor must all keep the same index for each
 * name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.api.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class OuterShadow extends XmlElementBase
{
    public OuterShadow(XmlReader reader)
    {
        initDefaults();
        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                // lengths are read in EMUs (12700 per point), angles in 60000ths of a degree
                switch (shadowNames.indexOf(name))
                {
                    // Example: blurRad="50800" gives 50800 / 12700 = 4.0 points, and dir="2700000"
                    // below gives 45 degrees.
                    case 0: blurRadius = ValueConverter.toInt64(value) / 12700.0;
                        return true;
                    case 1: distance = ValueConverter.toInt64(value) / 12700.0;
                        return true;
                    case 2: direction = ValueConverter.toInt32(value) / 60000.0f;
                        return true;
                    // Scale accepts two forms. A trailing percent sign is stripped and the number
                    // is kept as percent, so "50%" gives 50. A bare integer is in thousandths of a
                    // percent, so "50000" also gives 50. An empty value makes charAt throw
                    // StringIndexOutOfBoundsException.
                    case 3: scaleX = value.charAt(value.length() - 1) == '%'
                        ? (float)ValueConverter.toInt64(StringUtil.substring(value, 0, value.length() - 1))
                        : ValueConverter.parseInt32(value) / 1000.0f;
                        return true;
                    case 4: scaleY = value.charAt(value.length() - 1) == '%'
                        ? (float)ValueConverter.toInt64(StringUtil.substring(value, 0, value.length() - 1))
                        : ValueConverter.parseInt32(value) / 1000.0f;
                        return true;
                    case 5: skewX = ValueConverter.toInt32(value) / 60000.0f;
                        return true;
                    case 6: skewY = ValueConverter.toInt32(value) / 60000.0f;
                        return true;
                    case 7: alignment = AnchorPosition.parse(value);
                        return true;
                    case 8: rotateWithShape = ValueConverter.toBoolean(value);
                        return true;
                    // Indices 9 to 14 name colour children, not attributes, so they land here and
                    // return false like any unknown attribute.
                    default: return false;
                }
            }
        });
        parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(XmlReader child)
            {
                switch (shadowNames.indexOf(reader.getLocalName()))
                {
                    // Each colour tag keeps its own element type; a later colour child replaces an
                    // earlier one, so only the last is kept.
                    case 9: color = new ElementHolder("scrgbClr", new ColorTransforms(reader));
                        break;
                    case 10: color = new ElementHolder("srgbClr", new ColorValue(reader));
                        break;
                    case 11: color = new ElementHolder("hslClr", new HslColorModifiers(reader));
                        break;
                    case 12: color = new ElementHolder("sysClr", new ColorChoice6(reader));
                        break;
                    case 13: color = new ElementHolder("schemeClr", new ColorChoice3(reader));
                        break;
                    case 14: color = new ElementHolder("prstClr", new ColorElement2(reader));
                        break;
                    // Attribute names (indices 0 to 8) are not valid children and return false
                    // here.
                    default: return false;
                }
                return true;
            }
        });
    }

    public OuterShadow()
    {
        initDefaults();
    }

    /**
     * These defaults are also the values writeTo leaves out, so any change here must match the
     * comparisons there.
     */
    private void initDefaults()
    {
        blurRadius = 0.0;
        distance = 0.0;
        direction = 0.0f;
        // Scale is in percent, so 100 means unscaled.
        scaleX = 100.0f;
        scaleY = 100.0f;
        skewX = 0.0f;
        skewY = 0.0f;
        alignment = defaultAlignment;
        rotateWithShape = true;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(prefix, name, null);
        // Example: 4.0 points gives 4.0 * 12700 = 50800 EMUs, rounded half-even before formatting
        // as a long.
        if (blurRadius != 0.0)
            writer.setAttribute("blurRad", ValueConverter.formatInt64(TypeUtil.toLong(MathUtils.roundHalfEven(blurRadius * 12700.0), 14)));
        if (distance != 0.0)
            writer.setAttribute("dist", ValueConverter.formatInt64(TypeUtil.toLong(MathUtils.roundHalfEven(distance * 12700.0), 14)));
        // Degrees go back to 60000ths, so 45 becomes 2700000.
        if (direction != 0.0f)
            writer.setAttribute("dir", ValueConverter.formatInt32(TypeUtil.toInt(MathUtils.roundHalfEven(direction * 60000.0f), 14)));
        if (scaleX != 100.0f)
        {
            // Strict mode writes percent text such as "50%". Otherwise 50 percent is written as
            // the integer 50000 in thousandths, and both forms read back to the same value.
            if (writer.strictMode)
                writer.setAttribute("sx", StringUtil.concat(ValueConverter.formatFloat(scaleX), "%"));
            else
                writer.setAttribute("sx", ValueConverter.formatInt32(TypeUtil.toInt(MathUtils.roundHalfEven(scaleX * 1000.0f), 14)));
        }
        if (scaleY != 100.0f)
        {
            if (writer.strictMode)
                writer.setAttribute("sy", StringUtil.concat(ValueConverter.formatFloat(scaleY), "%"));
            else
                writer.setAttribute("sy", ValueConverter.formatInt32(TypeUtil.toInt(MathUtils.roundHalfEven(scaleY * 1000.0f), 14)));
        }
        if (skewX != 0.0f)
            writer.setAttribute("kx", ValueConverter.formatInt32(TypeUtil.toInt(MathUtils.roundHalfEven(skewX * 60000.0f), 14)));
        if (skewY != 0.0f)
            writer.setAttribute("ky", ValueConverter.formatInt32(TypeUtil.toInt(MathUtils.roundHalfEven(skewY * 60000.0f), 14)));
        if (alignment != defaultAlignment)
            writer.setAttribute("algn", AnchorPosition.format(alignment));
        // rotWithShape is written only when false, so the value is always "0"; true is the default
        // and is left out.
        if (!rotateWithShape)
            writer.setAttribute("rotWithShape", rotateWithShape ? "1" : "0");
        if (color != null)
        {
            // The holder's name, set from one of the tags at indices 9 to 14 when the colour was
            // read or added, selects the cast to the matching element type before it is written
            // with the a prefix.
            switch (shadowNames.indexOf(color.getName()))
            {
                case 9: ((ColorTransforms)color.getTarget()).writeTo("a", writer, color.getName());
                    break;
                case 10: ((ColorValue)color.getTarget()).writeTo("a", writer, color.getName());
                    break;
                case 11: ((HslColorModifiers)color.getTarget()).writeTo("a", writer, color.getName());
                    break;
                case 12: ((ColorChoice6)color.getTarget()).writeTo("a", writer, color.getName());
                    break;
                case 13: ((ColorChoice3)color.getTarget()).writeTo("a", writer, color.getName());
                    break;
                case 14: ((ColorElement2)color.getTarget()).writeTo("a", writer, color.getName());
                    break;
            }
        }
        writer.endElement();
    }

    /**
     * Creates an empty colour of the named kind and returns its holder for the caller to fill. A
     * second colour, or a name outside the six colour tags (including an attribute name such as
     * dist), throws InvalidStateException.
     */
    public final ElementHolder addColor(String name)
    {
        if (color != null)
            throw new InvalidStateException("Color already is initialized.");
        switch (shadowNames.indexOf(name))
        {
            case 9: color = new ElementHolder("scrgbClr", new ColorTransforms());
                break;
            case 10: color = new ElementHolder("srgbClr", new ColorValue());
                break;
            case 11: color = new ElementHolder("hslClr", new HslColorModifiers());
                break;
            case 12: color = new ElementHolder("sysClr", new ColorChoice6());
                break;
            case 13: color = new ElementHolder("schemeClr", new ColorChoice3());
                break;
            case 14: color = new ElementHolder("prstClr", new ColorElement2());
                break;
            default: throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
        return color;
    }

    /**
     * Blur radius in points: the EMU value read from blurRad divided by 12700.
     */
    public final double getBlurRadius()
    {
        return blurRadius;
    }

    public final void setBlurRadius(double blurRadius)
    {
        this.blurRadius = blurRadius;
    }

    /**
     * Shadow distance in points, converted the same way as the blur radius.
     */
    public final double getDistance()
    {
        return distance;
    }

    public final void setDistance(double distance)
    {
        this.distance = distance;
    }

    /**
     * Direction in degrees, from dir in 60000ths of a degree.
     */
    public final float getDirection()
    {
        return direction;
    }

    public final void setDirection(float direction)
    {
        this.direction = direction;
    }

    /**
     * Horizontal scale in percent; 100 is the default and is not written.
     */
    public final float getScaleX()
    {
        return scaleX;
    }

    public final void setScaleX(float scaleX)
    {
        this.scaleX = scaleX;
    }

    public final float getScaleY()
    {
        return scaleY;
    }

    public final void setScaleY(float scaleY)
    {
        this.scaleY = scaleY;
    }

    /**
     * Horizontal skew in degrees, from kx in 60000ths of a degree.
     */
    public final float getSkewX()
    {
        return skewX;
    }

    public final void setSkewX(float skewX)
    {
        this.skewX = skewX;
    }

    public final float getSkewY()
    {
        return skewY;
    }

    public final void setSkewY(float skewY)
    {
        this.skewY = skewY;
    }

    /**
     * Alignment as the byte code AnchorPosition gives; defaultAlignment, the code for "b", is not
     * written.
     */
    public final byte getAlignment()
    {
        return alignment;
    }

    public final void setAlignment(byte alignment)
    {
        this.alignment = alignment;
    }

    public final boolean isRotateWithShape()
    {
        return rotateWithShape;
    }

    public final void setRotateWithShape(boolean rotateWithShape)
    {
        this.rotateWithShape = rotateWithShape;
    }

    /**
     * Null until a colour child is read or addColor is called.
     */
    public final ElementHolder getColor()
    {
        return color;
    }

    private double blurRadius;
    private double distance;
    private float direction;
    private float scaleX;
    private float scaleY;
    private float skewX;
    private float skewY;
    private byte alignment;
    private boolean rotateWithShape;
    private ElementHolder color;
    public static final byte defaultAlignment = AnchorPosition.parse("b");
    private static final StringIndexMap shadowNames = new StringIndexMap("blurRad", "dist", "dir", "sx", "sy", "kx", "ky", "algn", "rotWithShape", "scrgbClr", "srgbClr", "hslClr", "sysClr", "schemeClr", "prstClr");
}
