/*
 * Reads the bytes of a Type 1 charstring as tokens over the inherited buffer and position.
 * getTokenType first tells an operator byte (0–31) from a number byte, and then readInt or
 * readOperator decodes the token. Both readers leave position on the last byte they consumed, not
 * past it, so the caller moves on after each token. A multi-byte form that would run past the
 * buffer end yields 0 or "N/A", and position stays where it was.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class CffCharStringSource extends CffTokenSource {
    public CffCharStringSource(SegmentedBuffer seq) {
        super(seq);
    }

    // 0 = operator, 1 = operand
    public int getTokenType() {
        // The byte is compared unsigned, so values 128–255 count as operands rather than as
        // negative numbers.
        byte b0 = buffer.getByte(position);
        if ((b0 & 0xff) <= 31) {
            return 0;
        }
        return 1;
    }

    /**
     * Decodes a Type 1 charstring number that starts at position. Byte 139 gives 0 and byte 32
     * gives -107. Bytes 247–250 combine with the next byte w as 256*(b0-247)+w+108, so 247,0 gives
     * 108 and 250,255 gives 1131.
     */
    public int readInt() {
        byte b0 = buffer.getByte(position);
        if ((b0 & 0xff) > 31) {
            // The one-byte form covers -107..107 and does not move position.
            if ((b0 & 0xff) <= 246) {
                return (b0 & 0xff) - 139;
            }
            if ((b0 & 0xff) <= 250) {
                // This form needs one more byte. If that byte is missing, 0 is returned and
                // position is left unchanged.
                if (position + 1 < buffer.getLength()) {
                    return 256 * ((b0 & 0xff) - 247) + (buffer.getByte(++position) & 0xff) + 108;
                }
                return 0;
            }
            if ((b0 & 0xff) <= 254) {
                if (position + 1 < buffer.getLength()) {
                    // This is the negative mirror of the form above: 251,0 gives -108 and 254,255
                    // gives -1131.
                    return -256 * ((b0 & 0xff) - 251) - (buffer.getByte(++position) & 0xff) - 108;
                }
                return 0;
            }
            // Byte 255 starts a big-endian 32-bit signed integer held in the next four bytes.
            // Position ends on the fourth of them, and if fewer than four remain the result is 0.
            if (position + 4 < buffer.getLength()) {
                return ((buffer.getByte(++position) & 0xff) << 24) | ((buffer.getByte(++position) & 0xff) << 16) | ((buffer.getByte(++position) & 0xff) << 8) | (buffer.getByte(++position) & 0xff);
            }
            return 0;
        }
        // Bytes 0–31 are operator codes and are rejected here, which is why getTokenType is
        // checked first.
        throw new CffFormatException("Unexpected PS object type in PS program.");
    }

    public double readReal() {
        return 0.0;
    }

    /**
     * Maps an operator byte to its Type 1 name. Codes with no name here, including 0, yield "N/A".
     */
    public String readOperator() {
        byte b0 = buffer.getByte(position);
        if ((b0 & 0xff) > 31) {
            throw new CffFormatException("Unexpected PS object type in PS program.");
        }
        // The signed byte can be switched on directly because the check above already limits it to
        // 0–31.
        switch (b0) {
            case 1:
                return "hstem";
            case 2:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
                return "N/A";
            case 3:
                return "vstem";
            case 4:
                return "vmoveto";
            case 5:
                return "rlineto";
            case 6:
                return "hlineto";
            case 7:
                return "vlineto";
            case 8:
                return "rrcurveto";
            case 9:
                return "closepath";
            case 10:
                return "callsubr";
            case 11:
                return "return";
            case 12:
                // Code 12 is an escape: the second byte picks the operator, and position moves
                // onto that byte. If the buffer ends first, "N/A" is returned and position is
                // unchanged. Second bytes outside 0–33 also fall through to "N/A".
                if (position + 1 < buffer.getLength()) {
                    switch (buffer.getByte(++position) & 0xff) {
                        case 0:
                            return "dotsection";
                        case 1:
                            return "vstem3";
                        case 2:
                            return "hstem3";
                        case 3:
                        case 4:
                        case 5:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 13:
                        case 14:
                        case 15:
                        case 18:
                        case 19:
                        case 20:
                        case 21:
                        case 22:
                        case 23:
                        case 24:
                        case 25:
                        case 26:
                        case 27:
                        case 28:
                        case 29:
                        case 30:
                        case 31:
                        case 32:
                            return "N/A";
                        case 6:
                            return "seac";
                        case 7:
                            return "sbw";
                        case 12:
                            return "div";
                        case 16:
                            return "callothersubr";
                        case 17:
                            return "pop";
                        case 33:
                            return "setcurrentpoint";
                    }
                }
                return "N/A";
            case 13:
                return "hsbw";
            case 14:
                return "endchar";
            case 21:
                return "rmoveto";
            case 22:
                return "hmoveto";
            case 30:
                return "vhcurveto";
            case 31:
                return "hvcurveto";
        }
        return "N/A";
    }
}
