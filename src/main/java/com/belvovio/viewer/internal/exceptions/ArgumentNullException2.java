package com.belvovio.viewer.internal.exceptions;

/// <summary>
/// The exception that is thrown when a null reference is passed to a method
/// that does not accept it as a valid argument.
/// </summary>
public class ArgumentNullException2 extends ArgumentException2
{
	/// <summary>
	/// Initializes a new instance of the ArgumentNullException2 class.
	/// </summary>
    public ArgumentNullException2() {
         super("Value cannot be null.");
}
	
	/// <summary>
	/// Initializes a new instance of the ArgumentNullException2 class with the parameter name specified.
	/// </summary>
	/// <param name="strParamName">The name of the parameter that caused the exception.</param>

    public ArgumentNullException2(String strParamName) {
         // The single string is a parameter name, not a message. It becomes the second line of
         // getMessage after the fixed text.
         super("Value cannot be null.", strParamName);
}

	/// <summary>
	/// Initializes a new instance of the ArgumentNullException2 class with a specified error message and the name of the parameter that caused this exception.
	/// </summary>
	/// <param name="paramName">The name of the parameter that caused the exception.</param>
	/// <param name="message">A message that describes the error.</param>

    public ArgumentNullException2(String paramName, String message) {
         // Arguments are (paramName, message), the reverse of ArgumentException2's (message,
         // paramName) order, so they are swapped here.
         super(message, paramName);
}
}
