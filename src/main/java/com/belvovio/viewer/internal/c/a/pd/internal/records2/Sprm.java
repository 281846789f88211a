/*
 * Decodes and encodes one property modifier: an OperandRecord code followed by raw operand bytes.
 * The code's type gives a fixed operand length of 0–4 bytes, or, for type 6, a length read from
 * the stream itself. In that case the length prefix is kept inside the operand bytes, and opcode
 * records how many prefix bytes there are, so writing the code and then the operand reproduces the
 * input.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class Sprm extends AbstractMlWriter {
    /**
     * Used as a count of length-prefix bytes inside operand: 0 for fixed sizes, 1 for a byte
     * prefix, 2 for a word prefix.
     */
    private short opcode;
    /**
     * Raw operand bytes as read, including any length prefix; null until set or read.
     */
    private byte[] operand;
    /**
     * Number of operand bytes excluding the prefix, computed during reading.
     */
    private int operandSize;
    private OperandRecord sprmOperand;

    public Sprm() {
        operand = null;
        operandSize = 0;
        sprmOperand = new OperandRecord();
        setSprmOperand(new OperandRecord());
        operand = null;
        opcode = 0;
    }

    public short getOpcode() {
        return opcode;
    }

    public void setOpcode(short op) {
        opcode = op;
    }

    public byte[] getOperand() {
        return operand;
    }

    public void setOperand(byte[] operands) {
        operand = operands;
    }

    public OperandRecord getSprmOperand() {
        return sprmOperand;
    }

    /**
     * Resets opcode to 0, then for type 6 chooses the prefix width: 2 for code 0xD608 and 1 for
     * any other type-6 code.
     */
    public void setSprmOperand(OperandRecord value) {
        sprmOperand = value;
        setOpcode((short)0);

        if (6 == sprmOperand.getType()) {
            setOpcode((short)1);

            switch (sprmOperand.pack()) {
                case (int) 0xC60D:
                case (int) 0xC615:
                    setOpcode((short)1);
                    break;

                case (int) 0xD608:
                    setOpcode((short)2);
                    break;
            }
        }
    }

    public byte[] getOperandBytes() {
        return getOperand();
    }

    public void setOperandBytes(byte[] value) {
        setOperand(value);
    }

    /**
     * For example, a 3-byte operand gives 5. A null operand throws NullPointerException here.
     */
    public short getSize() {
        return (short) (getOperand().length + 2);
    }

    @Override
    protected void writeText(BinaryReader reader) {
        // The code must be decoded first, because its type and packed value decide how many
        // operand bytes follow.
        getSprmOperand().visitText(reader);
        // Fixed sizes: types 0 and 1 take 1 byte, 2, 4 and 5 take 2, 3 takes 4, 7 takes 3, and any
        // other type keeps the current operandSize.
        switch (getSprmOperand().getType()) {
            case 0:
            case 1:
                operandSize = 1;
                break;
            case 2:
            case 4:
            case 5:
                operandSize = 2;
                break;
            case 3:
                operandSize = 4;
                break;

            case 6:
                switch (getSprmOperand().pack()) {

                    // Variable, byte length of bytes
                    case (int) 0xC615:
                    case (int) 0xC66C:
                    case (int) 0xD605:
                    case (int) 0xD613:
                    case (int) 0xD61A:
                    case (int) 0xD61B:
                    case (int) 0xD61C:
                    case (int) 0xD61D:
                    case (int) 0xD634:
                    case (int) 0xD670: {
                        // Peeks the length byte and rewinds it so that it is read again as part of
                        // the operand; a length of 5 reads 6 bytes.
                        operandSize = BitConverter2.readByte(reader);
                        reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() - 1);
                        setOpcode((short)1);
                        setOperand(reader.readBytes(operandSize + getOpcode()));
                        return;
                    }
                    // Variable, word length of bytes
                    case (int) 0xD608: {
                        // The word counts one byte more than the data; it is rewound and read with
                        // the operand, so a word of 10 gives operandSize 9 and reads 11 bytes.
                        operandSize = BitConverter2.readUInt16(reader) - 1;
                        reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() - 2);
                        setOpcode((short)2);
                        setOperand(reader.readBytes(operandSize + getOpcode()));
                        return;
                    }
                    // other variable-length sprms: length taken from the first byte
                    default:
                        // Same byte-prefix handling as the listed codes, with the length masked to
                        // 0–255.
                        operandSize = reader.readByte() & 0xff;
                        reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() - 1);
                        setOpcode((short)1);
                        setOperand(reader.readBytes(operandSize + getOpcode()));
                        return;
                }

            case 7:
                operandSize = 3;
                break;

            default:
                break;
        }

        // On this fixed-size path, opcode is not reset and stays whatever the constructor or the
        // last setSprmOperand left.
        setOperand(reader.readBytes(operandSize + getOpcode()));
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        // The packed code is written as an unsigned 16-bit value and the operand follows.
        int sprm = getSprmOperand().pack();

        BitConverter2.writeUInt16(writer, sprm);

        switch (getSprmOperand().getType()) {
            case 6:

                switch (sprm) {
                    case (int) 0xD608:
                    case (int) 0xC615:
                    case (int) 0xC60D:
                    case (int) 0xD605:
                    case (int) 0xD613:
                    case (int) 0xD61B:
                    case (int) 0xD61A:
                    case (int) 0xD61D:
                    case (int) 0xD61C:
                    case (int) 0xD634:
                    case (int) 0xD670:
                    case (int) 0xC66C:
                        break;

                    default:
                        break;
                }
                break;
        }

        // The operand already carries any length prefix from reading, so it is written as is; a
        // null operand writes only the code.
        if (getOperand() != null) {
            writer.write(getOperand());
        }
    }

    @Override
    public boolean equals(Object obj) {
        final Sprm that = TypeHelper.castOrNull(obj, Sprm.class);

        if (that == null) {
            return false;
        }

        if (getSprmOperand().pack() != that.getSprmOperand().pack()) {
            return false;
        }

        // Equal codes with two non-null operands compare byte by byte, so {1,2} and {1,3} differ.
        if (getOperand() != null
                && that.getOperand() != null) {
            if (getOperand().length != that.getOperand().length) {
                return false;
            }
            for (int j = 0; j < getOperand().length; j++) {
                if (getOperand()[j] != that.getOperand()[j]) {
                    return false;
                }
            }

            return true;
        }

        // Reached when at least one operand is null: equal only if both are null.
        return getOperand() == null && that.getOperand() == null;
    }
}
