package com.belvovio.viewer.internal.crypto.internal;

import java.io.IOException;

/**
 * IOException variant that also keeps a reference to its cause.
 */
final class ChainedIOException extends IOException
{
	private final Throwable cause;

	ChainedIOException(String message, Throwable cause)
	{
		// The cause is kept here, not passed to the base, so getCause must be overridden to return
		// it.
		super(message);
		this.cause = cause;
	}

	/**
	 * Gets a reference to the throwable that triggered this exception.
	 */
	@Override
	public final Throwable getCause()
	{
		return cause;
	}
}
