package com.belvovio.viewer.internal.exceptions;

public class DecodingException extends SystemException2
{
	/// <summary>
	/// Initializes a new instance of the DecodingException class.
	/// </summary>
    public DecodingException() {
         // Default text used when the caller gives no description of the bad data.
         super("Found invalid data while decoding");
}

	/// <summary>
	/// Initializes a new instance of the DecodingException class with a specified error message.
	/// </summary>
	/// <param name="message">The message that describes the error.</param>
    public DecodingException(String message) {
         super(message);
}
}
