/*
 * Exception for synchronization misuse, carrying either a default message about calling a
 * synchronization method outside a synchronized block or a caller-supplied one.
 */
package com.belvovio.viewer.internal.threading3;

import com.belvovio.viewer.internal.exceptions.ManagedException;

public class SynchronizationLockException extends ManagedException {
	public SynchronizationLockException( )
	{
		super("Object synchronization method was called from an unsynchronized block of code.");
	}
	public SynchronizationLockException(String message )
	{
	    super(message);
	}
}
