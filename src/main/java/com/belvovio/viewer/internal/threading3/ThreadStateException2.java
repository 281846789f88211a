/*
 * Exception for an invalid thread state; ManagedThread.start throws it for aborted, already
 * running or non-restartable threads.
 */
package com.belvovio.viewer.internal.threading3;

import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.exceptions.ManagedException;

@ReflectedAttribute
public class ThreadStateException2 extends ManagedException {
	public ThreadStateException2( )

	{

		super("Thread State Error");

	}

	public ThreadStateException2(String message )

	{

		super(message);

	}
}
