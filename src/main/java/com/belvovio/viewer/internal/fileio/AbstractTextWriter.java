/*
 * Base for character writers in which every other write overload funnels into write(char[], int,
 * int), which emits one character at a time through write(char). A subclass must therefore
 * override write(char) or the bulk method to produce any output. Formatted overloads build their
 * text with StringHelper.format first, and writeLine variants append CoreNewLine after the text.
 * nullWriter discards everything, and synchronizedWriter wraps a writer in SynchronizedTextWriter.
 */
package com.belvovio.viewer.internal.fileio;

import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.array.IFormatProvider2;
import com.belvovio.viewer.internal.compat.runtime.dotnet.lang.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.compat.runtime.dotnet.lang.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.e.a.core.Disposer;
import com.belvovio.viewer.internal.c.a.e.a.core.LineSeparators;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.compat.runtime.dotnet.system.text.Encoding;

public abstract class AbstractTextWriter implements Disposable {

    static final class NullWriter extends AbstractTextWriter {

        @Override
        public Encoding getEncoding() {
            return Encoding.getDefaultEncoding();
        }

        @Override
        public void write(String value) {

        }

        @Override
        public void write(char[] value, int index, int count) {

        }

        @Override
        public void write(char value) {
        }

    }

    /**
     * Line terminator written by writeLine, starting as LineSeparators.DEFAULT; subclasses may
     * replace it.
     */
    protected char[] CoreNewLine = StringHelper.toCharArray(LineSeparators.DEFAULT);

    IFormatProvider2 owner;

    protected AbstractTextWriter() {
        super();
    }

    public abstract Encoding getEncoding();

    public String getNewLine() {
        return StringHelper.fromCharArray(CoreNewLine);
    }

    public void close() {
        dispose(true);
    }

    /**
     * close and dispose both route here with true, which marks the writer disposed through
     * Disposer.
     */
    protected void dispose(boolean disposing) {
        if (disposing) {
            Disposer.markDisposed(this);
        }
    }

    @Override
    public void dispose() {
        dispose(true);
        Disposer.markDisposed(this);
    }

    public void flush() {
    }

    public static AbstractTextWriter nullWriter = new NullWriter();

    public static AbstractTextWriter synchronizedWriter(AbstractTextWriter writer) {
        return wrap(writer, false);
    }

    /**
     * A null writer throws; a writer that is already a SynchronizedTextWriter is returned as is
     * rather than wrapped twice.
     */
    static AbstractTextWriter wrap(AbstractTextWriter writer, boolean isSynchronized) {
        if (writer == null)
            throw new ArgumentNullException2("writer is null");

        if (writer instanceof SynchronizedTextWriter)
            return writer;
        return new SynchronizedTextWriter(writer, isSynchronized);
    }

    public void write(char value) {
    }

    /**
     * A null buffer here, and a null string below, is ignored, while the three-argument overload
     * throws on null.
     */
    public void write(char[] buffer) {
        if (buffer == null)
            return;
        write(buffer, 0, buffer.length);
    }

    public void write(String value) {
        if (value != null)
            write(StringHelper.toCharArray(value));
    }

    public void write(String format, Object arg0) {
        write(StringHelper.format(format, new Object[]{arg0}));
    }

    public void write(String format, Object... arg) {
        write(StringHelper.format(format, arg));
    }

    public void write(char[] buffer, int index, int count) {
        if (buffer == null)
            throw new ArgumentNullException2("buffer");
        if (index < 0 || index > buffer.length)
            throw new ArgumentOutOfRangeException2("index");
        // Writing the check as index > length - count keeps a large count from overflowing int.
        // For a buffer of length 5 with index 3, a count of 2 passes, while a count of 3 gives 3 >
        // 2 and throws.
        if (count < 0 || index > buffer.length - count)
            throw new ArgumentOutOfRangeException2("count");

        while (count > 0) {
            write(buffer[index]);
            count--;
            index++;
        }
    }

    public void write(String format, Object arg0, Object arg1) {
        write(StringHelper.format(format, new Object[]{arg0, arg1}));
    }

    public void writeLine() {
        write(CoreNewLine);
    }

    public void writeLine(String value) {
        write(value);
        writeLine();
    }

    public void writeLine(String format, Object... arg) {
        write(format, arg);
        writeLine();
    }

    public void writeLine(String format, Object arg0, Object arg1) {
        write(format, arg0, arg1);
        writeLine();
    }
}
