/*
 * Packs table cell formatting into one 16-bit word and back. Reading splits the word into eight
 * fields by shift and mask, and writing shifts each field into place and ORs them together. The
 * nested classes register named integer codes with EnumBase and expose the same codes as int
 * constants for callers setting the fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class TableCellFormat extends AbstractMlWriter {
    /**
     * Stored as a byte; writeBinary masks it with 0xFF so a negative byte does not sign-extend
     * into the upper bits.
     */
    private byte kind;
    private int level;
    private int textFlow;
    private int verticalAlignment;
    private int widthType;
    private boolean flagOne;
    private boolean flagTwo;
    private boolean flagThree;

    public TableCellFormat() {
    }

    /**
     * Takes every field in bit order so an instance can be built without reading; the values are
     * stored as given.
     */
    public TableCellFormat(byte kind, int level, int textFlow, int verticalAlignment, int widthType, boolean flagOne, boolean flagTwo, boolean flagThree) {
        this.kind = kind;
        this.level = level;
        this.textFlow = textFlow;
        this.verticalAlignment = verticalAlignment;
        this.widthType = widthType;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.flagThree = flagThree;
    }

    public byte getKind() {
        return kind;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getTextFlow() {
        return textFlow;
    }

    public void setTextFlow(int textFlow) {
        this.textFlow = textFlow;
    }

    public int getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setVerticalAlignment(int verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public int getWidthType() {
        return widthType;
    }

    public void setWidthType(int widthType) {
        this.widthType = widthType;
    }

    public boolean isFlagOne() {
        return flagOne;
    }

    public void setFlagOne(boolean flagOne) {
        this.flagOne = flagOne;
    }

    public boolean isFlagTwo() {
        return flagTwo;
    }

    public void setFlagTwo(boolean flagTwo) {
        this.flagTwo = flagTwo;
    }

    public boolean isFlagThree() {
        return flagThree;
    }

    public void setFlagThree(boolean flagThree) {
        this.flagThree = flagThree;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        // Layout from bit 0: kind 2 bits, level 3, textFlow 2, verticalAlignment 2, widthType 3,
        // then the three flags at bits 12, 13 and 14; bit 15 is ignored. Example: 0x1245 gives
        // kind 1, level 1, textFlow 2, verticalAlignment 0, widthType 1, flagOne true and the
        // other two flags false.
        int data = BitConverter2.readUInt16(reader);
        setKind((byte) (data & 3));
        setLevel((data >> 2) & 7);
        setTextFlow((data >> 5) & 3);
        setVerticalAlignment((data >> 7) & 3);
        setWidthType((data >> 9) & 7);
        setFlagOne(((data >> 12) & 1) == 1);
        setFlagTwo(((data >> 13) & 1) == 1);
        setFlagThree(((data >> 14) & 1) == 1);
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        // No field is masked here, so each value must fit its width: a level of 8 would set bit 5
        // and change textFlow. Bit 15 is always written as 0, and the 0x1245 example writes back
        // 0x1245.
        BitConverter2.writeUInt16(writer, (getKind() & 0xFF) | (getLevel() << 2) | (getTextFlow() << 5) | (getVerticalAlignment() << 7) | (getWidthType() << 9)
                | (isFlagOne() ? (1 << 12) : 0) | (isFlagTwo() ? (1 << 13) : 0) | (isFlagThree() ? (1 << 14) : 0));
    }

    /**
     * Names the width type codes 0, 1, 2, 3 and 19. The static block registers them with EnumBase
     * when the class is initialized, and the private constructor keeps it from being instantiated.
     */
    public static final class WidthType extends EnumBase {
        static {
            EnumBase.register(new EnumBuilder(WidthType.class, Integer.class) {
                {
                    addValue("ftsNil", 0);
                    addValue("ftsAuto", 1);
                    addValue("ftsPercent", 2);
                    addValue("ftsDxa", 3);
                    addValue("ftsDxaSys", 19);
                }
            });
        }

        public static final int NIL = 0;
        public static final int AUTO = 1;
        public static final int PERCENT = 2;
        public static final int DXA = 3;
        public static final int DXA_SYS = 19;

        private WidthType() {
        }
    }

    /**
     * Registers three vertical alignment codes, 0 to 2, all of which fit the 2-bit
     * verticalAlignment field.
     */
    public static final class VerticalAlignment extends EnumBase {
        static {
            EnumBase.register(new EnumBuilder(VerticalAlignment.class, Integer.class) {
                {
                    addValue("vaTop", 0x00);
                    addValue("vaCenter", 0x01);
                    addValue("vaBottom", 0x02);
                }
            });
        }

        public static final int VA_TOP = 0x00;
        public static final int VA_CENTER = 0x01;
        public static final int VA_BOTTOM = 0x02;

        private VerticalAlignment() {
        }
    }

    /**
     * Registers the merge codes 0, 1 and 3 in the same way; no field of this class holds them.
     */
    public static final class VerticalMergeMode extends EnumBase {
        static {
            EnumBase.register(new EnumBuilder(VerticalMergeMode.class, Integer.class) {
                {
                    addValue("fvmClear", 0x00);
                    addValue("fvmMerge", 0x01);
                    addValue("fvmRestart", 0x03);
                }
            });
        }

        public static final int FVM_CLEAR = 0x00;
        public static final int FVM_MERGE = 0x01;
        public static final int FVM_RESTART = 0x03;

        private VerticalMergeMode() {
        }
    }

    /**
     * Registers five text flow codes, and the int constants mirror the registered values one for
     * one.
     */
    public static final class TextFlowDirection extends EnumBase {
        static {
            EnumBase.register(new EnumBuilder(TextFlowDirection.class, Integer.class) {
                {
                    addValue("grpfTFlrtb", 0x00);
                    addValue("grpfTFtbrl", 0x01);
                    addValue("grpfTFbtlr", 0x03);
                    addValue("grpfTFlrtbv", 0x04);
                    addValue("grpfTFtbrlv", 0x05);
                }
            });
        }

        public static final int GRPF_LRTB = 0x00;
        public static final int GRPF_TBRL = 0x01;
        public static final int GRPF_BTLR = 0x03;
        public static final int GRPF_LRTBV = 0x04;
        public static final int GRPF_TBRLV = 0x05;

        private TextFlowDirection() {
        }
    }
}
