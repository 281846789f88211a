/*
 * Encodes chars into a mode-switching Japanese byte stream, tracking the active mode in
 * currentMode across calls. Chars from 0xFF61 to 0xFF9F get their bytes and mode from the hooks
 * getHalfwidthBytes and getCharMode. All other chars are looked up in jisTable, where a two-byte
 * result selects JIS_X_0208 and a one-byte result selects ASCII. Switching writes the escape for
 * the new mode, or 0x0e to enter SHIFT and 0x0f to leave it and restore savedMode. With flush
 * true, getBytes ends in ASCII, and reset() returns both modes to ASCII.
 */
package com.belvovio.viewer.internal.encoding.iso2022;

import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentNullException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.encoding.codepage.Encoder2;

abstract class Iso2022JpEncoderBase extends Encoder2 {
    enum Mode
    {
        ASCII,
        JIS_X_0201,
        JIS_X_0208,
        SHIFT;

        public static Mode[] copyValues(){
            return values().clone();
        }
    }

    private CodePageTable jisTable = CodePageTable.DEFAULT;
    /**
     * ESC ( B	Switch to the ISO 646 (ASCII) mode
     */
    private byte[] asciiEscape = new byte[]{0x1b,0x28,0x42};
    /**
     * ESC ( I	Switch to the Halfwidth Katakana mode
     */
    private byte[] katakanaEscape = new byte[]{0x1b,0x28,0x49};
    /**
     * ESC $ B	Switch to the JIS X 0208-1983 mode
     */
    private byte[] jis0208Escape = new byte[]{0x1b,0x24,0x42};
    /**
     * Holds the mode the output is in after the last byte written. It persists between getBytes
     * calls until a flush or reset().
     */
    private Iso2022JpEncoderBase.Mode currentMode = Iso2022JpEncoderBase.Mode.ASCII;
    /**
     * Holds the mode that was active when SHIFT was entered; it is restored whenever 0x0f is
     * written.
     */
    private Iso2022JpEncoderBase.Mode savedMode = Iso2022JpEncoderBase.Mode.ASCII;

    protected abstract Iso2022JpEncoderBase.Mode getCharMode();
    
    protected abstract byte[] getHalfwidthBytes(char ch);

