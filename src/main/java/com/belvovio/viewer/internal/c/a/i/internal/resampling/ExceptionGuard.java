package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.c.a.i.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.IO.IOException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;

/**
 * Utility class for handling exceptions of specific types with optional fallback actions.
 */
public final class ExceptionGuard
{
	/**
	 * Default set of exception types that can be passed to the methods of this class.
	 */
	public static final Class<?>[] defaultExceptionTypes = new Class<?>[]
	{
		IOException.class,
		InvalidOperationException.class,
		SecurityException.class,
		NotSupportedException.class,
		ArgumentOutOfRangeException.class,
		FileNotFoundException.class,
		Exception.class
	};

	private ExceptionGuard()
	{
	}

	/**
	 * Executes an action and handles exceptions of the specified types. If such an exception occurs, the fallback action is executed (if provided);
	 * exceptions of other types are rethrown wrapped.
	 *
	 * @param action The main action to execute.
	 * @param exceptionTypes The exception types to handle.
	 * @param fallback An optional fallback action to execute if an exception occurs.
	 */
	public static void runGuarded(ThrowingAction action, Class<?>[] exceptionTypes, ThrowingAction fallback)
	{
		try
		{
			// Every Throwable is caught, including errors.
			action.run();
		}
		catch (Throwable ex)
		{
			// This check runs before the fallback, so the fallback runs only for listed types; any
			// other type is rethrown as ImagingException.
			wrapUnexpected(ex, exceptionTypes);
			if (fallback != null)
			{
				// An exception thrown by the fallback propagates unwrapped.
				fallback.run();
			}
		}
	}

	/**
	 * Executes a function and handles exceptions of the specified types. If such an exception occurs, the fallback action is executed (if provided)
	 * and a default value is returned; exceptions of other types are rethrown wrapped.
	 *
	 * @param supplier The main function to execute.
	 * @param exceptionTypes The exception types to handle.
	 * @param fallback An optional fallback action to execute if an exception occurs.
	 * @param defaultValue The default value to return if an exception occurs.
	 * @param <T> The return type of the function.
	 * @return The result of the function or the default value if an exception occurs.
	 */
	public static <T> T callGuarded(ThrowingSupplier<T> supplier, Class<?>[] exceptionTypes, ThrowingAction fallback, T defaultValue)
	{
		try
		{
			return supplier.get();
		}
		catch (Throwable ex)
		{
			wrapUnexpected(ex, exceptionTypes);
			if (fallback != null)
			{
				fallback.run();
			}

			return defaultValue;
		}
	}

	static void wrapUnexpected(Throwable ex, Class<?>[] exceptionTypes)
	{
		boolean expected = false;
		for (Class<?> type : exceptionTypes)
		{
			// Matching uses exact class equality, so a subclass of a listed type counts as
			// unexpected. Listing Exception.class therefore does not cover an unlisted
			// RuntimeException.
			expected = ex.getClass() == type;

			if (expected)
			{
				break;
			}
		}

		final boolean unexpected = !expected;
		if (unexpected)
		{
			throw new ImagingException(ex.getMessage(), ex);
		}
	}

	/**
	 * Represents an action that can throw exceptions.
	 */
	public interface ThrowingAction
	{
		/**
		 * Executes the action.
		 */
		void run();
	}


	/**
	 * Represents a supplier function that can throw exceptions.
	 *
	 * @param <T> The type of the returned value.
	 */
	public interface ThrowingSupplier<T>
	{
		/**
		 * Returns a result.
		 *
		 * @return The result.
		 */
		T get();
	}
}
