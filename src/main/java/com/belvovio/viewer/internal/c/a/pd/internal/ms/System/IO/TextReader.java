/*
 * Abstract character reader whose default read and peek report end of input (-1) immediately, so
 * subclasses supply characters by overriding read, and also peek where line endings matter. Every
 * bulk helper builds on read: readChars takes one char at a time, readBlock repeats readChars, and
 * readLine and readToEnd collect into a TextBuilder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO;

import com.belvovio.viewer.internal.c.a.pd.internal.interop.NotNull;
import com.belvovio.viewer.internal.c.a.pd.internal.annotations.OutParameter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;

@MarkerAttribute
public abstract class TextReader implements Disposable {

    public static TextReader nullReader = new NullTextReader();

    protected TextReader() {
    }

    public void close() {
        this.release(true);
    }

    @Override
    public void dispose() {
        this.release(true);
    }

    protected void release(boolean disposing) {
        if (disposing)
            DisposeHelper.suppressFinalize(this);
    }

    public int peek() {
        return -1;
    }

    public int read() {
        return -1;
    }

    /**
     * Stops early and returns the count so far when read gives -1; the caller must keep index +
     * count within the buffer, or ArrayIndexOutOfBoundsException is raised after the earlier chars
     * are already stored.
     */
    public int readChars(@NotNull @OutParameter char[] buffer, int index, int count) {
        int n;
        for (n = 0; n < count; n++) {
            int ch;
            if ((ch = read()) == -1) {
                return n;
            }

            buffer[index + n] = (char) ch;
        }

        return n;
    }

    public int readBlock(@NotNull @OutParameter char[] buffer, int index, int count) {
        int n = 0;
        int tmp = 0;

        // keep reading until count chars are read or nothing more comes
        do {
            // Example: with count 10, a first call returning 4 and a second returning 0 leave n at
            // 4; with count 0 the single call returns 0 and n stays 0.
            tmp = this.readChars(buffer, index, count);
            index += tmp;
            n += tmp;
            count -= tmp;
        } while (tmp != 0 && count > 0);

        return n;
    }

    /**
     * Returns null only at end of input with nothing collected, while an empty line gives "". For
     * "ab\r\ncd", successive calls return "ab", "cd", then null; joining "\r\n" into one break
     * needs peek to show the next char without consuming it.
     */
    public String readLine() {
        TextBuilder sb = new TextBuilder();

        int ch;
        while ((ch = read()) != -1 && ch != '\n') {
            // a lone '\r' or a "\r\n" pair also ends the line
            if (ch == '\r') {
                if (peek() == '\n')
                    read();
                break;
            }

            sb.append((char) ch);
        }

        if (ch == -1 && sb.getLength() == 0)
            return null;

        return sb.toString();
    }

    public String readToEnd() {
        TextBuilder sb = new TextBuilder();

        int ch;
        while ((ch = read()) != -1) {
            sb.append((char) ch);
        }

        return sb.toString();
    }

    /**
     * Shared empty reader: read and peek keep the base -1, readLine gives null and readToEnd gives
     * the empty string.
     */
    final static class NullTextReader extends TextReader {
        @Override
        public String readLine() {
            return null;
        }

        @Override
        public String readToEnd() {
            return StringHelper.EMPTY;
        }
    }
}
