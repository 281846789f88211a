/*
 * Splits PostScript text into tokens: nextToken skips whitespace and % comments, chooses a reader
 * by the first significant byte, and returns the token text with its delimiters. It returns null
 * at end of input, and an unterminated bracketed or ASCII85 string also yields null. All readers
 * append to one shared buffer that nextToken clears first. Every read and position change goes to
 * the wrapped CharSource, so token reads, readLine and readToEnd all move one shared position.
 */
package com.belvovio.viewer.internal.bundled.imaging.drawing.internal.eps;

import com.belvovio.viewer.internal.bundled.imaging.drawing.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.bundled.imaging.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.bundled.imaging.drawing.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.bundled.imaging.drawing.internal.buffers.TokenBuffer;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.postscript.stream.CharSource;
import com.belvovio.viewer.internal.postscript.stream.FileStream2;
import com.belvovio.viewer.internal.postscript.stream.StreamBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class PostScriptTokenizer extends StreamBase {
    private final CharSource source;
    private final TokenBuffer buffer = new TokenBuffer(512);

    public PostScriptTokenizer(CharSource source) {
        if (source == null) {
            throw new ArgumentNullException("psSource");
        }
        this.source = source;
    }

    public PostScriptTokenizer(String source) {
        // The text is encoded as ASCII and read from memory.
        this(new MemoryStream2(Encoding2.getAscii().getBytes(source)));
    }

    public PostScriptTokenizer(Stream2 source) {
        this(new FileStream2(source));
    }

    @Override
    public int getPosition() {
        return source.getPosition();
    }

    @Override
    public void setPosition(int value) {
        source.setPosition(value);
    }

    @Override
    public int getLength() {
        return source.getLength();
    }

    @Override
    public int read() {
        return source.read();
    }

    @Override
    public int peek() {
        return source.peek();
    }

    @Override
    public int readBytes(byte[] buffer, int offset, int count) {
        return source.readBytes(buffer, offset, count);
    }

    @Override
    public boolean matchAny(int length, String[] anyOf) {
        return source.matchAny(length, anyOf);
    }

    public final String nextToken() {
        TokenBuffer buf = this.buffer;
        buf.reset();
        int n = nextSignificant();
        // The first byte stays in the buffer because readers extend the token from it, and
        // readBracketedString reads it back to pick the closing character.
        buf.writeByte(n);
        switch (n) {
            case -1:
                return null;

            case '(':
            case '{':
                return readBracketedString();

            case '<':
                return readHexString();

            case '/':
                // The byte after the slash is buffered before readName runs, so it never ends the
                // name; for "/moveto " the buffer holds "/m", and readName adds "oveto" and stops
                // at the space.
                int d2 = read();
                buf.writeByte(d2);
                if (d2 < 0) throw new ArgumentException("Unexpected end of file");
                return readName();

            case '>':
                d2 = read();
                buf.writeByte(d2);
                if (d2 < 0) throw new ArgumentException("Unexpected end of file");
                // ">>" is a two-byte token; otherwise the second byte is kept and reading
                // continues as a name.
                return d2 == n ? buf.toString() : readName();

            case '[':
            case ']':
                return buf.toString();

            default:
                return readName();
        }
    }

    /**
     * Stores one line at offset without its CR, LF or CRLF ending and returns its length; the
     * array must have room for the whole line.
     */
    public final int readLine(byte[] buffer, int offset)
    {
        int i = 0;
        // Leading CR and LF bytes are skipped, so empty lines are passed over, and end of input
        // yields 0.
        for (int c; (c = read()) != -1; )
            if (c != '\r' && c != '\n')
            {
                buffer[offset + i++] = (byte) c;
                break;
            }

        for (int c; (c = read()) != -1; )
            if (c == '\r')
            {
                int d;
                // A byte after CR that is not LF is stepped back over so it starts the next read;
                // at end of input nothing is stepped back.
                if ((d = read()) != '\n')
                    setPosition((int) (this.getPosition() - (d == -1 ? 0 : 1)));
                break;
            }
            else if (c == '\n')
                break;
            else
                buffer[offset + i++] = (byte) c;

        return i;
    }

    /**
     * Reads remaining bytes of the underlying {@link CharSource} object and returns them as a string, one character per byte.
     *
     * @return Remaining bytes of the underlying {@link CharSource} object.
     */
    public final String readToEnd() {
        TextBuilder sb = new TextBuilder();
        for (int c; (c = read()) >= 0; )
            sb.append((char) c);

        return sb.toString();
    }

    /**
     * Unreads the first non-whitespace byte so the next read returns it.
     */
    public final void skipWhitespace() {
        for (int c; (c = read()) >= 0; )
            switch (c) {
                case '\0':
                case '\f':
                case '\r':
                case '\n':
                case '\t':
                case 32:
                    break;

                default:
                    unread();
                    return;
            }
    }

    /**
     * The byte after '<' picks the form: "<~" starts ASCII85, "<<" and "<>" are complete tokens,
     * and anything else, as in "<48656C>", is read up to the matching '>'.
     */
    private String readHexString() {
        int c;
        TokenBuffer buf = buffer;

        c = read();
        buf.writeByte(c);
        switch (c) {
            case -1:
                throw new ArgumentException("Invalid encoded string");

            case '~':
                return readAscii85String();

            case '<':
                return buf.toString();

            // "<>" is an empty hex string.
            case '>':
                return buf.toString();

            default:
                return readBracketedString();
        }
    }

    /**
     * "<~abc~>" is returned whole; a '~' not followed by '>' throws, and end of input before "~>"
     * returns null.
     */
    private String readAscii85String() {
        boolean finished = false;
        TokenBuffer buf = buffer;
        for (int c; (c = read()) != -1; ) {
            buf.writeByte(c);
            if (c == '~') {
                int d = read();
                if (d != '>')
                    throw new ArgumentException("Invalid ASCII85 string");
                buf.writeByte(d);
                finished = true;
                break;
            }
        }

        return finished ? buf.toString() : null;
    }

    private String readBracketedString() {
        TokenBuffer buf = buffer;
        char lBrc = (char) buf.getByteAt(0);
        int rBrc;
        switch (lBrc) {
            case '(':
                rBrc = ')';
                break;
            case '{':
                rBrc = '}';
                break;
            case '<':
                rBrc = '>';
                break;
            default:
                throw new NotSupportedException(
                        StringHelper.format("Opening brace '{0}' is not supported", new Object[]{Character.valueOf(lBrc)}));
        }
        // Depth starts at 1 for the buffered opening character and nested pairs change it, so
        // "(a(b)c)" goes 1, 2, 1, 0 and ends after the last ')'; if input ends first, null is
        // returned.
        int braceCount = 1;
        for (int c; ; ) {
            if ((c = read()) < 0) return null;
            // In a literal string, a backslash escapes the next character, which is copied without
            // counting.
            if (c == '\\' && lBrc == '(') {
                buf.writeByte(c);
                if ((c = read()) < 0) return null;
                buf.writeByte(c);
                continue;
            }
            braceCount += c == lBrc ? 1 : c == rBrc ? -1 : 0;
            buf.writeByte(c);
            if (braceCount <= 0) break;
        }

        return buf.toString();
    }

    /**
     * Returns -1 when input ends before a significant byte.
     */
    private int nextSignificant() {
        int c;
        for (; (c = read()) >= 0; )
            switch (c) {
                case '%':
                    skipComment();
                    continue;
                case '\0':
                case '\t':
                case '\n':
                case '\f':
                case '\r':
                case ' ':
                    continue;
                default:
                    return c;
            }
        return c;
    }

    /**
     * Consumes the line ending too; after a lone CR the next byte is stepped back over so it is
     * read again.
     */
    private void skipComment() {
        for (int c; (c = read()) >= 0; )
            if (c == '\n')
                return;
            else if (c == '\r') {
                // Skip trailing \n in \r\n
                setPosition((int) (getPosition() - (read() == '\n' ? 0 : 1)));
                return;
            }
    }

    private String readName() {
        // Whitespace ends the name and is consumed, while a delimiter is pushed back to start the
        // next token: "abc/d" yields "abc" and leaves "/d" unread. End of input returns what was
        // collected.
        for (int c; (c = read()) >= 0; )
            switch (c) {
                case 0:
                case 9:
                case 10:
                case 12:
                case 13:
                case 32:
                    return buffer.toString();

                case '%':
                case '(':
                case ')':
                case '/':
                case '<':
                case '>':
                case '[':
                case ']':
                case '{':
                case '}':
                    source.unread();
                    return buffer.toString();

                default:
                    buffer.writeByte(c);
                    break;
            }
        return buffer.toString();
    }
}
