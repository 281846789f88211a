/*
 * Recognizes ISO-2022-JP escape sequences one byte at a time for EscapeSequenceDecoderBase, and
 * reports when a sequence is complete and which charset it selects.
 */
package com.belvovio.viewer.internal.encoding3;

class Iso2022JpEscapeDecoder extends EscapeSequenceDecoderBase {

    @Override
    protected boolean matchEscape(byte[] byteBuffer, int matchState, byte byteValue, boolean[] justCompleted, EscapeCharset[] charset) {
        boolean match = false;
        // Cleared first so that a partial or failed match never reports completion; charset[0]
        // keeps its old value unless a sequence completes.
        justCompleted[0] = false;

        switch (matchState) {
            case 0:
                match = byteValue == 0x1B;
                break;

            case 1:
                match = byteBuffer[0] == 0x1B
                        && (byteValue == '$' || byteValue == '(' || byteValue == '&');
                break;

            case 2:
                if (byteBuffer[0] == 0x1B) {
                    if (byteBuffer[1] == '$') {
                        if (byteValue == '@' || byteValue == 'B' || byteValue == '(') {
                            match = true;
                            // ESC $ ( is still open and needs a fourth byte, D, which state 3
                            // handles.
                            if (byteValue != '(') {
                                justCompleted[0] = true;
                                charset[0] = EscapeCharset.JIS_X_0208;
                            }
                        }
                    } else if (byteBuffer[1] == '(') {
                        if (byteValue == 'B' || byteValue == 'H'
                                || byteValue == 'I' || byteValue == 'J') {
                            match = true;
                            justCompleted[0] = true;

                            if (byteValue == 'I') {
                                charset[0] = EscapeCharset.JIS_X_0201;
                            } else {
                                charset[0] = EscapeCharset.ASCII;
                            }
                        }
                    } else if (byteBuffer[1] == '&') {
                        if (byteValue == '@') {
                            match = true;
                            justCompleted[0] = true;
                            charset[0] = EscapeCharset.ASCII;
                        }
                    }
                }
                break;

            case 3:
                if (byteBuffer[0] == 0x1B && byteBuffer[1] == '$'
                        && byteBuffer[2] == '(' && byteValue == 'D') {
                    match = true;
                    justCompleted[0] = true;
                    charset[0] = EscapeCharset.JIS_X_0208;
                }
                break;
        }

        return match;
    }
}
