/*
 * Runs an action or supplier and swallows a thrown exception only when its exact class appears in
 * the array the caller passes. Any other exception is rethrown wrapped in ImageException2. After a
 * swallowed exception an optional callback runs, and callSuppressed returns the caller's default
 * value in place of a result.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.c.a.ps.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IO.IOException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Logger2;

/**
 * Utillity class to suppress exceptions of selected types.
 */
public final class ExceptionSuppressor {

	/**
	 * A ready-made argument for the suppressedTypes parameters. Matching uses exact class
	 * equality, so Exception.class here matches only instances of Exception itself, not its
	 * subclasses.
	 */
	public static final Class<?>[] suppressedTypes = new Class<?>[]{
			IOException.class, InvalidOperationException.class,
			SecurityException.class, NotSupportedException.class,
			ArgumentOutOfRangeException.class, FileNotFoundException.class,
			Exception.class // Catch all type
	};

	private ExceptionSuppressor() {
	}

	public static void runSuppressed(ThrowingAction action, Class<?>[] suppressedTypes, ThrowingAction runOnSuppressed) {
		try {
			action.run();
		} catch (Throwable ex) {
			suppressOrRethrow(ex, suppressedTypes);

			// Reached only when suppressOrRethrow returned, so the callback never runs for
			// rethrown exceptions; an exception thrown by the callback itself propagates.
			if (runOnSuppressed != null) {
				runOnSuppressed.run();
			}
		}
	}

	public static <T> T callSuppressed(ThrowingSupplier<T> runnable, Class<?>[] suppressedTypes, ThrowingAction runOnSuppressed, T defaultValue) {
		try {
			return runnable.get();
		} catch (Throwable ex) {
			suppressOrRethrow(ex, suppressedTypes);

			if (runOnSuppressed != null) {
				runOnSuppressed.run();
			}
		}

		return defaultValue;
	}

	static void suppressOrRethrow(Throwable ex, Class<?>[] suppressedTypes) {
		boolean suppressed = false;
		for (Class<?> type : suppressedTypes) {
			// Compares classes with ==, so subclasses of a listed type are not suppressed.
			suppressed = ex.getClass() == type;
			if (suppressed) {
				// The message and stack trace are printed only when AutoShape2's package name ends
				// in .internal.
				if (AutoShape2.class.getPackage().getName().endsWith(".internal")) {
					Logger2.log("{0} was suppressed. See the info below:", type);
					Logger2.log(ex.getMessage());
					ex.printStackTrace();
				}

				break;
			}
		}

		if (!suppressed) {
			throw new ImageException2(ex.getMessage(), ex);
		}
	}

	public interface ThrowingAction {
		void run();
	}

	public interface ThrowingSupplier<T> {
		T get();
	}
}
