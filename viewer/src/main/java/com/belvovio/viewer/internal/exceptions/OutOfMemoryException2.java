package com.belvovio.viewer.internal.exceptions;

/// <summary>
/// An OutOfMemoryException2 is thrown when there is not enough memory to continue the execution of a program.
/// </summary>
public class OutOfMemoryException2 extends OutOfMemoryError
{
	/// <summary>
	/// Initializes a new instance of the OutOfMemoryException2 class.
	/// </summary>
    public OutOfMemoryException2() {
         // Extends OutOfMemoryError, so it is an Error and catch blocks for Exception do not catch
         // it.
         super("There was not enough memory to continue the execution of the program");
}

	/// <summary>
	/// Initializes a new instance of the OutOfMemoryException2 class with a specified error message.
	/// </summary>
	/// <param name="message">The message that describes the error.</param>
    public OutOfMemoryException2(String message) {
         super(message);
}
}
