package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.lang.base.StringBuilderUtils;
import com.belvovio.viewer.internal.shapes.lang.base.io.OutputStream2;
import com.belvovio.viewer.internal.shapes.lang.base.io.StreamReader;
import com.belvovio.viewer.internal.shapes.lang.util.strings.KeywordIndex;

/**
 * Recursive descent JSON parser over the whole text of a stream. Tracks the object nesting depth and whether any
 * property was read, and interns property keys through a name table. Literals that are not keywords are resolved
 * through the associated PresetColor instance.
 */
class JsonParser {
    /**
     * Every reader pre-increments pos before looking at a character, so starting at -1 makes the
     * first read land on index 0.
     */
    private PresetColor context;
    private char[] data;
    private int pos = -1;
    int depth = 0;
    boolean hasProperty = false;
    NameTable keys = new NameTable();
    private static final KeywordIndex KEYWORDS = new KeywordIndex("true", "false", "null");

    /**
     * Releases the internal state. Should be invoked when parsing is complete.
     */
    void clear() {
        context = null;
        data = null;
        // The parser cannot be used after this, because keys is null.
        keys = null;
    }

    /**
     * Constructor for JsonParser.
     *
     * @param stream  The stream holding the JSON text.
     * @param context The context used to resolve literal values.
     * @throws Exception when an error occurs while reading the stream.
     */
    JsonParser(OutputStream2 stream, PresetColor context) throws Exception {
        StreamReader reader = null;
        // Only seekable streams are probed, because two bytes read from any other stream could not
        // be put back.
        if (stream.canSeek()) {
            // Look for a UTF-16 byte order mark, then rewind
            byte[] bs = new byte[2];
            stream.read(bs, 0, 2);
            stream.seek(0L, 0);
            // Either byte order (FF FE or FE FF) selects the same encoding; the seek above leaves
            // the mark in the stream for the reader to see.
            if ((((bs[0] & 255) == 255) && ((bs[1] & 255) == 254)) || ((bs[0] & 255) == 254) && ((bs[1] & 255) == 255)) {
                reader = new StreamReader(stream, Encoding2.forUnicode());
            }
        }
        if (reader == null) {
            reader = new StreamReader(stream);
        }
        data = reader.readToEnd().toCharArray();
        Object ignored = null;
        this.context = context;
    }

    /**
     * Reads a string of characters from the data input until the delimiter is found, resolving escape sequences.
     *
     * @param delimiter The delimiter to stop reading at
     * @return The read string
     */
    private String readString(char delimiter) {
        StringBuilder builder = new StringBuilder();
        // Stops with pos on the closing delimiter, or at the end of data for an unterminated
        // string; the caller's next pre-increment moves past it.
        while (++pos < data.length && data[pos] != delimiter) {
            if (data[pos] == '\\') {
                if (++pos < data.length) {
                    switch (data[pos]) {
                        case 'b':
                            builder.append('\b');
                            break;
                        case 't':
                            builder.append('\t');
                            break;
                        case 'n':
                            builder.append('\n');
                            break;
                        case 'u':
                            pos++;
                            int code = 0;
                            for (int j = 0; j < 4; j++) {
                                code = (code << 4) + HexUtils.digitValue(data[pos + j]);
                            }
                            builder.append((char) code);
                            pos += 3;
                            break;
                        case 'r':
                            builder.append('\r');
                            break;
                        case '"':
                        case '/':
                        case '\\':
                            builder.append(data[pos]);
                            break;
                        default:
                            // Unrecognised escapes keep their backslash, so "\q" stays as "\q".
                            builder.append('\\');
                            builder.append(data[pos]);
                            break;
                    }
                } else {
                    builder.append('\\');
                }
            } else {
                builder.append(data[pos]);
            }
        }
        return StringBuilderUtils.asString(builder);
    }

