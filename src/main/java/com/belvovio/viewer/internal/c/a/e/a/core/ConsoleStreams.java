/*
 * Sets up the process-wide console text streams: a static block builds an output writer, an error
 * writer and a line reader over the JVM standard streams, and registers all three with
 * ChartRootContext. The writers wrap a write-only ConsoleOutputStream adapter over
 * StdStreams.consoleOut, and the reader wraps a read-only ConsoleInputStream adapter over
 * System.in. Both adapters throw InvalidStateException for the operations they do not support.
 * write4 sends text through the shared output writer.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.ported.dotnet.runtime.lang.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.ported.dotnet.runtime.lang.io.LineReader;
import com.belvovio.viewer.internal.ported.dotnet.runtime.lang.io.SeekableStream;
import com.belvovio.viewer.internal.ported.dotnet.runtime.lang.io.StreamTextWriter;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.ported.dotnet.runtime.system.fileio.AbstractTextReader;
import com.belvovio.viewer.internal.fileio.AbstractTextWriter;
import com.belvovio.viewer.internal.ported.dotnet.runtime.system.jvm.StdStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

public class ConsoleStreams {
    /**
     * Shared output writer used by write4; initialize replaces it on each call.
     */
    static AbstractTextWriter output;
    /**
     * These encodings must be declared before the static block, since static initializers run in
     * textual order and initialize would otherwise receive null.
     */
    static Encoding2 inputEncoding = Encoding2.getDefaultEncoding();
    static Encoding2 outputEncoding = Encoding2.getDefaultEncoding();
    private static AbstractTextWriter errorOutput;
    private static AbstractTextReader inputReader;

    static {
        initialize(inputEncoding, outputEncoding);
    }

    public static SeekableStream createStdInStream() {
        return new ConsoleInputStream(System.in);
    }

    public static SeekableStream createStdOutStream() {
        return new ConsoleOutputStream(StdStreams.consoleOut);
    }

    public static void write4(String str) {
        output.write(str);
    }

    /**
     * Each call builds fresh streams and registers them again with ChartRootContext. The
     * parameters shadow the static encoding fields, which this method does not update.
     */
    static void initialize(Encoding2 inputEncoding, Encoding2 outputEncoding) {
        // create the StreamWriter object and associate it with the
        // standard output stream
        StreamTextWriter outStr = new StreamTextWriter(createStdOutStream(), outputEncoding);
        // Auto-flush lets text reach the console without an explicit flush call.
        outStr.setAutoFlush(true);
        output = AbstractTextWriter.synchronizedWriter(outStr);

        // create a second StreamWriter object, also associated with the
        // standard output stream
        StreamTextWriter errStr = new StreamTextWriter(createStdOutStream(), outputEncoding);
        // The error writer also targets StdStreams.consoleOut, so its text goes to the same stream
        // as output.
        errStr.setAutoFlush(true);
        errorOutput = AbstractTextWriter.synchronizedWriter(errStr);

        // create the StreamReader object for standard input stream
        inputReader = new LineReader(createStdInStream(), inputEncoding);
        ChartRootContext.register(output);
        ChartRootContext.register(errorOutput);
        ChartRootContext.register(inputReader);
    }

    /**
     * Read-only, non-seekable adapter whose length and position always report 0.
     */
    private static class ConsoleInputStream extends SeekableStream {
        private InputStream stream;

        private ConsoleInputStream(InputStream stream) {
            this.stream = stream;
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
        public void setPosition(long pos) {
            throw new InvalidStateException();
        }

        @Override
        public void flush() {
            // Flushing this input stream is rejected rather than ignored.
            throw new InvalidStateException();
        }

        @Override
        public int read(byte[] buffer, int offset, int count) {
            try {
                // Returns the byte count from InputStream.read, including -1 at end of input. An
                // IOException is wrapped in an unchecked RuntimeException because this override
                // declares no checked exceptions.
                return stream.read(buffer, offset, count);
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        }

        @Override
        public long seek(long offset, int origin) {
            throw new InvalidStateException();
        }

        @Override
        public void setLength(long value) {
            throw new InvalidStateException();
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            throw new InvalidStateException();
        }
    }

    /**
     * Write-only adapter over a PrintStream; reads, seeks, and changes to length or position throw
     * InvalidStateException.
     */
    private static class ConsoleOutputStream extends SeekableStream {
        private PrintStream printStream;

        private ConsoleOutputStream(PrintStream stream) {
            this.printStream = stream;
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
        public void setPosition(long pos) {
            throw new InvalidStateException();
        }

        @Override
        public void flush() {
            // Flush is passed through so that buffered console bytes are pushed out.
            printStream.flush();
        }

        @Override
        public int read(byte[] buffer, int offset, int count) {
            throw new InvalidStateException();
        }

        @Override
        public long seek(long offset, int origin) {
            throw new InvalidStateException();
        }

        @Override
        public void setLength(long value) {
            throw new InvalidStateException();
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            // PrintStream.write does not throw IOException and sets its error flag instead, so
            // write failures never reach callers here.
            printStream.write(buffer, offset, count);
        }
    }
}
