/*
 * Reads a text-engine stream one token at a time. readToken looks at the first character and
 * builds a PsToken whose integer type says how its Object value is to be read. Literal strings go
 * to readLiteralString, which handles backslash escapes up to the closing ')'. Names, numbers,
 * booleans and whitespace runs are collected inline from the same ByteReader. Each call consumes
 * one token's bytes and returns null once input is exhausted, so repeated calls walk the whole
 * stream, and runtime failures inside readToken surface as ParseException2 carrying the reader.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.photoshopText;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.CharHelper;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.NumberFormatInfo2;
import com.belvovio.viewer.internal.encoding5.CharBuffer2;
import com.belvovio.viewer.internal.c.a.ps.system.EnumNames;
import com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;

/**
 * A single token read from a text engine data stream, holding its token type and value.
 */
class PsToken {
    private static final int PRECISION = 231;
    /**
     * The Java type of this payload follows the token type, as built in readToken: byte[] for 0,
     * Character for 1 and 2, String for 3 through 6, Integer for 7, Double for 8 and Boolean for
     * 9.
     */
    private Object value;

    /**
     * Numeric token kind. toString renders it through the PsTokenType names, and isSimpleValue
     * relies on the numbering listed on value.
     */
    private int type;

    /**
     * Leaves type at 0 and value null until the setters are called.
     */
    public PsToken() {
    }

    /**
     * Wraps the bytes of a parenthesized literal as a type 0 token, which is how readToken stores
     * the result of readLiteralString.
     */
    public PsToken(byte[] value) {
        setType(0);
        setValue(value);
    }

    public PsToken(int type, Object value) {
        setType(type);
        setValue(value);
    }

    /**
     * Brackets (types 1 to 4), names (5) and whitespace runs (6) return false.
     */
    public final boolean isSimpleValue() {
        // Boolean, literal string, real and integer tokens.
        return ((getType() == 9) ||
                (getType() == 0) ||
                (getType() == 8) ||
                (getType() == 7));
    }

    public final Object getValue() {
        return value;
    }

    public final void setValue(Object value0) {
        value = value0;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int value) {
        type = value;
    }

    /**
     * Expects the opening '(' to be consumed already, and stops at the first unescaped ')', which
     * is consumed but not stored. A backslash is dropped and the byte after it is kept as is:
     * a\)b) yields the bytes a)b, \\ yields one backslash, and \n yields just n.
     */
    public static byte[] readLiteralString(ByteReader reader) {
        ByteArrayStream stream = new ByteArrayStream(128);
        boolean escaped = false;

        // Loop through data.
        while (reader.hasRemaining()) {
            byte b = reader.readByte();
            char ch = (char) (b & 0xFF);

            // Clearing the flag here lets the write below store the escaped byte, even when it is
            // ')' or another backslash.
            if (escaped) {
                escaped = false;
            } else if (ch == ')') {
                return stream.toArray();
            } else {
                // A lone backslash sets the flag, which also keeps the backslash itself out of the
                // output in the check below.
                escaped = (ch == '\\');
            }

            if (!escaped) {
                stream.writeByte(b);
            }
        }

        // Reached only when input runs out before an unescaped ')'.
        throw new ParseException2("Hit end of stream without finding closing parenthesis!");
    }

