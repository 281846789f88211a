/*
 * Serializes drawing and annotation values into the structured output of an ObjectWriter over the
 * given stream, in two forms. Some methods open a named dictionary, write raw text or nested
 * entries into it and close it; others write a single named string attribute. Numbers, booleans
 * and enums are turned into text with the shared context's culture, which HandlerRegistry fixes to
 * en-US. Composite values such as borders, fonts and jumps are built from the simpler calls. Byte
 * arrays, and font files when the context is enabled, go into the context's resource store, and
 * only the returned id is written inline.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objectserializers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.ObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.CapitalsType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.PenAlignment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.formatting.ValueFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.JumpType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.StringPair;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextStyleKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.BooleanParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DoubleChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.FloatOps;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FontStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.CapConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.DashCap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.DashStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.JoinConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.Gradient;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.ImageFormatDetector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

class AnnotationWriter {
    /**
     * Structured writer over the stream passed in. The start, end and value calls of this class
     * delegate to it, except the ResourceId attribute, which is written through the context's
     * writer.
     */
    private final ObjectWriter writer;
    /**
     * Shared state: supplies the culture for number text, the flag that turns font embedding on,
     * the resource store and the writer used for ResourceId attributes, and creates the scope that
     * writes nested nodes.
     */
    private final WriterContext context;
    private static final String WIDTH_KEY = "Width";
    private static final String X_KEY = "X";
    private static final String Y_KEY = "Y";

    public AnnotationWriter(WriterContext context, Stream2 stream) {
        this.writer = new ObjectWriter(stream, true);
        this.context = context;
    }

    /**
     * Each start call needs its matching end call. Every composite method below pairs them itself,
     * so callers only have to pair the ones they issue directly.
     */
    public void startDictionary(String elementName) {
        this.writer.startDictionary(elementName);
    }

    public void startArray(String elementName) {
        this.writer.startArray(elementName);
    }

    public void endDictionary() {
        this.writer.endDictionary();
    }

    public void endArray() {
        this.writer.endArray();
    }

    /**
     * Element form: the number is the raw content of its own dictionary, unlike writeIntValue,
     * which writes it as a named attribute.
     */
    public void writeIntElement(String elementName, int value) {
        this.startDictionary(elementName);
        this.writeRawValue(Int32Helper.toString(value, context.culture));
        this.endDictionary();
    }

    public void writeColorElement(String elementName, Matrix2 value) {
        this.startDictionary(elementName);
        // Writes the six values getElement5 through getElement10, each in the "r" format, joined
        // by single spaces; writeColorValue builds the same text as an attribute instead.
        this.writeRawValue(StringUtils.format(
                        "{0} {1} {2} {3} {4} {5}",
                        FloatOps.format(value.getElement5(), "r", context.culture),
                        FloatOps.format(value.getElement6(), "r", context.culture),
                        FloatOps.format(value.getElement7(), "r", context.culture),
                        FloatOps.format(value.getElement8(), "r", context.culture),
                        FloatOps.format(value.getElement9(), "r", context.culture),
                        FloatOps.format(value.getElement10(), "r", context.culture))
        );
        this.endDictionary();
    }

    public void writeGradientElement(String elementName, Gradient value) {
        this.startDictionary(elementName);
        // Both colors become "#"-prefixed attributes through writeReferenceElement, high color
        // before low.
        this.writeReferenceElement("HighColor", value.getHighColor());
        this.writeReferenceElement("LowColor", value.getLowColor());
        this.endDictionary();
    }

    public void writeCropElement(String elementName, ImageFormatDetector value) {
        this.startDictionary(elementName);
        // The four crop values are nested int elements rather than attributes, in left, right,
        // top, bottom order.
        this.writeIntElement("CropLeft", value.getCropLeft());
        this.writeIntElement("CropRight", value.getCropRight());
        this.writeIntElement("CropTop", value.getCropTop());
        this.writeIntElement("CropBottom", value.getCropBottom());
        this.endDictionary();
    }

    public void writeObjectElement(String elementName, ContentNode value) {
        this.startDictionary(elementName);
        // The node's content is written by a fresh ContextScope from the context; createContext
        // also creates the context's writer on first use.
        this.context.createContext().writeNode(value);
        this.endDictionary();
    }

    public void writeActionElement(String elementName, Brush2 value) {
        this.startDictionary(elementName);
        // A new ObjectType bound to the same context writes the brush inside the named dictionary.
        new ObjectType(this.context).write(value);
        this.endDictionary();
    }

    public void writeEnumElement(String elementName, Class enumType, int value) {
        this.startDictionary(elementName);
        // The raw content is whatever EnumConverter.convert yields for the int within the given
        // enum type.
        this.writeRawValue(EnumConverter.convert(enumType, value));
        this.endDictionary();
    }

    public void writeFloatArrayElement(String elementName, float[] value) {
        this.startDictionary(elementName);
        TextBuilder builder = new TextBuilder();

        // Values are joined by one space with no trailing space: three values give two separators,
        // and an empty array writes an empty raw value. The array must not be null, since its
        // length is read.
        for (int i = 0; i < value.length; ++i) {
            builder.append(FloatOps.format(value[i], "r", this.context.culture));
            if (i != value.length - 1) {
                builder.append(" ");
            }
        }

        this.writeRawValue(builder.toString());
        this.endDictionary();
    }

    public void writeJumpElement(String elementName, TextStyleKey value) {
        this.startDictionary(elementName);
        this.writeEnumValue("JumpType", JumpType.class, value.getStyle());
        // An index of -1 means no page, so the Page attribute is left out; any other value,
        // including 0, is written.
        if (value.getIndex() != -1) {
            this.writeIntValue("Page", value.getIndex());
        }

        // Target is written only when ByteConverter2.isNotEmpty accepts the face name.
        if (ByteConverter2.isNotEmpty(value.getFaceName())) {
            this.writeStringValue("Target", value.getFaceName());
        }

        // The nested ActiveRect element comes after all attributes, the same order every method
        // here follows.
        this.writeRectangleElement("ActiveRect", value.getFont());
        this.endDictionary();
    }

    public void writeRectangleElement(String elementName, RectangleF2 value) {
        this.startDictionary(elementName);
        this.writeFloatElement("X", value.getX());
        this.writeFloatElement("Y", value.getY());
        this.writeFloatElement("Width", value.getWidth());
        this.writeFloatElement("Height", value.getHeight());
        this.endDictionary();
    }

    public void writePointElement(String elementName, FloatPoint value) {
        this.startDictionary(elementName);
        this.writeFloatElement("X", value.getX());
        this.writeFloatElement("Y", value.getY());
        this.endDictionary();
    }

    public void writeSizeElement(String elementName, FloatSize value) {
        this.startDictionary(elementName);
        this.writeFloatElement("Width", value.getWidth());
        this.writeFloatElement("Height", value.getHeight());
        this.endDictionary();
    }

    public void writeBorderElement(String elementName, Pen value) {
        this.startDictionary(elementName);
        this.writeEnumValue("Alignment", PenAlignment.class, value.getAlignment());
        // Null is checked before length, so a missing array is skipped without being read. An
        // empty array is skipped too, so the attribute appears only when it has at least one
        // value.
        if (value.getCompoundArray() != null && value.getCompoundArray().length != 0) {
            this.writeFloatArrayValue("CompoundArray", value.getCompoundArray());
        }

        this.writeEnumValue("DashCap", DashCap.class, value.getDashCap());
        this.writeFloatElement("DashOffset", value.getDashOffset());
        if (value.getDashPattern() != null && value.getDashPattern().length != 0) {
            this.writeFloatArrayValue("DashPattern", value.getDashPattern());
        }

        this.writeEnumValue("DashStyle", DashStyle.class, value.getDashStyle());
        // EndCap and StartCap both convert through CapConverter.
        this.writeEnumValue("EndCap", CapConverter.class, value.getEndCap());
        this.writeEnumValue("LineJoin", JoinConverter.class, value.getLineJoin());
        this.writeFloatElement("MiterLimit", value.getMiterLimit());
        this.writeEnumValue("StartCap", CapConverter.class, value.getStartCap());
        this.writeFloatElement("Width", value.getWidth());
        // The brush is a nested element written last, after all pen attributes.
        this.writeActionElement("Brush", value.getBrush());
        this.endDictionary();
    }

    public void writeFontElement(String elementName, Font2 value) {
        this.startDictionary(elementName);
        this.writeFloatElement("SizePoints", value.getSizePoints());
        this.writeEnumValue("Style", FontStyle.class, value.getStyle());
        this.writeStringValue("FamilyName", value.getFamilyName());
        this.writeEnumValue("Capitals", CapitalsType.class, value.getCapitals());
        // embed the font file as a resource when enabled
        if (this.context.isEnabled()) {
            Stream2 faceFile = value.getFontData().getFontFile().getStream();

            try {
                // Rewinds to the start so the whole font file is captured, whatever position
                // earlier reads left the stream at.
                faceFile.seek(0L, 0);
                // A memory stream hands over its bytes directly. Any other stream, or a null from
                // castTo, falls back to reading everything from the position the seek set to 0.
                MemoryStream2 memoryStream = TypeHelper.castTo(faceFile, MemoryStream2.class);
                byte[] bytes;
                if (memoryStream != null) {
                    bytes = memoryStream.toArray();
                } else {
                    bytes = ByteConverter2.readAllBytes(faceFile);
                }

                // The bytes go into the context's resource store and only the returned id is
                // written, as a ResourceId attribute through the context's writer.
                int resourceId = this.context.getContext().addResource(bytes);
                this.context.getWriter().writeIntValue("ResourceId", resourceId);
            } finally {
                // Disposed in finally so the stream is released even when reading or storing
                // throws.
                faceFile.dispose();
            }
        }

        this.endDictionary();
    }

    public void writeResourceElement(String elementName, byte[] value) {
        this.startDictionary(elementName);
        // Same resource path as font embedding but not gated on the enabled flag: the bytes go to
        // the store and the dictionary carries only the id.
        int resourceId = this.context.getContext().addResource(value);
        this.context.getWriter().writeIntValue("ResourceId", resourceId);
        this.endDictionary();
    }

    public void writeStringElement(String elementName, String value) {
        this.startDictionary(elementName);
        this.writeRawValue(value);
        this.endDictionary();
    }

    public void writeStringArrayElement(String elementName, String[] value) {
        this.startDictionary(elementName);

        // Each string becomes its own nested Item element with raw content; an empty array gives
        // an empty dictionary.
        for (String item : value) {
            this.writeStringElement("Item", item);
        }

        this.endDictionary();
    }

    public void writeAttributes(PaintFactory attributes) {
        // With zero entries nothing is written, not even an empty Attributes dictionary.
        if (attributes.getCount() != 0) {
            this.startDictionary("Attributes");

            Iterator iterator = attributes.iterator();
            try {
                while (iterator.hasNext()) {
                    // Each entry is cast to StringPair and becomes an Attribute dictionary holding
                    // Name and Value attributes.
                    StringPair item = (StringPair) iterator.next();
                    this.startDictionary("Attribute");
                    this.writeStringValue("Name", item.getKey());
                    this.writeStringValue("Value", item.getValue());
                    this.endDictionary();
                }
            } finally {
                // The iterator is disposed only if it implements Disposable. This runs in finally,
                // so it also happens when writing an entry throws.
                if (TypeHelper.implementsType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            this.endDictionary();
        }
    }

    public void writeDoubleElement(String elementName, double value) {
        // Despite its name, this writes a named attribute, not a dictionary; the same holds for
        // writeFloatElement, writeBooleanElement and writeReferenceElement.
        this.writeStringValue(elementName, DoubleChecks.format(value, "r", this.context.culture));
    }

    public void writeFloatElement(String elementName, float value) {
        this.writeStringValue(elementName, FloatOps.format(value, "r", this.context.culture));
    }

    public void writeIntValue(String attributeName, int value) {
        this.writeStringValue(attributeName, Int32Helper.toString(value, this.context.culture));
    }

    public void writeBooleanElement(String elementName, boolean value) {
        this.writeStringValue(elementName, BooleanParser.format(value, this.context.culture));
    }

    public void writeStringValue(String attributeName, String value) {
        this.writer.writeString(attributeName, value);
    }

    public void writeColorValue(String attributeName, Matrix2 value) {
        this.writeStringValue(
                attributeName,
                StringUtils.format("{0} {1} {2} {3} {4} {5}",
                        FloatOps.format(value.getElement5(), "r", this.context.culture),
                        FloatOps.format(value.getElement6(), "r", this.context.culture),
                        FloatOps.format(value.getElement7(), "r", this.context.culture),
                        FloatOps.format(value.getElement8(), "r", this.context.culture),
                        FloatOps.format(value.getElement9(), "r", this.context.culture),
                        FloatOps.format(value.getElement10(), "r", this.context.culture))
        );
    }

    public void writeEnumValue(String attributeName, Class enumType, int value) {
        this.writeStringValue(attributeName, EnumConverter.convert(enumType, value));
    }

    public void writeReferenceElement(String elementName, Color2 value) {
        // Writes "#" followed by the ARGB value as formatted by ValueFormatter.formatHexUpper8.
        this.writeStringValue(elementName, StringUtils.format("#{0}", ValueFormatter.formatHexUpper8(value.getArgb())));
    }

    public void writeFloatArrayValue(String attributeName, float[] value) {
        TextBuilder builder = new TextBuilder();

        for (int i = 0; i < value.length; ++i) {
            // Unlike writeFloatArrayElement, each value uses the two-argument FloatOps.format with
            // no "r" format; separators follow the same one-space, no-trailing rule.
            builder.append(FloatOps.format(value[i], this.context.culture));
            if (i != value.length - 1) {
                builder.append(" ");
            }
        }

        this.writeStringValue(attributeName, builder.toString());
    }

    public void writeRawValue(String value) {
        // Every caller in this class opens a dictionary first, so the text becomes that
        // dictionary's content.
        this.writer.writeRaw(value);
    }
}
