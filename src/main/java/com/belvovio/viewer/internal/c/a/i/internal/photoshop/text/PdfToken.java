/*
 * Splits a byte stream into tokens of a PDF-style syntax: literal strings, array and dictionary
 * delimiters, names, numbers, booleans and runs of white space. A caller pulls tokens one at a
 * time with readToken, which reads the first character and picks a branch by it. That branch
 * consumes the characters of that token from the shared ByteReader, and where the token is ended
 * by a following character it only peeks that character, leaving it for the next call. Each token
 * is a PdfToken carrying an int type code and a boxed value, and readLiteralString reads the body
 * of a string once '(' has been consumed. Malformed input surfaces as ParseException2.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop.text;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.CharHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.calendars2.NumberFormatInfo2;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

/**
 * A single token read from a byte stream.
 */
class PdfToken {
    /**
     * Passed to DoubleUtil.parse for every numeric token whose text contains a decimal point.
     */
    private static final int PRECISION = 231;
    private Object value;
    /**
     * Type codes set by readToken: 0 literal string (byte array), 1 '[', 2 ']', 3 "<<", 4 ">>", 5
     * name, 6 white space, 7 Integer, 8 Double, 9 Boolean.
     */
    private int type;

    /**
     * Leaves type at 0 and value null until the setters are called.
     */
    public PdfToken() {
    }

    /**
     * Instantiates a new PdfToken holding a literal string.
     *
     * @param value the value
     */
    public PdfToken(byte[] value) {
        type = 0;
        this.value = value;
    }

