/*
 * Encodes a fixed set of 63 chars, 0xff61 through 0xff9f, into single bytes for the ISO2022Encoder
 * base, and reports KeySequence.JIS_X_0201 as its key sequence. The byte for each char is the char
 * minus 0xff40, so the results run from 0x21 through 0x5f in the same order as the input. Any char
 * outside that set is rejected with an exception rather than mapped. CP50222Encoder carries the
 * identical table and differs only in the KeySequence it returns.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Text;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;

class CP50221Encoder extends ISO2022Encoder {
    /**
     * A constant, so every instance reports JIS_X_0201 whatever chars it is given;
     * CP50222Encoder's version of this hook is the one place where the two encoders differ.
     */
    @Override
    protected KeySequence getKeySequence() {
        return KeySequence.JIS_X_0201;
    }

    /**
     * Returns a fresh one-byte array on every call, so a caller that writes into the result cannot
     * affect later lookups. The mapping is linear: subtracting 0xff40 from ch gives the byte, so
     * 0xff61 gives 0x21 and 0xff9f gives 0x5f.
     */
    @Override
    protected byte[] getExtendedBytesFromChar(char ch) {
        // Each case returns, so the switch never falls through; a char that matches no case leaves
        // the switch and reaches the throw at the end.
        switch (ch) {
            case 0xff61:
                return new byte[] {(byte) 0x21};
            case 0xff62:
                return new byte[] {(byte) 0x22};
            case 0xff63:
                return new byte[] {(byte) 0x23};
            case 0xff64:
                return new byte[] {(byte) 0x24};
            case 0xff65:
                return new byte[] {(byte) 0x25};
            case 0xff66:
                return new byte[] {(byte) 0x26};
            case 0xff67:
                return new byte[] {(byte) 0x27};
            case 0xff68:
                return new byte[] {(byte) 0x28};
            case 0xff69:
                return new byte[] {(byte) 0x29};
            case 0xff6a:
                return new byte[] {(byte) 0x2a};
            case 0xff6b:
                return new byte[] {(byte) 0x2b};
            case 0xff6c:
                return new byte[] {(byte) 0x2c};
            case 0xff6d:
                return new byte[] {(byte) 0x2d};
            case 0xff6e:
                return new byte[] {(byte) 0x2e};
            case 0xff6f:
                return new byte[] {(byte) 0x2f};
            // A trace from the middle of the range: 0xff70 minus 0xff40 is 0x30, which is the byte
            // returned here.
            case 0xff70:
                return new byte[] {(byte) 0x30};
            case 0xff71:
                return new byte[] {(byte) 0x31};
            case 0xff72:
                return new byte[] {(byte) 0x32};
            case 0xff73:
                return new byte[] {(byte) 0x33};
            case 0xff74:
                return new byte[] {(byte) 0x34};
            case 0xff75:
                return new byte[] {(byte) 0x35};
            case 0xff76:
                return new byte[] {(byte) 0x36};
            case 0xff77:
                return new byte[] {(byte) 0x37};
            case 0xff78:
                return new byte[] {(byte) 0x38};
            case 0xff79:
                return new byte[] {(byte) 0x39};
            case 0xff7a:
                return new byte[] {(byte) 0x3a};
            case 0xff7b:
                return new byte[] {(byte) 0x3b};
            case 0xff7c:
                return new byte[] {(byte) 0x3c};
            case 0xff7d:
                return new byte[] {(byte) 0x3d};
            case 0xff7e:
                return new byte[] {(byte) 0x3e};
            case 0xff7f:
                return new byte[] {(byte) 0x3f};
            // 0xff80 crosses a hex boundary in ch but not in the output, which continues as 0x40
            // directly after 0x3f.
            case 0xff80:
                return new byte[] {(byte) 0x40};
            case 0xff81:
                return new byte[] {(byte) 0x41};
            case 0xff82:
                return new byte[] {(byte) 0x42};
            case 0xff83:
                return new byte[] {(byte) 0x43};
            case 0xff84:
                return new byte[] {(byte) 0x44};
            case 0xff85:
                return new byte[] {(byte) 0x45};
            case 0xff86:
                return new byte[] {(byte) 0x46};
            case 0xff87:
                return new byte[] {(byte) 0x47};
            case 0xff88:
                return new byte[] {(byte) 0x48};
            case 0xff89:
                return new byte[] {(byte) 0x49};
            case 0xff8a:
                return new byte[] {(byte) 0x4a};
            case 0xff8b:
                return new byte[] {(byte) 0x4b};
            case 0xff8c:
                return new byte[] {(byte) 0x4c};
            case 0xff8d:
                return new byte[] {(byte) 0x4d};
            case 0xff8e:
                return new byte[] {(byte) 0x4e};
            case 0xff8f:
                return new byte[] {(byte) 0x4f};
            case 0xff90:
                return new byte[] {(byte) 0x50};
            case 0xff91:
                return new byte[] {(byte) 0x51};
            case 0xff92:
                return new byte[] {(byte) 0x52};
            case 0xff93:
                return new byte[] {(byte) 0x53};
            case 0xff94:
                return new byte[] {(byte) 0x54};
            case 0xff95:
                return new byte[] {(byte) 0x55};
            case 0xff96:
                return new byte[] {(byte) 0x56};
            case 0xff97:
                return new byte[] {(byte) 0x57};
            case 0xff98:
                return new byte[] {(byte) 0x58};
            case 0xff99:
                return new byte[] {(byte) 0x59};
            case 0xff9a:
                return new byte[] {(byte) 0x5a};
            case 0xff9b:
                return new byte[] {(byte) 0x5b};
            case 0xff9c:
                return new byte[] {(byte) 0x5c};
            case 0xff9d:
                return new byte[] {(byte) 0x5d};
            case 0xff9e:
                return new byte[] {(byte) 0x5e};
            case 0xff9f:
                return new byte[] {(byte) 0x5f};
        }
        // Reached for any char below 0xff61 or above 0xff9f, including ordinary ASCII such as 'A'
        // (0x41), because this method covers only the 63 mapped chars. The exception carries the
        // parameter name ch.
        throw new ArgumentOutOfRangeException("ch");
    }
}
