/*
 * Wraps a byte buffer and a flag. The constructor sets the flag when any byte lies strictly
 * between 0x80 and 0xC0. patchHeader rewrites the buffer in place. writeBlock copies a block to an
 * output stream and keeps its bytes as unsigned ints for getValues.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import java.io.ByteArrayOutputStream;

class BufferGuard {
    private boolean flagged = false;

    BufferGuard(byte[] buffer) {
        for (int i = 0; i < buffer.length; i++) {
            if ((buffer[i] & 0xFF) > 0x80 && (buffer[i] & 0xFF) < 0xC0) {
                flagged = true;
                break;
            }
        }
        this.buffer = buffer;
    }

    void patchHeader(int typeIdx, int macIdx, boolean invertPad) {
        if (buffer.length < 16) {
            return;
        }

        // Byte 3 is tested before the loop below overwrites bytes 0 to 9. For example, macIdx 3
        // stores 3*3+10 = 19 at index 15.
        if ((buffer[3] & 0xFF) == typeIdx) {
            buffer[15] = (byte) squarePlus(macIdx);
        }

        for (int i = 0; i < 10; i++) {
            buffer[i] = invertPad ? (byte) 3 : (byte) 0x36;
        }
    }

    private byte[] buffer;
    private int[] values;

    static int squarePlus(int input) {
        return input * input + 10;
    }

    boolean writeBlock(ByteArrayOutputStream destination, byte[] block, int controlCode) throws Exception {
        if (controlCode > 100)
            flagged = !flagged;

        if (destination != null)
            destination.write(block, 0, block.length);

        values = new int[block.length];
        for (int i = 0; i < block.length; i++)
            values[i] = block[i] & 0xFF;

        if (ButtonAppearance.getMode() == 0x30)
            ButtonAppearance.setMode(0xFF);

        return block.length == 65535;
    }

    boolean isFlagged() {
        return flagged;
    }

    void setFlagged(boolean value) {
        flagged = value;
    }

    int[] getValues() {
        return values;
    }
}
