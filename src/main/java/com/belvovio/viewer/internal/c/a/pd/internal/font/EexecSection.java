/*
 * Produces a byte array from an eexec section by passing each data byte through an EexecCipher.
 * For hex sources, consume joins pairs of hex digits into bytes. For binary sources, it reads
 * six-byte segment headers and passes on as many bytes as each header's length field announces.
 * The output buffer is created on the first consume call, and finish copies its filled part into
 * the array that getResult returns. reset starts a new cipher and clears the header and hex state,
 * but leaves the last result in place.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

class EexecSection extends AbstractParser {

    private EexecCipher decryptor;
    private ByteBuffer2 output;
    private byte[] result;
    private int remaining;
    private GenericList<Byte> header;
    /**
     * Holds the first digit of a hex pair across consume calls; hexCount says how many digits are
     * waiting.
     */
    private byte[] hexBuffer = new byte[2];
    private int hexCount;

    public EexecSection(CffIndexContext source, AbstractParser parent) {
        super(source, parent);
        this.endPatterns = new byte[][]{
                Encoding2.getInstance().getBytes("currentfile eexec\n"),
                Encoding2.getInstance().getBytes("currentfile eexec\r\n"),
                Encoding2.getInstance().getBytes("currentfile eexec\r"),
                Encoding2.getInstance().getBytes("currentfile eexec ")
        };
        this.startPatterns = new byte[][]{Encoding2.getInstance().getBytes("0000000000000000000")};
        header = new GenericList<>(6);
    }

    public byte[] getResult() {
        return this.result;
    }

    @Override
    public void reset() {
        decryptor = new EexecCipher(0);
        remaining = 0;
        header.clear();
        hexCount = 0;
        output = null;
        super.reset();
    }

    @Override
    protected void finish() {
        // Copies only the filled part of output, so result is exactly as long as the number of
        // bytes written.
        result = new byte[output.getLength()];
        ArrayUtil.copy(
                ArrayUtil.asArray(output.getBuffer()),
                0,
                ArrayUtil.asArray(result),
                0,
                output.getLength());
        output = null;
        super.finish();
    }

    @Override
    protected void consume(int index) {
        boolean write = false;
        byte b = data[index];
        if (output == null) {
            if (getSource().isHex()) {
                output = new ByteBuffer2(data.length - (int) (index / 2));
            } else {
                output = new ByteBuffer2(data.length - index);
            }
        }
        if (getSource().isHex()) {
            // Two hex digits make one encrypted byte
            byte val = 0;
            byte[] parsed = new byte[]{val};
            boolean isHexDigit = tryParseHex(data[index], parsed);
            val = parsed[0];
            if (isHexDigit) {
                hexBuffer[hexCount++] = val;
                if (hexCount >= 2) {
                    // The high digit comes first: "A3" gives 10 * 16 + 3 = 163.
                    b = (byte) (16 * (hexBuffer[0] & 0xFF) + (hexBuffer[1] & 0xFF));
                    write = true;
                    hexCount = 0;
                }
            }
        } else if (remaining <= 0) {
            // Segment header: 0x80 marker, segment type, then a 4-byte little-endian length
            if ((header.size() == 0) && ((int) (data[index] & 0xFF) != 128)
                    || (header.size() == 1) && (data[index] != 2) && (data[index] != 1)) {
                // && binds tighter than ||, so this fires when the first header byte is not 0x80,
                // or the second byte is neither 1 nor 2. The rest of the data is then treated as
                // one unbounded segment, and this byte is written.
                remaining = Integer.MAX_VALUE;
                write = true;
            }
            header.addItem(data[index]);
            // Bytes 2 to 5 hold the length, lowest byte first: 80 02 10 27 00 00 gives 0x2710 =
            // 10000 data bytes before the next header. Header bytes are never written.
            if (header.size() == 6) {
                remaining = ((int) (header.get_Item(5) & 0xFF) << 24);
                remaining += ((int) (header.get_Item(4) & 0xFF) << 16);
                remaining += ((int) (header.get_Item(3) & 0xFF) << 8);
                remaining += (int) (header.get_Item(2) & 0xFF);
                header.clear();
            }
        } else {
            write = true;
        }
        if (write) {
            output.writeByte(decryptor.encryptByte(b));
            if (!getSource().isHex()) {
                remaining--;
            }
        }
        super.consume(index);
    }

    /**
     * Maps an ASCII hex digit to its value, so 'c' (99) becomes 12. Any other byte returns false
     * and is dropped by the caller, so whitespace between digits does not break the pairing.
     */
    private boolean tryParseHex(byte b, byte[] value) {
        value[0] = b;
        if (((int) (value[0] & 0xFF) >= 48) && ((int) (value[0] & 0xFF) <= 57)) {
            value[0] = (byte) ((int) (value[0] & 0xFF) - 48);
            return true;
        }
        if (((int) (value[0] & 0xFF) >= 65) && ((int) (value[0] & 0xFF) <= 70)) {
            value[0] = (byte) ((int) (value[0] & 0xFF) - 55);
            return true;
        }
        if (((int) (value[0] & 0xFF) >= 97) && ((int) (value[0] & 0xFF) <= 102)) {
            value[0] = (byte) ((int) (value[0] & 0xFF) - 87);
            return true;
        }
        return false;
    }

}
