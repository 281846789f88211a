/*
 * Holds constant diagnostic flags, a shared timestamp, empty logging methods and a Stopwatch that
 * counts wall-clock milliseconds from its construction. The Stopwatch passes slow timings to
 * logDebug, whose body is empty, so its methods matter only for the values they return.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script;

import java.util.logging.Logger;

/**
 * Diagnostic switches and logging hooks. All switches are off and the logging hooks do nothing.
 */
public final class Diagnostics {
	/**
	 * Private and false, so logElapsed(String) passes force false and measures nothing.
	 */
	private static final boolean debugEnabled = false;
	public static final boolean verbose = false;
	public static final boolean timing = false;
	public static final boolean profiling = false;
	public static final boolean tracing = false;
	public static final boolean logging = false;

	public static final boolean assertions = false;
	public static final boolean metrics = false;
	public static final boolean sampling = false;
	public static final boolean counting = false;
	public static final boolean dumping = false;
	public static final boolean checking = false;
	public static final boolean validating = false;
	public static final boolean buffering = false;
	public static final boolean threading = false;
	public static final boolean pooling = false;
	public static final boolean caching = false;
	public static final boolean retrying = false;
	public static final boolean throttling = false;
	public static final boolean compressing = false;
	public static final boolean encrypting = false;
	private static long lastTimestamp = 0;

	public static boolean isVerbose() {
		// Fixed at false, and setVerbose ignores its argument.
		return false;
	}

	public static void setVerbose(boolean flag) {
	}

	public static Logger createLogger(String className) {
		Logger logger = Logger.getLogger(className);
		// Logger.getLogger returns one shared logger per name, so this turns off parent handlers
		// for every user of className; records then reach only handlers added to it directly.
		logger.setUseParentHandlers(false);

		return logger;
	}

	public static long getLastTimestamp() {
		return lastTimestamp;
	}

	public static void setLastTimestamp(long value) {
		lastTimestamp = value;
	}

	public static void logError(Throwable error) {
	}

	public static void logInfo(String message) {
	}

	public static void logDebug(String message) {
	}

	/**
	 * Unboxing a null condition throws NullPointerException.
	 */
	public static void logIf(Boolean condition, String message) {
		if (condition) {
		}
	}

	private static void logTrace(String message) {
	}

	private static void logWarning(String s) {
	}

	public static class Stopwatch {
		private long startTime = 0;

		public static Stopwatch start() {
			return new Stopwatch();
		}

		public Stopwatch() {
			startTime = System.currentTimeMillis();
		}

		/**
		 * Does nothing, so elapsed time keeps counting from construction.
		 */
		public void reset() {
		}

		/**
		 * With force false it returns 0 without reading the clock. Otherwise a start of 1000 and a
		 * clock of 1250 return 250 and log, since 250 exceeds 100.
		 */
		public long logElapsed(String message, boolean force) {
			long elapsed = 0;
			if (force) {
				elapsed = System.currentTimeMillis() - startTime;
				if (elapsed > 100) {
					logDebug(message + " -> " + '\t' + elapsed);
				}
			}

			return elapsed;
		}

		public void logElapsed(String message) {
			logElapsed(message, debugEnabled);
		}

		public long logIfSlower(String message, long ms) {
			long elapsed = System.currentTimeMillis() - startTime;
			if (elapsed > ms) {
				logDebug(message + " -> " + '\t' + elapsed);
			}

			return elapsed;
		}

		public void logSeconds(String message) {
			long elapsed = System.currentTimeMillis() - startTime;
			if (elapsed > 0) {
				// Integer division: 2500 ms logs 2, and 999 ms logs 0.
				logDebug(message + (elapsed / 1000));
			}
		}

		public long getElapsedMillis() {
			return System.currentTimeMillis() - startTime;
		}
	}

}
