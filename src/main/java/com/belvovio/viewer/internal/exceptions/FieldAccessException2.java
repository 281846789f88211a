package com.belvovio.viewer.internal.exceptions;

/// <summary>
/// The exception that is thrown when there is an invalid attempt to 
/// access a private class field.
/// </summary>
public class FieldAccessException2 extends MessageException
{
	/// <summary>
	/// Initializes a new instance of the FieldAccessException2 class.
	/// </summary>
    public FieldAccessException2() {
         // Derives from MessageException rather than SystemException2. This is the default text
         // for the no-argument form.
         super("The caller does not have permission to access this field.");
}

	/// <summary>
	/// Initializes a new instance of the FieldAccessException2 class with a specified error
	/// message.
	/// </summary>
	/// <param name="message">The message that describes the error.</param>
    public FieldAccessException2(String message) {
         super(message);
}
}
