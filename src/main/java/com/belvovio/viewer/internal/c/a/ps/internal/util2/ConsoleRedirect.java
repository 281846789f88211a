/*
 * Provides stdout and stderr print streams that send text to ConsoleSink. Bytes pass from
 * PrintStream into SequenceFilterStream, which tracks how far the CategoryList.NEW_LINE sequence
 * has matched and passes buffered data on only after that sequence completes or the stream closes.
 * ConsoleOutputStream then turns those bytes into strings for the sink.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.util2;

import com.belvovio.viewer.internal.c.a.ps.internal.array.CategoryList;
import com.belvovio.viewer.internal.c.a.ps.internal.console.ConsoleSink;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public final class ConsoleRedirect {

    /**
     * Autoflush is on, but the flush calls it makes do nothing until a separator has completed.
     */
    public static final PrintStream stdout = new PrintStream(new SequenceFilterStream(new ConsoleOutputStream()), true);

    public static final PrintStream stderr = new PrintStream(new SequenceFilterStream(new ConsoleOutputStream()), true);

    static {
        if (ConsoleSink.isEnabled()) {
            // Closes both streams on shutdown so buffered output is written out.
            try {
                Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ConsoleRedirect.stdout.close();
                        ConsoleRedirect.stderr.close();
                    }
                }, "hook"));
            } catch (Exception e) {
            }
        }
    }

    private ConsoleRedirect() {
    }

    private static class ConsoleOutputStream extends OutputStream {
        @Override
        public synchronized void write(int b) throws IOException {
            ConsoleSink.write(String.valueOf(b));
        }

        @Override
        public void write(byte[] b) throws IOException {
            ConsoleSink.write(new String(b));
        }

        @Override
        public synchronized void write(byte[] b, int offset, int len) throws IOException {
            ConsoleSink.write(new String(b, offset, len));
        }
    }

    // Buffers output and flushes it only when the separator sequence completes.
    private static class SequenceFilterStream extends BufferedOutputStream {
        private char[] pattern;

        private int patternEnd;

        /**
         * matchIndex holds the last matched pattern position, where -1 means nothing has matched;
         * reaching patternEnd means the whole sequence has been seen.
         */
        private int matchIndex;

        private boolean pendingFlush;

        public SequenceFilterStream(OutputStream out) {
            super(out);
            this.pattern = CategoryList.NEW_LINE.toCharArray();
            this.patternEnd = this.pattern.length - 1;
            this.matchIndex = -1;
            this.pendingFlush = false;
        }

        @Override
        public synchronized void write(int b) throws IOException {
            advanceMatch(b);
            // With a two-character pattern, patternEnd is 1: the first byte moves matchIndex to 0
            // and is buffered, and the second reaches 1, resets the match and triggers a flush
            // without being buffered itself.
            if (this.matchIndex == this.patternEnd) {
                this.matchIndex = -1;
                this.pendingFlush = true;
                flush();
            } else {
                super.write(b);
            }
        }

        private void advanceMatch(int b) {
            // Resetting to -1 right after a full match keeps matchIndex + 1 inside the pattern; a
            // mismatching byte is not retried as the start of a new match.
            this.matchIndex = b == this.pattern[this.matchIndex + 1] ? this.matchIndex + 1 : -1;
        }

        @Override
        public synchronized void write(byte[] b, int offset, int len) throws IOException {
            int counter = offset;
            int n = len;
            // Routes each byte through write(int) so the separator is also detected inside arrays,
            // not only in single-byte writes.
            for (int i = n - 1; i >= 0; i--) {
                write(b[counter++]);
            }
        }

        @Override
        public synchronized void flush() throws IOException {
            if (this.pendingFlush) {
                this.pendingFlush = false;
                super.flush();
            }
        }

        @Override
        public void close() throws IOException {
            // Forces the flush inside the inherited close to write out any text left after the
            // last separator.
            this.pendingFlush = true;
            super.close();
        }
    }

}
