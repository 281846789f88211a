/*
 * Splits a 16-bit operation word into a 9-bit code, a flag bit and two 3-bit fields, with unpack
 * and pack converting between the word and the fields; reading and writing both go through these
 * two methods. Static factories build Sprm instances from a full word and an operand, clamping
 * some operand values into fixed ranges first. The nested OperandType and ObjectType classes
 * register named integer constants with EnumBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class OperandRecord extends AbstractMlWriter {
    private boolean flagged;
    private short code;
    private int kind;
    private int type;

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public short getCode() {
        return code;
    }

    public void setCode(short code) {
        this.code = code;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * unpack uses only the low 16 bits of the value.
     */
    public OperandRecord(int value) {
        unpack(value);
    }
    public OperandRecord()
    {

    }
    @Override
    public String toString() {
        // Formats the packed word as a number, so the text reflects the fields as they are now.
        return StringHelper.format("{0}", new Object[]{pack()});
    }

    @Override
    protected void writeText(BinaryReader reader) {
        unpack(BitConverter2.readUInt16(reader));
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        // Values of 0x8000 and above become negative shorts, but the sixteen bits written are the
        // same.
        writer.writeInt16((short) pack());
    }

    /**
     * For example, 0x2A03 gives code 3, flagged true, kind 2 and type 1, and pack on those fields
     * returns 0x2A03 again.
     */
    public void unpack(int value) {
        setCode((short) (value & 0x1FF));
        setFlagged((value & 0x200) == 0x200);
        setKind((value >> 10) & 0x7);
        setType((value >> 13) & 0x7);
    }

    /**
     * The fields are combined without masking, so code must stay within 0..511, and kind and type
     * within 0..7, for pack to invert unpack.
     */
    public int pack() {
        return (getType() << 13)
                | (getKind() << 10)
                | (isFlagged() ? 0x200 : 0)
                | getCode();
    }

    /**
     * The operand bytes are stored as given, with no clamping or length check.
     */
    public static Sprm createWithBytes(int code, byte[] operand) {
        Sprm sprm = new Sprm();
        sprm.setSprmOperand(new OperandRecord(code));
        sprm.setOperandBytes(operand);
        return sprm;
    }
    /**
     * Matches the full code passed to the factories, not the 9-bit code field, and codes not
     * listed return the value unchanged; for example, clamp(19011, 1) is 2 and clamp(42003, 40000)
     * is 31680.
     */
    private static int clamp(int code, int value) {
        switch (code) {
            case 42003:
            case 42004:
                if (value < 0) return 0;
                if (value > 31680) return 31680;
                break;
            case 33816:
            case 33817:
                if (value < -31679) return -31679;
                if (value > 31681) return 31681;
                break;
            case 19011:
                if (value < 2) return 2;
                if (value > 3276) return 3276;
                break;
        }
        return value;
    }

    public static Sprm createWithShort(int code, short operandValue) {
        // Every clamped range fits in a short, so the cast back to short keeps the value, and the
        // operand is stored as two bytes.
        int clamped = clamp(code, operandValue); // store as int

        Sprm sprm = new Sprm();
        sprm.setSprmOperand(new OperandRecord(code));
        sprm.setOperandBytes(BitConverter2.int16ToBytes((short) clamped));
        return sprm;
    }
    public static Sprm createWithInt(int code, int operandValue) {
        int clamped = clamp(code, operandValue);

        Sprm sprm = new Sprm();
        sprm.setSprmOperand(new OperandRecord(code));
        // The clamped integer is stored as the bytes of a float, not of an int, so 100 is encoded
        // as 100.0f.
        sprm.setOperandBytes(BitConverter2.floatToBytes((float) clamped));
        return sprm;
    }

    /**
     * Eight constants, 0 to 7, each registered under a name with EnumBase; the private constructor
     * keeps the class from being instantiated.
     */
    public static final class OperandType extends EnumBase {
        public static final int toggleOperand = 0;
        public static final int byte1 = 1;
        public static final int byte2 = 2;
        public static final int byte4 = 3;
        public static final int byte24 = 4;
        public static final int byte25 = 5;
        public static final int variable = 6;
        public static final int byte3 = 7;

        static {
            register(new EnumBuilder(OperandType.class, Integer.class) {{
                addValue("ToggleOperand", toggleOperand);
                addValue("Byte1", byte1);
                addValue("Byte2", byte2);
                addValue("Byte4", byte4);
                addValue("Byte24", byte24);
                addValue("Byte25", byte25);
                addValue("Variable", variable);
                addValue("Byte3", byte3);
            }});
        }

        private OperandType() {}
    }

    /**
     * Five constants, 1 to 5, registered under names in the same way.
     */
    public static final class ObjectType extends EnumBase {
        public static final int paragraph = 1;
        public static final int character = 2;
        public static final int picture = 3;
        public static final int section = 4;
        public static final int table = 5;

        static {
            register(new EnumBuilder(ObjectType.class, Integer.class) {{
                addValue("Paragraph", paragraph);
                addValue("Character", character);
                addValue("Picture", picture);
                addValue("Section", section);
                addValue("Table", table);
            }});
        }

        private ObjectType() {}
    }
}
