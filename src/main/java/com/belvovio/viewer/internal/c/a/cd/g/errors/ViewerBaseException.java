package com.belvovio.viewer.internal.c.a.cd.g.errors;

import com.belvovio.viewer.internal.exceptions2.ApplicationException2;

/** 
 Base for all framework's exception types.
*/
public class ViewerBaseException extends ApplicationException2
{
	/** 
	 Default constructor
	*/
	public ViewerBaseException()
	{
	}
	/** 
	 Creates the exception with a message
	 
	 @param message Exception message
	*/
	public ViewerBaseException(String message)
	  {
		  // Passes the message up to ApplicationException2 unchanged.
		  super(message);
	  }
	/** 
	 Creates the exception with a message and an inner exception
	 
	 @param message Exception message
	 @param innerException &lt;see cref="RuntimeException"/&gt; instance
	*/
	
	public ViewerBaseException(String message, RuntimeException innerException)
	  {
		  // Only a RuntimeException is accepted as the cause, the same rule every subclass
		  // constructor inherits.
		  super(message, innerException);
	  }
}
