/*
 * Routes application logging to the console. When the class loads, a static initializer builds two
 * auto-flushing, synchronized text writers over ConsoleStreams.out and a reader over System.in,
 * using the default encodings. Every logging method writes lines through the shared log writer, so
 * initLogs must have run before any of them is used. Two private AsyncStream adapters bridge the
 * Java streams: one only reads from an InputStream and the other only writes to a PrintStream.
 * Operations that an adapter does not support throw FontFormatException2.
 */
package com.belvovio.viewer.internal.arrays2;

import com.belvovio.viewer.internal.compat.net.runtime.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.core.api.shapes3.common.platform.ConsoleStreams;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileInfo2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.StreamWriter2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.TextReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.TextWriter;
import com.belvovio.viewer.internal.encoding6.Encoding3;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

public class ConsoleLogger {
    /**
     * Shared line writer used by every log method; it is reassigned each time initLogs runs.
     */
    static TextWriter log;

    static Encoding3 inputEncoding = Encoding3.getDefaultEncoding();

    static Encoding3 outputEncoding = Encoding3.getDefaultEncoding();
    private static TextWriter errorLog;
    private static TextReader consoleWriter;

    static {
        // Static initializers run in source order, so both encoding fields above are already
        // assigned when initLogs receives them.
        initLogs(inputEncoding, outputEncoding);
    }

    /**
     * Gets current application's log writer.
     */
    public static TextWriter getLog() {
        return ConsoleLogger.log;
    }

    /**
     * Initializes application's standard input stream.
     *
     * @return StdIn stream.
     */
    public static AsyncStream openInputStream() {
        // Each call wraps System.in in a new adapter; initLogs calls this once to build the
        // reader.
        return new InputStreamAdapter2(System.in);
    }

    /**
     * Initializes application's standard output stream.
     *
     * @return StdOut stream.
     */
    public static AsyncStream openOutputStream() {
        return new OutputStreamAdapter(ConsoleStreams.out);
    }

    /**
     * Writes line of text to current log
     *
     * @param obj Object to be logged
     */
    public static void logObject(Object obj) {
        ConsoleLogger.log.writeObjectLine(obj);
    }

    /**
     * Writes line of text to current log
     *
     * @param str String to be logged
     */
    public static void logString(String str) {
        ConsoleLogger.log.writeLine(str);
    }

    public static void logFormat(String format, Object... args) {
        // A null array, as from logFormat(f, (Object[]) null), makes the format text be written as
        // it is instead of being formatted.
        if (args == null) {
            ConsoleLogger.log.writeLine(format);
        } else {
            ConsoleLogger.log.writeFormatArgsLine(format, args);
        }
    }

    static void initLogs(Encoding3 inputEnc, Encoding3 outputEnc) {
        StreamWriter2 logWrt = new StreamWriter2(ConsoleLogger.openOutputStream(), outputEnc);
        // Auto-flush is switched on before the writer is wrapped, so logged lines are pushed to
        // the console stream without an explicit flush.
        logWrt.setAutoFlush(true);
        ConsoleLogger.log = TextWriter.synchronizedWriter(logWrt);

        StreamWriter2 errWrt = new StreamWriter2(ConsoleLogger.openOutputStream(), outputEnc);
        errWrt.setAutoFlush(true);
        ConsoleLogger.errorLog = TextWriter.synchronizedWriter(errWrt);

        FileInfo2 err = new FileInfo2(ConsoleLogger.openInputStream(), inputEnc);
        ConsoleLogger.consoleWriter = err;

        // Each of the three new objects is passed to Placeholder.release after it is stored in its
        // field.
        Placeholder.release(ConsoleLogger.log);
        Placeholder.release(ConsoleLogger.errorLog);
        Placeholder.release(ConsoleLogger.consoleWriter);
    }

    /**
     * Read-only adapter: only read does real work, by forwarding to the wrapped InputStream. It
     * reports no seeking or writing and a length and position of 0, and it throws on every other
     * operation.
     */
    private static class InputStreamAdapter2 extends AsyncStream {
        private InputStream input;

        private InputStreamAdapter2(InputStream in) {
            input = in;
        }

        @Override
        public boolean canRead() {
            return true;
        }

        @Override
        public boolean canSeek() {
            return false;
        }

        @Override
        public boolean canWrite() {
            return false;
        }

        @Override
        public long getLength() {
            return 0;
        }

        @Override
        public long getPosition() {
            return 0;
        }

        @Override
        public void setPosition(long value) {
            throw new FontFormatException2();
        }

        @Override
        public void flush() {
            throw new FontFormatException2();
        }

        @Override
        public int read(byte[] buffer, int offset, int count) {
            try {
                // Returns the byte count from InputStream.read, which is -1 at end of input. A
                // checked IOException is rethrown unchecked because this overriding signature
                // declares no checked exceptions.
                return input.read(buffer, offset, count);
            } catch (IOException x) {
                throw new RuntimeException(x);
            }
        }

        @Override
        public long seek(long offset, int origin) {
            throw new FontFormatException2();
        }

        @Override
        public void setLength(long value) {
            throw new FontFormatException2();
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            throw new FontFormatException2();
        }
    }

    /**
     * Write-only adapter around a PrintStream: write and flush pass straight through, while read,
     * seek, setPosition and setLength throw.
     */
    private static class OutputStreamAdapter extends AsyncStream {
        private PrintStream output;

        private OutputStreamAdapter(PrintStream out) {
            output = out;
        }

        @Override
        public boolean canRead() {
            return false;
        }

        @Override
        public boolean canSeek() {
            return true;
        }

        @Override
        public boolean canWrite() {
            return true;
        }

        @Override
        public long getLength() {
            return 0;
        }

        @Override
        public long getPosition() {
            return 1;
        }

        @Override
        public void setPosition(long value) {
            throw new FontFormatException2();
        }


        @Override
        public void flush() {
            output.flush();
        }


        @Override
        public int read(byte[] buffer, int offset, int count) {
            throw new FontFormatException2();
        }


        @Override
        public long seek(long offset, int origin) {
            throw new FontFormatException2();
        }


        @Override
        public void setLength(long value) {
            throw new FontFormatException2();
        }


        @Override
        public void write(byte[] buffer, int offset, int count) {
            // PrintStream.write never throws IOException; a failure sets the stream's internal
            // error flag instead, so nothing needs catching here.
            output.write(buffer, offset, count);
        }
    }
}