    /**
     * Instantiates a new PdfToken.
     *
     * @param type  the type
     * @param value the value
     */
    public PdfToken(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    /**
     * @return Returns true if the token is a simple scalar object, such as a boolean, string, integer, or double
     */
    public boolean isScalar() {
        // Codes 0, 7, 8 and 9 are the literal string, integer, real and boolean tokens produced by
        // readToken; delimiters, names and white space are not scalar.
        return type == 9 || type == 0 || type == 8 || type == 7;
    }

    /**
     * Gets the value.
     *
     * @return the value
     */
    public Object getValue() {
        return value;
    }

    /**
     * Sets the value.
     *
     * @param value the new value
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Gets the type.
     *
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * Sets the type.
     *
     * @param type the new type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Reads a literal string up to its closing parenthesis. An escaped parenthesis "\)" is kept without its
     * backslash.
     *
     * @param reader - the reader positioned after the opening parenthesis
     * @return the literal string.
     */
    public static byte[] readLiteralString(ByteReader reader) {
        // Output lags input by one byte: each byte is held in previous and written only when the
        // next byte arrives, so a backslash can still be dropped if a ')' follows it. Example: the
        // input a\)b) holds a, writes it when \ arrives, lets the ')' discard the held \ and then
        // hold itself, and finally flushes b, returning the bytes a)b. A backslash before any
        // other byte is copied unchanged.
        MemoryStream2 buffer = new MemoryStream2(128);
        byte previous = 0;
        boolean hasPrevious = false;

        while (reader.hasRemaining()) {
            byte current = reader.readByte();
            if ((char)(current & 255) == ')') {
                // The first unescaped ')' ends the string, whatever '(' characters appeared inside
                // it.
                if (!hasPrevious || ((char)(previous & 255)) != '\\') {
                    if (hasPrevious) {
                        buffer.writeByte(previous);
                    }
                    return buffer.toArray();
                }

                // An escaped ')' drops its backslash
                previous = 0;
                // Clearing previous here lets the code below hold the ')' itself as ordinary
                // content.
                hasPrevious = false;
            }

            if (hasPrevious) {
                buffer.writeByte(previous);
            }
            previous = current;
            hasPrevious = true;
        }

        // Reached only when input runs out before an unescaped ')'.
        throw new ParseException2("Hit end of stream without finding closing parenthesis!");
    }

    /**
     * Parses the next token from the reader, creates and returns a PdfToken instance. This should be called
     * repeatedly on a ByteReader, until hasRemaining returns false.
     *
     * @param reader - the reader to read from
     * @return the next token, or null if there are no more tokens
     */
    public static PdfToken readToken(ByteReader reader) {
        // Returning null at end of input is the signal the caller's loop stops on.
        if (!reader.hasRemaining()) {
            return null;
        }

        char ch = reader.readChar();
        try {
            switch (ch) {
                case '(':
                    return new PdfToken(readLiteralString(reader));
                case '[':
                    return new PdfToken(1, Character.valueOf(ch));
                case ']':
                    return new PdfToken(2, Character.valueOf(ch));
                default:
                    // Only a doubled character is accepted; a single '<' or '>' followed by
                    // anything else is an error, and that second character has already been
                    // consumed when it is reported.
                    if (ch == '<' || ch == '>') {
                        // A dictionary delimiter is the same character twice: "<<" or ">>"
                        char second = reader.readChar();
                        if (second != ch) {
                            throw new ParseException2(StringHelper.concat(new Object[]{"Unrecognized token: ", ch, second}),
                                    reader);
                        } else {
                            return new PdfToken((ch == '<') ? 3 : 4,
                                    (ch == '<') ? "<<" : ">>");
                        }
                    }
                    // The '/' itself is not added, so /Font yields the name Font. The loop only
                    // peeks, so the terminating white space or delimiter stays in the reader for
                    // the next token, and end of input also ends the name.
                    if (ch == '/') {
                        // Name token begins at the '/' character
                        TextBuilder builder =
                                new TextBuilder(40);
                        while (reader.hasRemaining()) {
                            char next = (char) reader.peekUnsignedByte();
                            if (!(CharHelper.isWhiteSpace(next) || next == '\n' || next == '[' || next == ']' || next == '<'
                                    || next == '>' || next == '/')) {
                                builder.append(reader.readChar());
                            } else {
                                return new PdfToken(5, builder.toString());
                            }
                        }
                        return new PdfToken(5, builder.toString());
                    }
                    if (CharHelper.isDigit(ch) || ch == '-' || ch == '.') {
                        // A number begins with a digit, '-' or '.'
                        TextBuilder builder = new TextBuilder(40);
                        builder.append(ch);
                        while (true) {
                            // End of input is treated as a newline so that a number at the very
                            // end still terminates; terminators are peeked, not consumed.
                            char next = reader.hasRemaining() ? (char) reader.peekUnsignedByte() : '\n';
                            if (!(CharHelper.isWhiteSpace(next) || next == '\n' || next == ']' || next == '>')) {
                                if (CharHelper.isDigit(ch) || ch == '-' || ch == '.') {
                                    builder.append(reader.readChar());
                                } else {
                                    throw new ParseException2(
                                            StringHelper.concat(new Object[]{
                                                    "Unrecognized character in numeric sequence: ", builder.toString(),
                                                    next}),
                                            reader);
                                }
                            } else {
                                String text = builder.toString();
                                // A decimal point decides between Double (type 8) and Integer
                                // (type 7): "-12" becomes Integer -12 and "3.25" becomes Double
                                // 3.25. If the text also holds an exponent letter and ends in
                                // ".0", those two characters are removed first, so "1e5.0" is
                                // parsed as "1e5".
                                if (StringHelper.contains(text, ".")) {
                                    if (StringHelper.contains(StringHelper.toLower(text), "e")
                                            && StringHelper.endsWith(text, ".0")) {
                                        text = StringHelper.substring(text, 0, text.length() - 2);
                                    }
                                    return new PdfToken(8,
                                            Double.valueOf(DoubleUtil.parse(text, PRECISION,
                                                    NumberFormatInfo2.getInvariantInfo())));
                                } else {
                                    return new PdfToken(7,
                                            Integer.valueOf(IntFormatter.parse(text, 7,
                                                    NumberFormatInfo2.getInvariantInfo())));
                                }
                            }
                        }
                    }
                    // Four characters are consumed at once, and one more is only peeked. "true"
                    // returns with that next byte left unread, while "fals" must be followed by
                    // 'e' or 'E', which is then consumed. Any other word is an error after its
                    // four characters have already been read.
                    if (ch == 't' || ch == 'T' || ch == 'f' || ch == 'F') {
                        // This could be "true" or "false".
                        String word =
                                StringHelper.concat(Character.valueOf(ch), CharHelper.charToString(reader.readChar()),
                                        CharHelper.charToString(reader.readChar()),
                                        CharHelper.charToString(reader.readChar()));
                        char following = (char) reader.peekUnsignedByte();
                        if (StringHelper.equals(word, "true", (short) 5)) {
                            return new PdfToken(9, Boolean.valueOf(true));
                        } else if (StringHelper.equals(word, "fals", (short) 5)) {
                            if (following == 'e' || following == 'E') {
                                reader.readChar();
                                return new PdfToken(9, Boolean.valueOf(false));
                            }
                        }
                        throw new ParseException2(
                                StringHelper.concat(new Object[]{"Unrecognized boolean value: ", word, following}), reader);
                    }
                    // A run of white space
                    if (CharHelper.isWhiteSpace(ch) || ch == '\n' || ch == 0) {
                        // A NUL byte can start a white-space token, but only white space and
                        // newlines extend it; the whole run, including the first character,
                        // becomes the value of a type 6 token.
                        TextBuilder builder = new TextBuilder(40);
                        builder.append(ch);
                        while (reader.hasRemaining()) {
                            char next = (char) reader.peekUnsignedByte();
                            if (CharHelper.isWhiteSpace(next) || next == '\n') {
                                builder.append(reader.readChar());
                            } else {
                                break;
                            }
                        }
                        return new PdfToken(6, builder.toString());
                    } else {
                        // We got garbage
                        throw new ParseException2(StringHelper.concat(new Object[]{"Unrecognized token: ", ch}), reader);
                    }
            }
        } catch (ParseException2 pe) {
            // ParseException2 is rethrown as is so that the clause below does not wrap it a second
            // time; that clause turns any other runtime failure, such as text the number parsers
            // reject, into a ParseException2 naming the character that started the token.
            throw pe;
        } catch (RuntimeException ex) {
            throw new ParseException2(StringHelper.concat(new Object[]{"Error occurred when recognizing token", ch}),
                    reader, ex);
        }
    }

    @Override
    public String toString() {
        // Builds "(" plus the PdfObject name of the type code plus "):" plus the value; Integer
        // and Double values are formatted with the invariant number format info, and any other
        // value, such as a literal string's byte array, uses its default string form.
        if (TypeHelper.isInstanceOf(value, Integer.class)) {
            return StringHelper
                    .concat(new String[]{"(", EnumBase.getName(PdfObject.class, type), "):", IntFormatter
                            .format(TypeHelper.unbox(value, int.class).intValue(),
                                    NumberFormatInfo2.getInvariantInfo())});
        }
        if (TypeHelper.isInstanceOf(value, Double.class)) {
            return StringHelper
                    .concat(new String[]{"(", EnumBase.getName(PdfObject.class, type), "):", DoubleUtil
                            .format(TypeHelper.unbox(value, double.class).doubleValue(),
                                    NumberFormatInfo2.getInvariantInfo())});
        }
        return StringHelper.concat(new Object[]{"(", EnumBase.getName(PdfObject.class, type), "):", value});
    }
}
