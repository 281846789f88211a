package com.belvovio.viewer.internal.exceptions;

/// <summary>
/// The exception that is thrown when there is an attempt to read or write protected memory.
/// </summary>
public class AccessViolationException2 extends SystemException2
{
	/// <summary>
	/// Initializes a new instance of the AccessViolationException2 class.
	/// </summary>
    public AccessViolationException2() {
         // Fixed default text for the no-argument form; pass a message to describe a specific
         // failure instead.
         super("Attempted to read or write protected memory. This is often an indication that" + " other memory is corrupt.");
}

	/// <summary>
	/// Initializes a new instance of the AccessViolationException2 class with a specified error message.
	/// </summary>
	/// <param name="message">The message that describes the error.</param>
    public AccessViolationException2(String message) {
         super(message);
}
}
