/*
 * Turns graphics values into XML through one XmlWriter over the caller's stream: beginObject and
 * beginArray open an element, the writeValue overloads add attributes to it, writeRaw adds text,
 * and endObject or endArray closes it. Each writeObject overload wraps one value in an element
 * named by the caller and writes the value's parts as attributes, text or nested elements.
 * Numbers, booleans and enum names are formatted with the culture of the shared ObjectWriter2.
 * Elements, brushes and font or binary data are handed to that ObjectWriter2, a BrushWriter over
 * it, or its resource table. Every begin call must be paired with an end call, because both end
 * methods close the innermost element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics3;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.Annotation2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.AttributeCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.FormatUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging3.ColorPair;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging3.RectInset;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.XmlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.Iterator;

/**
 * Writes serialized graphics objects to a stream.
 */
public class ObjectWriter {
    /**
     * Receives every element, attribute and text written here; it is created in the constructor
     * over the caller's stream.
     */
    private XmlWriter xmlWriter;
    /**
     * Shared serialization state that supplies the formatting culture, the embed-fonts flag, the
     * resource table and the writing of nested elements.
     */
    private ObjectWriter2 writer;

    public ObjectWriter(ObjectWriter2 writer, Stream stream) {
        this.xmlWriter = new XmlWriter(stream, true);
        this.writer = writer;
    }

    /**
     * Begins a new object.
     *
     * @param objectType objectType
     */
    public void beginObject(String objectType) {
        // Opens an element named objectType. In XML, attributes belong to the start tag, which is
        // why the overloads below write their values before any nested object or text.
        xmlWriter.writeStartTag(objectType);
    }

    /**
     * Begins a new array.
     *
     * @param arrayType arrayType
     */
    public void beginArray(String arrayType) {
        // Arrays open an element the same way, through beginElement, and are closed by endArray.
        xmlWriter.beginElement(arrayType);
    }

    /**
     * Ends the object scope.
     */
    public void endObject() {
        // Closes the innermost open element whichever begin call opened it; endArray does exactly
        // the same.
        xmlWriter.endElement();
    }

    /**
     * Ends the array scope.
     */
    public void endArray() {
        xmlWriter.endElement();
    }

    /**
     * The integer becomes the element's text, formatted with the context culture, so 42 is written
     * as the text 42.
     */
    public void writeObject(String objectType, int baseItemId) {
        beginObject(objectType);
        writeRaw(IntParser.toString(baseItemId, writer.culture));
        endObject();
    }

    /**
     * Six space-separated round-trip ("r") floats in the order M11 M12 M21 M22 OffsetX OffsetY; a
     * pure translation by (10, 20) gives "1 0 0 1 10 20".
     */
    public void writeObject(String objectType, Matrix2 matrix) {
        beginObject(objectType);
        writeRaw(StringHelper.format("{0} {1} {2} {3} {4} {5}",
                new Object[]{FloatHelper.format(matrix.getM11(), "r", writer.culture),
                FloatHelper.format(matrix.getM12(), "r", writer.culture),
                FloatHelper.format(matrix.getM21(), "r", writer.culture),
                FloatHelper.format(matrix.getM22(), "r", writer.culture),
                FloatHelper.format(matrix.getOffsetX(), "r", writer.culture),
                FloatHelper.format(matrix.getOffsetY(), "r", writer.culture)}));
        endObject();
    }

    /**
     * Both colors become attributes in the '#' hex form produced by writeValue(String, Color2).
     */
    public void writeObject(String objectType, ColorPair value) {
        beginObject(objectType);

        writeValue("HighColor", value.getHighColor());
        writeValue("LowColor", value.getLowColor());

        endObject();
    }

    public void writeObject(String objectType, RectInset value) {
        beginObject(objectType);

        writeValue("CropLeft", value.getLeft());
        writeValue("CropRight", value.getTop());
        writeValue("CropTop", value.getRight());
        writeValue("CropBottom", value.getBottom());

        endObject();
    }

    /**
     * The wrapper element is opened first, then the object returned by the ObjectWriter2's
     * beginObject writes the element, so its output is nested inside the wrapper before the
     * wrapper is closed.
     */
    public void writeObject(String objectType, Element2 value) {
        beginObject(objectType);

        writer.beginObject().writeElement(value);

        endObject();
    }

    /**
     * A new BrushWriter is made for each call over the same ObjectWriter2, so the brush output
     * lands inside this wrapper element.
     */
    public void writeObject(String objectType, Brush2 value) {
        beginObject(objectType);

        new BrushWriter(writer).writeBrush(value);

        endObject();
    }

