/*
 * Text writer in which every write path ends in writeChar: value writers turn their argument into
 * a string for writeString, which passes through writeChars and writeRange to one writeChar call
 * per character. The base writeChar does nothing, so a subclass must override it or a higher step
 * to produce output; NullTextWriter overrides the string, char and range steps with empty bodies,
 * so EMPTY discards everything. Each Line variant writes its text and then the newLine characters.
 */
package com.belvovio.viewer.internal.c.a.s.c.streams2;

import com.belvovio.viewer.internal.core.common.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.common.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.arrays2.Converter2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.Placeholder;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemFolders;
import com.belvovio.viewer.internal.encoding6.Encoding3;

@ReflectedAttribute
public abstract class TextWriter implements Disposable {


    static final class NullTextWriter extends TextWriter {

        @Override
        public Encoding3 getEncoding() {
            return Encoding3.getDefault();
        }

        @Override
        public void writeString(String s) {
        }

        @Override
        public void writeChar(char value) {
        }

        @Override
        public void writeRange(char[] buffer, int index, int count) {
        }
    }


    /**
     * Starts as the characters of SystemFolders.rootDir; setNewLine with null restores that value.
     */
    protected char[] newLine = StringUtil.toCharArray(SystemFolders.rootDir);
    Converter2 buffer;

    protected TextWriter() {
        super();
    }

    public abstract Encoding3 getEncoding();

    public void setNewLine(String value) {
        if (value == null) {
            value = SystemFolders.rootDir;
        }
        newLine = StringUtil.toCharArray(value);
    }

    public void close() {
        this.releaseResources(true);
    }

    protected void releaseResources(boolean disposing) {
        if (disposing)
            Placeholder.release(this);
    }

    @Override
    public void dispose() {
        this.releaseResources(true);
        Placeholder.release(this);
    }

    public void ensureOpen() {

    }

    public static TextWriter synchronizedWriter(TextWriter writer) {
        return synchronizedWriter(writer, false);
    }

    /**
     * A writer that is already a SynchronizedTextWriter is returned as is, so wrapping twice does
     * not nest; the public overload passes false for threadSafe.
     */
    static TextWriter synchronizedWriter(TextWriter writer, boolean threadSafe) {
        if (writer == null) {
            throw new ArgumentNullException3("writer is null");
        }
        if (writer instanceof SynchronizedTextWriter) {
            return writer;
        }
        return new SynchronizedTextWriter(writer, threadSafe);
    }

    public void writeChar(char value) {
    }

    /**
     * A null array writes nothing here, while writeRange itself rejects null.
     */
    public void writeChars(char[] buffer) {
        if (buffer == null) {
            return;
        }
        this.writeRange(buffer, 0, buffer.length);
    }

    public void writeInt(int value) {
        this.writeString(Integer.toString(value));
    }

    public void writeObject(Object value) {
        // Null writes nothing, so writeObjectLine with null emits only the line break.
        if (value != null) {
            this.writeString(value.toString());
        }
    }

    public void writeFloat(float value) {
        this.writeString(FloatUtil.format(value));
    }

    public void writeString(String s) {
        if (s != null) {
            this.writeChars(StringUtil.toCharArray(s));
        }
    }

    public void writeFormat(String format, Object arg0) {
        this.writeString(StringUtil.format(format, arg0));
    }

    public void writeFormatArgs(String format, Object... arg) {
        this.writeString(StringUtil.format(format, arg));
    }

    public void writeRange(char[] buffer, int index, int count) {
        if (buffer == null) {
            throw new ArgumentNullException3("buffer");
        } else if ((index < 0) || (index > buffer.length)) {
            throw new ArgumentOutOfRangeException2("index");
        } else if ((count < 0) || (index > (buffer.length - count))) {
            throw new ArgumentOutOfRangeException2("count");
        }
        while (count > 0) {
            this.writeChar(buffer[index]);
            --count;
            ++index;
        }
    }

    public void writeFormatPair(String format, Object arg0, Object arg1) {
        writeString(StringUtil.format(format, arg0, arg1));
    }

    public void writeFormatTriple(String format, Object arg0, Object arg1, Object arg2) {
        writeString(StringUtil.format(format, arg0, arg1, arg2));
    }

    public void writeNewLine() {
        this.writeChars(this.newLine);
    }

    public void writeObjectLine(Object value) {
        writeObject(value);
        writeNewLine();
    }

    public void writeLine(String s) {
        this.writeString(s);
        this.writeNewLine();
    }

    public void writeFormatLine(String format, Object arg) {
        writeFormat(format, arg);
        writeNewLine();
    }

    public void writeFormatArgsLine(String format, Object... arg) {
        writeFormatArgs(format, arg);
        writeNewLine();
    }

    public void writeFormatPairLine(String format, Object arg0, Object arg1) {
        writeFormatPair(format, arg0, arg1);
        writeNewLine();
    }

    public void writeFormatTripleLine(String format, Object arg0, Object arg1, Object arg2) {
        writeFormatTriple(format, arg0, arg1, arg2);
        writeNewLine();
    }

    public static TextWriter EMPTY = new NullTextWriter();
}
