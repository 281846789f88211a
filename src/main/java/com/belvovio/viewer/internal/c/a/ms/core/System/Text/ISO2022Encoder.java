/*
 * Encodes chars into an ISO-2022 style byte stream that switches character sets with escape
 * sequences, and uses the shift bytes 0x0E and 0x0F for the SHIFT mode. Most chars are mapped
 * through the C50220 DbcsConvert table. Halfwidth chars from 0xFF61 to 0xFF9F get their bytes from
 * the subclass hook getExtendedBytesFromChar and their set from getKeySequence(). The active set
 * is kept in currentKeySequence between calls, so input split across several getBytes calls stays
 * consistent, and flush or reset puts it back to ASCII.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Text;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.Text.Encoder;

abstract class ISO2022Encoder extends Encoder {

    private DbcsConvert convert;
    /**
     * The set the output is in now; it carries over between calls until flush or reset.
     */
    private KeySequence currentKeySequence;
    /**
     * The set that was active before a SHIFT run began, restored when 0x0F closes the run.
     */
    private KeySequence prevKeySequence;
    private byte[] asciiKeySequence;
    private byte[] jis_x_0201KeySequence;
    private byte[] jis_x_0208KeySequence;

    public ISO2022Encoder() {
        convert = DbcsConvert.C50220;
        asciiKeySequence = new byte[]{0x1B, 0x28, 0x42};
        jis_x_0201KeySequence = new byte[]{0x1B, 0x28, 0x49};
        jis_x_0208KeySequence = new byte[]{0x1B, 0x24, 0x42};
        currentKeySequence = KeySequence.ASCII;
        prevKeySequence = KeySequence.ASCII;
    }

    public int getByteCount(char[] chars, int index, int count, boolean flush) {
        // Counts by really encoding into a scratch buffer of five bytes per char plus eight for
        // closing escapes. The key-sequence state is restored afterwards.
        byte[] bytes = new byte[count * 5 + 8];
        // getBytes changes the set state, so without this save and restore a count would change
        // which escapes the next real encoding emits.
        KeySequence savedCurrent = currentKeySequence;
        KeySequence savedPrev = prevKeySequence;
        int byteCount = getBytes(chars, index, count, bytes, 0, flush);
        currentKeySequence = savedCurrent;
        prevKeySequence = savedPrev;
        return byteCount;
    }

    protected abstract KeySequence getKeySequence();

    protected abstract byte[] getExtendedBytesFromChar(char ch);

    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {

        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }
        if (charCount < 0 || charCount > chars.length - charIndex) {
            throw new ArgumentOutOfRangeException("charCount");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }

        int end = charIndex + charCount;

        byte[] prefix;
        byte[] payload;
        KeySequence keySeq;

        int pos = byteIndex;

        for (int i = charIndex; i < end; i++, charCount--) {
            char cur = chars[i];
            keySeq = currentKeySequence;
            // Only halfwidth chars take their bytes and set from the subclass; every other char
            // goes through the shared table.
            if (cur > 0xFF60 && cur < 0xFFA0) // Half Width Char
            {
                payload = getExtendedBytesFromChar(cur);
                keySeq = getKeySequence();
                // The set to return to is recorded only when SHIFT is entered, so a second
                // halfwidth char inside the run does not overwrite it with SHIFT.
                if (keySeq == KeySequence.SHIFT && currentKeySequence != KeySequence.SHIFT) {
                    prevKeySequence = currentKeySequence;
                }
            } else {
                payload = getBytesFromChar(cur);
            }
            // keySeq can differ from the current set only when the halfwidth branch picked a set,
            // so ordinary chars always go on to the length-based branches below.
            if (keySeq != currentKeySequence) {
                if (currentKeySequence == KeySequence.SHIFT) {
                    // An open SHIFT run is closed with 0x0F before any other set's escape is
                    // written.
                    bytes[pos++] = 0x0F;
                }
                prefix = null;
                switch (keySeq) {
                    case JIS_X_0201:
                        prefix = jis_x_0201KeySequence;
                        currentKeySequence = keySeq;
                        break;
                    case JIS_X_0208:
                        prefix = jis_x_0208KeySequence;
                        currentKeySequence = keySeq;
                        break;
                    case SHIFT:
                        // SHIFT is entered with the single byte 0x0E instead of a three-byte
                        // escape.
                        bytes[pos++] = 0x0E;
                        currentKeySequence = keySeq;
                        break;
                    default:
                        break;
                }
                if (prefix != null) {
                    for (int j = 0; j < prefix.length; j++) {
                        bytes[pos++] = prefix[j];
                    }
                }
                for (int j = 0; j < payload.length; j++) {
                    bytes[pos++] = payload[j];
                }

            } else if (payload.length == 2) {
                // A two-byte code needs JIS X 0208: any SHIFT run is closed first and the earlier
                // set is restored.
                if (currentKeySequence == KeySequence.SHIFT) {
                    bytes[pos++] = 0x0F;
                    currentKeySequence = prevKeySequence;
                }
                // The escape is written only on a switch, so two such chars in a row give one
                // escape followed by four bytes.
                if (currentKeySequence != KeySequence.JIS_X_0208) {
                    for (int j = 0; j < jis_x_0208KeySequence.length; j++) {
                        bytes[pos++] = jis_x_0208KeySequence[j];
                    }
                    currentKeySequence = KeySequence.JIS_X_0208;
                }
                for (int j = 0; j < payload.length; j++) {
                    bytes[pos++] = payload[j];
                }
            } else if (payload.length == 1) {
                // A halfwidth char inside an open SHIFT run or JIS X 0201 set is written bare. Any
                // other single byte closes SHIFT and needs ASCII active.
                if (currentKeySequence == KeySequence.SHIFT) {
                    if (cur > 0xFF60 && cur < 0xFFA0) // Half Width Char
                    {
                        bytes[pos++] = payload[0];
                        continue;
                    }
                    bytes[pos++] = 0x0F;
                    currentKeySequence = prevKeySequence;
                }
                if (currentKeySequence == KeySequence.JIS_X_0201 && cur > 0xFF60 && cur < 0xFFA0) {
                    bytes[pos++] = payload[0];
                    continue;
                }
                // After a JIS X 0208 run, a single-byte char first gets the three-byte ASCII
                // escape and then its own byte.
                if (currentKeySequence != KeySequence.ASCII) {
                    for (int j = 0; j < asciiKeySequence.length; j++) {
                        bytes[pos++] = asciiKeySequence[j];
                    }
                    currentKeySequence = KeySequence.ASCII;
                }
                bytes[pos++] = payload[0];
            }
        }
        // Flushing closes any SHIFT run and switches back to ASCII if needed, so the output ends
        // in ASCII and the next call starts there.
        if (flush) {
            if (currentKeySequence == KeySequence.SHIFT) {
                bytes[pos++] = 0x0F;
                currentKeySequence = prevKeySequence;
            }
            if (currentKeySequence != KeySequence.ASCII) {
                for (int j = 0; j < asciiKeySequence.length; j++) {
                    bytes[pos++] = asciiKeySequence[j];
                }
                currentKeySequence = KeySequence.ASCII;
            }
        }
        // The count covers escapes and shift bytes as well as char bytes.
        return pos - byteIndex;
    }

    /**
     * Clears the carried set so the next getBytes starts from ASCII without writing any closing
     * bytes for the old state.
     */
    public void reset() {
        super.reset();
        currentKeySequence = KeySequence.ASCII;
        prevKeySequence = KeySequence.ASCII;
    }

    /**
     * Uses the same table layout as the double-byte encodings: a nonzero high byte gives a
     * two-byte code, otherwise only the low byte is used.
     */
    private byte[] getBytesFromChar(char ch) {
        byte h = convert.c2b[ch * 2];
        byte l = convert.c2b[ch * 2 + 1];
        return (h != 0) ? new byte[]{h, l} : new byte[]{l};
    }

    /**
     * The states the encoder can be in; SHIFT is a mode entered with 0x0E and left with 0x0F
     * rather than a set chosen by escape.
     */
    enum KeySequence {

        ASCII,
        JIS_X_0201,
        JIS_X_0208,
        SHIFT;
    }

}
