/*
 * Turns a byte stream into tokens, one per readToken call, each a type code paired with a value:
 * brackets, doubled angle brackets, slash-prefixed keys, parenthesized byte strings, numbers,
 * booleans and whitespace runs. readToken dispatches on the first character. For longer tokens it
 * peeks before consuming, so the delimiter stays in the stream for the next call. Failures surface
 * as SmartObjectException.
 */
package com.belvovio.viewer.internal.lib.core.imaging.system.tokens;

import com.belvovio.viewer.internal.calendar.NumberFormatInfo2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.io.file.ByteStream;

// Token type codes are the constants registered in Bounds:
// 0 Binary, 1 StartList, 2 EndList, 3 StartDict, 4 EndDict,
// 5 MapKey, 6 Whitespace, 7 Integer, 8 Double, 9 Boolean.
public class ConditionalOperand {
    public ConditionalOperand() {
    }

    /**
     * Marks raw bytes as Binary; readToken uses it for parenthesized strings.
     */
    public ConditionalOperand(byte[] data) {
        this.setType(0);
        this.setValue(data);
    }

    public ConditionalOperand(int type, Object value) {
        this.setType(type);
        this.setValue(value);

    }

    /**
     * True only for the scalar kinds Boolean, Binary, Double and Integer.
     */
    public final boolean isSimpleValue() {
        return this.getType() == 9 || this.getType() == 0 || this.getType() == 8 || this.getType() == 7;
    }


    /**
     * readToken stores a Character for list brackets and a String for keys, whitespace and
     * dictionary delimiters. It stores byte[] for Binary, and Integer, Double or Boolean for the
     * scalar kinds.
     */
    private Object value;

    public final Object getValue() {
        return value;
    }

    public final void setValue(Object value) {
        this.value = value;
    }

    private int type;

    public final int getType() {
        return type;
    }

    public final void setType(int value) {
        type = value;
    }

    /**
     * Expects the opening '(' to be consumed already. Each byte is held one step before it is
     * written, so an arriving ')' can check for a preceding backslash. An unescaped ')' flushes
     * the held byte and ends the string without being stored; an escaped one drops the backslash
     * and keeps the ')'. Example: a\)b) returns a)b. An inner '(' has no effect.
     */
    public static byte[] readLiteralString(ByteReader reader) {
        ByteStream sb = new ByteStream(128);
        byte last = (byte) 0;
        boolean last_set = false;

        while (reader.hasRemaining()) {
            byte c = reader.readByte();
            if ((char) (c & 0xFF) == ')') {
                if (!last_set || (char) (last & 0xFF) != '\\') {
                    if (last_set) {
                        sb.writeByte(last);
                    }

                    return sb.toArray();
                }

                // escaped parenthesis: the backslash is dropped
                last_set = false;
                last = (byte) 0;
            }

            if (last_set) {
                sb.writeByte(last);
            }
            last = c;
            last_set = true;
        }

        // Reached when the input ends before an unescaped ')'.
        throw new SmartObjectException("Hit end of stream without finding closing parenthesis!");
    }