    /**
     * Stores the name that EnumBase gives value within valueType, so enum-like ints are written by
     * name rather than by number.
     */
    public void writeObject(String objectType, int value, Class<?> valueType) {
        beginObject(objectType);
        writeRaw(EnumBase.getName(valueType, value));
        endObject();
    }

    /**
     * Writes space-separated round-trip floats with no trailing separator: {1.5f, 2f} gives "1.5
     * 2", and an empty array leaves the element with empty text.
     */
    public void writeObject(String objectType, float[] values) {
        beginObject(objectType);

        TextBuilder sb = new TextBuilder();
        for (int i = 0; i < values.length; i++) {
            sb.append(FloatHelper.format(values[i], "r", writer.culture));
            // The separator follows every value except the last.
            if (i != values.length - 1) {
                sb.append(" ");
            }
        }

        writeRaw(sb.toString());

        endObject();
    }

    /**
     * JumpType is always written. Page is skipped when the code is -1, and Target is skipped when
     * the value is null or empty, so either attribute may be absent.
     */
    public void writeObject(String objectType, Annotation2 uri) {
        beginObject(objectType);

        writeValue("JumpType", uri.getIndex());

        if (uri.getCode() != -1) {
            writeValue("Page", uri.getCode());
        }

        if (Utils.isNotNullOrEmpty(uri.getValue())) {
            writeValue("Target", uri.getValue());
        }

        // The bounds are converted to a Rectangle2 and nested after all of this element's
        // attributes.
        writeObject("ActiveRect", uri.getBounds().toRectangle());

        endObject();
    }

    /**
     * The four components become attributes named X, Y, Width and Height, using the writeValue
     * overload that matches their type.
     */
    public void writeObject(String objectType, Rectangle2 value) {
        beginObject(objectType);

        writeValue("X", value.getX());
        writeValue("Y", value.getY());
        writeValue("Width", value.getWidth());
        writeValue("Height", value.getHeight());

        endObject();
    }

    public void writeObject(String objectType, PointF2 value) {
        beginObject(objectType);

        writeValue("X", value.getX());
        writeValue("Y", value.getY());

        endObject();
    }

    public void writeObject(String objectType, SizeF2 value) {
        beginObject(objectType);

        writeValue("Width", value.getWidth());
        writeValue("Height", value.getHeight());

        endObject();
    }

    /**
     * Every pen property is written as an attribute except the brush, which is nested last.
     * CompoundArray and DashPattern are left out entirely when they are null or empty, rather than
     * written as empty strings.
     */
    public void writeObject(String objectType, Pen value) {
        beginObject(objectType);

        writeValue("Alignment", value.getAlignment());
        if (value.getCompoundArray() != null && value.getCompoundArray().length != 0)
            writeValue("CompoundArray", value.getCompoundArray());
        writeValue("DashCap", value.getDashCap());
        writeValue("DashOffset", value.getDashOffset());
        if (value.getDashPattern() != null && value.getDashPattern().length != 0)
            writeValue("DashPattern", value.getDashPattern());
        writeValue("DashStyle", value.getDashStyle());
        writeValue("EndCap", value.getEndCap());
        writeValue("LineJoin", value.getLineJoin());
        writeValue("MiterLimit", value.getMiterLimit());
        writeValue("StartCap", value.getStartCap());
        writeValue("Width", value.getWidth());
        writeObject("Brush", value.getBrush());

        endObject();
    }

    /**
     * Size, style flags, family name and capitals mode are always written as attributes; the
     * font's bytes are stored only when the ObjectWriter2 has font embedding on.
     */
    public void writeObject(String objectType, TextFontMetrics value) {
        beginObject(objectType);

        writeValue("SizePoints", value.getSize());
        writeValue("Style", value.getFlags());
        writeValue("FamilyName", value.getFamilyName());
        writeValue("Capitals", value.getMode());

        if (writer.isEmbedFonts()) {
            // The stream opened here is disposed in the finally block even if copying throws.
            Stream stream = value.getFont().getFontData().openStream();
            try {
                // Seeks to position 0 so that the copy starts at the beginning of the font data,
                // even if the stream was read before.
                stream.seek(0L, 0);
                // A MemoryStream2 hands over its bytes directly; any other stream is read out
                // through Utils.toByteArray.
                MemoryStream2 m = TypeHelper.cast(stream, MemoryStream2.class);
                byte[] data;
                if (m != null)
                    data = m.toByteArray();
                else
                    data = Utils.toByteArray(stream);
                // The bytes go into the resource table and only their id is written here, as a
                // ResourceId attribute. ResourceTable.writeResources writes the bytes themselves
                // later as Base64.
                int resourceId = writer.getResources().getOrAddId(data);
                writer.getWriter().writeValue("ResourceId", resourceId);
            } finally {
                if (stream != null)
                    stream.dispose();
            }
        }

        endObject();
    }

