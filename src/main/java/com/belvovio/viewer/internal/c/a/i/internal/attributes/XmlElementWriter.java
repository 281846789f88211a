/*
 * Writes the exporter's XML through an XmlWriter over the context's output stream, with one method
 * per kind of value. Element forms wrap a value between beginElement and endElement. Attribute
 * forms turn the value into a string with writeStringAttribute. Numbers use the context's fixed
 * culture, mostly with the "r" format; enums are written by name and colours as '#' plus hex ARGB.
 * Compound values such as pens, hyperlinks and fonts write their attributes first and their child
 * elements after. Byte payloads go to the context's resource table, and only a ResourceId
 * attribute is written here.
 */
package com.belvovio.viewer.internal.c.a.i.internal.attributes;

import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.core.rendering.graphics.internal.drawing.FontCapitals;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing5.PenAlignment;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.imaging.render2.ColorRange;
import com.belvovio.viewer.internal.imaging.render2.Margins;
import com.belvovio.viewer.internal.drawing.paths.Entry;
import com.belvovio.viewer.internal.drawing.paths.JumpAction;
import com.belvovio.viewer.internal.drawing.paths.NameValueMap;
import com.belvovio.viewer.internal.core.rendering.graphics.internal.elements.Node;
import com.belvovio.viewer.internal.drawing.paths.TextStyle;
import com.belvovio.viewer.internal.c.a.i.internal.archive.HexUtils;
import com.belvovio.viewer.internal.core.rendering.graphics.internal.patterns.DashCap;
import com.belvovio.viewer.internal.core.rendering.graphics.internal.patterns.DashStyle;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.LineCap;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.LineJoin;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.FontStyle;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.core.rendering.graphics.internal.primitives.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.binary.ByteArrayUtil;
import com.belvovio.viewer.internal.c.a.i.internal.binary.XmlWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BooleanUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.Iterator;

class XmlElementWriter {
    private static final String WIDTH_KEY = "Width";
    private static final String X_KEY = "X";
    private static final String Y_KEY = "Y";
    private final ExportContext context;
    private final XmlWriter writer;

    public XmlElementWriter(ExportContext context, Stream2 output) {
        writer = new XmlWriter(output, true);
        this.context = context;
    }

    public void beginElement(String name) {
        writer.writeText(name);
    }

    public void writeElementName(String name) {
        writer.writeElement(name);
    }

    public void endElement() {
        writer.closeStartTag();
    }

    public void beginDocument() {
        writer.closeAll();
    }

    public void writeText(String text) {
        writer.writeEscapedText(text);
    }

    public void writeIntElement(String name, int value) {
        beginElement(name);
        // The integer becomes the element's text, formatted with the context's en-US culture.
        writeText(IntFormatter.format(value, context.culture));
        endElement();
    }

    public void writeTransform(String name, Matrix2 matrix) {
        beginElement(name);
        // Six values separated by single spaces, in the order M11 M12 M21 M22 OffsetX OffsetY. For
        // example, an identity matrix lists 1, 0, 0, 1, 0, 0.
        writeText(StringHelper.format("{0} {1} {2} {3} {4} {5}", new Object[]{
                NumberParser.format(matrix.getM11(), "r", context.culture),
                NumberParser.format(matrix.getM12(), "r", context.culture),
                NumberParser.format(matrix.getM21(), "r", context.culture),
                NumberParser.format(matrix.getM22(), "r", context.culture),
                NumberParser.format(matrix.getOffsetX(), "r", context.culture),
                NumberParser.format(matrix.getOffsetY(), "r", context.culture)}));
        endElement();
    }

    public void writeColorMap(String name, ColorRange colorMap) {
        beginElement(name);
        // Each colour is an attribute on the ColorMap element, written through
        // writeColorAttribute.
        writeColorAttribute("HighColor", colorMap.getHighColor());
        writeColorAttribute("LowColor", colorMap.getLowColor());
        endElement();
    }

    public void writeCropping(String name, Margins cropping) {
        beginElement(name);
        // The crop margins become four child elements holding integer text, not attributes.
        writeIntElement("CropLeft", cropping.getLeft());
        writeIntElement("CropRight", cropping.getRight());
        writeIntElement("CropTop", cropping.getTop());
        writeIntElement("CropBottom", cropping.getBottom());
        endElement();
    }

    public void writeNestedElement(String name, Node graphic) {
        beginElement(name);
        // A fresh ApsWriter is opened for the child. openWriter keeps the context's existing
        // XmlElementWriter rather than creating another.
        context.openWriter().writeElement(graphic);
        endElement();
    }

