/*
 * Turns bytes into a String either with a Charset or, when built from a char array, by looking
 * each byte up in that table; the Charset is used whenever it is set.
 */
package com.belvovio.viewer.internal.c.a.s.c.colors;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class CharDecoder {

        Charset charset = null;
        char[] charTable = null;
        int mode = 1;

        public CharDecoder(Charset cs) throws ViewerException {
            this.charset = cs;
        }

        public CharDecoder(char[] cs) throws ViewerException {
            this.charTable = cs;
        }

        public String decode(byte[] data) {
            if (charset != null) {
                return charset.decode(ByteBuffer.wrap(data, 0, data.length)).toString();
            }
            // The table path yields exactly one char per input byte.
            char[] strChar = new char[data.length];
            for (int i = 0; i < data.length; i++) {
                // Masking with 0xFF makes each byte an index in 0..255, so byte -1 reads
                // charTable[255]; a table too short for the highest byte value present throws
                // ArrayIndexOutOfBoundsException.
                strChar[i] = (char)charTable[0xFF & data[i]];
            }
            return new String(strChar);
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }
}
