/*
 * Serializes rendering data such as points, rectangles, colours, matrices, pens, fonts and
 * destinations into an element tree through a single ElementWriter over the output stream. Callers
 * open an element, write attributes, text or nested elements into it, and close it, so each open
 * call must be matched by a close. Every number is formatted with the context's culture, and
 * floats and doubles use the "r" format except in writeFloatArrayAttribute. Binary payloads such
 * as font programs, raw resources and text stream items go into the context's resource cache, and
 * only the integer id that add returns is written.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization2;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.DashCap;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.DashStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.LineCap;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.LineJoin;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.ValueFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.ColorRange;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.RectTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.util.ElementWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.Capitalization;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.drawing.PenAlignment;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Attribute;
import com.belvovio.viewer.internal.foundation.rendering.AttributeList;
import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.foundation.rendering.NavigationAction;
import com.belvovio.viewer.internal.foundation.rendering.TextFormat;

class ObjectWriter
{
    /**
     * Shared serializer state that supplies the culture, the resource cache, the reader used for
     * nested nodes and the writer that receives resource ids.
     */
    private NodeSerializer context;
    private ElementWriter writer;

    public ObjectWriter(NodeSerializer context, Stream writeStream)
    {
        this.writer = new ElementWriter(writeStream, true);
        this.context = context;
    }

    public void openElement(String name)
    {
        this.writer.startElement(name);
    }

    public void openArray(String name)
    {
        this.writer.startArray(name);
    }

    public void closeElement()
    {
        this.writer.endElement();
    }

    public void closeArray()
    {
        this.writer.endArray();
    }

    /**
     * Writes the number as the element's text content rather than as an attribute, formatted with
     * the context culture.
     */
    public void writeIntElement(String name, int value)
    {
        openElement(name);
        writeRaw(IntParser.format(value, this.context.culture));
        closeElement();
    }

    public void writeMatrixElement(String name, Matrix2 value)
    {
        openElement(name);
        // The six coefficients A to F become one text value in that order, separated by single
        // spaces; writeMatrixAttribute produces the same string as an attribute.
        writeRaw(StringHelper.format("{0} {1} {2} {3} {4} {5}",
                new Object[] {
                FloatHelper.format(value.getA(), "r", this.context.culture),
                FloatHelper.format(value.getB(), "r", this.context.culture),
                FloatHelper.format(value.getC(), "r", this.context.culture),
                FloatHelper.format(value.getD(), "r", this.context.culture),
                FloatHelper.format(value.getE(), "r", this.context.culture),
                FloatHelper.format(value.getF(), "r", this.context.culture) }));
        closeElement();
    }

    public void writeColorRangeElement(String name, ColorRange value)
    {
        openElement(name);
        // Both colours become attributes of the element just opened, in the "#"-prefixed form
        // built by writeColorAttribute.
        writeColorAttribute("HighColor", value.getHighColor());
        writeColorAttribute("LowColor", value.getLowColor());
        closeElement();
    }

    public void writeCropElement(String name, RectTransform r)
    {
        openElement(name);
        // writeFloatElement writes attributes, so the four crop values end up as attributes of
        // this element, not as children.
        writeFloatElement("CropLeft", r.getLeft());
        writeFloatElement("CropRight", r.getRight());
        writeFloatElement("CropTop", r.getTop());
        writeFloatElement("CropBottom", r.getBottom());
        closeElement();
    }

    public void writeNodeElement(String name, ApsNode node)
    {
        openElement(name);
        // The node's own content is produced by the context's getReader().writeNode and nests
        // inside the element named here.
        this.context.getReader().writeNode(node);
        closeElement();
    }

    public void writeFillElement(String name, Brush2 brush)
    {
        openElement(name);
        // A new BrushWriter is created on each call, and it writes the brush into the element that
        // is open at this point.
        BrushWriter brushWriter = new BrushWriter(this.context);
        brushWriter.write(brush);
        closeElement();
    }

    public void writeEnumElement(String name, int value, Class tType)
    {
        openElement(name);
        // EnumBase.getName turns the integer value into the constant name of tType, and that name
        // is the element's text.
        writeRaw(EnumBase.getName(tType, value));
        closeElement();
    }

    public void writeFloatArrayElement(String name, float[] items)
    {
        openElement(name);
        {
            TextBuilder builder = new TextBuilder();
            // Items are joined with one space between them and none after the last, so three
            // floats give three values and two spaces; an empty array gives empty text.
            for (int i = 0; i < items.length; i++)
            {
                builder.append(FloatHelper.format(items[i], "r", this.context.culture));
                if (i != items.length - 1)
                {
                    builder.append(" ");
                }
            }
            writeRaw(builder.toString());
        }

        closeElement();
    }

    public void writeDestinationElement(String name, Destination2 destination)
    {
        openElement(name);
        writeEnumAttribute("JumpType", destination.getTag(), NavigationAction.class);
        // An index of -1 means there is no page, and the Page attribute is left out in that case.
        if (destination.getIndex() != -1)
        {
            writeIntAttribute("Page", destination.getIndex());
        }

        // Target is written only when TextUtils.hasValue accepts the value, so the attribute is
        // left out in other cases.
        if (TextUtils.hasValue(destination.getValue()))
        {
            writeStringAttribute("Target", destination.getValue());
        }

        // The active rectangle comes from the destination's context and is written as a child
        // element after all the attributes.
        writeRectangleElement("ActiveRect", destination.getContext().getActiveRect());
        closeElement();
    }

    public void writeRectangleElement(String name, Rectangle2 r)
    {
        openElement(name);
        writeFloatElement("X", r.getX());
        writeFloatElement("Y", r.getY());
        writeFloatElement("Width", r.getWidth());
        writeFloatElement("Height", r.getHeight());
        closeElement();
    }

    public void writePointElement(String name, PointF2 pt)
    {
        openElement(name);
        writeFloatElement("X", pt.getX());
        writeFloatElement("Y", pt.getY());
        closeElement();
    }

    public void writeSizeElement(String name, SizeF2 size)
    {
        openElement(name);
        writeFloatElement("Width", size.getWidth());
        writeFloatElement("Height", size.getHeight());
        closeElement();
    }

    public void writeStrokeStyleElement(String name, Pen pen)
    {
        openElement(name);
        writeEnumAttribute("Alignment", pen.getAlignment(), PenAlignment.class);
        // The compound array attribute is left out when the array is null or empty, and so is the
        // dash pattern below.
        if ((pen.getCompoundArray() != null) && (pen.getCompoundArray().length != 0))
        {
            writeFloatArrayAttribute("CompoundArray", pen.getCompoundArray());
        }
        writeEnumAttribute("DashCap", pen.getLineCap(), DashCap.class);
        writeFloatElement("DashOffset", pen.getCompoundOffset());
        if ((pen.getDashArray() != null) && (pen.getDashArray().length != 0))
        {
            writeFloatArrayAttribute("DashPattern", pen.getDashArray());
        }
        writeEnumAttribute("DashStyle", pen.getDashStyle(), DashStyle.class);
        writeEnumAttribute("EndCap", pen.getEndCap(), LineCap.class);
        writeEnumAttribute("LineJoin", pen.getLineJoin(), LineJoin.class);
        writeFloatElement("MiterLimit", pen.getMiterLimit());
        writeEnumAttribute("StartCap", pen.getStartCap(), LineCap.class);
        writeFloatElement("Width", pen.getWidth());
        // The brush is written last as a nested "Brush" element, after every scalar attribute of
        // the pen.
        writeFillElement("Brush", pen.getBrush());
        closeElement();
    }

    public void writeFontElement(String name, DrRectangle font)
    {
        openElement(name);
        // Size, style, family name and capitals are written as attributes whether or not embedding
        // is on.
        writeFloatElement("SizePoints", font.getSize());
        writeEnumAttribute("Style", font.getStyle(), FontStyle.class);
        writeStringAttribute("FamilyName", font.getFamilyName());
        writeEnumAttribute("Capitals", font.getCapitals(), Capitalization.class);
        // The font program's bytes go into the resource cache only when embedding is enabled;
        // otherwise the element carries no ResourceId.
        if (this.context.isFontEmbeddingEnabled())
        {
            Stream stream = font.getProgram().getContent().getStream();
            try
            {
                // The stream is rewound to its start so that the whole program is read even if the
                // stream was read before.
                stream.seek(0L, 0);
                byte[] data;
                // A MemoryStream2 gives its bytes directly through toArray, and any other stream
                // is read to its end by TextUtils.readAllBytes.
                if (stream instanceof MemoryStream2)
                {
                    data = ((MemoryStream2) stream).toArray();
                }
                else
                {
                    data = TextUtils.readAllBytes(stream);
                }
                // ResourceCache.add returns an existing id when identical bytes were already
                // stored, so fonts with the same program share one resource.
                int resourceId = this.context.getResources().add(data);
                this.context.getWriter().writeIntAttribute("ResourceId", resourceId);
            }
            finally
            {
                if (stream != null)
                {
                    // The stream is disposed in the finally block, so it is released even when
                    // reading or adding the resource throws.
                    stream.dispose();
                }
            }
        }
        closeElement();
    }

    public void writeResourceElement(String name, byte[] data)
    {
        openElement(name);
        int resourceId = this.context.getResources().add(data);
        this.context.getWriter().writeIntAttribute("ResourceId", resourceId);
        closeElement();
    }

    /**
     * Writes nothing to the output; each data item is stored in the resource cache and given the
     * id it received.
     */
    public void writeStreamItems(TextFormat text)
    {
        // A null format, or a format with no data array, is skipped without any effect.
        if ((text == null) || (text.getData() == null))
        {
            return;
        }

        for (int i = 0; i < text.getData().length; i++)
        {
            // Each item gets its own memory stream, so the bytes stored for one item never include
            // those of an earlier one.
            BinaryWriter writer = new BinaryWriter(new MemoryStream2());
            try
            {
                text.getData()[i].writeTo(writer);
                // The serialized bytes are added to the cache and the returned id is stored on the
                // item, so whoever writes the item later can refer to it by id.
                text.getData()[i].setResourceId(this.context.getResources().add(((MemoryStream2) writer.getBaseStream()).toArray()));
            }
            finally
            {
                if (writer != null)
                {
                    writer.dispose();
                }
            }
        }
    }

    public void writeStringElement(String name, String s)
    {
        openElement(name);
        writeRaw(s);
        closeElement();
    }

    public void writeStringArrayElement(String name, String[] items)
    {
        openElement(name);
        // Each string becomes its own child "Item" element whose text is the string.
        for (String s : items)
        {
            writeStringElement("Item", s);
        }

        closeElement();
    }

    public void writeAttributes(AttributeList collection)
    {
        // An empty collection writes nothing, not even an empty "Attributes" wrapper.
        if (collection.getCount() == 0)
        {
            return;
        }

        openElement("Attributes");
        for (Attribute attribute : collection)
        {
            openElement("Attribute");
            writeStringAttribute("Name", attribute.getName());
            writeStringAttribute("Value", attribute.getValue());
            closeElement();
        }

        closeElement();
    }

    /**
     * Writes an attribute on the currently open element, not a child element, with the value
     * formatted under the "r" format.
     */
    public void writeDoubleElement(String name, double v)
    {
        writeStringAttribute(name, DoubleHelper.format(v, "r", this.context.culture));
    }

    public void writeFloatElement(String name, float f)
    {
        writeStringAttribute(name, FloatHelper.format(f, "r", this.context.culture));
    }

    /**
     * Formats the integer with the context culture and writes it as an attribute.
     */
    public void writeIntAttribute(String name, int f)
    {
        writeStringAttribute(name, IntParser.format(f, this.context.culture));
    }

    public void writeBoolAttribute(String name, boolean flag)
    {
        writeStringAttribute(name, BooleanUtil.format(flag, this.context.culture));
    }

    public void writeStringAttribute(String name, String value)
    {
        this.writer.writeAttribute(name, value);
    }

    public void writeColorAttribute(String name, DrColor color)
    {
        // The colour is turned into an ARGB integer, formatted by formatIntHex8Upper and prefixed
        // with "#".
        String s = StringHelper.format("#{0}", new Object[] { ValueFormatter.formatIntHex8Upper(color.toArgb()) });
        writeStringAttribute(name, s);
    }

    /**
     * Same joining as writeFloatArrayElement, but the result is an attribute, and the floats are
     * formatted without the "r" format.
     */
    public void writeFloatArrayAttribute(String name, float[] items)
    {
        {
            TextBuilder builder = new TextBuilder();
            for (int i = 0; i < items.length; i++)
            {
                builder.append(FloatHelper.format(items[i], this.context.culture));
                if (i != items.length - 1)
                {
                    builder.append(" ");
                }
            }
            writeStringAttribute(name, builder.toString());
        }
    }

    public void writeEnumAttribute(String name, int value, Class tType)
    {
        writeStringAttribute(name, EnumBase.getName(tType, value));
    }

    public void writeMatrixAttribute(String name, Matrix2 matrix)
    {
        String s = StringHelper.format("{0} {1} {2} {3} {4} {5}",
                new Object[] {
                FloatHelper.format(matrix.getA(), "r", this.context.culture),
                FloatHelper.format(matrix.getB(), "r", this.context.culture),
                FloatHelper.format(matrix.getC(), "r", this.context.culture),
                FloatHelper.format(matrix.getD(), "r", this.context.culture),
                FloatHelper.format(matrix.getE(), "r", this.context.culture),
                FloatHelper.format(matrix.getF(), "r", this.context.culture) });
        writeStringAttribute(name, s);
    }

    /**
     * Writes text content into the element that is currently open.
     */
    public void writeRaw(String value)
    {
        this.writer.writeText(value);
    }
}
