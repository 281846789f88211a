/*
 * Supplies shared machinery to command subclasses. Parsed attributes reach a subclass one at a
 * time through applyAttributes, and the to* helpers convert operand values into plain ints,
 * floats, arrays, boxes or strings. writeTo serializes a command using writeAttribute and the tag
 * and length writers. Each serialized attribute is a data-type tag, then the value bytes, then an
 * attribute-id header; ids, counts and lengths take a one-byte form up to 255 and a wider form
 * above that. toRectangle turns a corner array into a rectangle and, for contexts drawing to a
 * canvas named ApsCanvas, raises very small sizes to a floor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.DrawingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.Hpgl2GraphicsContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.BytesOperand;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.DataTypeCode;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Int2Record;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Int4Record;
import com.belvovio.viewer.internal.c.a.pd.internal.attributes.IntArrayOperand;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.IntOperand;
import com.belvovio.viewer.internal.c.a.pd.internal.attributes.Real32ArrayOperand;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Real32BoxRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.attributes.Real32Operand;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Real32XyRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.awt.geom.Rectangle2D;
import java.io.DataOutput;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/// This is abstract base class for all PCL6 command
abstract public class PclCommand extends TextCommand {

    /**
     * Receives each attribute in list order from applyAttributes; an implementation may ignore the
     * attribute entirely.
     */
    protected abstract void applyAttribute(Attribute2 attribute);

    /**
     * Drains the list: pop removes from the head, so attributes are applied in list order and the
     * caller's list is empty afterwards. An empty list makes no calls, and a list shared elsewhere
     * loses its contents.
     */
    public void applyAttributes(LinkedList<? extends Attribute2> attributes) {
        while (attributes.size() != 0){
            applyAttribute(attributes.pop());
        }
    }

    /**
     * The default expansion is just this command; subclasses override it to place other elements
     * around themselves, in the order callers should process them.
     */
    public List<TextElement2> toCommandList() {
        List<TextElement2> commands = new ArrayList<TextElement2>();
        commands.add(this);
        return commands;
    }

    /**
     * Gives lower-case hex with no prefix or padding, e.g. 0xbf gives "bf" and 10 gives "a".
     */
    public String toHex(int value) {
        return Integer.toHexString(value);
    }

    /**
     * Text measurement has no meaning for these commands, so any call throws
     * UnsupportedOperationException.
     */
    @Override
    public int measureString(String str) {
        throw new UnsupportedOperationException("Method is not implemented in PCL6 commands");
    }


    /**
     * Does nothing by default; subclasses override it when composing has an effect.
     */
    @Override
    public void compose(PclComposer composer) {

    }

    /**
     * Each subclass writes its own binary form here; the protected write helpers below give the
     * attribute and length encodings it can reuse.
     */
    public abstract void writeTo(DataOutput writer) throws IOException;

    /**
     * Returns an empty string for every command unless a subclass overrides it.
     */
    @Override
    public String toString() {
        return "";
    }

    /**
     * The declared data type alone picks the cast, so an attribute whose class does not match its
     * type fails with ClassCastException. A null attribute writes nothing. For an unknown type,
     * the tag byte is already written when the RuntimeException is thrown.
     */
    protected void writeAttribute(Attribute2 attr, DataOutput writer) throws IOException {
        if (attr == null) return;
        DataTypeCode type = attr.getDataType();
        // The tag is written before any type check, so each branch below only appends the value
        // and then the attribute header.
        writer.writeByte((byte) type.getCode());
        if (type.equals(DataTypeCode.REAL32)) {
            writer.writeFloat(((Real32Operand) attr).getValue());
            writeAttributeHeader(attr, writer);
        } else if (type.equals(DataTypeCode.REAL32_ARRAY)) {
            float[] values = ((Real32ArrayOperand) attr).getValues();
            writeUnsigned(values.length, writer);
            for (float value : values) writer.writeFloat(value);
            writeAttributeHeader(attr, writer);
        } else if (type.equals(DataTypeCode.REAL32_BOX)) {
            Real32BoxRecord operand = (Real32BoxRecord) attr;
            writer.writeFloat(operand.getFirst());
            writer.writeFloat(operand.getSecond());
            writer.writeFloat(operand.getThird());
            writer.writeFloat(operand.getFourth());
            writeAttributeHeader(attr, writer);
        } else if (type.equals(DataTypeCode.REAL32_XY)) {
            Real32XyRecord operand = (Real32XyRecord) attr;
            writer.writeFloat(operand.getFirst());
            writer.writeFloat(operand.getSecond());
            writeAttributeHeader(attr, writer);
        } else if (type.equals(DataTypeCode.SINT16)) {
            // Signed and unsigned 16-bit types share this encoding: the int is cut to its low 16
            // bits, so 70000 is written as 4464 (70000 - 65536).
            writer.writeShort((short) ((IntOperand) attr).getValue());
            writeAttributeHeader(attr, writer);
        } else if (type.equals(DataTypeCode.SINT16_ARRAY)) {
            int[] values = ((IntArrayOperand) attr).getValues();
            writeUnsigned(values.length, writer);
            for (int value : values) writer.writeShort((short) value);
            writeAttributeHeader(attr, writer);
        } else if (type.equals(DataTypeCode.SINT16_BOX)) {
            Int4Record operand = (Int4Record) attr;
            writer.writeShort((short) operand.getFirst());
            writer.writeShort((short) operand.getSecond());
            writer.writeShort((short) operand.getThird());
            writer.writeShort((short) operand.getFourth());
            writeAttributeHeader(attr, writer);
        } else if (type.equals(DataTypeCode.SINT16_XY)) {
            Int2Record operand = (Int2Record) attr;
            writer.writeShort((short) operand.getFirst());
            writer.writeShort((short) operand.getSecond());
            writeAttributeHeader(attr, writer);
        } else if (type.equals(DataTypeCode.SINT32)) {
            // 32-bit types write the int unchanged as four bytes, whether signed or unsigned.
            writer.writeInt(((IntOperand) attr).getValue());
            writeAttributeHeader(attr, writer);
        } else if (type.equals(DataTypeCode.SINT32_ARRAY)) {
            int[] values = ((IntArrayOperand) attr).getValues();
            writeUnsigned(values.length, writer);
            for (int value : values) writer.writeInt(value);
            writeAttributeHeader(attr, writer);
        } else if (type.equals(DataTypeCode.SINT32_BOX)) {
            Int4Record operand = (Int4Record) attr;
            writer.writeInt(operand.getFirst());
            writer.writeInt(operand.getSecond());
            writer.writeInt(operand.getThird());
            writer.writeInt(operand.getFourth());
            writeAttributeHeader(attr, writer);
        } else if (type.equals(DataTypeCode.SINT32_XY)) {
            Int2Record operand = (Int2Record) attr;
            writer.writeInt(operand.getFirst());
            writer.writeInt(operand.getSecond());
            writeAttributeHeader(attr, writer);
        } else if (type.equals(DataTypeCode.UBYTE)) {
            // writeByte keeps only the low 8 bits, so a value of 256 would be written as 0.
            writer.writeByte(((IntOperand) attr).getValue());
            writeAttributeHeader(attr, writer);
        } else if (type.equals(DataTypeCode.UBYTE_ARRAY)) {
            byte[] values = ((BytesOperand) attr).getValues();
            writeUnsigned(values.length, writer);
            for (byte value : values) writer.writeByte(value);
            writeAttributeHeader(attr, writer);
        } else if (type.equals(DataTypeCode.UBYTE_BOX)) {
            Int4Record operand = (Int4Record) attr;
            writer.writeByte(operand.getFirst());
            writer.writeByte(operand.getSecond());
            writer.writeByte(operand.getThird());
            writer.writeByte(operand.getFourth());
            writeAttributeHeader(attr, writer);
        } else if (type.equals(DataTypeCode.UBYTE_XY)) {
            Int2Record operand = (Int2Record) attr;
            writer.writeByte(operand.getFirst());
            writer.writeByte(operand.getSecond());
            writeAttributeHeader(attr, writer);
        }  else if (type.equals(DataTypeCode.UINT16)) {
            writer.writeShort((short) ((IntOperand) attr).getValue());
            writeAttributeHeader(attr, writer);
        } else if (type.equals(DataTypeCode.UINT16_ARRAY)) {
            int[] values = ((IntArrayOperand) attr).getValues();
            writeUnsigned(values.length, writer);
            for (int value : values) writer.writeShort((short) value);
            writeAttributeHeader(attr, writer);
        } else if (type.equals(DataTypeCode.UINT16_BOX)) {
            Int4Record operand = (Int4Record) attr;
            writer.writeShort((short) operand.getFirst());
            writer.writeShort((short) operand.getSecond());
            writer.writeShort((short) operand.getThird());
            writer.writeShort((short) operand.getFourth());
            writeAttributeHeader(attr, writer);
        } else if (type.equals(DataTypeCode.UINT16_XY)) {
            Int2Record operand = (Int2Record) attr;
            writer.writeShort((short) operand.getFirst());
            writer.writeShort((short) operand.getSecond());
            writeAttributeHeader(attr, writer);
        }  else if (type.equals(DataTypeCode.UINT32)) {
            writer.writeInt(((IntOperand) attr).getValue());
            writeAttributeHeader(attr, writer);
        } else if (type.equals(DataTypeCode.UINT32_ARRAY)) {
            int[] values = ((IntArrayOperand) attr).getValues();
            writeUnsigned(values.length, writer);
            for (int value : values) writer.writeInt(value);
            writeAttributeHeader(attr, writer);
        } else if (type.equals(DataTypeCode.UINT32_BOX)) {
            Int4Record operand = (Int4Record) attr;
            writer.writeInt(operand.getFirst());
            writer.writeInt(operand.getSecond());
            writer.writeInt(operand.getThird());
            writer.writeInt(operand.getFourth());
            writeAttributeHeader(attr, writer);
        } else if (type.equals(DataTypeCode.UINT32_XY)) {
            Int2Record operand = (Int2Record) attr;
            writer.writeInt(operand.getFirst());
            writer.writeInt(operand.getSecond());
            writeAttributeHeader(attr, writer);
        } else {
            throw new RuntimeException("Invalid attribute value type: " + Integer.toHexString(attr.getDataType().getCode()));
        }
    }

    /**
     * Writes the length prefix from writeEmbeddedLength, then the raw bytes, e.g. 300 bytes give
     * the EMBEDDED_DATA tag, a 4-byte 300, then the data.
     */
    protected void writeByteArray(byte[] bytes, DataOutput stream) throws IOException {
        writeEmbeddedLength(bytes.length, stream);
        stream.write(bytes);
    }

    /**
     * Attribute ids up to 0xFF take the ATTR_UBYTE tag and one byte. Larger ids take ATTR_UINT16
     * and two bytes, high byte first as DataOutput writes them, so 0x1234 becomes the tag, 0x12,
     * 0x34.
     */
    protected void writeAttributeHeader(Attribute2 attr, DataOutput stream) throws IOException {
        if (attr.getAttribute().getCode() <= 0xFF) {
            stream.writeByte((byte) DataTypeCode.ATTR_UBYTE.getCode());
            stream.writeByte((byte) attr.getAttribute().getCode());
        } else {
            stream.writeByte((byte) DataTypeCode.ATTR_UINT16.getCode());
            stream.writeShort((short) attr.getAttribute().getCode());
        }
    }

    /**
     * Encodes array counts: up to 255 is the UBYTE tag plus one byte, otherwise the UINT16 tag
     * plus two bytes, so 300 gives the UINT16 tag then 0x01 0x2C. Counts above 65535 keep only
     * their low 16 bits.
     */
    protected void writeUnsigned(int value, DataOutput stream) throws IOException {
        if (value <= 0xFF) {
            stream.writeByte((byte) DataTypeCode.UBYTE.getCode());
            stream.writeByte((byte) value);
        } else {
            stream.writeByte((byte) DataTypeCode.UINT16.getCode());
            stream.writeShort((short) value);
        }
    }

    /**
     * Uses the same threshold as writeUnsigned, but the wide form is a 4-byte int, so lengths
     * above 65535 are written in full.
     */
    protected void writeEmbeddedLength(int value, DataOutput stream) throws IOException {
        if (value <= 0xFF) {
            stream.writeByte((byte) DataTypeCode.EMBEDDED_DATA_BYTE.getCode());
            stream.writeByte((byte) value);
        } else {
            stream.writeByte((byte) DataTypeCode.EMBEDDED_DATA.getCode());
            stream.writeInt(value);
        }
    }

    /**
     * Converts a colour array to ints from 0 to 255. Floats must lie in [0,1] inclusive and are
     * scaled by 255 with truncation, so 0.5 gives 127 and 1.0 gives 255. A single out-of-range
     * value throws, and no partial result is returned.
     */
    protected int[] toIntComponents(Attribute2 operand) {
        if (operand instanceof Real32ArrayOperand) {
            float[] values = ((Real32ArrayOperand)operand).getValues();
            int[] result = new int[values.length];
            int index = 0;
            for (float value : values) {
                if (value >= 0 && value <= 1) {
                    result[index++] = (int)(value * 0xFF);
                } else {
                    throw new IllegalArgumentException("Float Color Component must be greater than 0 and less then 1, but it is " + value);
                }
            }
            return result;
        } else if (operand instanceof  BytesOperand && operand.getDataType() == DataTypeCode.UBYTE_ARRAY) {
            byte[] values = ((BytesOperand)operand).getValues();
            int[] result = new int[values.length];
            int index = 0;
            for (byte value : values) {
                // Masking makes the signed byte -1 read as 255.
                result[index++] = value & 0xFF;
            }
            return result;
        }
        throw new IllegalArgumentException("Color components must has REAL32_ARRAY or UBYTE_ARRAY value type, but has: " + operand.getDataType().name());
    }

    /**
     * Works like toIntComponents for a single value. A float in [0,1] scales to 0 to 255 by
     * truncation (0.25 gives 63), and a UBYTE int is returned as it is. Any other integer type
     * throws even when its value is in range.
     */
    protected int toColorComponent(Attribute2 operand) {
        if (operand instanceof Real32Operand) {
            float value = ((Real32Operand)operand).getValue();
            if (value >= 0 && value <= 1) {
                return (int)(value * 0xFF);
            } else {
                throw new IllegalArgumentException("Float Color Component must be greater than 0 and less then 1, but it is " + value);
            }

        } else if (operand instanceof  IntOperand && operand.getDataType() == DataTypeCode.UBYTE) {
            return ((IntOperand)operand).getValue();
        }
        throw new IllegalArgumentException("Color component must has REAL32 or UBYTE value type, but has: " + operand.getDataType().name());
    }

    /**
     * Accepts any float or integer operand, with no range check.
     */
    protected float toFloat(Attribute2 operand) {
        if (operand instanceof Real32Operand) {
            return (float)((Real32Operand) operand).getValue();
        } else if (operand instanceof  IntOperand) {
            return (float)((IntOperand)operand).getValue();
        }
        throw new IllegalArgumentException(operand.getAttribute().name() + " must be a number (REAL32, SINT, UINT, UBYTE), but it is a " + operand.getDataType().name());
    }

    /**
     * Float operands are truncated toward zero, so 2.9 gives 2 and -2.9 gives -2.
     */
    protected  int toInt(Attribute2 operand) {
        if (operand instanceof Real32Operand) {
            return (int)((Real32Operand) operand).getValue();
        } else if (operand instanceof  IntOperand) {
            return ((IntOperand) operand).getValue();
        }
        throw new IllegalArgumentException(operand.getAttribute().name() + " must be a number (REAL32, SINT, UINT, UBYTE), but it is a " + operand.getDataType().name());
    }

    /**
     * Both XY record kinds give [first, second]; integer pairs are widened to float.
     */
    protected float[] toFloatPair(Attribute2 operand) {
        if (operand instanceof Real32XyRecord) {
            return new float[]{((Real32XyRecord) operand).getFirst(), ((Real32XyRecord) operand).getSecond()};
        } else if (operand instanceof  Int2Record) {
            return new float[]{((Int2Record)operand).getFirst(), ((Int2Record) operand).getSecond()};
        }
        throw new IllegalArgumentException(operand.getAttribute().name() + " must be a number (REAL32, SINT, UINT, UBYTE) XY, but it is a " + operand.getDataType().name());
    }

    /**
     * Float pairs are truncated per component, the same way toInt truncates.
     */
    protected  int[] toIntPair(Attribute2 operand) {
        if (operand instanceof Real32XyRecord) {
            return new int[]{(int)((Real32XyRecord) operand).getFirst(), (int)((Real32XyRecord) operand).getSecond()};
        } else if (operand instanceof  Int2Record) {
            return new int[]{((Int2Record) operand).getFirst(), ((Int2Record) operand).getSecond()};
        }
        throw new IllegalArgumentException(operand.getAttribute().name() + " must be a number (REAL32, SINT, UINT, UBYTE) XY, but it is a " + operand.getDataType().name());
    }

    /**
     * Returns four components in record order, the same array layout that toRectangle reads as two
     * corners.
     */
    protected float[] toFloatBox(Attribute2 operand) {
        if (operand instanceof Real32BoxRecord) {
            Real32BoxRecord box = (Real32BoxRecord) operand;
            return new float[] { box.getFirst(), box.getSecond(), box.getThird(), box.getFourth() };
        } else if (operand instanceof  Int4Record) {
            Int4Record box = (Int4Record) operand;
            return new float[] { box.getFirst(), box.getSecond(), box.getThird(), box.getFourth() };
        }
        throw new IllegalArgumentException(operand.getAttribute().name() + " must be a number (REAL32, SINT, UINT, UBYTE) box, but it is a " + operand.getDataType().name());
    }

    /**
     * Works like toFloatBox but returns ints; float boxes are truncated per component.
     */
    protected  int[] toIntBox(Attribute2 operand) {
        if (operand instanceof Real32BoxRecord) {
            Real32BoxRecord box = (Real32BoxRecord) operand;
            return new int[] { (int)box.getFirst(), (int)box.getSecond(), (int)box.getThird(), (int)box.getFourth() };
        } else if (operand instanceof  Int4Record) {
            Int4Record box = (Int4Record) operand;
            return new int[] { box.getFirst(), box.getSecond(), box.getThird(), box.getFourth() };
        }
        throw new IllegalArgumentException(operand.getAttribute().name() + " must be a number (REAL32, SINT, UINT, UBYTE) box, but it is a " + operand.getDataType().name());
    }

    /**
     * Float arrays come straight from getValues with no conversion. Integer arrays are widened,
     * and byte arrays are read unsigned, so byte -128 gives 128.0.
     */
    protected float[] toFloatArray(Attribute2 operand) {
        if (operand instanceof Real32ArrayOperand) {
            return ((Real32ArrayOperand) operand).getValues();
        } else if (operand instanceof  IntArrayOperand) {
            IntArrayOperand array = (IntArrayOperand)operand;
            float[] result = new float[array.getValues().length];
            for ( int index = 0; index < result.length; index++) {
                result[index] = (float) array.getValues()[index];
            }
            return result;
        } else if (operand instanceof  BytesOperand) {
            BytesOperand array = (BytesOperand)operand;
            float[] result = new float[array.getValues().length];
            for ( int index = 0; index < result.length; index++) {
                result[index] = (float) (array.getValues()[index] & 0xFF);
            }
            return result;
        }
        throw new IllegalArgumentException(operand.getAttribute().name() + " must be a number (REAL32, SINT, UINT, UBYTE) array, but it is a " + operand.getDataType().name());
    }

    /**
     * Works like toFloatArray but returns ints: floats truncate, integer arrays come from
     * getValues as they are, and bytes are read unsigned.
     */
    protected  int[] toIntArray(Attribute2 operand) {
        if (operand instanceof Real32ArrayOperand) {
            Real32ArrayOperand array = (Real32ArrayOperand)operand;
            int[] result = new int[array.getValues().length];
            for ( int index = 0; index < result.length; index++) {
                result[index] = (int) array.getValues()[index];
            }
            return result;
        } else if (operand instanceof IntArrayOperand) {
            return ((IntArrayOperand) operand).getValues();
        } else if (operand instanceof  BytesOperand) {
            BytesOperand array = (BytesOperand)operand;
            int[] result = new int[array.getValues().length];
            for ( int index = 0; index < result.length; index++) {
                result[index] = (int) (array.getValues()[index] & 0xFF);
            }
            return result;
        }
        throw new IllegalArgumentException(operand.getAttribute().name() + " must be a number (REAL32, SINT, UINT, UBYTE) array, but it is a " + operand.getDataType().name());
    }

    /**
     * Byte arrays become a String in the platform default charset. An integer operand becomes a
     * generated name, e.g. 12 gives "Font12".
     */
    protected String toStringValue(Attribute2 operand) {
        if (operand instanceof  BytesOperand) {
            byte[] values = ((BytesOperand) operand).getValues();
            return new String(values);
        } else if (operand instanceof IntOperand) {
            int value = ((IntOperand) operand).getValue();
            return "Font" + value;
        }
        throw new IllegalArgumentException(operand.getAttribute().name() + " must be a number a byte array, but it is a " + operand.getDataType().name());
    }

    /**
     * Reads the array as two corners (x1, y1, x2, y2), so [10, 20, 50, 30] gives x 10, y 20, width
     * 40 and height 10; reversed corners give negative sizes. The canvas type comes from the first
     * type argument of the nearest parameterized superclass of the context.
     */
    protected Rectangle2D.Float toRectangle(float[] pair, DrawingContext context) {
        Rectangle2D.Float rect = new Rectangle2D.Float(pair[0], pair[1], pair[2] - pair[0], pair[3] - pair[1]);
        Class<?> clazz = context.getClass();
        while (!(clazz.getGenericSuperclass() instanceof  ParameterizedType)) clazz = clazz.getSuperclass();
        Class<?> canvasClass = (Class<?>)((ParameterizedType) clazz.getGenericSuperclass()).getActualTypeArguments()[0];
        // Only this canvas gets the minimum-size adjustment, and the context must then be an
        // Hpgl2GraphicsContext or the cast throws.
        if (canvasClass.getSimpleName().equals("ApsCanvas")){
            Hpgl2GraphicsContext ctx = (Hpgl2GraphicsContext) context;
            float width = (float) rect.getWidth();
            float height = (float) rect.getHeight();
            // If the scaled width is below 0.72, it is raised so that it scales to exactly 0.72,
            // e.g. alpha 2, char spacing 1 and width 0.1 give 0.2, so the width becomes 0.36.
            // Height is checked only when the width passes, so at most one size changes.
            if (rect.getWidth() * ctx.getAlpha() * ctx.getCharSpacing() < 0.72f) {
                width = 0.72f/ctx.getAlpha()/ctx.getCharSpacing();
            } else if (rect.getHeight() * ctx.getScale() * ctx.getWordSpacing() < 0.72f) {
                height = 0.72f/ctx.getScale()/ctx.getWordSpacing();
            }
            // The rectangle keeps its original corner; only width and height may change.
            rect = new Rectangle2D.Float((float) rect.x, (float) rect.y, width, height);
        }
        return rect;
    }
}
