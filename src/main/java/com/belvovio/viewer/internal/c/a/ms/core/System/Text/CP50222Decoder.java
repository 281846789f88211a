/*
 * Checks key sequences one byte at a time for CP50222 decoding. Given the bytes already held and
 * the next byte, it reports whether the sequence is still valid and, once the sequence is
 * complete, which KeySequence it selects. Results come back through the return value and through
 * the one-element arrays commit and keySequence.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Text;

class CP50222Decoder extends ISO2022Decoder {
    /**
     * For example, the bytes 0x1b, 0x24, 0x42 return true three times and commit JIS_X_0208 on the
     * third byte, while 0x1b, 0x28, 0x49 commits JIS_X_0201. keySequence[0] is written only when
     * commit[0] becomes true.
     */
    @Override
    protected boolean isInKeySequence(byte[] lastBytes, int lastByteCount, byte b, boolean[] commit, KeySequence[] keySequence) {
        boolean result = false;
        // Cleared on every call, so a commit left over from an earlier call never carries over to
        // a byte that does not end a sequence.
        commit[0] = false;
        switch (lastByteCount) {
            case 0:
                if (b == 0x1b) {
                    result = true;
                }
                break;
            case 1:
                if (lastBytes[0] == 0x1b && (b == 0x24 || b == 0x28 || b == 0x26)) {
                    result = true;
                }
                break;
            case 2:
                if (lastBytes[0] == 0x1b) {
                    if (lastBytes[1] == 0x24) {
                        if (b == 0x40 || b == 0x42 || b == 0x28) {
                            result = true;
                            // A 0x28 after 0x1b 0x24 keeps the sequence open for the four-byte
                            // form that case 3 handles.
                            if (b != 0x28) {
                                keySequence[0] = KeySequence.JIS_X_0208;
                                commit[0] = true;
                            }
                        }
                    } else if (lastBytes[1] == 0x28) {
                        if (b == 0x42 || b == 0x48 || b == 0x49 || b == 0x4a) {
                            result = true;
                            commit[0] = true;
                            if (b == 0x49) {
                                keySequence[0] = KeySequence.JIS_X_0201;
                            } else {
                                keySequence[0] = KeySequence.ASCII;
                            }
                        }
                    } else if (lastBytes[1] == 0x26) {
                        if (b == 0x40) {
                            result = true;
                            commit[0] = true;
                            keySequence[0] = KeySequence.ASCII;
                        }
                    }
                }
                break;
            case 3:
                if (lastBytes[0] == 0x1b && lastBytes[1] == 0x24 && lastBytes[2] == 0x28 && b == 0x44) {
                    result = true;
                    keySequence[0] = KeySequence.JIS_X_0208;
                    commit[0] = true;
                }
                break;
        }
        // Any lastByteCount above 3 matches no case and returns false.
        return result;
    }
}
