/*
 * Builds a ShapeRecord from a document's property list. readShape scans the properties once: id
 * 13321 turns the next queued object reference into a FillState format, 13323 decodes a packed
 * float stream, and any other property goes to applyOperation. After the scan, the format's mode
 * chooses how the floats are paired into points. The static helpers form a pipeline:
 * decodeFloatList splits the bytes into PackedFloat values, decodeFloatArray drops the first value
 * and converts the rest, and the build methods pair x values from the start of the array with y
 * values that follow.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.thirdparty.vendor.notes.system.collections.Generic.List;
import com.belvovio.viewer.internal.flags.CloneBase;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.objectdeclarations.Property;

import java.util.Iterator;

class ShapeRecordReader extends ReferenceQueueBase<ShapeRecord> {

    public ShapeRecordReader(ElementRecord document, ElementSource source, ObjectId objectId) {
        super(document, source, objectId);
    }

    public ShapeRecord readShape() {
        ShapeRecord shape = new ShapeRecord(getDocument().getSource());

        float[] floatArray = null;
        for (Iterator iterator = getDocument().getKind().getProperties().iterator(); iterator.hasNext(); ) {
            Property property = (Property) iterator.next();
            Element2[] arguments = new Element2[]{null};
            boolean tupleResult0;
            switch (property.getId().getValue()) {
                case 13321:
                    // dequeue takes the next object reference off the shared queue, so references
                    // are consumed in property order. If the lookup fails, the format is left
                    // unset.
                    tupleResult0 = getReader().tryGetElement(getObjectRefs().dequeue(), arguments, getRevisionId(), 1179720L);
                    Element2 formatElement = arguments[0];
                    if (tupleResult0) {
                        shape.setFormat((FillState) formatElement);
                    }
                    break;
                case 13323:
                    floatArray = decodeFloatArray(property.getFourBytesValue().getBytes());
                    break;
                default:
                    applyOperation(shape, property);
            }
        }

        // Points are built after the loop, so the format and the float data may appear in either
        // order. Any mode other than 0 or 1 keeps the empty point array from the constructor.
        switch (shape.getFormat().getMode()) {
            case 0:
                shape.setPoints(buildPointsByHalf(floatArray));
                break;
            case 1:
                shape.setPoints(buildPointsByThird(floatArray));
                break;
        }

        return shape;
    }

    // each value ends at a byte whose high bit is clear; the high bits are stripped
    static List<ShapeRecordReader.PackedFloat> decodeFloatList(byte[] bytes) {
        List<Byte> floatData = new List();
        List<ShapeRecordReader.PackedFloat> result = new List();
        byte[] source = bytes;
        int length = bytes.length;

        // Each byte keeps only its low seven bits, and a byte with its high bit clear closes the
        // current value. For example, bytes 0x82 and 0x05 give one value made of 0x02 and 0x05.
        // Trailing bytes with the high bit set never close a value and are dropped.
        for (int index = 0; index < length; ++index) {
            byte b = source[index];
            floatData.addItem((byte) (b & 255 & 127));
            if ((b & 255) >> 7 == 0) {
                byte[] bss = Enumerables.<Byte>toByteArray(floatData);
                result.addItem(new ShapeRecordReader.PackedFloat(bss));
                // A new list starts the next value, because the finished one has already been
                // copied into a byte array.
                floatData = new List();
            }
        }

        return result;
    }

    // the first decoded value is skipped
    static float[] decodeFloatArray(byte[] bytes) {
        List<ShapeRecordReader.PackedFloat> list = decodeFloatList(bytes);
        // The length is one less than the decoded count because the first value is skipped. For
        // example, four decoded values give three floats.
        float[] floatArray = new float[list.size() - 1];

        for (int i = 0; i < floatArray.length; ++i) {
            floatArray[i] = list.get_Item(i + 1).getValue();
        }

        return floatArray;
    }

    static FloatPoint[] buildPointsByHalf(float[] floatArray) {
        // Integer division means an odd count leaves the last float unused. Five floats give two
        // points, (f0, f2) and (f1, f3), and f4 is ignored.
        int size = floatArray.length / 2;
        FloatPoint[] buffer = (FloatPoint[]) ((FloatPoint[]) SystemArray.dataOf(SystemArray.newArray(TypeCast.<FloatPoint>typeOf(FloatPoint.class), size)));
        int i = 0;

        while (i < size) {
            buffer[i] = new FloatPoint(floatArray[i], floatArray[size + i]);
            ++i;
        }

        return buffer;
    }

    static FloatPoint[] buildPointsByThird(float[] floatArray) {
        // Only the first two thirds of the array are read. Six floats give size 2 and the points
        // (f0, f2) and (f1, f3), leaving f4 and f5 unused.
        int size = floatArray.length / 3;
        FloatPoint[] buffer = (FloatPoint[]) ((FloatPoint[]) SystemArray.dataOf(SystemArray.newArray(TypeCast.<FloatPoint>typeOf(FloatPoint.class), size)));

        for (int i = 0; i < size; ++i) {
            buffer[i] = new FloatPoint(floatArray[i], floatArray[size + i]);
        }

        return buffer;
    }

    @Override
    public Element2 getElement() {
        // Every call runs readShape again, which builds a new shape and dequeues another reference
        // if property 13321 is present.
        return readShape();
    }

    static final class PackedFloat extends CloneBase {
        private byte[] bytes = null;

        public PackedFloat() {
        }

        public PackedFloat(byte[] bytes) {
            this.bytes = bytes;
        }

        // first byte: sign in bit 0, fraction in 1/64 steps above it; next two bytes: integer part in base 128
        public final float getValue() {
            // Because decodeFloatList masks each byte to seven bits, the fraction is at most
            // 63/64. For example, a first byte of 5 gives sign -1 and a fraction of 2/64 =
            // 0.03125.
            int sign = (bytes[0] & 0xFF & 1) == 0 ? 1 : -1;
            float value = (((bytes[0] & 0xFF) >> 1) / 64F) + Enumerables.byteAt(bytes, 1) + Enumerables.byteAt(bytes, 2) * 128;
            return sign * value;
        }

        public void copyTo(PackedFloat target) {
            // Cloning the array gives the copy its own buffer, so later changes to one do not
            // affect the other.
            target.bytes = (byte[]) bytes.clone();
        }

        public PackedFloat copy() {
            PackedFloat target = new PackedFloat();
            copyTo(target);
            return target;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean bytesEqual(PackedFloat other) {
            // Two PackedFloats are equal when their byte arrays compare equal under
            // ObjectUtils.areEqual. Object identity is not required.
            return ObjectUtils.areEqual(other.bytes, bytes);
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof PackedFloat)) return false;
            return bytesEqual((PackedFloat) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }

}