    /**
     * Returns null when no bytes remain.
     */
    public static ConditionalOperand readToken(ByteReader reader) {
        if (!reader.hasRemaining()) {
            return null;
        }

        char c = reader.readChar();
        try {
            switch (c) {
                case '[':
                    return new ConditionalOperand(1, c);
                case ']':
                    return new ConditionalOperand(2, c);
                // The '/' itself is not stored, and the delimiter is only peeked, so /Name[ yields
                // MapKey Name and then StartList.
                case '/': {
                    StringBuilderWrapper label = new StringBuilderWrapper(40);
                    while (reader.hasRemaining()) {
                        char lc = (char) reader.peekByte();
                        if (CharHelper.isWhiteSpace(lc) || lc == '\n' || lc == '[' || lc == ']' || lc == '<' || lc == '>' || lc == '/') {
                            return new ConditionalOperand(5, label.toString());
                        }

                        label.append(reader.readChar());
                    }
                    return new ConditionalOperand(5, label.toString());
                }
                case '(':
                    return new ConditionalOperand(ConditionalOperand.readLiteralString(reader));
            }

            // A digit, '-' or '.' starts a number that runs until whitespace, newline, ']' or '>'
            // is peeked. End of input counts as a newline, and the delimiter stays unread.
            if (CharHelper.isDecimalDigit(c) || c == '-' || c == '.') {
                StringBuilderWrapper number = new StringBuilderWrapper(40);
                number.append(c);
                while (true) {
                    char lc = reader.hasRemaining() ? (char) reader.peekByte() : '\n';
                    if (CharHelper.isWhiteSpace(lc) || lc == '\n' || lc == ']' || lc == '>') {
                        String s = number.toString();
                        // 231 and 7 are the number style flags for parsing
                        if (Strings.contains(s, ".")) {
                            // A dot makes it a Double; an exponent form ending in .0 loses that
                            // suffix first, so 1e5.0 is parsed as 1e5. Without a dot, 42 becomes
                            // Integer 42.
                            if (Strings.contains(Strings.toLower(s), "e") && Strings.endsWith(s, ".0")) {
                                s = Strings.substring(s, 0, s.length() - 2);
                            }

                            return new ConditionalOperand(8, DoubleUtils.parseDouble(s, 231, NumberFormatInfo2.getInvariantInfo()));
                        } else {
                            return new ConditionalOperand(7, IntFormatter.parse(s, 7, NumberFormatInfo2.getInvariantInfo()));
                        }

                    } else if (CharHelper.isDecimalDigit(c) || c == '-' || c == '.') {
                        number.append(reader.readChar());
                    } else {
                        throw new SmartObjectException(Strings.concat("Unrecognized character in numeric sequence: ", number.toString(), lc), reader);
                    }
                }
            }

            // Reads four characters at once. true leaves the next byte unread; fals needs a
            // following e or E, which is then consumed; any other word throws.
            if (c == 't' || c == 'T' || c == 'f' || c == 'F') {
                String word = Strings.concat(c, CharHelper.charToString(reader.readChar()), CharHelper.charToString(reader.readChar()), CharHelper.charToString(reader.readChar()));
                char next = (char) reader.peekByte();
                if (Strings.equals(word, "true", (short) 5)) {
                    return new ConditionalOperand(9, true);
                } else if (Strings.equals(word, "fals", (short) 5) && (next == 'e' || next == 'E')) {
                    reader.readChar();
                    return new ConditionalOperand(9, false);
                } else {
                    throw new SmartObjectException(Strings.concat("Unrecognized boolean value: ", word, next), reader);
                }
            } else if (CharHelper.isWhiteSpace(c) || c == '\n' || c == 0) {
                // NUL may start a run, but only whitespace and newlines extend it; the whole run
                // becomes one Whitespace token.
                StringBuilderWrapper whitespace = new StringBuilderWrapper(40);
                whitespace.append(c);
                while (reader.hasRemaining()) {
                    char ws = (char) reader.peekByte();
                    if (CharHelper.isWhiteSpace(ws) || ws == '\n') {
                        whitespace.append(reader.readChar());
                    } else {
                        break;
                    }
                }
                return new ConditionalOperand(6, whitespace.toString());
            } else if (c == '<' || c == '>') {
                // Only identical pairs are accepted: << opens a dictionary, >> closes it, and <a
                // throws.
                char next = reader.readChar();
                if (next != c) {
                    throw new SmartObjectException(Strings.concat("Unrecognized token: ", c, next), reader);
                } else if (c == '<') {
                    return new ConditionalOperand(3, "<<");
                } else {
                    return new ConditionalOperand(4, ">>");
                }
            } else {
                throw new SmartObjectException(Strings.concat("Unrecognized token: ", c), reader);
            }
        } catch (SmartObjectException ex) {
            // Errors this method raises itself pass through unchanged; any other runtime exception
            // is wrapped with the first character and the reader.
            throw ex;
        } catch (RuntimeException ex) {
            throw new SmartObjectException(Strings.concat("Error occured when recognizing token", c), reader, ex);
        }
    }

    @Override
    public String toString() {
        // Prints the Bounds name and the value, e.g. (Integer):12 for type 7 holding 12; Integer
        // and Double values use invariant formatting.
        if (TypeHelper.isInstance(getValue(), Integer.class)) {
            return Strings.concat("(", EnumUtil.toString(Bounds.class, this.getType()), "):", IntFormatter.toString(TypeHelper.castTo(this.getValue(), int.class), NumberFormatInfo2.getInvariantInfo()));
        } else if (TypeHelper.isInstance(getValue(), Double.class)) {
            return Strings.concat("(", EnumUtil.toString(Bounds.class, this.getType()), "):", DoubleUtils.toString(TypeHelper.castTo(this.getValue(), double.class), NumberFormatInfo2.getInvariantInfo()));
        }

        return Strings.concat("(", EnumUtil.toString(Bounds.class, this.getType()), "):", this.getValue());
    }
}
