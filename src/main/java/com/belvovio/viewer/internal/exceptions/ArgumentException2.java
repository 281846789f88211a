package com.belvovio.viewer.internal.exceptions;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

/// <summary>
/// The exception that is thrown when one of the arguments provided to a method
/// is not valid.
/// </summary>
public class ArgumentException2 extends SystemException2
{
	/**
	 * Optional name of the offending parameter. Only the (message, paramName) constructor sets it,
	 * and getMessage adds it when it is non-empty.
	 */
	private String paramName;

	/// <summary>
	/// Initializes a new instance of the ArgumentException2 class.
	/// </summary>
    public ArgumentException2() {
         super("Value does not fall within the expected range.");
}

	/// <summary>
	/// Initializes a new instance of the ArgumentException2 class with a specified error message.
	/// </summary>
	/// <param name="message">The message that describes the error.</param>
    public ArgumentException2(String message) {
         super(message);
}

	/// <summary>
	/// Initializes a new instance of the ArgumentException2 class with a specified error message and exception inner.
	/// </summary>
	/// <param name="message">The message that describes the error.</param>
	/// <param name="innerException">The exception object that is the cause of the current exception.</param>
    public ArgumentException2(String message, Throwable innerException) {
         super(message, innerException);
}

	/// <summary>
	/// Initializes a new instance of the ArgumentException2. This two-argument constructor is used to initialize the ParamName.
	/// </summary>
	/// <param name="message">A localized error message.</param>
	/// <param name="paramName">The name of the parameter that caused the exception.</param>
    public ArgumentException2(String message, String paramName) {
         super(message);
		this.paramName = paramName;
	}

	/** {@inheritDoc} */
	@Override public String getMessage() {
						// A null or empty name leaves the message as it is. Otherwise a second
						// line is added, e.g. "Bad value" becomes "Bad value\nParameter name:
						// count".
						if ((paramName) != null && paramName.length() > 0) {
							  return super.getMessage() + "\n" + StringUtils.format("Parameter name: {0}", new Object[]{paramName});
						}
						else {
							  return super.getMessage();
						}
	}
}