    /**
     * Reads a value from the data input.
     *
     * @return The read value, or null when the input ends without one
     */
    ValueSlot readValue() {
        StringBuilder builder = new StringBuilder();
        while (++pos < data.length) {
            switch (data[pos]) {
                case '"':
                case '\'':
                    String str = readString(data[pos]);
                    return new StringValue(str);
                case ':':
                    break;
                case '[':
                    return readArray();
                case ']':
                case '}':
                case ',':
                    // Pushes the terminator back so the enclosing array or object sees it; an
                    // empty slot such as the middle of "[1,,2]" yields EMPTY.
                    pos--;
                    if (builder.length() != 0) {
                        return parseLiteral(StringBuilderUtils.asString(builder));
                    }
                    return EmptyResult.EMPTY;
                case ' ':
                case '\t':
                case '\r':
                case '\n':
                    if (builder.length() != 0) {
                        return parseLiteral(StringBuilderUtils.asString(builder));
                    }
                    break;
                case '{':
                    return readObject();
                default:
                    builder.append(data[pos]);
                    break;
            }
        }
        if (builder.length() != 0) {
            return parseLiteral(StringBuilderUtils.asString(builder));
        }
        // Null means the input ended before any value began; readArray skips it.
        return null;
    }

    /**
     * Parses a literal JSON value from a string.
     *
     * @param literal The literal string to parse
     * @return The parsed value object
     */
    private ValueSlot parseLiteral(String literal) {
        // Keywords match case-insensitively ("TRUE", "Null"), and the case numbers follow the
        // KEYWORDS order.
        switch (KEYWORDS.indexOf(literal.toLowerCase())) {
            case 0:
                return new CharClassifier(true);
            case 1:
                return new CharClassifier(false);
            case 2:
                return EmptyResult.EMPTY;
            default:
                NamedValueHolder holder = ValueResolver.resolve(literal, context);
                if (holder != null) {
                    // The width selects the value's type: 0 is Boolean, 4 is Double, 1 is
                    // CalendarDate; any other width falls back to a plain string.
                    switch (holder.getWidth()) {
                        case 0:
                            return ((Boolean) holder.getValue()).booleanValue() ? new CharClassifier(true) : new CharClassifier(false);
                        case 4:
                            NumberValue2 number = new NumberValue2((Double) holder.getValue());
                            number.name = holder.getName();
                            return number;
                        case 1:
                            FormulaValue2 formula = new FormulaValue2((CalendarDate) holder.getValue());
                            formula.name = holder.getName();
                            return formula;
                    }
                }
                return new StringValue(literal);
        }
    }

    /**
     * Reads an object from the data input.
     *
     * @return The read object
     */
    private ObjectTable readObject() {
        // Only ever incremented, so after parsing this is the number of objects opened.
        depth++;
        StringBuilder builder = new StringBuilder();
        String key = null;
        ObjectTable object = new ObjectTable();
        while (++pos < data.length) {
            switch (data[pos]) {
                case '"':
                case '\'':
                    key = readString(data[pos]);
                    break;
                case ':':
                    if (key == null) {
                        // An unquoted key is taken from the characters gathered since the last
                        // separator.
                        key = StringBuilderUtils.asString(builder);
                    }
                    this.hasProperty = true;
                    object.put(keys.add(key), readValue());
                    key = null;
                    builder.delete(0, 0 + builder.length());
                    break;
                case '[':
                    if (builder.length() != 0) {
                        builder.append(data[pos]);
                        break;
                    } else {
                        // An array without a key gets a generated column name
                        key = "Column " + (object.size() + 1);
                        object.put(keys.add(key), readArray());
                        break;
                    }
                case ',':
                    // A key with no colon before the comma is dropped.
                    builder.delete(0, 0 + builder.length());
                    key = null;
                    break;
                case '}':
                    return object;
                case ' ':
                case '\t':
                case '\r':
                case '\n':
                    break;
                default:
                    builder.append(data[pos]);
                    break;
            }
        }
        // Input that ends before '}' still returns the properties read so far.
        return object;
    }

    /**
     * Reads an array from the data input.
     *
     * @return The read array
     */
    private GroupNode readArray() {
        GroupNode array = new GroupNode();
        while (++pos < data.length) {
            switch (data[pos]) {
                case ']':
                    return array;
                case ',':
                case ' ':
                case '\t':
                case '\r':
                case '\n':
                    break;
                default:
                    // Steps back so that readValue, which pre-increments, starts on this
                    // character.
                    pos--;
                    int start = pos;
                    ValueSlot item = readValue();
                    if (item != null) {
                        // Step past the current character when nothing was consumed
                        if (item.getLength() == 0 && start == pos) {
                            pos++;
                        }
                        array.addChild(item);
                        break;
                    } else {
                        break;
                    }
            }
        }
        return array;
    }
}