    /**
     * Uses the same scheme as embedded fonts: the bytes are stored in the resource table and only
     * their ResourceId attribute appears in this element.
     */
    public void writeObject(String objectType, byte[] data) {
        beginObject(objectType);

        int id = writer.getResources().getOrAddId(data);
        writer.getWriter().writeValue("ResourceId", id);

        endObject();
    }

    /**
     * Writes value as the element's text content.
     */
    public void writeObject(String objectType, String value) {
        beginObject(objectType);

        writeRaw(value);

        endObject();
    }

    /**
     * Each string becomes a nested Item element holding it as text; an empty array yields an
     * element with no children.
     */
    public void writeObject(String objectType, String[] value) {
        beginObject(objectType);

        for (String item : value) {
            writeObject("Item", item);
        }

        endObject();
    }

    /**
     * An empty collection writes nothing, not even an empty Attributes element. Otherwise each
     * entry becomes a nested Attribute element with Name and Value attributes.
     */
    public void writeAttributes(AttributeCollection attributes) {
        if (attributes.getCount() == 0) {
            return;
        }

        beginObject("Attributes");
        Iterator iterator = attributes.iterator();
        try {
            while (iterator.hasNext()) {
                Attribute2 attribute = (Attribute2) iterator.next();
                beginObject("Attribute");
                writeValue("Name", attribute.getName());
                writeValue("Value", attribute.getValue());
                endObject();
            }
        } finally {
            // The iterator is disposed only if it implements Disposable, and that happens even
            // when writing an attribute throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        endObject();
    }

    /**
     * Doubles and floats use the "r" specifier with the context culture, the same format as the
     * matrix and array forms.
     */
    public void writeValue(String name, double value) {
        writeValue(name, DoubleHelper.format(value, "r", writer.culture));
    }

    public void writeValue(String name, float value) {
        writeValue(name, FloatHelper.format(value, "r", writer.culture));
    }

    public void writeValue(String name, int value) {
        writeValue(name, IntParser.toString(value, writer.culture));
    }

    public void writeValue(String name, boolean value) {
        writeValue(name, BooleanUtil.toString(value, writer.culture));
    }

    /**
     * Every value overload ends here, and each value becomes an attribute of the innermost open
     * element.
     */
    public void writeValue(String name, String value) {
        xmlWriter.writeAttribute(name, value);
    }

    /**
     * Uses the same six-number layout as the matrix writeObject, but stores it as one attribute
     * instead of element text.
     */
    public void writeValue(String name, Matrix2 value) {
        writeValue(name, StringHelper.format("{0} {1} {2} {3} {4} {5}",
                new Object[]{FloatHelper.format(value.getM11(), "r", writer.culture),
                FloatHelper.format(value.getM12(), "r", writer.culture),
                FloatHelper.format(value.getM21(), "r", writer.culture),
                FloatHelper.format(value.getM22(), "r", writer.culture),
                FloatHelper.format(value.getOffsetX(), "r", writer.culture),
                FloatHelper.format(value.getOffsetY(), "r", writer.culture)}));
    }

    public void writeValue(String name, int value, Class<?> valueType) {
        writeValue(name, EnumBase.getName(valueType, value));
    }

    /**
     * Writes a '#' followed by eight uppercase hex digits of the ARGB int, so an ARGB value of
     * 0x80FF0000 is written as #80FF0000.
     */
    public void writeValue(String name, Color2 value) {
        writeValue(name, StringHelper.format("#{0}", new Object[]{FormatUtils.formatHexUpper8(value.toArgb())}));
    }

    /**
     * Unlike the array form of writeObject, this formats each number without the "r" specifier and
     * joins the numbers with spaces into one attribute.
     */
    public void writeValue(String name, float[] values) {
        TextBuilder sb = new TextBuilder();
        for (int i = 0; i < values.length; i++) {
            sb.append(FloatHelper.format(values[i], writer.culture));
            if (i != values.length - 1) {
                sb.append(" ");
            }
        }

        writeValue(name, sb.toString());
    }

    /**
     * Adds text content to the innermost open element.
     */
    public void writeRaw(String text) {
        xmlWriter.writeText(text);
    }
}
