/*
 * Routes console text through replaceable static streams. initialize wraps System.out and
 * System.err in PrintStreamAdapter objects and puts each behind an auto-flushing StreamWriter2,
 * made synchronized by ContextPolicies._synchronized. It also wraps System.in in a StreamReader2
 * over an InputStreamAdapter. Every write and writeLine overload forwards to the out field, and
 * read and readLine forward to in, so output lands wherever out currently points. The static block
 * runs initialize at class load, and each encoding setter runs it again, rebuilding all three
 * streams.
 */
package com.belvovio.viewer.internal.core.runtime.system.internal.lang;

import com.belvovio.viewer.internal.core.runtime.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.runtime.system.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.runtime.system.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.runtime.system.internal.annotations.ArrayParameter;
import com.belvovio.viewer.internal.core.runtime.system.internal.annotations.OutParameter;
import com.belvovio.viewer.internal.core.runtime.system.internal.io.ContextPolicies;
import com.belvovio.viewer.internal.core.runtime.system.internal.io.PathOperation;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.core.runtime.system.framework.streams.StreamReader2;
import com.belvovio.viewer.internal.io.stream2.StreamWriter2;

import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

public class BlendSpec {
    /**
     * Used by every write and writeLine overload. It is replaced by setOut and by each run of
     * initialize, so a writer installed with setOut lasts only until the next encoding change.
     */
    static ContextPolicies out;
    private static ContextPolicies error;
    private static PathOperation in;
    /**
     * These field initializers run before the static block below because they come first in the
     * text, so both encodings are already set when initialize first runs.
     */
    static Encoding2 outEncoding = Encoding2.getDefault();
    static Encoding2 errEncoding = Encoding2.getDefault();

    public static ContextPolicies getOut() {
        return error;
    }

    public static ContextPolicies getError() {
        return out;
    }

    public static PathOperation getIn() {
        return in;
    }

    /**
     * Each call builds a new adapter over the process stream; nothing is cached between calls.
     */
    public static Stream2 openError() {
        return new PrintStreamAdapter(System.err);
    }

    public static Stream2 openIn() {
        return new InputStreamAdapter(System.in);
    }

    public static Stream2 openOut() {
        return new PrintStreamAdapter(System.out);
    }

    /**
     * The three stream setters refuse null, and initialize always assigns newly built objects, so
     * the forwarding methods never see a null stream after class load.
     */
    public static void setError(ContextPolicies newError) {
        if (newError == null) {
            throw new ArgumentNullException("newError");
        }

        error = newError;
    }

    public static void setIn(PathOperation newIn) {
        if (newIn == null) {
            throw new ArgumentNullException("newIn");
        }

        in = newIn;
    }

    public static void setOut(ContextPolicies newOut) {
        if (newOut == null) {
            throw new ArgumentNullException("newOut");
        }

        out = newOut;
    }

    public static void write(boolean value) {
        out.write(value);
    }

    public static void write(char value) {
        out.write(value);
    }

    public static void write(char[] buffer) {
        out.write(buffer);
    }

    public static void write(Decimal value) {
        out.write(value);
    }

    public static void write(double value) {
        out.write(value);
    }

    public static void write(int value) {
        out.write(value);
    }

    public static void write(long value) {
        out.write(value);
    }

    public static void write(Object value) {
        out.write(value);
    }

    public static void write(float value) {
        out.write(value);
    }

    public static void write(String value) {
        out.write(value);
    }

    public static void write(String format, Object arg0) {
        out.write(format, arg0);
    }

    /**
     * A call such as write(fmt, (Object[]) null) arrives here with a null array, and format is
     * then written as a plain string instead of being formatted. A call with one argument never
     * gets here, because Java prefers the fixed-arity write(String, Object) over varargs.
     */
    public static void write(String format, Object... arg) {
        if (arg == null) {
            out.write(format);
        } else {
            out.write(format, arg);
        }
    }

    public static void write(char[] buffer, int index, int count) {
        out.write(buffer, index, count);
    }

    public static void write(String format, Object arg0, Object arg1) {
        out.write(format, arg0, arg1);
    }

    public static void write(String format, Object arg0, Object arg1, Object arg2) {
        out.write(format, arg0, arg1, arg2);
    }

    public static void writeLine() {
        out.writeLine();
    }

    public static void writeLine(boolean value) {
        out.writeLine(value);
    }

    public static void writeLine(char value) {
        out.writeLine(value);
    }

    public static void writeLine(char[] buffer) {
        out.writeLine(buffer);
    }

    public static void writeLine(Decimal value) {
        out.writeLine(value);
    }

    public static void writeLine(double value) {
        out.writeLine(value);
    }

    public static void writeLine(int value) {
        out.writeLine(value);
    }

    public static void writeLine(long value) {
        out.writeLine(value);
    }

    public static void writeLine(Object value) {
        out.writeLine(value);
    }

    public static void writeLine(float value) {
        out.writeLine(value);
    }

    public static void writeLine(String value) {
        out.writeLine(value);
    }

    public static void writeLine(String format, Object arg0) {
        out.writeLine(format, arg0);
    }

    /**
     * Same null-array rule as the varargs write: a null array sends format out as a plain line.
     */
    public static void writeLine(String format, Object... arg) {
        if (arg == null) {
            out.writeLine(format);
        } else {
            out.writeLine(format, arg);
        }
    }

