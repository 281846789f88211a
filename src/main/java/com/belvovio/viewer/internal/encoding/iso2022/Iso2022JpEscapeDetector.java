/*
 * Recognizes escape sequences one byte at a time for Iso2022JpDecoderBase. Each call says whether
 * current, at position index, extends the sequence whose earlier bytes are in bytes. After 27,
 * only 36, 40 or 38 continue a sequence. On the final byte, the call reports the new character set
 * through the one-element arrays changed and mode.
 */
package com.belvovio.viewer.internal.encoding.iso2022;

class Iso2022JpEscapeDetector extends Iso2022JpDecoderBase {

    @Override
    protected boolean isEscapeSequenceByte(final byte[] bytes, final int index, final byte current, final boolean[] changed, final Charset[] mode) {
        boolean ret = false;
        // changed is cleared on every call, so it is true only on the byte that completes a
        // sequence; mode is left untouched otherwise.
        changed[0] = false;
        switch (index) {
            case 0:
                if (current == 27) {
                    ret = true;
                }
                break;
            case 1:
                if (bytes[0] == 27 && (current == 36 || current == 40 || current == 38)) {
                    ret = true;
                }
                break;
            case 2:
                if (bytes[0] == 27) {
                    if (bytes[1] == 36) {
                        // After 27 36, the bytes 64 and 66 finish a JIS_X_0208 sequence. The byte
                        // 40 only continues it to a fourth byte, so changed stays false.
                        if (current != 64 && current != 66 && current != 40) {
                            break;
                        }
                        ret = true;
                        if (current == 40) {
                            break;
                        }
                        changed[0] = true;
                        mode[0] = Charset.JIS_X_0208;
                    } else if (bytes[1] == 40) {
                        // After 27 40, the byte 73 selects JIS_X_0201, and 66, 72 or 74 select
                        // ASCII.
                        if (current != 66 && current != 72 && current != 73 && current != 74) {
                            break;
                        }
                        ret = true;
                        changed[0] = true;
                        if (current == 73) {
                            mode[0] = Charset.JIS_X_0201;
                        } else {
                            mode[0] = Charset.ASCII;
                        }
                    } else if (bytes[1] == 38) {
                        // The sequence 27 38 64 also ends in ASCII.
                        if (current == 64) {
                            ret = true;
                            changed[0] = true;
                            mode[0] = Charset.ASCII;
                        }
                    }
                }
                break;
            case 3:
                // Only 27 36 40 68 is accepted at index 3, and at index 4 or beyond no byte
                // continues a sequence.
                if (bytes[0] == 27 && bytes[1] == 36 && bytes[2] == 40) {
                    if (current == 68) {
                        ret = true;
                        changed[0] = true;
                        mode[0] = Charset.JIS_X_0208;
                    }
                }
                break;
            default:
                break;
        }
        return ret;
    }
}
