/*
 * Reads and writes a DrawingML element with checksum strings, a shape id, a byte flag for hybrid
 * raster, rotation, version, a chart conversion flag and at most one child among bounds,
 * effectOffsets, preciseEffectOffsets and xlAnchor. Both constructors call reset, whose values are
 * exactly the ones writeTo treats as absent, so attributes missing on input stay missing on
 * output. Attribute names and child names share ATTRIBUTE_NAMES at positions 0 to 6 and 7 to 10.
 * The same positions drive the switch that writes the child back.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ShapeCheckInfo extends XmlElementBase
{

    private String shapeCheckSum;
    private String textCheckSum;
    private long shapeId;
    /**
     * -1 means unset; any other value is written as "1" when it equals 1 and as "0" otherwise.
     */
    private byte fHybridRaster;
    private int rot;
    private long ver;
    private boolean convChart;
    /**
     * Only the last recognized child is kept, because each case overwrites this field.
     */
    private ElementHolder child; // RectGuide, ShapeInsets, SourceRect, MoveResizeAnchor

    public ShapeCheckInfo(XmlReader reader)
    {
        reset();
        parseAttributes(reader, new AttributeHandler() {

            @Override
            public boolean handleAttribute(String attrName, String value)
            {
                switch (ATTRIBUTE_NAMES.indexOf(attrName))
                {
                    case 0:         // shapeCheckSum
                        ShapeCheckInfo.this.shapeCheckSum = value;
                        return true;

                    case 1:         // textCheckSum
                        ShapeCheckInfo.this.textCheckSum = value;
                        return true;

                    case 2:         // shapeId
                        shapeId = parseUnsignedLong(value);
                        return true;

                    case 3:         // fHybridRaster
                        fHybridRaster = parseBooleanByte(value);
                        return true;

                    case 4:         // rot
                        rot = ValueConverter.parseInt(value);
                        return true;

                    case 5:         // ver
                        ver = parseUnsignedLong(value);
                        return true;

                    case 6:         // convChart
                        convChart = ValueConverter.parseBoolean(value);
                        return true;

                    default:
                        return false;
                }
            }
        });
        parseChildren(reader, new ChildHandler() {

            @Override
            public boolean handleChild(XmlReader nested)
            {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getName()))
                {
                    case 7:         // bounds
                        child = new ElementHolder("bounds", new RectGuide(reader));
                        break;

                    case 8:         // effectOffsets
                        child = new ElementHolder("effectOffsets", new ShapeInsets(reader));
                        break;

                    case 9:         // preciseEffectOffsets
                        child = new ElementHolder("preciseEffectOffsets", new SourceRect(reader));
                        break;

                    case 10:         // xlAnchor
                        child = new ElementHolder("xlAnchor", new MoveResizeAnchor(reader));
                        break;

                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ShapeCheckInfo()
    {
        reset();
    }

    private void reset()
    {
        // This is the value writeTo compares against to omit shapeId, so an id that was never set
        // produces no attribute.
        shapeId = 4294967295L;
        fHybridRaster = -1;
        rot = 0;
        ver = 0L;
        convChart = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        // Always uses prefix "a" and the drawingml namespace, whatever prefix argument was passed.
        writer.addRelationship("a", name, "http://schemas.openxmlformats.org/drawingml/2006/main");

        // shapeCheckSum is the only attribute written without a condition.
        writer.setAttribute("shapeCheckSum", shapeCheckSum);

        if (textCheckSum != null)
        {
            writer.setAttribute("textCheckSum", textCheckSum);
        }
        // Only the low 32 bits are compared: shapeId 0x1FFFFFFFF masks to 4294967295 and is
        // omitted, while 0 is written as "0".
        if ((shapeId & (long)0xFFFFFFFFl) != 4294967295l)
        {
            writer.setAttribute("shapeId", ValueConverter.formatLong(shapeId));
        }
        if (fHybridRaster != -1)
        {
            writer.setAttribute("fHybridRaster", fHybridRaster == 1 ? "1" : "0");
        }
        if (rot != 0)
        {
            writer.setAttribute("rot", ValueConverter.formatInt(rot));
        }
        // The same masking applies: ver 4294967296 masks to 0 and is omitted, while 5 is written
        // as "5".
        if ((ver & (long)0xFFFFFFFFl) != 0)
        {
            writer.setAttribute("ver", ValueConverter.formatLong(ver));
        }
        // convChart appears only when true, so inside this branch the value written is always "1".
        if (convChart)
        {
            writer.setAttribute("convChart", convChart ? "1" : "0");
        }


        if (child != null)
        {
            // Children are written with prefix "a"; a holder given to setChild with a name outside
            // positions 7 to 10 is not written.
            switch (ATTRIBUTE_NAMES.indexOf(child.getName()))
            {
                case 7:         // bounds
                    ((RectGuide) child.getTarget()).writeTo("a", writer, child.getName());
                    break;

                case 8:         // effectOffsets
                    ((ShapeInsets) child.getTarget()).writeTo("a", writer, child.getName());
                    break;

                case 9:         // preciseEffectOffsets
                    ((SourceRect) child.getTarget()).writeTo("a", writer, child.getName());
                    break;

                case 10:         // xlAnchor
                    ((MoveResizeAnchor) child.getTarget()).writeTo("a", writer, child.getName());
                    break;

                default:
                    break;
            }
        }
        writer.writeEndElement();
    }

    /**
     * Positions 0 to 6 are attributes and 7 to 10 are child elements, and the case numbers in both
     * switches depend on this order.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("shapeCheckSum", "textCheckSum", "shapeId", "fHybridRaster", "rot", "ver", "convChart", "bounds", "effectOffsets", "preciseEffectOffsets", "xlAnchor");

    public final String getShapeCheckSum()
    {
        return shapeCheckSum;
    }

    public final void setShapeCheckSum(String value)
    {
        shapeCheckSum = value;
    }

    public final String getTextCheckSum()
    {
        return textCheckSum;
    }

    public final void setTextCheckSum(String value)
    {
        textCheckSum = value;
    }

    public final void setShapeId(long value)
    {
        shapeId = value;
    }

    public final void setFHybridRaster(byte value)
    {
        fHybridRaster = value;
    }

    public final void setVer(long value)
    {
        ver = value;
    }

    public final void setChild(ElementHolder value)
    {
        child = value;
    }
}
