/*
 * Character reader built on readChar and peekChar, both returning -1 here, so an unextended reader
 * is empty and subclasses override them to supply text. readBlock, readLine and readToEnd loop
 * over readChar, and EMPTY is a shared reader whose readLine always gives null.
 */
package com.belvovio.viewer.internal.c.a.s.c.streams2;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.Placeholder;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.encoding6.MutableString;

@ReflectedAttribute
public abstract class TextReader implements Disposable {


    static final class EmptyTextReader extends TextReader {

        @Override
        public String readLine() {
            return null;
        }

        @Override
        public String readToEnd() {
            return StringUtil.DEFAULT_FONT;
        }
    }


    protected TextReader() {
        super();
    }

    public void close() {
        this.releaseResources(true);
    }

    @Override
    public void dispose() {
        this.releaseResources(true);
    }

    protected void releaseResources(boolean disposing) {
        if (disposing)
            Placeholder.release(this);
    }

    public int peekChar() {
        return -1;
    }

    public int readChar() {
        return -1;
    }

    /**
     * Returns how many characters were stored, fewer than count when readChar reaches -1 first.
     */
    public int readBlock(char[] buffer, int index, int count) {
        int i;
        for (i = 0; i < count; i++) {
            int ch = this.readChar();
            if (ch == -1) {
                return i;
            }
            buffer[index + i] = (char) ch;
        }
        return i;
    }

    public String readLine() {
        MutableString sb = new MutableString();
        int ch;
        // A line ends at 10 or 13, and a 13 followed by 10 is consumed as one break; for text ab,
        // 13, 10, cd successive calls return ab, cd, then null.
        while (((ch = this.readChar()) != -1) && (ch != 10)) {
            if (ch != 13) {
                sb.appendChar((char) ch);
            } else {
                // "\r\n" counts as a single line break
                if (this.peekChar() == 10) {
                    this.readChar();
                }
                break;
            }
        }
        // null means end of input with nothing read; a blank line still yields an empty string.
        if ((ch == -1) && (sb.getLength() == 0)) {
            return null;
        }
        return sb.toString();
    }

    public String readToEnd() {
        MutableString sb = new MutableString();
        int ch;
        while ((ch = this.readChar()) != -1) {
            sb.appendChar((char) ch);
        }
        return sb.toString();
    }

    public static TextReader EMPTY = new EmptyTextReader();
}
