/*
 * A StateException subtype whose only constructor forwards a message.
 */
package com.belvovio.viewer.internal.imaging.engine.core.formats.exceptions;

public class ClosedException extends StateException
{

	public ClosedException(String message)
	{
		super(message);
	}
}