    @Override
    public int getByteCount(char []chars, int index, int count, boolean flush) {
        // Allocates scratch space of count * 5 + 8 bytes, e.g. 23 for 3 chars. The output is
        // discarded and both modes are restored, so counting leaves the encoder's state unchanged.
        int bytesSize = count * 5 + 8;
        byte[] bytes = new byte[bytesSize];
        Iso2022JpEncoderBase.Mode startMode = this.currentMode;
        Iso2022JpEncoderBase.Mode startSavedMode = this.savedMode;
        int byteCount = getBytes(chars, index, count, bytes, 0, flush);
        this.currentMode = startMode;
        this.savedMode = startSavedMode;
        return byteCount;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException2("charIndex");
        }
        if (charCount < 0 || charCount > chars.length - charIndex) {
            throw new ArgumentOutOfRangeException2("charCount");
        }
        // Precondition: bytes needs room from byteIndex for all output, escapes included. Writing
        // past its end throws ArrayIndexOutOfBoundsException.
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException2("byteIndex");
        }

        int charEndIndex = charIndex + charCount;
        // Keeps the start position so the return value is the number of bytes written, escapes
        // included.
        int bytesReadIndex = byteIndex;

        for (int charReadIndex = charIndex; charReadIndex < charEndIndex; charReadIndex++) {
            char ch = chars[charReadIndex];
            byte[] byteData;
            // Defaults to the current mode, so only halfwidth chars whose hook mode differs reach
            // the switching branch. All other chars go to the branch chosen by byte length.
            Iso2022JpEncoderBase.Mode type = this.currentMode;

            if ((ch > 0xff60) && (ch < 0xffa0)) {
                byteData = this.getHalfwidthBytes(ch);
                type = this.getCharMode();
                // Remembers the mode being left on entering SHIFT, so a later 0x0f can return to
                // it.
                if ((type == Iso2022JpEncoderBase.Mode.SHIFT) && (this.currentMode != Iso2022JpEncoderBase.Mode.SHIFT)) {
                    this.savedMode = this.currentMode;
                }
            } else {
                byteData = getJisBytes(ch);
            }
            writeBytes:
            {
                if (type != this.currentMode) {
                    // Closes SHIFT with 0x0f before the new mode's escape is written.
                    if (this.currentMode == Iso2022JpEncoderBase.Mode.SHIFT) {
                        bytes[byteIndex++] = 0x0f;
                    }
                    switch (type) {
                        case JIS_X_0201:
                            for (int i = 0; i < this.katakanaEscape.length; i++) {
                                bytes[byteIndex++] = this.katakanaEscape[i];
                            }
                            this.currentMode = type;
                            break;
                        case JIS_X_0208:
                            for (int i = 0; i < this.jis0208Escape.length; i++) {
                                bytes[byteIndex++] = this.jis0208Escape[i];
                            }
                            this.currentMode = type;
                            break;
                        case SHIFT:
                            bytes[byteIndex++] = 0x0e;
                            this.currentMode = type;
                            break;
                        default:
                            break;
                    }
                    for (int i = 0; i < byteData.length; i++) {
                        bytes[byteIndex++] = byteData[i];
                    }
                } else {
                    // Example from ASCII: a two-byte char writes 0x1b 0x24 0x42 and then its two
                    // bytes, five in all. Each later two-byte char adds just two bytes.
                    if (byteData.length == 2) {
                        if (this.currentMode == Iso2022JpEncoderBase.Mode.SHIFT) {
                            bytes[byteIndex++] = 0x0f;
                            this.currentMode = this.savedMode;
                        }
                        if (this.currentMode != Mode.JIS_X_0208) {
                            for (int i = 0; i < this.jis0208Escape.length; i++) {
                                bytes[byteIndex++] = this.jis0208Escape[i];
                            }
                            this.currentMode = Mode.JIS_X_0208;
                        }
                        for (int i = 0; i < byteData.length; i++) {
                            bytes[byteIndex++] = byteData[i];
                        }
                    } else if (byteData.length == 1) {
                        if (this.currentMode == Mode.SHIFT) {
                            // Inside SHIFT, a halfwidth char's single byte is written with no mode
                            // change; the JIS_X_0201 check below does the same.
                            if ((ch > 0xff60) && (ch < 0xffa0)) {
                                bytes[byteIndex++] = byteData[0];
                                break writeBytes;
                            } else {
                                bytes[byteIndex++] = 0x0f;
                                this.currentMode = savedMode;
                            }
                        }
                        if (this.currentMode == Mode.JIS_X_0201 && (ch > 0xff60) && (ch < 0xffa0)) {
                            bytes[byteIndex++] = byteData[0];
                            break writeBytes;
                        }
                        // Any other single byte forces ASCII, writing the ASCII escape first if
                        // needed.
                        if (this.currentMode != Mode.ASCII) {
                            for (int i = 0; i < this.asciiEscape.length; i++) {
                                bytes[byteIndex++] = this.asciiEscape[i];
                            }
                            this.currentMode = Mode.ASCII;
                        }
                        bytes[byteIndex++] = byteData[0];
                    }
                }
            }
            charCount--;
        }
        // Flush closes SHIFT and then escapes back to ASCII unless already there, so the output
        // ends in ASCII. For example, ending in JIS_X_0208 adds 0x1b 0x28 0x42.
        if (flush) {
            if (this.currentMode == Mode.SHIFT) {
                bytes[byteIndex++] = 0x0f;
                this.currentMode = this.savedMode;
            }
            if (this.currentMode != Mode.ASCII) {
                for (int i = 0; i < this.asciiEscape.length; i++) {
                    bytes[byteIndex++] = this.asciiEscape[i];
                }
                this.currentMode = Mode.ASCII;
            }
        }
        int bytesWriten = byteIndex - bytesReadIndex;
        return bytesWriten;
    }

    @Override
    public void reset() {
        super.reset();
        this.currentMode = Mode.ASCII;
        this.savedMode = Mode.ASCII;
    }

    private byte[] getJisBytes(char ch) {
        // The table holds two bytes per char at ch * 2 and ch * 2 + 1; e.g. 0x41 reads entries
        // 0x82 and 0x83. A nonzero high byte gives a two-byte result; otherwise only the low byte
        // is returned.
        byte high = this.jisTable.charToByteData[ch * 2];
        byte low = this.jisTable.charToByteData[ch * 2 + 1];
        if (high != 0) {
            return new byte[]{high, low};
        }
        return new byte[]{low};
    }
}