    public void writeBrush(String name, Brush2 tiledBrush) {
        beginElement(name);
        // A new BrushWriter is built from the context for every brush.
        BrushWriter brushWriter = new BrushWriter(context);
        brushWriter.writeBrush(tiledBrush);
        endElement();
    }

    public void writeEnumElement(String name, Class T, int value) {
        beginElement(name);
        // EnumHelper.formatName turns the int value into its name for type T.
        writeText(EnumHelper.formatName(T, value));
        endElement();
    }

    public void writeFloatArray(String name, float[] values) {
        beginElement(name);
        TextBuilder sb = new TextBuilder();
        // The separator is added only between values, so three values give three numbers with two
        // spaces and no trailing space.
        for (int i = 0; i < values.length; i++) {
            sb.append(NumberParser.format(values[i], "r", context.culture));
            if (i != values.length - 1)
                sb.append(" ");
        }
        writeText(sb.toString());
        endElement();
    }

    public void writeHyperlink(String name, TextStyle hotspot) {
        beginElement(name);
        writeEnumAttribute("JumpType", JumpAction.class, hotspot.getWeight());
        // An index of -1 omits the Page attribute, and Target is omitted when the family string
        // has no text. JumpType and ActiveRect are always written.
        if (hotspot.getIndex() != -1)
            writeIntAttribute("Page", hotspot.getIndex());
        if (ByteArrayUtil.hasText(hotspot.getFamily()))
            writeStringAttribute("Target", hotspot.getFamily());
        writeRectangle("ActiveRect", hotspot.getBox());
        endElement();
    }

    public void writeRectangle(String name, RectF rectangle) {
        beginElement(name);
        writeFloatAttribute(X_KEY, rectangle.getX());
        writeFloatAttribute(Y_KEY, rectangle.getY());
        writeFloatAttribute(WIDTH_KEY, rectangle.getWidth());
        writeFloatAttribute("Height", rectangle.getHeight());
        endElement();
    }

    public void writePoint(String name, FloatPoint point) {
        beginElement(name);
        writeFloatAttribute(X_KEY, point.getX());
        writeFloatAttribute(Y_KEY, point.getY());
        endElement();
    }

    public void writeSize(String name, RenderState size) {
        beginElement(name);
        writeFloatAttribute(WIDTH_KEY, size.getWidth());
        writeFloatAttribute("Height", size.getHeight());
        endElement();
    }

    public void writePen(String name, Pen pen) {
        beginElement(name);
        writeEnumAttribute("Alignment", PenAlignment.class, pen.getAlignment());
        // CompoundArray and DashPattern are omitted when null or empty. Every other pen property
        // shown here is always written.
        if (pen.getCompoundArray() != null && pen.getCompoundArray().length != 0)
            writeFloatArrayAttribute("CompoundArray", pen.getCompoundArray());
        writeEnumAttribute("DashCap", DashCap.class, pen.getDashCap());
        writeFloatAttribute("DashOffset", pen.getDashOffset());
        if (pen.getDashArray() != null && pen.getDashArray().length != 0)
            writeFloatArrayAttribute("DashPattern", pen.getDashArray());
        writeEnumAttribute("DashStyle", DashStyle.class, pen.getDashStyle());
        writeEnumAttribute("EndCap", LineCap.class, pen.getEndCap());
        writeEnumAttribute("LineJoin", LineJoin.class, pen.getLineJoin());
        writeFloatAttribute("MiterLimit", pen.getMiterLimit());
        writeEnumAttribute("StartCap", LineCap.class, pen.getStartCap());
        writeFloatAttribute("Width", pen.getWidth());
        // The brush is written as a child element after all of the pen's attributes.
        writeBrush("Brush", pen.getBrush());
        endElement();
    }

