/*
 * Decodes a formula token stream that holds exactly one literal. It returns null for an unknown
 * tag or when any bytes remain after the literal.
 */
package com.belvovio.viewer.internal.shapes;

class ValueReader {

    static Object readValue(FormulaTokenReader reader) {
        // Tag 0x1E reads an unsigned short that may be followed only by 0x13, which negates it, so
        // 5 followed by 0x13 gives -5. Tag 0x1F reads a double.
        switch (reader.peekCurrentByte()) {
            case 0x17: // String literal
                reader.skipBytes(1);
                final String str = reader.booleanToString(false);
                if (reader.hasMore()) return null;
                return str;

            case 0x1E: { // UShort literal, possibly signed
                int ushort = reader.readUShortOperand();
                // A bare unsigned short is returned boxed as an Integer; anything other than 0x13
                // after it gives null.
                if (!reader.hasMore()) return ushort;
                if (reader.peekCurrentByte() == 0x13) {
                    reader.skipBytes(1);
                    if (reader.hasMore()) return null;
                    return -ushort;
                }
                return null;
            }

            case 0x1F: // Double literal
                final double dbl = reader.readDouble();
                if (reader.hasMore()) return null;
                return dbl;

            default: return null;
        }
    }
}
