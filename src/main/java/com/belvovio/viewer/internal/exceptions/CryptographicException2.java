package com.belvovio.viewer.internal.exceptions;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;

/// <summary>
/// The exception that is thrown when an error occurs during a cryptographic operation.
/// </summary>
@ArrayMarker
public class CryptographicException2 extends SystemException2
{
	/// <summary>
	/// Initializes a new instance of the CryptographicException2 class.
	/// </summary>
    public CryptographicException2() {
         super("Error occurred during a cryptographic operation.");
}

	/// <summary>
	/// Initializes a new instance of the CryptographicException2 class with a specified error message.
	/// </summary>
	/// <param name="message">The message that describes the error.</param>
    public CryptographicException2(String message) {
         super(message);
}

	/// <summary>
	/// Initializes a new instance of the CryptographicException2 class with a specified error message and the inner exception that is the cause of this exception.
	/// </summary>
	/// <param name="message">The message that describes the error.</param>
	/// <param name="inner">The exception that is the cause of the current exception.</param>
    public CryptographicException2(String message, Throwable inner) {
         // Keeps the message and the underlying failure as its cause.
         super(message, inner);
}

	/// <summary>
	/// Initializes a new instance of the CryptographicException2 class with a message template formatted with one argument.
	/// </summary>
    public CryptographicException2(String message, String arg1) {
        // The template is formatted with its one argument before it is stored, so the message is
        // already expanded: "Bad key {0}" with "RSA" gives "Bad key RSA".
        super(StringUtils.format(message, new Object[]{arg1}));
    }
}
