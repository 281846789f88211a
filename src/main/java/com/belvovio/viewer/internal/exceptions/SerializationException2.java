package com.belvovio.viewer.internal.exceptions;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;

/// <summary>
/// The exception that is thrown when an error occurs during serialization or deserialization.
/// </summary>
@ArrayMarker
public class SerializationException2 extends SystemException2
{
	/// <summary>
	/// Initializes a new instance of the SerializationException2 class. 
	/// </summary>
    public SerializationException2() {
         // Default text covering both serialization and deserialization, used when the caller
         // gives no message of its own.
         super("An error occurred during (de)serialization");
}

	/// <summary>
	/// Initializes a new instance of the SerializationException2 class with a specified error message.
	/// </summary>
	/// <param name="message">The message that describes the error.</param>
    public SerializationException2(String message) {
         super(message);
}
}
