package com.belvovio.viewer.internal.exceptions;

/// <summary>
/// The exception that is thrown when an array with the wrong
/// number of dimensions is passed to a method.
/// </summary>
public class RankException2 extends SystemException2
{
	/// <summary>
	/// Initializes a new instance of the RankException2 class.
	/// </summary>
    public RankException2() {
         // Default text used when no message is given.
         super("Attempted to operate on an array with the incorrect number of dimensions.");
}

	/// <summary>
	/// Initializes a new instance of the RankException2 class.
	/// </summary>
	/// <param name="message">A Message that describes the error.</param>
    public RankException2(String message) {
         super(message);
}
}
