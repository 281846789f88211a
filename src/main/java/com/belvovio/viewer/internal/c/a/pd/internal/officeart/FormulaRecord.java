/*
 * Reads and writes a formula entry of four 16-bit words. The first word packs a 13-bit function
 * code with three flag bits, and the other three words are operands. FormulaFunction names code
 * values 0x0000 to 0x0010, all inside the 13-bit range.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class FormulaRecord extends AbstractMlWriter {
    /**
     * Low 13 bits of the first word, so 0 to 0x1FFF.
     */
    private int code;
    private int operand1;
    private int operand2;
    private int operand3;
    /**
     * Flags 1 to 3 come from bits 13, 14 and 15 of the first word.
     */
    private boolean isFixed1;
    private boolean isFixed2;
    private boolean isFixed3;

    /**
     * Reads the value from a {@link BinaryReader}.
     */
    @Override
    protected void writeText(BinaryReader reader) {
        int word = reader.readUInt16();
        // Example: 0xA003 gives code 3, isFixed1 true from bit 13, isFixed2 false, and isFixed3
        // true from bit 15.
        this.code = (((word) & 0xFFFF) & 0x1FFF);
        this.isFixed1 = ((((word) & 0xFFFF) >> 13) & 1) == 1;
        this.isFixed2 = ((((word) & 0xFFFF) >> 14) & 1) == 1;
        this.isFixed3 = ((((word) & 0xFFFF) >> 15) & 1) == 1;
        // Operands are read in the order 1, 2, 3, and writeBinary writes them in the same order.
        this.operand1 = reader.readUInt16();
        this.operand2 = reader.readUInt16();
        this.operand3 = reader.readUInt16();
    }

    /**
     * Writes the value into a {@link BinaryWriter}.
     */
    @Override
    protected void writeBinary(BinaryWriter writer) {
        // The code is masked to 13 bits so it cannot spill into the flag bits, and a code of
        // 0x2001 is written as 0x0001. Code 3 with the example flags above gives 0xA003 again.
        writer.writeUInt16((this.code & 0x1FFF) | (this.isFixed1 ? 0x2000 : 0) |
                (this.isFixed2 ? 0x4000 : 0) | (this.isFixed3 ? 0x8000 : 0));
        writer.writeUInt16(this.operand1);
        writer.writeUInt16(this.operand2);
        writer.writeUInt16(this.operand3);
    }

    /**
     * The registered names must keep the same values as the int constants; the list runs without
     * gaps from 0 to 0x10.
     */
    public static final class FormulaFunction extends EnumBase {
        public static final int SUM = 0x0000;
        public static final int PRODUCT = 0x0001;
        public static final int MID = 0x0002;
        public static final int ABSOLUTE = 0x0003;
        public static final int MIN = 0x0004;
        public static final int MAX = 0x0005;
        public static final int IF = 0x0006;
        public static final int MOD = 0x0007;
        public static final int ATAN2 = 0x0008;
        public static final int SIN = 0x0009;
        public static final int COS = 0x000A;
        public static final int COS_ATAN2 = 0x000B;
        public static final int SIN_ATAN2 = 0x000C;
        public static final int SQRT = 0x000D;
        public static final int SUM_ANGLE = 0x000E;
        public static final int ELLIPSE = 0x000F;
        public static final int TAN = 0x0010;

        static {
            register(new EnumBuilder(FormulaFunction.class, Integer.class) {{
                addConstant("sgfSum", 0x0000);
                addConstant("sgfProduct", 0x0001);
                addConstant("sgfMid", 0x0002);
                addConstant("sgfAbsolute", 0x0003);
                addConstant("sgfMin", 0x0004);
                addConstant("sgfMax", 0x0005);
                addConstant("sgfIf", 0x0006);
                addConstant("sgfMod", 0x0007);
                addConstant("sgfATan2", 0x0008);
                addConstant("sgfSin", 0x0009);
                addConstant("sgfCos", 0x000A);
                addConstant("sgfCosATan2", 0x000B);
                addConstant("sgfSinATan2", 0x000C);
                addConstant("sgfSqrt", 0x000D);
                addConstant("sgfSumAngle", 0x000E);
                addConstant("sgfEllipse", 0x000F);
                addConstant("sgfTan", 0x0010);
            }});
        }

        private FormulaFunction() {
        }
    }
}
