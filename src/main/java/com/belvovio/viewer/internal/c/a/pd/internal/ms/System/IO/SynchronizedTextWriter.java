/*
 * Thread-safe facade over another TextWriter: every overridden member, from the typed write and
 * writeLine variants to flush, close and the encoding, format provider and newline accessors,
 * delegates to the wrapped writer inside synchronized(this). Locking on the wrapper instance
 * itself means a caller can synchronize on the wrapper to make a series of writes atomic, because
 * Java monitors are reentrant and the inner calls take the same lock again.
 * TextWriter.synchronizedWriter creates these wrappers and returns an argument that is already one
 * unchanged, so wrappers are not nested.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;

import java.math.BigDecimal;

@MarkerAttribute
final class SynchronizedTextWriter extends TextWriter {
    /**
     * Receives every call; output, newline and format settings all come from this writer rather
     * than from this wrapper's own state.
     */
    private TextWriter writer;
    /**
     * Read only by close; flush and all the write methods ignore it.
     */
    private boolean skipFlush;

    /**
     * Defaults skipFlush to false, so close passes through to the wrapped writer.
     */
    public SynchronizedTextWriter(TextWriter writer) {
        this(writer, false);
    }

    public SynchronizedTextWriter(TextWriter writer, boolean skipFlush) {
        this.writer = writer;
        this.skipFlush = skipFlush;
    }

    @Override
    public void close() {
        // the wrapped writer stays open when skipFlush is set
        if (skipFlush) {
            return;
        }
        // Uses the same monitor as the writes, so closing waits for a write that another thread
        // has in progress to finish first.
        synchronized (this) {
            writer.close();
        }
    }

    @Override
    public void flush() {
        synchronized (this) {
            writer.flush();
        }
    }

    @Override
    public void writeBoolean(boolean value) {
        synchronized (this) {
            writer.writeBoolean(value);
        }
    }

    @Override
    public void writeChar(char value) {
        synchronized (this) {
            writer.writeChar(value);
        }
    }

    @Override
    public void writeChars(char[] buffer) {
        synchronized (this) {
            writer.writeChars(buffer);
        }
    }

    @Override
    public void writeDecimal(BigDecimal value) {
        synchronized (this) {
            writer.writeDecimal(value);
        }
    }

    @Override
    public void writeInt(int value) {
        synchronized (this) {
            writer.writeInt(value);
        }
    }

    @Override
    public void writeLong(long value) {
        synchronized (this) {
            writer.writeLong(value);
        }
    }

    @Override
    public void writeObject(Object value) {
        synchronized (this) {
            writer.writeObject(value);
        }
    }

    @Override
    public void writeFloat(float value) {
        synchronized (this) {
            writer.writeFloat(value);
        }
    }

    @Override
    public void writeString(String value) {
        synchronized (this) {
            writer.writeString(value);
        }
    }

    @Override
    public void writeFormatted(String format, Object arg0) {
        synchronized (this) {
            writer.writeFormatted(format, arg0);
        }
    }

    @Override
    public void writeFormatted(String format, Object arg0, Object arg1) {
        synchronized (this) {
            writer.writeFormatted(format, arg0, arg1);
        }
    }

    @Override
    public void writeFormatted(String format, Object arg0, Object arg1, Object arg2) {
        synchronized (this) {
            writer.writeFormatted(format, arg0, arg1, arg2);
        }
    }

    /**
     * Overrides the base varargs writeFormatted(String, Object...), so varargs calls made through
     * a TextWriter reference land here and the array is passed on as is.
     */
    @Override
    public void writeFormatted(String format, Object[] args) {
        synchronized (this) {
            writer.writeFormatted(format, args);
        }
    }

    @Override
    public void writeChars(char[] buffer, int index, int count) {
        synchronized (this) {
            writer.writeChars(buffer, index, count);
        }
    }

    /**
     * Delegated as a single call so the number and the newline are written under one lock hold;
     * the base version makes two separately locked calls, which would let another thread's output
     * land between them. writeDouble is not overridden: the inherited version formats with
     * Double.toString and calls the synchronized writeString here, so 1.5 reaches the wrapped
     * writer as writeString("1.5").
     */
    @Override
    public void writeLineDouble(double value) {
        synchronized (this) {
            writer.writeLineDouble(value);
        }
    }

    @Override
    public void writeLine() {
        // Writes the wrapped writer's newline, not the newLine chars this wrapper inherits from
        // TextWriter.
        synchronized (this) {
            writer.writeLine();
        }
    }

    @Override
    public void writeLineBoolean(boolean value) {
        synchronized (this) {
            writer.writeLineBoolean(value);
        }
    }

    @Override
    public void writeLineChar(char value) {
        synchronized (this) {
            writer.writeLineChar(value);
        }
    }

    @Override
    public void writeLineChars(char[] buffer) {
        synchronized (this) {
            writer.writeLineChars(buffer);
        }
    }

    @Override
    public void writeLineDecimal(BigDecimal value) {
        synchronized (this) {
            writer.writeLineDecimal(value);
        }
    }

    @Override
    public void writeLineFloat(float value) {
        synchronized (this) {
            writer.writeLineFloat(value);
        }
    }

    @Override
    public void writeLineInt(int value) {
        synchronized (this) {
            writer.writeLineInt(value);
        }
    }

    @Override
    public void writeLineLong(long value) {
        synchronized (this) {
            writer.writeLineLong(value);
        }
    }

    @Override
    public void writeLineObject(Object value) {
        synchronized (this) {
            writer.writeLineObject(value);
        }
    }

    @Override
    public void writeLineString(String value) {
        synchronized (this) {
            writer.writeLineString(value);
        }
    }

    @Override
    public void writeLineFormatted(String format, Object arg0) {
        synchronized (this) {
            writer.writeLineFormatted(format, arg0);
        }
    }

    @Override
    public void writeLineFormatted(String format, Object arg0, Object arg1) {
        synchronized (this) {
            writer.writeLineFormatted(format, arg0, arg1);
        }
    }

    @Override
    public void writeLineFormatted(String format, Object arg0, Object arg1, Object arg2) {
        synchronized (this) {
            writer.writeLineFormatted(format, arg0, arg1, arg2);
        }
    }

    @Override
    public void writeLineFormatted(String format, Object[] args) {
        synchronized (this) {
            writer.writeLineFormatted(format, args);
        }
    }

    @Override
    public void writeLineChars(char[] buffer, int index, int count) {
        synchronized (this) {
            writer.writeLineChars(buffer, index, count);
        }
    }

    @Override
    public Encoding2 getEncoding() {
        synchronized (this) {
            return writer.getEncoding();
        }
    }

    @Override
    public FormatProvider getFormatProvider() {
        synchronized (this) {
            return writer.getFormatProvider();
        }
    }

    /**
     * The newline and format provider belong to the wrapped writer; no override here reads the
     * fields this wrapper inherits.
     */
    @Override
    public String getNewLine() {
        synchronized (this) {
            return writer.getNewLine();
        }
    }

    @Override
    public void setNewLine(String value) {
        synchronized (this) {
            writer.setNewLine(value);
        }
    }
}