    public void writeFont(String name, TextFont font) {
        beginElement(name);
        writeFloatAttribute("SizePoints", font.getSize());
        writeEnumAttribute("Style", FontStyle.class, font.getStyle());
        writeStringAttribute("FamilyName", font.getName());
        writeEnumAttribute("Capitals", FontCapitals.class, font.getKind());
        // The font data is stored once in the resource table and referenced by id.
        if (context.isResourcesWritten()) {
            Stream2 fontStream = font.getTrueTypeFont().getFontData().openStream();
            try {
                // The stream is moved back to offset 0 before reading, so a stream that was
                // already read still yields the whole font.
                fontStream.seek(0L, 0);
                // A MemoryStream2 is copied out with toArray; any other stream is read to its end
                // with readAllBytes.
                MemoryStream2 memoryStream = TypeHelper.as(fontStream, MemoryStream2.class);
                byte[] fontData = null;
                if (memoryStream != null) {
                    fontData = memoryStream.toArray();
                } else {
                    fontData = ByteArrayUtil.readAllBytes(fontStream);
                }
                // Identical font bytes get the same id, so a font used in many places is stored
                // only once.
                int fontId = context.getResources().getOrAddId(fontData);
                context.getWriter().writeIntAttribute("ResourceId", fontId);
            } finally {
                // The stream from openStream is disposed even if reading or the id lookup throws.
                fontStream.dispose();
            }
        }
        endElement();
    }

    public void writeResourceElement(String name, byte[] value) {
        beginElement(name);
        // The bytes are either matched to an existing entry or added as a new one. Only the id
        // appears in the XML, and the data itself is emitted later by
        // ResourceTable.writeResources.
        int key = context.getResources().getOrAddId(value);
        context.getWriter().writeIntAttribute("ResourceId", key);
        endElement();
    }

    public void writeStringElement(String name, String s) {
        beginElement(name);
        writeText(s);
        endElement();
    }

    public void writeStringArray(String name, String[] array) {
        beginElement(name);
        // Each string becomes its own Item child element, in array order.
        for (String item : array) {
            writeStringElement("Item", item);
        }
        endElement();
    }

    public void writeAttributes(NameValueMap attributes) {
        // An empty map writes nothing, not even an empty Attributes element.
        if (attributes.size() != 0) {
            beginElement("Attributes");
            Iterator enumerator = attributes.iterator();
            try {
                while (enumerator.hasNext()) {
                    Entry attribute = (Entry) enumerator.next();
                    beginElement("Attribute");
                    writeStringAttribute("Name", attribute.getName());
                    writeStringAttribute("Value", attribute.getValue());
                    endElement();
                }
            } finally {
                if (TypeHelper.is(enumerator, Disposable.class))
                    ((Disposable) enumerator).dispose();
            }
            endElement();
        }
    }

    public void writeDoubleAttribute(String name, double value) {
        // Doubles go through DoubleUtil, while floats use NumberParser. Both use the "r" format
        // and the context culture.
        writeStringAttribute(name, DoubleUtil.format(value, "r", context.culture));
    }

    public void writeFloatAttribute(String name, float value) {
        writeStringAttribute(name, NumberParser.format(value, "r", context.culture));
    }

    public void writeIntAttribute(String name, int value) {
        writeStringAttribute(name, IntFormatter.format(value, context.culture));
    }

    public void writeBooleanAttribute(String name, boolean value) {
        writeStringAttribute(name, BooleanUtils.format(value, context.culture));
    }

    public void writeStringAttribute(String name, String s) {
        writer.writeEscapedAttribute(name, s);
    }

    public void writeTransformAttribute(String name, Matrix2 matrix) {
        // Same six-number layout as writeTransform, but stored as one attribute value instead of
        // element text.
        String value = StringHelper.format("{0} {1} {2} {3} {4} {5}", new Object[]{
                NumberParser.format(matrix.getM11(), "r", context.culture),
                NumberParser.format(matrix.getM12(), "r", context.culture),
                NumberParser.format(matrix.getM21(), "r", context.culture),
                NumberParser.format(matrix.getM22(), "r", context.culture),
                NumberParser.format(matrix.getOffsetX(), "r", context.culture),
                NumberParser.format(matrix.getOffsetY(), "r", context.culture)});
        writeStringAttribute(name, value);
    }

    public void writeEnumAttribute(String name, Class T, int n) {
        writeStringAttribute(name, EnumHelper.formatName(T, n));
    }

    public void writeColorAttribute(String name, Color2 color) {
        // The colour is written as '#' followed by HexUtils.toHex of its ARGB int.
        writeStringAttribute(name, StringHelper.format("#{0}", new Object[]{HexUtils.toHex(color.toArgb())}));
    }

    public void writeFloatArrayAttribute(String name, float[] values) {
        TextBuilder sb = new TextBuilder();
        for (int i = 0; i < values.length; i++) {
            // Unlike writeFloatArray, these values are formatted without the "r" format argument.
            // Values are still joined by single spaces.
            sb.append(NumberParser.format(values[i], context.culture));
            if (i != values.length - 1)
                sb.append(" ");
        }
        writeStringAttribute(name, sb.toString());
    }
}
