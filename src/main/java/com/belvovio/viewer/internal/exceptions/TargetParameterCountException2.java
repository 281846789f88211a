package com.belvovio.viewer.internal.exceptions;

/// <summary>
/// The exception that is thrown when the number of parameters for 
/// an invocation does not match the number expected.
/// </summary>
public class TargetParameterCountException2 extends ApplicationException2
{
	/// <summary>
	/// Initializes a new instance of the TargetParameterCountException2 class.
	/// </summary>
    public TargetParameterCountException2() {
         // Default text used when no message is given for the mismatched parameter count.
         super("Number of parameters specified does not match the expected number.");
}

	/// <summary>
	/// Initializes a new instance of the TargetParameterCountException2 class with a specified error message.
	/// </summary>
	/// <param name="message">The message that describes the error.</param>
    public TargetParameterCountException2(String message) {
        super(message);
    }
}
