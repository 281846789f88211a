/*
 * Turns the bytes that follow a "currentfile eexec" marker into a byte array; a string of '0'
 * characters is listed as the closing marker. incrementCounter sees each byte. Hex-encoded sources
 * pair hex digits into bytes, while binary sources read an optional six-byte segment header that
 * gives how many bytes follow. Every emitted byte goes through an EexecCipher and is appended to a
 * growable output. notifyListener copies the collected bytes into result for adoptChildren. reset
 * must run first, since it creates the cipher.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

class EexecFilter extends ContentParseNode {
    private EexecCipher cipher;
    private ContextFactory output;
    private byte[] result;
    private int remaining;
    /**
     * Collects up to six header bytes: 128, then a type byte of 1 or 2, then a four-byte length,
     * low byte first.
     */
    private ObjectList<Byte> lengthBytes;

    private byte[] hexPair = new byte[2];
    /**
     * Number of hex digits already stored in hexPair for the byte being built; it is 0 or 1
     * between calls.
     */
    private int hexCount;

    public EexecFilter(ContentSource source, ContentParseNode parentNode) {
        super(source, parentNode);

        // accepted eexec variants
        byte[][] markers = new byte[][]
                {
                        Encoding2.standard().getBytes("currentfile eexec\n"),
                        Encoding2.standard().getBytes("currentfile eexec\r\n"),
                        Encoding2.standard().getBytes("currentfile eexec\r"),
                        Encoding2.standard().getBytes("currentfile eexec ")
                };
        this.markers = markers;

        altMarkers = new byte[][]
                {
                        Encoding2.standard().getBytes("0000000000000000000"),
                };

        lengthBytes = new ObjectList<Byte>(6);
    }

    public byte[] adoptChildren() {
        return result;
    }

    @Override
    public void reset() {
        cipher = new EexecCipher(EexecCipher.Mode.EEXEC);
        remaining = 0;
        lengthBytes.clear();
        hexCount = 0;
        output = null;
        super.reset();
    }

    @Override
    protected void notifyListener() {
        result = new byte[output.getLength()];

        Array2.copy(Array2.wrap(output.getBuffer()),
                0, Array2.wrap(result), 0, output.getLength());

        output = null;
        super.notifyListener();
    }

    @Override
    protected void incrementCounter(int index) {
        boolean emit = false;
        byte currentByte = data[index];

        // output is null on the first byte after reset or notifyListener, so each run starts a new
        // buffer.
        if (output == null) {
            // output buffer
            if (getSource().isHexEncoded()) {
                output = new ContextFactory(data.length - index / 2);
            } else {
                output = new ContextFactory(data.length - index);
            }
        }

        if (getSource().isHexEncoded()) {
            byte[] digit = new byte[]
                    {
                            0,
                    };
            byte hexValue;

            // Bytes that are not hex digits, such as whitespace, are skipped. 'D' followed by '9'
            // gives 16 * 13 + 9 = 217.
            if (emit = hexDigitValue(data[index], digit)) {
                hexValue = digit[0];
                hexPair[hexCount++] = hexValue;
                if (hexCount >= 2) {
                    currentByte = (byte) (16 * (hexPair[0] & 0xff) + (hexPair[1] & 0xff));
                    hexCount = 0;
                } else {
                    emit = false;
                }
            }
        } else {
            if (remaining <= 0) {
                // detect 'binary' sequence start
                if (lengthBytes.size() == 0 && (data[index] & 0xff) != 128) {
                    emit = true;
                    remaining = Integer.MAX_VALUE;
                } else if (lengthBytes.size() == 1 && data[index] != 2 && data[index] != 1) {
                    emit = true;
                    remaining = Integer.MAX_VALUE;
                }

                lengthBytes.addItem(data[index]);

                // The header bytes 80 02 10 00 00 00 (hex) give remaining = 0x10 = 16, so the next
                // 16 bytes are emitted before another header is read.
                if (lengthBytes.size() == 6) {
                    remaining = (lengthBytes.get_Item(5) & 0xff) << 24;
                    remaining += (lengthBytes.get_Item(4) & 0xff) << 16;
                    remaining += (lengthBytes.get_Item(3) & 0xff) << 8;
                    remaining += (lengthBytes.get_Item(2) & 0xff);
                    lengthBytes.clear();
                }
            } else {
                emit = true;
            }
        }

        // encrypt XORs the byte with the running key and advances the key using this input byte
        // before it is appended.
        if (emit) {
            // add byte to output array
            output.append(cipher.encrypt(currentByte));

            if (!getSource().isHexEncoded()) {
                // Only binary input counts down the segment length; hex input leaves remaining
                // untouched.
                remaining--;
            }
        }

        super.incrementCounter(index);
    }

    /**
     * Writes the digit value through xValue[0] and returns whether the byte was a hex digit; 'f'
     * gives 102 - 87 = 15.
     */
    private boolean hexDigitValue(byte input, byte[] xValue) {
        xValue[0] = input;

        boolean value;

        if ((xValue[0] & 0xff) >= '0' && (xValue[0] & 0xff) <= '9') {
            xValue[0] = (byte) ((((int) xValue[0]) & 0xff) - '0');
            value = true;
        } else {
            if ((xValue[0] & 0xff) >= 'A' && (xValue[0] & 0xff) <= 'F') {
                xValue[0] = (byte) ((((int) xValue[0]) & 0xff) - ('A' - 10));
                value = true;
            } else {
                if ((xValue[0] & 0xff) >= 'a' && (xValue[0] & 0xff) <= 'f') {
                    xValue[0] = (byte) ((((int) xValue[0]) & 0xff) - ('a' - 10));
                    value = true;
                } else {
                    value = false;
                }
            }
        }

        return value;
    }
}
