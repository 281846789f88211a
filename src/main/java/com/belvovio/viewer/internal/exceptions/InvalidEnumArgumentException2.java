package com.belvovio.viewer.internal.exceptions;

/// <summary>
/// The exception that is thrown when using invalid arguments that are enumerators.
/// </summary>
public class InvalidEnumArgumentException2 extends ArgumentException2
{
	/// <summary>
	/// Initializes a new instance of the InvalidEnumArgumentException2 class.
	/// </summary>
    public InvalidEnumArgumentException2() {
         // The default text is kept as it stands, including the System.ComponentModel type name;
         // code that matches on it depends on that exact string.
         super("Exception of type System.ComponentModel.InvalidEnumArgumentException was thrown.");
}

	/// <summary>
	/// Initializes a new instance of the InvalidEnumArgumentException2 class with a specified error message.
	/// </summary>
	/// <param name="message">The message that describes the error.</param>
    public InvalidEnumArgumentException2(String message) {
         super(message);
}
}
