/*
 * Writes drawing values such as colors, margins, rectangles, points, pens, fonts, resources,
 * attributes and matrices as markup through one MarkupWriter. Each composite value is opened with
 * startElement and closed with endElement, and its scalar parts become named attributes. Numbers
 * are formatted with the owner's culture, and float and double values use the "r" format. Nested
 * content and brushes go to ApsWriter and BrushWriter, which share the same owner. Font data and
 * byte resources are stored in the owner's ResourceTable and referenced by the id it returns.
 */
package com.belvovio.viewer.internal.c.a.cd.g.brush2;

import com.belvovio.viewer.internal.core.shared.platform.framework.rendering.ColorPair;
import com.belvovio.viewer.internal.core.shared.platform.framework.rendering.MarginTransform;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.FontVariant;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.PenAlignment;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.NumberFormatter;
import com.belvovio.viewer.internal.core.shared.docs.render.drawing5.DashCap;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.DashStyle;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.LineEndStyle;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.LineJoinStyle;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.JumpType;
import com.belvovio.viewer.internal.c.a.cd.g.path.LayerProperty;
import com.belvovio.viewer.internal.c.a.cd.g.path.PropertyMap;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextStyleKey;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BooleanConverter;
import com.belvovio.viewer.internal.core.shared.docs.render.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.geometry6.FontStyle;
import com.belvovio.viewer.internal.encoding.MarkupWriter;
import com.belvovio.viewer.internal.encoding.StreamUtils;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

class ElementWriter {

    /**
     * Every element and attribute this instance emits goes through this writer, which is built
     * over the stream passed to the constructor.
     */
    private MarkupWriter writer;
    /**
     * Supplies the culture, the resource table, the compression and hidden flags, the current
     * color, and the shared writer that receives ResourceId attributes.
     */
    private WriteContext owner;

    public ElementWriter(WriteContext owner, OutputSink stream) {
        super();
        this.writer = new MarkupWriter(stream, true);
        this.owner = owner;
    }

    /**
     * Writes the element name through the markup writer. Each call is paired with an endElement,
     * which flushes the writer, so nested writes must be balanced.
     */
    public void startElement(String name) {
        writer.writeText(name);
    }

    public void startBlock(String name) {
        writer.writeLine(name);
    }

    public void endElement() {
        writer.flush();
    }

    public void endBlock() {
        writer.finish();
    }

    /**
     * The value becomes escaped element text through writeText, while writeIntValue writes it as
     * an attribute instead.
     */
    public void writeIntElement(String name, int value) {
        this.startElement(name);
        this.writeText(IntFormatter.formatInt(value, owner.culture));
        this.endElement();
    }

    /**
     * The high color is written before the low color, and both go through writeColorReference, so
     * the hidden-color override applies to each of them.
     */
    public void writeColorRange(String name, ColorPair range) {
        this.startElement(name);
        this.writeColorReference("HighColor", range.getHighColor());
        this.writeColorReference("LowColor", range.getLowColor());
        this.endElement();
    }

    /**
     * The four margins are written as CropLeft, CropRight, CropTop and CropBottom, in that order.
     */
    public void writeMarginElement(String name, MarginTransform margin) {
        this.startElement(name);
        this.writeFloatElement("CropLeft", margin.getLeftMargin());
        this.writeFloatElement("CropRight", margin.getRightMargin());
        this.writeFloatElement("CropTop", margin.getTopMargin());
        this.writeFloatElement("CropBottom", margin.getBottomMargin());
        this.endElement();
    }

    /**
     * beginContent creates the owner's shared writer on its first call and returns a new
     * ApsWriter, which writes the element inside this wrapper.
     */
    public void writeContentElement(String name, Element2 element) {
        this.startElement(name);
        this.owner.beginContent().writeElement(element);
        this.endElement();
    }

    public void writeBrushElement(String name, Brush2 brush) {
        this.startElement(name);
        new BrushWriter(this.owner).write(brush);
        this.endElement();
    }

    /**
     * A rank of -1 leaves out Page, and Target is written only when the name is non-empty.
     * ActiveRect is always written. For example, rank 3 with an empty name gives JumpType,
     * Page="3" and ActiveRect only.
     */
    public void writeJumpElement(String name, TextStyleKey key) {
        this.startElement(name);
        this.writeEnumValue("JumpType", JumpType.class, key.getVariant());
        if (key.getRank() != -1) {
            this.writeIntValue("Page", key.getRank());
        }
        if (StreamUtils.isNotEmpty(key.getName())) {
            this.writeStringValue("Target", key.getName());
        }
        this.writeRectElement("ActiveRect", key.getTransform());
        this.endElement();
    }

