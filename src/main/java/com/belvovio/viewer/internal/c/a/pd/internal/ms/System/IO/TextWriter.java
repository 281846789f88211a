/*
 * Abstract text sink whose typed writes go down one chain: a value becomes a string, writeString
 * turns it into chars, and writeChars checks the range and hands each char to writeChar, which is
 * empty here, so a subclass must override writeChar or a step above it. Each writeLine variant
 * writes its value and then the newLine chars. The class also holds the newline and format
 * provider and builds synchronized wrappers through synchronizedWriter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Environment2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.math.BigDecimal;

@MarkerAttribute
public abstract class TextWriter implements Disposable {
    /**
     * Current line terminator, stored as chars; it starts from Environment2.newLine, writeLine
     * writes it, and setNewLine replaces it.
     */
    protected char[] newLine = StringHelper.toChars(Environment2.newLine);
    /**
     * Stays null when the no-argument constructor is used.
     */
    FormatProvider formatProvider;
    public static TextWriter nullWriter = new NullTextWriter();

    protected TextWriter() {
    }

    protected TextWriter(FormatProvider formatProvider) {
        this.formatProvider = formatProvider;
    }

    public abstract Encoding2 getEncoding();

    public FormatProvider getFormatProvider() {
        return formatProvider;
    }

    public String getNewLine() {
        return StringHelper.fromChars(this.newLine);
    }

    public void setNewLine(String value) {
        // A null value resets the terminator to the environment default instead of failing.
        if (value == null)
            value = Environment2.newLine;
        this.newLine = StringHelper.toChars(value);
    }

    public void close() {
        this.release(true);
    }

    /**
     * Reached from both close and dispose; the base only calls DisposeHelper.suppressFinalize when
     * disposing is true.
     */
    protected void release(boolean disposing) {
        if (disposing)
            DisposeHelper.suppressFinalize(this);
    }

    @Override
    public void dispose() {
        this.release(true);
        DisposeHelper.suppressFinalize(this);
    }

    public void flush() {
    }

    public static TextWriter synchronizedWriter(TextWriter writer) {
        return synchronizedWriter(writer, false);
    }

    /**
     * Throws for null; a writer that is already a SynchronizedTextWriter comes back unchanged, in
     * which case the skipFlush argument has no effect.
     */
    static TextWriter synchronizedWriter(TextWriter writer, boolean skipFlush) {
        if (writer == null) {
            throw new ArgumentNullException2("writer is null");
        }

        if (writer instanceof SynchronizedTextWriter)
            return writer;
        else
            return new SynchronizedTextWriter(writer, skipFlush);
    }

    public void writeBoolean(boolean value) {
        this.writeString(Boolean.toString(value));
    }

    /**
     * Empty in the base class, so every char that reaches it through the default chain is dropped
     * unless a subclass overrides this method.
     */
    public void writeChar(char value) {
    }

    /**
     * A null array is ignored here, while the three-argument overload throws
     * ArgumentNullException2 for it.
     */
    public void writeChars(char[] buffer) {
        if (buffer == null)
            return;

        this.writeChars(buffer, 0, buffer.length);
    }

    /**
     * Calls toString on the value, so null throws NullPointerException, whereas writeObject and
     * writeString skip null silently.
     */
    public void writeDecimal(BigDecimal value) {
        this.writeString(value.toString());
    }

    public void writeDouble(double value) {
        this.writeString(Double.toString(value));
    }

    public void writeFloat(float value) {
        this.writeString(Float.toString(value));
    }

    public void writeInt(int value) {
        this.writeString(Integer.toString(value));
    }

    public void writeLong(long value) {
        this.writeString(Long.toString(value));
    }

    public void writeObject(Object value) {
        if (null != value)
            this.writeString(value.toString());
    }

    public void writeString(String value) {
        if (null != value)
            this.writeChars(StringHelper.toChars(value));
    }

    /**
     * The fixed-arity overloads wrap their arguments in a new array and then follow the same
     * StringHelper.format path as the varargs form.
     */
    public void writeFormatted(String format, Object arg0) {
        this.writeString(StringHelper.format(format, new Object[]{arg0}));
    }

    public void writeFormatted(String format, Object arg0, Object arg1) {
        this.writeString(StringHelper.format(format, new Object[]{arg0, arg1}));
    }

    public void writeFormatted(String format, Object arg0, Object arg1, Object arg2) {
        this.writeString(StringHelper.format(format, new Object[]{arg0, arg1, arg2}));
    }

    public void writeFormatted(String format, Object... args) {
        this.writeString(StringHelper.format(format, args));
    }

    public void writeChars(char[] buffer, int index, int count) {
        if (buffer == null)
            throw new ArgumentNullException2("buffer");
        if (index < 0 || index > buffer.length)
            throw new ArgumentOutOfRangeException2("index");
        // Tests index > buffer.length - count rather than index + count > buffer.length, so a very
        // large count cannot overflow. Example: with length 5 and index 3, count 2 passes because
        // 3 > 3 is false, and count 3 fails because 3 > 2.
        if ((count < 0 || index > buffer.length - count))
            throw new ArgumentOutOfRangeException2("count");

        // Sends one char at a time through writeChar, so a subclass that overrides only writeChar
        // still sees every char, in order.
        while (count > 0) {
            this.writeChar(buffer[index]);
            count--;
            index++;
        }
    }

    /**
     * Goes through writeChars(char[]), so a subclass that overrides the three-argument writeChars
     * receives the newline as well.
     */
    public void writeLine() {
        this.writeChars(newLine);
    }

    /**
     * Each writeLine variant makes two virtual calls, the value and then the newline; a wrapper
     * that needs the two kept together must override the whole variant.
     */
    public void writeLineBoolean(boolean value) {
        this.writeBoolean(value);
        this.writeLine();
    }

    public void writeLineChar(char value) {
        this.writeChar(value);
        this.writeLine();
    }

    public void writeLineChars(char[] buffer) {
        this.writeChars(buffer);
        this.writeLine();
    }

    public void writeLineChars(char[] buffer, int index, int count) {
        this.writeChars(buffer, index, count);
        this.writeLine();
    }

    public void writeLineDecimal(BigDecimal value) {
        this.writeDecimal(value);
        this.writeLine();
    }

    public void writeLineDouble(double value) {
        this.writeDouble(value);
        this.writeLine();
    }

    public void writeLineFloat(float value) {
        this.writeFloat(value);
        this.writeLine();
    }

    public void writeLineInt(int value) {
        this.writeInt(value);
        this.writeLine();
    }

    public void writeLineLong(long value) {
        this.writeLong(value);
        this.writeLine();
    }

    public void writeLineObject(Object value) {
        this.writeObject(value);
        this.writeLine();
    }

    public void writeLineString(String value) {
        this.writeString(value);
        this.writeLine();
    }

    public void writeLineFormatted(String format, Object arg0) {
        this.writeFormatted(format, arg0);
        this.writeLine();
    }

    public void writeLineFormatted(String format, Object arg0, Object arg1) {
        this.writeFormatted(format, arg0, arg1);
        this.writeLine();
    }

    public void writeLineFormatted(String format, Object arg0, Object arg1, Object arg2) {
        this.writeFormatted(format, arg0, arg1, arg2);
        this.writeLine();
    }

    public void writeLineFormatted(String format, Object... args) {
        this.writeFormatted(format, args);
        this.writeLine();
    }

    /**
     * Overrides writeString, writeChar and the range form of writeChars, which every base write
     * path ends in, so writeBoolean, writeLine and the other writes produce no output.
     */
    final static class NullTextWriter extends TextWriter {
        @Override
        public Encoding2 getEncoding() {
            return Encoding2.nullEncoding();
        }

        @Override
        public void writeString(String value) {
        }

        @Override
        public void writeChar(char value) {
        }

        /**
         * Skips the range checks, so bad arguments are ignored instead of throwing.
         */
        @Override
        public void writeChars(char[] buffer, int index, int count) {
        }
    }
}
