package com.belvovio.viewer.internal.c.a.i.internal.mj;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Environment2;
import com.belvovio.viewer.internal.c.a.i.internal.qf.Log;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Print streams that forward their output to the log, flushing at each line separator.
 */
public final class ConsoleStreams {

	/**
	 * Autoflush makes println call flush, but MarkerFilterStream ignores that call until a whole
	 * line separator has been seen, so Log receives complete lines.
	 */
	public static final PrintStream consoleOut = new PrintStream(new MarkerFilterStream(new ConsoleOutputStream()), true);
	public static final PrintStream consoleErr = new PrintStream(new MarkerFilterStream(new ConsoleOutputStream()), true);

	/**
	 * Closes both streams on JVM exit when logging is enabled.
	 */
	static {
		if (Log.isEnabled()) {
			try {
				Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
					@Override
					public void run() {
						consoleOut.close();
						consoleErr.close();
					}
				}, "hook"));
			} catch (Exception ignore) {
			}
		}
	}

	private ConsoleStreams() {
	}

	private static class MarkerFilterStream extends BufferedOutputStream {
		private char[] pattern;
		private int patternEnd;

		/**
		 * Stores index of character in {@code pattern} array, which was matched last ({@code pattern[matchIndex]}).
		 */
		private int matchIndex;

		/**
		 * Indicates whether there was pattern match and we should call flush() when client calls this flush(), if any char after pattern
		 * was written.
		 */
		private boolean flushPending;

		public MarkerFilterStream(OutputStream out) {
			super(out);
			pattern = Environment2.newLine.toCharArray();
			patternEnd = pattern.length - 1;
			matchIndex = -1;
			flushPending = false;
		}

		@Override
		public synchronized void write(int b) throws IOException {
			advanceMatch(b);
			// The last character of the separator is never passed on. Earlier separator
			// characters, such as the CR of CRLF, are already in the buffer.
			if (matchIndex == patternEnd) {
				matchIndex = -1;
				flushPending = true;
				flush(); // passes the buffered line on to the underlying stream.
			} else {
				super.write(b);
			}
		}

		private void advanceMatch(int c) {
			matchIndex = (c == pattern[matchIndex + 1]) ? matchIndex + 1 : -1;
		}

		@Override
		public synchronized void write(byte b[], int off, int len) throws IOException {
			// Routed byte by byte so that a separator split across calls is still matched.
			while (--len >= 0)
				write(b[off++]);
		}

		@Override
		public synchronized void flush() throws IOException {
			if (flushPending) {
				flushPending = false;
				super.flush();
			}
		}

		@Override
		public void close() throws IOException {
			// FilterOutputStream.close calls flush, so a trailing partial line is still sent to
			// Log.
			flushPending = true; // call flush eventually.
			super.close();
		}
	}

	private static class ConsoleOutputStream extends OutputStream {
		@Override
		public synchronized void write(int b) throws IOException {
			// Each byte becomes one char here, unlike the array overloads, which decode with the
			// default charset.
			Log.write(String.valueOf((char) b));
		}

		@Override
		public void write(byte[] b) throws IOException {
			Log.write(new String(b));
		}

		@Override
		public synchronized void write(byte[] b, int off, int len) throws IOException {
			Log.write(new String(b, off, len));
		}
	}
}
