package com.belvovio.viewer.internal.exceptions;

/// <summary>
/// The exception that is thrown when an attempt is made to call an 
/// invalid target.
/// </summary>
public class TargetException2 extends ApplicationException2
{
	/// <summary>
	/// Initializes a new instance of the TargetException2 class.
	/// </summary>
    public TargetException2() {
         // Default text for the no-argument form. This type derives from ApplicationException2,
         // not SystemException2.
         super("attempt to invoke an invalid target");
}

	/// <summary>
	/// Initializes a new instance of the TargetException2 class with a specified error message.
	/// </summary>
	/// <param name="message">The message that describes the error.</param>
    public TargetException2(String message) {
         super(message);
}
}
