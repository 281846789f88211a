/*
 * IllegalStateException subtype that carries only a message.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class StateViolationException extends IllegalStateException
{
	StateViolationException(String message)
	{
		super(message);
	}
}
