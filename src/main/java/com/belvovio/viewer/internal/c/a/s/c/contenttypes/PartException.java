package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

/**
 * Content types exception raised for part errors.
 */
public class PartException extends ContentTypesException
{

	/**
	 * Initializes a new instance of the class.
	 */
	public PartException()
	{
		super();
	}

	/**
	 * Initializes a new instance of the class.
	 * 
	 * @param message
	 *            The message.
	 */
	public PartException(String message)
	{
		super(message);
	}

	/**
	 * Initializes a new instance of the class.
	 * 
	 * @param message
	 *            The message.
	 * @param inner
	 *            The inner.
	 */
	public PartException(String message, RuntimeException inner)
	{
		// Only an unchecked exception can be attached as the cause.
		super(message, inner);
	}
}
