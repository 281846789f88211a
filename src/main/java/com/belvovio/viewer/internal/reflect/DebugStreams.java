/*
 * Provides out and err print streams that pass text to the AdaptiveResampler debug log one line at
 * a time. Each PrintStream writes into a NewlineFlushStream. That stream buffers bytes until the
 * ContextFactory.NewLine sequence has been matched, then flushes the buffer into a
 * DebugOutputStream that logs it. Flush requests that arrive before a full newline are ignored, so
 * autoflush does not split lines. When debug logging is enabled, a shutdown hook closes both
 * streams so that a final unterminated line still reaches the log.
 */
package com.belvovio.viewer.internal.reflect;

import com.belvovio.viewer.internal.core.shared.hosting.bridge.porting.system.ContextFactory;
import com.belvovio.viewer.internal.core.shared.hosting.bridge.porting.util.logging.AdaptiveResampler;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Print streams whose output is passed, line by line, to the debug log.
 */
public final class DebugStreams {

    private static class DebugOutputStream extends OutputStream {
        @Override
        public synchronized void write(int b) throws IOException {
            AdaptiveResampler.debug(String.valueOf(b));
        }

        @Override
        public void write(byte[] b) throws IOException {
            AdaptiveResampler.debug(new String(b));
        }

        @Override
        public synchronized void write(byte[] b, int off, int len) throws IOException {
            AdaptiveResampler.debug(new String(b, off, len));
        }
    }

    private static class NewlineFlushStream extends BufferedOutputStream {
        /**
         * matchIndex is how far into the newline sequence the input has matched, with -1 meaning
         * nothing matched. matchLength is the index of the last newline character, so a
         * two-character separator is complete at index 1.
         */
        private char[] newlineChars = ContextFactory.NewLine.toCharArray();
        private int matchLength = newlineChars.length - 1;
        private int matchIndex = -1;
        private boolean pendingFlush = false;

        public NewlineFlushStream(OutputStream out) {
            super(out);
        }

        @Override
        public synchronized void write(int b) throws IOException {
            advanceMatch(b);
            // Only the last newline character is held back. Earlier characters of a
            // multi-character separator are already in the buffer and stay in the logged line.
            if (matchIndex == matchLength) {
                matchIndex = -1;
                pendingFlush = true;
                flush();
            } else
                super.write(b);
        }

        private void advanceMatch(int b) {
            matchIndex = b
                    == newlineChars[matchIndex + 1] ? matchIndex + 1 : -1;
        }

        @Override
        public synchronized void write(byte[] b, int off, int len)
                throws IOException {
            // Sends bytes one at a time through write(int) so that each one is checked against the
            // newline sequence.
            while (--len >= 0)
                write(b[off++]);
        }

        @Override
        public synchronized void flush() throws IOException {
            // Flushes from PrintStream autoflush are dropped unless a newline has just completed
            // or close has asked for one.
            if (pendingFlush) {
                pendingFlush = false;
                super.flush();
            }
        }

        @Override
        public void close() throws IOException {
            // Arms the flush so that the inherited close passes any partial line on before
            // closing.
            pendingFlush = true;
            super.close();
        }
    }

    public final static PrintStream out = new PrintStream(
            new NewlineFlushStream(new DebugOutputStream()), true);

    public final static PrintStream err = new PrintStream(
            new NewlineFlushStream(new DebugOutputStream()), true);

    static {
        if (AdaptiveResampler.isDebugEnabled()) {
            try {
                Runtime.getRuntime().addShutdownHook(
                        new Thread(new Runnable() {
                            public void run() {
                                out.close();
                                err.close();
                            }
                        }, "hook"));
            } catch (Exception ex) {
                // ignored
            }
        }
    }
}
