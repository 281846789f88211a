/*
 * Sets up console text streams once, when the class loads: two auto-flushing synchronized writers
 * and one reader, built over Stream2 adapters with the default CryptoProvider encodings.
 * StdInStream is a read-only, non-seekable adapter over System.in, and StdOutStream is a
 * write-only adapter over ConsoleRedirect.outStream. Both throw NotSupportedException2 for
 * operations they do not support. The write methods send text through the shared stdout writer.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

import com.belvovio.viewer.internal.ported.common.framework.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.ported.common.framework.system.io.StreamReader;
import com.belvovio.viewer.internal.ported.common.framework.system.io.StreamWriter;
import com.belvovio.viewer.internal.ported.common.framework.system.io.TextReader;
import com.belvovio.viewer.internal.ported.common.framework.system.io.TextWriter;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

public class ConsoleStreams {
    /**
     * Package-visible writer shared by both write methods; it is assigned only in initStreams.
     */
    static TextWriter stdout;
    private static TextWriter stderr;
    private static TextReader stdin;
    /**
     * Declared before the static block, so Java initializes both encodings first and initStreams
     * receives them set. Moving the block above these fields would pass null.
     */
    static CryptoProvider stdinEncoding = CryptoProvider.getDefault();
    static CryptoProvider stdoutEncoding = CryptoProvider.getDefault();

    static {
        initStreams(stdinEncoding, stdoutEncoding);
    }

    /**
     * Each call creates a new adapter, but all of them read the one System.in stream.
     */
    public static Stream2 openStdin() {
        return new StdInStream(System.in);
    }

    public static Stream2 openStdout() {
        return new StdOutStream(com.belvovio.viewer.internal.core.ported.system.lib.util.ConsoleRedirect.outStream);
    }

    public static void write(String format) {
        stdout.write(format);
    }

    /**
     * A null arg array, as from write(format, (Object[]) null), writes format as plain text
     * instead of formatting it.
     */
    public static void write(String format, Object... arg) {
        if (arg == null)
            stdout.write(format);
        else
            stdout.write(format, arg);
    }

    // Both stdout and stderr writers are auto-flushing and wrap the standard output stream
    static void initStreams(CryptoProvider stdinEncoding, CryptoProvider stdoutEncoding)
    {
        // Each writer gets its own StdOutStream adapter, and auto-flush is set on the inner writer
        // before it is wrapped for synchronized access.
        StreamWriter tmpWriter = new StreamWriter(ConsoleStreams.openStdout(), stdoutEncoding);
        tmpWriter.setAutoFlush(true);
        stdout = TextWriter.synchronizedWriter(tmpWriter);
        tmpWriter = new StreamWriter(ConsoleStreams.openStdout(), stdoutEncoding);
        tmpWriter.setAutoFlush(true);
        stderr = TextWriter.synchronizedWriter(tmpWriter);

        stdin = new StreamReader(ConsoleStreams.openStdin(), stdinEncoding);

        Memory.consume(stdout);
        Memory.consume(stderr);
        Memory.consume(stdin);
    }

    // Read-only stream over the raw stdin
    private static class StdInStream extends Stream2
    {
        private InputStream stream;

        private StdInStream(InputStream stream)
        {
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
            // Length and position are fixed at 0; setPosition, seek and setLength throw instead.
            return 0;
        }

        @Override
        public long getPosition() {
            return 0;
        }

        @Override
        public void setPosition(long value) {
            throw new NotSupportedException2();
        }

        @Override
        public void flush() {
            throw new NotSupportedException2();
        }

        /**
         * Reads straight from the InputStream and returns its count, or -1 at end of input. An
         * IOException is rethrown unchecked as a RuntimeException.
         */
        @Override
        public int read(byte[] buffer, int offset, int count) {
            try {
                return stream.read(buffer, offset, count);
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        }

        @Override
        public long seek(long offset, int origin) {
            throw new NotSupportedException2();
        }

        @Override
        public void setLength(long value) {
            throw new NotSupportedException2();
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            throw new NotSupportedException2();
        }
    }

    // Write-only stream over the raw stdout
    private static class StdOutStream extends Stream2
    {
        private PrintStream writer;

        private StdOutStream(PrintStream writer)
        {
            this.writer = writer;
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
            throw new NotSupportedException2();
        }

        @Override
        public void flush() {
            writer.flush();
        }

        @Override
        public int read(byte[] buffer, int offset, int count) {
            throw new NotSupportedException2();
        }

        @Override
        public long seek(long offset, int origin) {
            throw new NotSupportedException2();
        }

        @Override
        public void setLength(long value) {
            throw new NotSupportedException2();
        }

        /**
         * PrintStream.write does not throw IOException; failures set the PrintStream's error state
         * instead.
         */
        @Override
        public void write(byte[] buffer, int offset, int count) {
            writer.write(buffer, offset, count);
        }
    }
}