    /**
     * Returns null only when no input remains. Otherwise the first character picks exactly one
     * branch, and a character no branch accepts raises ParseException2.
     */
    public static PsToken readToken(ByteReader reader) {
        if (!reader.hasRemaining()) {
            return null;
        }

        // Read the first character of the token.
        char ch = reader.readChar();

        try {
            // Literal strings: ( ... )
            if (ch == '(') {
                return new PsToken(readLiteralString(reader));
            }

            // Double-opening angle brackets (or closing ones).
            if (ch == '<' || ch == '>') {
                // Only doubled forms are tokens: '<' followed by 'a' fails, and both characters
                // appear in the message.
                char second = reader.readChar();
                if (second != ch) {
                    throw new ParseException2(StringFormatter
                            .concat(new Object[]{"Unrecognized token: ", ch, second}), reader);
                }

                return ch == '<' ? new PsToken(3, "<<")
                        : new PsToken(4, ">>");
            }

            // Opening array brace.
            if (ch == '[') {
                // The bracket character itself is kept as the value, boxed as a Character.
                return new PsToken(1, ch);
            }

            // Closing array brace.
            if (ch == ']') {
                return new PsToken(2, ch);
            }

            // Names
            if (ch == '/') {
                CharBuffer2 name = new CharBuffer2(40);
                // Each pass tests the upcoming byte with readUnsignedByte before appending through
                // readChar.
                while (reader.hasRemaining()) {
                    char current = (char) reader.readUnsignedByte();
                    if (CharHelper.isWhiteSpace(current) || current == '\n' || current == '[' || current == ']' ||
                            current == '<' || current == '>' || current == '/') {
                        // Neither the leading '/' nor the delimiter becomes part of the name.
                        // Whitespace, brackets, angle brackets and another '/' all end it.
                        return new PsToken(5, name.toString());
                    }
                    name.append(reader.readChar());
                }

                // End of input also ends a name, so a trailing /Font still yields the name Font.
                return new PsToken(5, name.toString());
            }

            // Numbers
            if (CharHelper.isDigit(ch) || ch == '-' || ch == '.') {
                CharBuffer2 literal = new CharBuffer2(40);
                // The first character is kept, so a leading '-' or '.' stays in the literal: -12
                // gives the integer -12 and .5 gives the real 0.5.
                literal.append(ch);

                while (true) {
                    // Running out of input acts like a newline, so a number at the very end is
                    // still finished and parsed.
                    char current = reader.hasRemaining() ? (char) reader.readUnsignedByte() : '\n';
                    // Only whitespace, newline, ']' and '>' end a number; '/' and '[' are not in
                    // this test.
                    if (CharHelper.isWhiteSpace(current) || current == '\n' || current == ']' || current == '>') {
                        String stringLiteral = literal.toString();

                        // We store both real and integer32 values using native types
                        if (StringFormatter.contains(stringLiteral, ".")) {
                            // When the literal has an exponent and ends in .0, those two
                            // characters are cut before parsing, so 1e5.0 is parsed as 1e5. A
                            // plain 2.0 has no 'e' and is left intact.
                            String normalized = StringFormatter.contains(StringFormatter.toLowerInvariant(stringLiteral), "e") &&
                                    StringFormatter.endsWith(stringLiteral, ".0")
                                    ? StringFormatter.substring(stringLiteral, 0, stringLiteral.length() - 2)
                                    : stringLiteral;

                            double realValue = DoubleFormatter.parseDouble(normalized, 231, NumberFormatInfo2.getInvariant());
                            return new PsToken(8, realValue);
                        } else {
                            int integer32 = IntFormatter.parseInt(stringLiteral, 7, NumberFormatInfo2.getInvariant());
                            return new PsToken(7, integer32);
                        }
                    }

                    if (!(CharHelper.isDigit(ch) || ch == '-' || ch == '.')) {
                        throw new ParseException2(StringFormatter
                                .concat(new Object[]{"Unrecognized character in numeric sequence: ", literal.toString(), current}),
                                reader);
                    }

                    literal.append(reader.readChar());
                }
            }

            // Boolean values
            if (ch == 't' || ch == 'T' || ch == 'f' || ch == 'F') {
                // Reads exactly three characters after the first, then takes the next byte
                // separately as lastChar.
                String possibleBoolean = StringFormatter.concat(Character.valueOf(ch),
                        CharHelper.toText(reader.readChar()),
                        CharHelper.toText(reader.readChar()),
                        CharHelper.toText(reader.readChar()));
                char lastChar = (char) reader.readUnsignedByte();

                // The four-character prefix decides true. For true, lastChar is not read again
                // through readChar, while for false the trailing e or E is consumed by the
                // readChar below.
                if (StringFormatter.startsWith(possibleBoolean, "true", (short) 5)) {
                    return new PsToken(9, true);
                }

                // false needs a fifth character, taken from lastChar and accepted as either 'e' or
                // 'E'.
                if (StringFormatter.startsWith(possibleBoolean, "fals", (short) 5) &&
                        (lastChar == 'e' || lastChar == 'E')) {
                    reader.readChar();
                    return new PsToken(9, false);
                }

                throw new ParseException2(
                        StringFormatter.concat(new Object[]{"Unrecognized boolean value: ", possibleBoolean, lastChar}), reader);
            }

            // Runs of whitespace
            if (CharHelper.isWhiteSpace(ch) || ch == '\n' || ch == 0) {
                // A NUL byte can start a run, like whitespace and newline. The run keeps every
                // character it collects, including the first, so two spaces and a newline give a
                // three-character value.
                CharBuffer2 parsedString = new CharBuffer2(40);
                parsedString.append(ch);

                while (reader.hasRemaining()) {
                    char current = (char) reader.readUnsignedByte();
                    if (CharHelper.isWhiteSpace(current) || current == '\n') {
                        parsedString.append(reader.readChar());
                    } else {
                        break;
                    }
                }

                return new PsToken(6, parsedString.toString());
            }

            throw new ParseException2(StringFormatter.concat(new Object[]{"Unrecognized token: ", ch}), reader);
        } catch (ParseException2 ex) {
            // Parse errors pass through unchanged, so their own message and reader position
            // survive.
            throw ex;
        } catch (RuntimeException ex) {
            // Any other runtime failure is wrapped, together with the first character and the
            // reader.
            throw new ParseException2(StringFormatter.concat(new Object[]{"Error occured when recognizing token", ch}), reader, ex);
        }
    }

    @Override
    public String toString() {
        // Integer and Double values use invariant number formatting, so the text does not depend
        // on the default locale. The result has the form (name):value, where name comes from
        // PsTokenType for the numeric type.
        if (TypeHelper.isInstance(getValue(), Integer.class)) {
            return StringFormatter.concat(new String[]{"(",
                    EnumNames.toString(PsTokenType.class, getType()), "):",
                    IntFormatter.format(TypeHelper.cast(getValue(), int.class).intValue(), NumberFormatInfo2.getInvariant())});
        }

        if (TypeHelper.isInstance(getValue(), Double.class)) {
            return StringFormatter.concat(new String[]{"(",
                    EnumNames.toString(PsTokenType.class, getType()), "):",
                    DoubleFormatter.format(TypeHelper.cast(getValue(), double.class).doubleValue(), NumberFormatInfo2.getInvariant())});
        }

        // Other values, such as a byte[] literal or a String name, are handed to concat as
        // objects.
        return StringFormatter.concat(new Object[]{"(", EnumNames.toString(PsTokenType.class, getType()), "):", getValue()});
    }
}