    public void writeRectElement(String name, FloatRectangle rect) {
        this.startElement(name);
        this.writeFloatElement("X", rect.getX());
        this.writeFloatElement("Y", rect.getY());
        this.writeFloatElement("Width", rect.getWidth());
        this.writeFloatElement("Height", rect.getHeight());
        this.endElement();
    }

    public void writePointElement(String name, FloatPoint point) {
        this.startElement(name);
        this.writeFloatElement("X", point.getX());
        this.writeFloatElement("Y", point.getY());
        this.endElement();
    }

    /**
     * Unlike the point and rectangle writers, this one formats its coordinates as doubles.
     */
    public final void writeCoordinateElement(String name, Vector3 coordinate) {
        this.startElement(name);
        this.writeDoubleElement("X", coordinate.getX());
        this.writeDoubleElement("Y", coordinate.getY());
        this.endElement();
    }

    public void writeSizeElement(String name, FloatDimension size) {
        this.startElement(name);
        this.writeFloatElement("Width", size.getWidth());
        this.writeFloatElement("Height", size.getHeight());
        this.endElement();
    }

    /**
     * CompoundArray and DashPattern are left out when they are null or have length 0. The brush is
     * nested last, after all the scalar attributes.
     */
    public void writeStrokeElement(String name, Pen pen) {
        this.startElement(name);
        this.writeEnumValue("Alignment", PenAlignment.class, pen.getAlignment());
        if (pen.getCompoundArray() != null && pen.getCompoundArray().length != 0) {
            this.writeFloatArrayValue("CompoundArray", pen.getCompoundArray());
        }
        this.writeEnumValue("DashCap", DashCap.class, pen.getDashCap());
        this.writeFloatElement("DashOffset", pen.getDashOffset());
        if (pen.getDashPattern() != null && pen.getDashPattern().length != 0) {
            this.writeFloatArrayValue("DashPattern", pen.getDashPattern());
        }
        this.writeEnumValue("DashStyle", DashStyle.class, pen.getDashStyle());
        this.writeEnumValue("EndCap", LineEndStyle.class, pen.getEndCap());
        this.writeEnumValue("LineJoin", LineJoinStyle.class, pen.getJoin());
        this.writeFloatElement("MiterLimit", pen.getMiterLimit());
        this.writeEnumValue("StartCap", LineEndStyle.class, pen.getStartCap());
        this.writeFloatElement("Width", pen.getWidth());
        this.writeBrushElement("Brush", pen.getBrush());
        this.endElement();
    }

    public void writeFontElement(String name, TextMeasure font) {
        this.startElement(name);

        this.writeFloatElement("SizePoints", font.getSize());
        this.writeEnumValue("Style", FontStyle.class, font.getStyle());
        this.writeStringValue("FamilyName", font.getFontName());
        this.writeEnumValue("Capitals", FontVariant.class, font.getMeasureMode());

        // Embeds the font data as a resource and references it by id
        if (this.owner.getCompressed())
        {
            // The stream is disposed in the finally block, so it is released even if reading it or
            // registering the resource throws.
            OutputSink stream = font.getFont().getFontData().getStream();
            try
            {
                // Rewinding to the start means the whole font is read, whatever position an
                // earlier reader left the stream at.
                stream.seek(0, 0);
                // A ByteStream hands over its contents with toArray, and any other stream is read
                // to its end.
                ByteStream ms = TypeHelper.tryCast(stream, ByteStream.class);
                byte[] fontBytes;
                if (ms != null)
                    fontBytes = ms.toArray();
                else
                    fontBytes = StreamUtils.readStreamFully(stream);
                int index = this.owner.getResources().idOf(fontBytes);
                // The id is written through the owner's shared writer, which exists only once
                // owner.beginContent has run. The same holds for writeResourceElement.
                this.owner.getWriter().writeIntValue("ResourceId", index);
            }
            finally
            {
                stream.dispose();
            }
        }

        this.endElement();
    }

    public void writeResourceElement(String name, byte[] resource) {
        this.startElement(name);
        int index = this.owner.getResources().idOf(resource);
        this.owner.getWriter().writeIntValue("ResourceId", index);
        this.endElement();
    }