    public static void writeLine(char[] buffer, int index, int count) {
        out.writeLine(buffer, index, count);
    }

    public static void writeLine(String format, Object arg0, Object arg1) {
        out.writeLine(format, arg0, arg1);
    }

    public static void writeLine(String format, Object arg0, Object arg1, Object arg2) {
        out.writeLine(format, arg0, arg1, arg2);
    }

    /**
     * Reads through whatever reader setIn last installed, or else the StreamReader2 built by
     * initialize.
     */
    public static int read() {
        return in.read();
    }

    public static String readLine() {
        return in.readLine();
    }

    public static Encoding2 getOutEncoding() {
        return outEncoding;
    }

    /**
     * Rebuilding through initialize replaces out, error and in together, so any stream set earlier
     * with setOut, setError or setIn is dropped.
     */
    public static void setOutEncoding(Encoding2 outEncoding) {
        BlendSpec.outEncoding = outEncoding;
        initialize(BlendSpec.outEncoding, errEncoding);
    }

    public static Encoding2 getErrEncoding() {
        return errEncoding;
    }

    /**
     * Same full rebuild as setOutEncoding, keeping the current output encoding.
     */
    public static void setErrEncoding(Encoding2 errEncoding) {
        BlendSpec.errEncoding = errEncoding;
        initialize(outEncoding, BlendSpec.errEncoding);
    }

    public static void beep() {
        // The defaults 1000 and 500 lie inside the ranges checked below, so this overload never
        // fails validation.
        beep(1000, 500);
    }

    // Frequency and duration are only validated; the system beep is used as is.
    public static void beep(int frequency, int duration) {
        // Valid frequencies run from 37 to 32767 inclusive: beep(36, 100) and beep(32768, 100)
        // throw, while beep(37, 1) passes. A zero or negative duration also throws.
        if (frequency < 37 || frequency > 32767) {
            throw new ArgumentOutOfRangeException("frequency");
        }

        if (duration <= 0) {
            throw new ArgumentOutOfRangeException("duration");
        }

        Toolkit.getDefaultToolkit().beep();
    }

    public static void noOp() {
    }

    /**
     * Builds new writer and reader objects on every call and reassigns the fields one at a time,
     * in the order out, error, in.
     */
    static void initialize(Encoding2 outputEncoding, Encoding2 errorEncoding) {
        StreamWriter2 writer = new StreamWriter2(openOut(), errorEncoding);
        writer.setAutoFlush(true);
        out = ContextPolicies._synchronized(writer);

        writer = new StreamWriter2(openError(), errorEncoding);
        writer.setAutoFlush(true);
        error = ContextPolicies._synchronized(writer);

        in = new StreamReader2(openIn(), outputEncoding);
        MemoryHelper.keepAlive(out);
        MemoryHelper.keepAlive(error);
        MemoryHelper.keepAlive(in);
    }

    static {
        // Runs once at class load, so the streams exist before any static method here is called.
        initialize(outEncoding, errEncoding);
    }

    /**
     * Read-only Stream2 over an InputStream. read forwards to the source; seeking, writing,
     * setting length or position, and flushing all throw NotSupportedException.
     */
    private static class InputStreamAdapter extends Stream2 {
        private InputStream source;

        private InputStreamAdapter(InputStream source) {
            this.source = source;
        }

        public boolean canRead() {
            return true;
        }

        public boolean canSeek() {
            return false;
        }

        public boolean canWrite() {
            return false;
        }

        public long getLength() {
            return 0;
        }

        public long getPosition() {
            return 0;
        }

        public void setPosition(long value) {
            throw new NotSupportedException();
        }

        public void flush() {
            throw new NotSupportedException();
        }

        /**
         * Returns the InputStream count unchanged, so end of stream shows up as -1. An IOException
         * is rethrown unchecked, wrapped in a RuntimeException.
         */
        public int read(@OutParameter @ArrayParameter byte[] buffer, int offset, int count) {
            try {
                return source.read(buffer, offset, count);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        public long seek(long offset, int origin) {
            throw new NotSupportedException();
        }

        public void setLength(long value) {
            throw new NotSupportedException();
        }

        public void write(byte[] buffer, int offset, int count) {
            throw new NotSupportedException();
        }
    }

    /**
     * Write-only Stream2 over a PrintStream. write and flush forward to it; reading, seeking, and
     * setting length or position throw NotSupportedException.
     */
    private static class PrintStreamAdapter extends Stream2 {
        private PrintStream output;

        private PrintStreamAdapter(PrintStream output) {
            this.output = output;
        }

        public boolean canRead() {
            return false;
        }

        public boolean canSeek() {
            return true;
        }

        public boolean canWrite() {
            return true;
        }

        public long getLength() {
            return 0;
        }

        public long getPosition() {
            return 1;
        }

        public void setPosition(long value) {
            throw new NotSupportedException();
        }

        public void flush() {
            output.flush();
        }

        public int read(@OutParameter @ArrayParameter byte[] buffer, int offset, int count) {
            throw new NotSupportedException();
        }

        public long seek(long offset, int origin) {
            throw new NotSupportedException();
        }

        public void setLength(long value) {
            throw new NotSupportedException();
        }

        /**
         * Hands the byte range straight to PrintStream.write, which records failures in its error
         * flag instead of throwing IOException.
         */
        public void write(byte[] buffer, int offset, int count) {
            output.write(buffer, offset, count);
        }
    }
}
