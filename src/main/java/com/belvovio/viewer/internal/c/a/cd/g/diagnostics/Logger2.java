package com.belvovio.viewer.internal.c.a.cd.g.diagnostics;

import com.belvovio.viewer.internal.vendor.imaging.system.drawing.diagnostics.DebugLog;

/**
 * <p>
 * Logger class
 * </p>
 */
public class Logger2 {
	/**
	 * <p>
	 * Exception levels
	 * </p>
	 */
	public enum Level2 {
		/**
		 * <p>
		 * None
		 * </p>
		 */
		None,
		/**
		 * <p>
		 * Message
		 * </p>
		 */
		Message,
		/**
		 * <p>
		 * Full
		 * </p>
		 */
		Full;

		/**
		 * Returns a clone, so callers can't change the array that values() hands out.
		 */
		public static Level2[] copyValues()
		{
			return (Level2[]) values().clone();
		}
	};

	private static boolean enabled = true;
	private static int warningCount = 0;
	private static int infoCount = 0;

	private static Level2 defaultLevel = Level2.Full;

	private static final DebugLog.Sink sink = new DebugLog.Sink() {
	};

	/// <summary>
	/// Asserts the specified condition; when assertions are enabled and the
	/// condition is false an AssertionError is thrown.
	/// </summary>
	/// <param name="ok">Conditions to check</param>
	public static void check(boolean ok) {

		// This only has an effect when JVM assertions are enabled. Otherwise the call does
		// nothing.
		assert ok;
	}

	/// <summary>
	/// Asserts the specified condition; when assertions are enabled and the
	/// condition is false an AssertionError is thrown.
	/// </summary>
	/// <param name="ok">Conditions to check</param>
	/// <param name="exceptionMessage">Exception message to include when the
	/// check failed.</param>
	public static void checkMessage(boolean ok, String exceptionMessage) {

		assert ok : exceptionMessage;
	}

	/// <summary>
	/// Info log
	/// </summary>
	/// <param name="message">Message to log</param>
	public static void logInfo(String message) {
		// Info, warning and error messages all reach DebugLog.debugMessage, with no level marker.
		logError(message);
	}

	/// <summary>
	/// Error log
	/// </summary>
	/// <param name="message">Message to log</param>
	public static void logError(String message) {
		DebugLog.debugMessage(message);
	}

	/// <summary>
	/// Warning log
	/// </summary>
	/// <param name="message">Message to log</param>
	public static void logWarning(String message) {
		logError(message);
	}

	/// <summary>
	/// Warning log with custom condition
	/// </summary>
	/// <param name="condition">When condition is met warning message will be
	/// logged</param>
	/// <param name="message">Message to log</param>
	public static void logIf(boolean condition, String message) {
		if (condition) {
			logWarning(message);
		}
	}

	/// <summary>
	/// Log exception with specified <see cref="Exception"/> and
	/// <see cref="Level2"/>.
	/// </summary>
	/// <param name="exception">Exception to log</param>
	/// <param name="level">Exception <see cref="Level2"/></param>
	public static void logThrowable(Throwable exception, Level2 level) {
		// A null level throws NullPointerException from the switch. None logs nothing.
		switch (level) {
		case Message:
			// Message logs only toString(). Full also passes the throwable itself to DebugLog.
			logError(exception.toString());
			break;
		case Full:
			DebugLog.debugError(exception.toString(), exception);
			break;
		default:
			break;
		}
	}

	/// <summary>
	/// Log exception with default <see cref="Level2"/>.
	/// </summary>
	/// <param name="exception">Exception to log</param>
	public static void logException(Throwable exception) {
		// defaultLevel is Full, so the throwable is passed on to DebugLog.debugError.
		logThrowable(exception, defaultLevel);
	}
}
