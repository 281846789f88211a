/*
 * Static debugging helpers. assertTrue throws AssertionError whenever the condition is false,
 * whatever the JVM's assertion settings. report sends an exception to TraceLog by level, and
 * defaults to Full, which passes the throwable itself to writeException.
 */
package com.belvovio.viewer.internal.core.engine.dotnet.internal.diagnostics;

import com.belvovio.viewer.internal.core.engine.dotnet.internal.logging.TraceLog;

public class Debug2 {
	private static boolean enabled = true;

	private static int assertCount = 0;
	private static int failureCount = 0;
	private static TraceLevel defaultLevel = TraceLevel.Full;
	private static final TraceLog.Sink nullSink = new TraceLog.Sink() {
	};

	public Debug2() {

	}

	public static void assertTrue(boolean cond) {
		if (cond == false) {
			throw new AssertionError();
		}
	}

	public static void assertTrue(boolean cond, String message) {
		if (cond == false) {
			throw new AssertionError(message);
		}
	}

	public static void log(String message) {
		TraceLog.write(message);
	}

	public static void report(Throwable ex, TraceLevel level) {
		// None writes nothing. Message logs only ex.toString().
		switch (level) {
		case None:
			break;

		case Full:
			TraceLog.writeException(ex.toString(), ex);
			break;

		case Message:
			log(ex.toString());
			break;

		}
	}

	public static void report(Throwable ex) {
		report(ex, defaultLevel);
	}

	public static enum TraceLevel {

		None,
		Message,
		Full;

		/**
		 * Returns a separate copy of the constants on each call.
		 */
		public static TraceLevel[] copyValues() {
			return values().clone();
		}
	}

}
