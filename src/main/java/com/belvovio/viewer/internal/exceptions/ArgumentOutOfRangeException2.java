package com.belvovio.viewer.internal.exceptions;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

/// <summary>
/// The exception that is thrown when the value of an argument is outside the allowable 
/// range of values as defined by the invoked method.
/// </summary>
public class ArgumentOutOfRangeException2 extends ArgumentException2
{
	/**
	 * The value that was rejected. Only the three-argument constructor sets it, and getMessage
	 * appends it when it is not null.
	 */
	private Object actualValue;

	/// <summary>
	/// Initializes a new instance of the ArgumentOutOfRangeException2 class.
	/// </summary>
    public ArgumentOutOfRangeException2() {
         super("Specified argument was out of the range of valid values.");
}

	/// <summary>
	/// Initializes a new instance of the ArgumentOutOfRangeException2 class with the 
	/// name of the parameter that causes this exception.
	/// </summary>
	/// <param name="paramName">The name of the parameter that caused the exception.</param>
    public ArgumentOutOfRangeException2(String paramName) {
         // The one string here is a parameter name, not a message; the default text is used as the
         // message.
         super("Specified argument was out of the range of valid values.", paramName);
}
	
	/// <summary>
	/// Initializes a new instance of the ArgumentOutOfRangeException2 class with 
	/// a specified error message and the exception that is the cause of this exception.
	/// </summary>
	/// <param name="message">The message that describes the error.</param>
	/// <param name="innerException">The exception that is the cause of the current exception, or a null reference 
	/// if no inner exception is specified.</param>
    public ArgumentOutOfRangeException2(String message, Throwable innerException) {
         super(message, innerException);
}

	/// <summary>
	/// Initializes a new instance of the ArgumentOutOfRangeException2 class with
	/// the name of the parameter that causes this exception and a specified error message.
	/// </summary>
	/// <param name="paramName">The name of the parameter that caused the exception.</param>
	/// <param name="message">A localized error message.</param>
    public ArgumentOutOfRangeException2(String paramName, String message) {
         // Arguments are (paramName, message) and are swapped when passed to ArgumentException2.
         super(message, paramName);
}

	/// <summary>
	/// Initializes a new instance of the ArgumentOutOfRangeException2 class with the 
	/// name of the parameter, the actual value of the parameter, and
	/// a specified error message.
	/// </summary>
	/// <param name="paramName">The name of the parameter that caused the exception.</param>
	/// <param name="actualValue">The value of the parameter.</param>
	/// <param name="message">A localized error message.</param>
    public ArgumentOutOfRangeException2(String paramName, Object actualValue, String message) {
         super(message, paramName);
		this.actualValue = actualValue;
	}

	/** {@inheritDoc} */
	@Override public String getMessage() {
						// Without a value, the message is the base one, including any
						// parameter-name line.
						if (actualValue == null) {
							return super.getMessage();
						}

						String sActual = StringUtils.format("Actual value was {0}.", new Object[]{actualValue});
						// With paramName "count" and value 7, the result is "Out of
						// range\nParameter name: count\nActual value was 7.". When the base
						// message is null, the value line is returned alone.
						if (super.getMessage() == null) {
							return sActual;
						} else {
							return super.getMessage() + "\n" + sActual;
						}
		}
}
