package com.belvovio.viewer.internal.c.a.cd.g.errors;

/** 
 Custom exception type, the user of the framework can catch it when necessary.
*/
public class ViewerException extends ViewerBaseException
{
	/** 
	 Default constructor
	*/
	public ViewerException()
	{
	}
	/** 
	 Creates the exception with a message
	 
	 @param message Exception message
	*/
	public ViewerException(String message)
	{
		// Only a RuntimeException can be passed as the cause; a checked exception must be wrapped
		// first.
		super(message);
	}
	/** 
	 Creates the exception with a message and an inner exception
	 
	 @param message Exception message
	 @param innerException &lt;see cref="RuntimeException"/&gt; instance
	*/
	public ViewerException(String message, RuntimeException innerException)
	{
		// The cause is handed to the base class as is.
		super(message, innerException);
	}
}
