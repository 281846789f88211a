package com.belvovio.viewer.internal.exceptions;

/// <summary>
/// The exception that is thrown when the binding on a member invoked via reflection 
///causes ambiguity between two or more members that have the same parameter count and parameter types. 
/// </summary> 
public class AmbiguousMatchException2 extends SystemException2
{
	/// <summary>
	/// Initializes a new instance of the AmbiguousMatchException2 class.
	/// </summary>
    public AmbiguousMatchException2() {
         // Default text for the no-argument form; pass a message naming the member when it is
         // known.
         super("Ambiguous match found.");
}

	/// <summary>
	/// Initializes a new instance of the AmbiguousMatchException2 class with the specified message.
	/// </summary>
	/// <param name="message">The message that describes the error.</param>
    public AmbiguousMatchException2(String message) {
         super(message);
}
}
