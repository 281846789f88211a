/*
 * Provides two print streams, out and err, whose text ends up as info entries in the shared Log
 * rather than on a console. Each stream passes bytes through a MarkerFilterStream, which buffers
 * them and pushes them on to a LoggingOutputStream only when the characters of
 * SystemFolders.rootDir complete, when its buffer fills, or on close. When debug logging is
 * enabled at class load, a shutdown hook closes both streams so that buffered text still reaches
 * the log.
 */
package com.belvovio.viewer.internal.core.api.shapes3.common.platform;

import com.belvovio.viewer.internal.arrays2.SystemFolders;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public final class ConsoleStreams
{
    public static final PrintStream out;
    public static final PrintStream err;

    static {
        // Autoflush makes println call flush, but MarkerFilterStream ignores that call unless the
        // marker was just completed, so lines stay buffered.
        out = new PrintStream(new MarkerFilterStream(new LoggingOutputStream()), true);
        err = new PrintStream(new MarkerFilterStream(new LoggingOutputStream()), true);
        if (com.belvovio.viewer.internal.c.a.s.c.logging.Log.isDebugEnabled()) {
            try {
                Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        out.close();
                        err.close();
                    }
                }, "hook"));
            }
            catch (Exception ex) {}
        }
    }

    /**
     * Each write call becomes one info log entry; byte arrays are decoded with the platform
     * default charset.
     */
    private static class LoggingOutputStream extends OutputStream
    {
        @Override
        public synchronized void write(final int b) throws IOException {
            com.belvovio.viewer.internal.c.a.s.c.logging.Log.logInfo(String.valueOf(b));
        }

        @Override
        public void write(final byte[] b) throws IOException {
            com.belvovio.viewer.internal.c.a.s.c.logging.Log.logInfo(new String(b));
        }

        @Override
        public synchronized void write(final byte[] b, final int off, final int len) throws IOException {
            com.belvovio.viewer.internal.c.a.s.c.logging.Log.logInfo(new String(b, off, len));
        }
    }

    // Buffers output and only flushes once the marker sequence has been written
    private static class MarkerFilterStream extends BufferedOutputStream
    {
        private char[] markerChars;
        private int markerLastIndex;
        private int matchIndex;
        private boolean flushPending;

        public MarkerFilterStream(final OutputStream out) {
            // The underlying BufferedOutputStream uses its default 8192-byte buffer and writes it
            // through to the logger whenever it fills, marker or not.
            super(out);
            this.markerChars = SystemFolders.rootDir.toCharArray();
            this.markerLastIndex = this.markerChars.length - 1;
            this.matchIndex = -1;
            this.flushPending = false;
        }

        @Override
        public synchronized void write(final int b) throws IOException {
            this.advanceMatch(b);
            // Only the final marker byte is kept out of the buffer; the earlier marker bytes were
            // already buffered as they matched.
            if (this.matchIndex == this.markerLastIndex) {
                this.matchIndex = -1;
                this.flushPending = true;
                this.flush();
            }
            else {
                super.write(b);
            }
        }

        private void advanceMatch(final int b) {
            // A mismatch resets to -1 without testing the current byte against the first marker
            // character, so with marker ab the input aab is not recognised.
            this.matchIndex = ((b == this.markerChars[this.matchIndex + 1]) ? (this.matchIndex + 1) : -1);
        }

        @Override
        public synchronized void write(final byte[] b, int off, int len) throws IOException {
            --len;
            while (len >= 0) {
                this.write(b[off++]);
                --len;
            }
        }

        @Override
        public synchronized void flush() throws IOException {
            if (this.flushPending) {
                this.flushPending = false;
                super.flush();
            }
        }

        @Override
        public void close() throws IOException {
            // Setting the flag first lets the flush done by close reach the logger.
            this.flushPending = true;
            super.close();
        }
    }
}