    public void writeStringElement(String name, String value) {
        this.startElement(name);
        this.writeText(value);
        this.endElement();
    }

    /**
     * Each string becomes its own Item child element. A null array throws NullPointerException in
     * the for-each loop.
     */
    public void writeStringArrayElement(String name, String[] value) {
        this.startElement(name);
        for (String item : value) {
            this.writeStringElement("Item", item);
        }
        this.endElement();
    }

    public void writeAttributes(PropertyMap source) {
        // When the map is empty, nothing is written, not even the Attributes wrapper.
        if (source.getCount() == 0) {
            return;
        }
        this.startElement("Attributes");
        Iterator<LayerProperty> items = source.iterator();
        try {
            while (items.hasNext()) {
                LayerProperty item = items.next();
                this.startElement("Attribute");
                this.writeStringValue("Name", item.getName());
                this.writeStringValue("Value", item.getValue());
                this.endElement();
            }
        } finally {
            // If the iterator is Disposable, it is disposed here even when writing an attribute
            // throws.
            if (TypeHelper.isInstance(items, Disposable.class)) {
                ((Disposable) items).dispose();
            }
        }
        this.endElement();
    }

    public void writeDoubleElement(String name, double value) {
        this.writeStringValue(name, DoubleUtils.toString(value, "r", this.owner.culture));
    }

    public void writeFloatElement(String name, float value) {
        this.writeStringValue(name, FloatUtils.toString(value, "r", this.owner.culture));
    }

    public void writeIntValue(String name, int value) {
        this.writeStringValue(name, IntFormatter.formatInt(value, this.owner.culture));
    }

    public void writeBooleanElement(String name, boolean value) {
        this.writeStringValue(name, BooleanConverter.formatBoolean(value, this.owner.culture));
    }

    /**
     * All the scalar writers above end here, so every attribute value passes through the markup
     * writer's writeAttribute.
     */
    public void writeStringValue(String name, String value) {
        this.writer.writeAttribute(name, value);
    }

    /**
     * The six components are joined by single spaces in the order M11, M12, M21, M22, OffsetX,
     * OffsetY, each formatted with "r" in the owner's culture.
     */
    public void writeMatrixElement(String name, Matrix2 matrix) {
        this.writeStringValue(
                name, Strings.format("{0} {1} {2} {3} {4} {5}",
                        new Object[]{
                        DoubleUtils.toString(matrix.getM11(), "r", this.owner.culture),
                        DoubleUtils.toString(matrix.getM12(), "r", this.owner.culture),
                        DoubleUtils.toString(matrix.getM21(), "r", this.owner.culture),
                        DoubleUtils.toString(matrix.getM22(), "r", this.owner.culture),
                        DoubleUtils.toString(matrix.getOffsetX(), "r", this.owner.culture),
                        DoubleUtils.toString(matrix.getOffsetY(), "r", this.owner.culture)}));
    }

    /**
     * EnumHelper.getName turns the int value of the given enum type into the name that is written.
     */
    public void writeEnumValue(String name, Class type, int value) {
        this.writeStringValue(name, EnumHelper.getName(type, value));
    }

    public void writeColorReference(String name, Color2 colorValue) {
        // When the owner is hidden and a current color is set, that color replaces the one passed
        // in. In that case every color reference written, including both colors of a range,
        // carries the same value.
        if (owner.isHidden() && owner.getCurrentColor() != null)
        {
            this.writeStringValue(name, Strings.format("#{0}", new Object[]{NumberFormatter.formatHex8(owner.getCurrentColor().toArgb())}));
        }
        else
            this.writeStringValue(name, Strings.format("#{0}", new Object[]{NumberFormatter.formatHex8(colorValue.toArgb())}));
    }

    /**
     * Values are joined by single spaces with no trailing separator and are formatted without the
     * "r" format. An empty array writes an empty attribute value.
     */
    public void writeFloatArrayValue(String name, float[] value) {
        StringBuilderWrapper sb = new StringBuilderWrapper();
        for (int i = 0; i < value.length; i++) {
            sb.append(FloatUtils.toString(value[i], this.owner.culture));
            if (i != value.length - 1) {
                sb.append(" ");
            }
        }
        this.writeStringValue(name, sb.toString());
    }

    public void writeText(String text) {
        this.writer.writeEscaped(text);
    }
}
