/*
 * Decodes the byte at the current position of a Type 1 charstring buffer. Bytes 0 to 31 are
 * operator codes, which readOperator maps to names, with 12 acting as an escape to a second byte.
 * Larger bytes start integers, which readInt decodes from one, two or five bytes. Neither method
 * steps past the last byte it reads.
 */
package com.belvovio.viewer.internal.core.render.ps.engine.type1;

import com.belvovio.viewer.internal.c.a.cd.g.errors.ViewerException;
import com.belvovio.viewer.internal.core.shared.drawing.engine.interpreter.TokenCursor;
import com.belvovio.viewer.internal.core.common.graphics.support.buffers.ByteBufferReader;

public class Type1TokenCursor extends TokenCursor {
    public Type1TokenCursor(ByteBufferReader buffer) {
        super(buffer);
    }

    /**
     * Masking with 0xff makes bytes 128 to 255, which are negative as Java bytes, count as numbers
     * rather than operators.
     */
    public final int tokenKind() {
        if ((input.byteAt(position) & 0xff) <= 31) {
            return 0; // operator
        }
        return 1; // integer
    }

    public final int readInt() {
        byte b0 = input.byteAt(position);
        if ((b0 & 0xff) <= 31) {
            throw new ViewerException("Unexpected PS object type in PS program.");
        } else if ((b0 & 0xff) <= 246) {
            // One byte covers -107 to 107: byte 32 gives -107, byte 139 gives 0 and byte 246 gives
            // 107.
            return (b0 & 0xff) - 139;
        } else if ((b0 & 0xff) <= 250) {
            if (position + 1 < input.currentLength()) {
                byte b1 = input.byteAt(++position);
                // Two bytes give 108 to 1131: b0 247 with b1 0 gives 108, and b0 250 with b1 255
                // gives 3 * 256 + 255 + 108 = 1131.
                return (((b0 & 0xff) - 247) * 256) + (b1 & 0xff) + 108;
            }
        } else if ((b0 & 0xff) <= 254) {
            if (position + 1 < input.currentLength()) {
                byte b1 = input.byteAt(++position);
                // This mirrors the positive form and covers -108 to -1131: b0 251 with b1 10 gives
                // -118.
                return -(((b0 & 0xff) - 251) * 256) - (b1 & 0xff) - 108;
            }
        } else { // 255
            if (position + 4 < input.currentLength()) {
                // Byte 255 is followed by a big-endian 32-bit integer: the bytes 00 00 01 00 give
                // 256, and a set top bit gives a negative int.
                return ((input.byteAt(++position) & 0xff) << 24) |
                        ((input.byteAt(++position) & 0xff) << 16) |
                        ((input.byteAt(++position) & 0xff) << 8) |
                        (input.byteAt(++position) & 0xff);
            }
        }

        // Reached when a multi-byte form runs past the end of the buffer; position is left on b0
        // and the result is 0.
        return 0;
    }

    public final double readReal() {
        return 0;
    }

    public final String readOperator() {
        String operator = "N/A";
        byte b = input.byteAt(position);
        if ((b & 0xff) > 31) {
            throw new ViewerException("Unexpected PS object type in PS program.");
        }

        // Switching on the signed byte matches the codes, because the check above limits it to 0
        // to 31, where signed and unsigned values agree.
        switch (b) {
            case 1:
                operator = "hstem";
                break;
            case 3:
                operator = "vstem";
                break;
            case 4:
                operator = "vmoveto";
                break;
            case 5:
                operator = "rlineto";
                break;
            case 6:
                operator = "hlineto";
                break;
            case 7:
                operator = "vlineto";
                break;
            case 8:
                operator = "rrcurveto";
                break;
            case 9:
                operator = "closepath";
                break;
            case 10:
                operator = "callsubr";
                break;
            case 11:
                operator = "return";
                break;
            case 12:
                // At the end of the buffer, position stays on the escape byte and the result is
                // "N/A". An unlisted second byte is consumed but also yields "N/A".
                if (position + 1 < input.currentLength()) {
                    position++;
                    switch (input.byteAt(position) & 0xff) {
                        case 0:
                            operator = "dotsection";
                            break;
                        case 1:
                            operator = "vstem3";
                            break;
                        case 2:
                            operator = "hstem3";
                            break;
                        case 6:
                            operator = "seac";
                            break;
                        case 7:
                            operator = "sbw";
                            break;
                        case 12:
                            operator = "div";
                            break;
                        case 16:
                            operator = "callothersubr";
                            break;
                        case 17:
                            operator = "pop";
                            break;
                        case 33:
                            operator = "setcurrentpoint";
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 13:
                operator = "hsbw";
                break;
            case 14:
                operator = "endchar";
                break;
            case 21:
                operator = "rmoveto";
                break;
            case 22:
                operator = "hmoveto";
                break;
            case 30:
                operator = "vhcurveto";
                break;
            case 31:
                operator = "hvcurveto";
                break;
            default:
                break;
        }
        return operator;
    }
}
