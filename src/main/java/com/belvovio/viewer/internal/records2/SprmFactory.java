/*
 * Builds the Property values that the writers emit. Each method encodes one kind of value and tags
 * it with the given property id and a type code that says how the value is stored. Fixed-size
 * values carry their bytes or value directly, while variable-size ones go through FourBytesValue
 * with their length. Only createAnsiString sets its own property id; every other method takes it
 * from the caller.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Array2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.shaded.office.notes.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.system.collections.BitArray;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.io6.BinaryWriter;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.objectdeclarations.FourBytesValue;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.shaded.office.notes.internal.objectdeclarations.PropertyId;

public class SprmFactory {
    /**
     * The int is narrowed to a short first, so values outside the short range wrap: 70000 becomes
     * 4464.
     */
    public static Property createShort(int sprm, int value) {
        final byte[] bytes = BitConverter2.getBytes((short) value);
        return new Property(new PropertyId(sprm, (byte) 4), bytes);
    }

    /**
     * The five status flags fill bits 0 to 4 of a 16-bit field; the other bits stay false before
     * the field is copied into two bytes.
     */
    public static Property createBitFlags16(int sprm, ActionItemStatus value) {
        final BitArray bits = new BitArray(16, false);
        bits.set(0, value.getCompleted());
        bits.set(1, value.getInProgress());
        bits.set(2, value.getDeferred());
        bits.set(3, value.getPinned());
        bits.set(4, value.getHidden());

        final byte[] bytes = new byte[2];
        bits.copyTo(SystemArray.wrapVector(bytes), 0);
        return new Property(new PropertyId(sprm, (byte) 4), bytes);
    }

    /**
     * Carries no value; the presence of the property is the data.
     */
    public static Property createToggle(int sprm) {
        return new Property(new PropertyId(sprm, (byte) 8));
    }

    public static Property createByte(int sprm, byte value) {
        // int8
        return new Property(new PropertyId(sprm, (byte) 3), value);
    }

    /**
     * The flag travels inside the PropertyId, not as a separate value.
     */
    public static Property createBoolean(int sprm, boolean value) {
        return new Property(new PropertyId(sprm, (byte) 2, value));
    }

    public static Property createBitFlags32(int sprm, Alignment value) {
        // Packs selected bits of the four alignment bytes into the 32-bit value.
        final BitArray bits = new BitArray(32, false);
        final BitArray flags = new BitArray(new byte[]{
                value.getHorizontalAlignment(),
                value.getVerticalAlignment(),
                value.getHorizontalPosition(),
                value.getVerticalPosition()
        });

        // Output bits 0 to 3 take flags 0, 1, 2 and 8, bit 16 takes flag 16, and bit 19 takes flag
        // 24. Bit 31 is set when the alignment is not enabled, and all other bits stay false.
        bits.set(0, flags.get(0));
        bits.set(1, flags.get(1));
        bits.set(2, flags.get(2));
        bits.set(3, flags.get(8));

        bits.set(16, flags.get(16));
        bits.set(19, flags.get(24));

        bits.set(31, !value.isEnabled());

        byte[] bytes = new byte[4];
        bits.copyTo(SystemArray.wrapVector(bytes), 0);
        return new Property(new PropertyId(sprm, (byte) 5), bytes);
    }

    /**
     * Ten flags go to bits 0 to 3 and 6 to 11; bits 4 and 5 and every bit above 11 stay false.
     */
    public static Property createExtendedFlags(int sprm, NoteTagProperties value) {
        BitArray bits = new BitArray(32, false);
        bits.set(0, value.getFlag1());
        bits.set(1, value.getFlag2());
        bits.set(2, value.getFlag3());
        bits.set(3, value.getFlag4());
        bits.set(4, false);
        bits.set(5, false);
        bits.set(6, value.getFlag5());
        bits.set(7, value.getFlag6());
        bits.set(8, value.getFlag7());
        bits.set(9, value.getFlag8());
        bits.set(10, value.getFlag9());
        bits.set(11, value.getFlag10());

        byte[] bytes = new byte[4];
        bits.copyTo(SystemArray.wrapVector(bytes), 0);
        return new Property(new PropertyId(sprm, (byte) 5), bytes);
    }

    public static Property createFloat(int sprm, float value) {
        // [4 bytes]
        byte[] bytes = BitConverter2.getBytes(value);
        return new Property(new PropertyId(sprm, (byte) 5), bytes);
    }

    public static Property createDouble(int sprm, DateTime value) {
        // The date becomes a number of days after DefaultsHolder.DEFAULT_DATE, converted with
        // TypeCast.castInt, and getBytes2 writes it as an int.
        int dateAsDouble = TypeCast.castInt(DateTime.difference(value, DefaultsHolder.DEFAULT_DATE).totalDays(), 14);
        byte[] bytes = BitConverter2.getBytes2(dateAsDouble);

        return new Property(new PropertyId(sprm, (byte) 5), bytes);
    }

    public static Property createColor(int sprm, ArgbColor color, ArgbColor autoColor) {
        byte[] bytes;
        // A colour equal to the automatic colour is written as 0, 0, 0, 255. Any other colour
        // stores red, green and blue with 0 in the fourth byte, and that fourth byte is what tells
        // the two cases apart.
        if (ArgbColor.isEqual(color, autoColor)) {
            bytes = new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 255};
        } else {
            bytes = new byte[]{color.getRed(), color.getGreen(), color.getBlue(), (byte) 0};
        }
        return new Property(new PropertyId(sprm, (byte) 5), bytes);
    }

    public static Property createInt32(int sprm, int value) {
        // [4 bytes]
        byte[] bytes = BitConverter2.getBytes2(value);
        return new Property(new PropertyId(sprm, (byte) 5), bytes);
    }

    /**
     * The three 64-bit builders pass the long straight through and differ only in type code.
     */
    public static Property createInt64(int sprm, long value) {
        return new Property(new PropertyId(sprm, (byte) 11), value);
    }

    public static Property createFixed64(int sprm, long value) {
        return new Property(new PropertyId(sprm, (byte) 9), value);
    }

    public static Property createDouble64(int sprm, long value) {
        return new Property(new PropertyId(sprm, (byte) 13), value);
    }

    public static Property createOutlineIndents(int sprm, OutlineIndentDistance value) {
        // Four header bytes hold the count byte and the 24 bits, followed by four bytes per
        // indent, so three indents need 16 bytes. The fields are written in the order that
        // OutlineIndentDistance.fromProperty reads them.
        byte[] bytes = new byte[4 + TypeCast.castInt(value.getIndentCount(), 6) * 4];
        final BitArray bitArray = new BitArray(bytes);
        BitWriter bitWriter = new BitWriter(bitArray);

        bitWriter.writeByte(value.getIndentCount());
        bitWriter.writeBitArray(value.getBits());

        for (float indent : value.getIndents()) {
            bitWriter.writeFloat(indent);
        }
        // The bit buffer is copied back over the byte array so that the written bits become the
        // payload.
        bitArray.copyTo(SystemArray.wrapVector(bytes), 0);
        return new Property(new PropertyId(sprm, (byte) 7), new FourBytesValue(TypeCast.castLength(bytes.length, 9), bytes));
    }

    public static Property createBytes(int sprm, Guid3 value) {
        byte[] bytes = value.toBytes();
        return new Property(new PropertyId(sprm, (byte) 7), new FourBytesValue(TypeCast.castLength(bytes.length, 9), bytes));
    }

    /**
     * Encodes with code page 1252 and uses property id 13464 whatever field the caller means.
     */
    public static Property createAnsiString(String value) {
        byte[] bytes = Encodings.forCodePage(1252).encode(value);
        return new Property(new PropertyId(13464, (byte) 7), new FourBytesValue(TypeCast.castLength(bytes.length, 9), bytes));
    }

    public static Property createUnicodeString(int sprm, String value) {
        // A NUL terminator is appended and the buffer is sized at two bytes per char: "abc"
        // becomes four chars and eight bytes.
        String str = StringUtils.concat(value, "\0");
        byte[] bytes = new byte[str.length() * 2];
        Array2.copy(SystemArray.wrapVector(StringUtils.toCharArray(str)), 0, SystemArray.wrapVector(bytes), 0, bytes.length);
        return new Property(new PropertyId(sprm, (byte) 7), new FourBytesValue(TypeCast.castLength(bytes.length, 9), bytes));
    }

    /**
     * Writes a short char count followed by each char through a Unicode BinaryWriter. The writer
     * is disposed before the bytes are taken, and the stream only after the Property is built.
     */
    public static Property createCharArray(int sprm, char[] value) {
        MemoryStream2 ms = new MemoryStream2();
        try {
            BinaryWriter writer = new BinaryWriter(ms, Encodings.getUnicode());
            try {
                writer.writeShort(TypeCast.castShort(value.length, 9));
                for (char ch : value) {
                    writer.writeChar(ch);
                }
            } finally {
                writer.dispose();
            }
            byte[] bytes = ms.toByteArray();
            return new Property(new PropertyId(sprm, (byte) 7), new FourBytesValue(TypeCast.castLength(bytes.length, 9), bytes));
        } finally {
            ms.dispose();
        }
    }

    public static Property createFloatArray(int sprm, float[] value) {
        MemoryStream2 ms = new MemoryStream2();
        try {
            BinaryWriter writer = new BinaryWriter(ms, Encodings.getUnicode());
            try {
                // The count is a single byte, so it holds 0 to 255 before it wraps; three floats
                // give 1 + 12 = 13 bytes.
                writer.writeByte((byte) value.length);
                for (float v : value) {
                    writer.writeFloat(v);
                }
            } finally {
                writer.dispose();
            }
            byte[] bytes = ms.toByteArray();
            return new Property(new PropertyId(sprm, (byte) 7), new FourBytesValue(TypeCast.castLength((byte) bytes.length, 6), bytes));
        } finally {
            ms.dispose();
        }
    }

    /**
     * Four bytes per int with no count prefix, so the length in FourBytesValue is the only size:
     * two ints give 8 bytes.
     */
    public static Property createIntArray(int sprm, int[] value) {
        MemoryStream2 ms = new MemoryStream2();
        try {
            BinaryWriter writer = new BinaryWriter(ms, Encodings.getUnicode());
            try {
                for (int i : value) {
                    writer.writeInt(i);
                }
            } finally {
                writer.dispose();
            }
            byte[] bytes = ms.toByteArray();
            return new Property(new PropertyId(sprm, (byte) 7), new FourBytesValue(TypeCast.castLength(bytes.length, 9), bytes));
        } finally {
            ms.dispose();
        }
    }

    public static Property createByteArray(int sprm, byte[] value) {
        // The caller's array is wrapped as is, together with its length.
        return new Property(new PropertyId(sprm, (byte) 7), new FourBytesValue(TypeCast.castLength(value.length, 9), value));
    }

    /**
     * Writes the DateTime's raw value through getBytes2, whereas createDouble converts the date to
     * days first.
     */
    public static Property createUInt16(int sprm, DateTime value) {
        // [4 bytes]
        byte[] bytes = BitConverter2.getBytes2(value.getRawValue());
        return new Property(new PropertyId(sprm, (byte) 6), bytes);
    }
}
