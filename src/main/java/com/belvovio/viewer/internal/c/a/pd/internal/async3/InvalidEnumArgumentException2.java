package com.belvovio.viewer.internal.c.a.pd.internal.async3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/*
 * <p>The exception that is thrown when the value of an argument is outside the allowable range 
 * of values as defined by an enumeration type.</p>
 */
public class InvalidEnumArgumentException2 extends ArgumentException3 {
	private static final String INVALID_ENUM_MESSAGE = "The value of argument '{0}' ({1}) is invalid for Enum type '{2}'.";
	
	/*
	 * <p>Initializes a new instance of the <see cref="InvalidEnumArgumentException2"/> class without a message.</p>
	 */
	public InvalidEnumArgumentException2() {
		super("Exception of type System.ComponentModel.InvalidEnumArgumentException was thrown.");
	}

	/*
	 * <p>Initializes a new instance of the <see cref="InvalidEnumArgumentException2"/> class with
	 * a specified error message.</p>
	 *
	 * <param name="message">The error message that explains the reason for the exception.</param>
	 */
	public InvalidEnumArgumentException2(String message) {
		super(message);
	}

	/*
	 * <p>Initializes a new instance of the <see cref="InvalidEnumArgumentException2"/> class with a
	 * reference to the inner exception that is the cause of this exception.</p>
	 *
	 * <param name="message">The error message that explains the reason for the exception.</param>
	 * <param name="innerException">The exception that is the cause of the current exception.</param>
	 */
	public InvalidEnumArgumentException2(String message, Throwable innerException) {
		super(message, innerException);
	}

	/*
	 * <p>Initializes a new instance of the <see cref="InvalidEnumArgumentException2"/> class.<br/>
	 * Specifies the parameter, the invalid argument value and the enumeration class.</p>
	 *
	 * <param name="argumentName">The name of the parameter that caused the exception to be thrown.</param>
	 * <param name="invalidValue">The value of the argument that failed.</param>
	 * <param name="enumClass">A <see cref="RuntimeType"/> that represents the enumeration class with
	 * the invalid value.</param>
	 */
	public InvalidEnumArgumentException2(String argumentName, int invalidValue, RuntimeType enumClass) {
		// Example: argument "mode", value 5 gives "The value of argument 'mode' (5) is invalid for
		// Enum type '<type>'."; the argument name is also passed on separately.
		super(StringHelper.format(INVALID_ENUM_MESSAGE, new Object[] { argumentName, Integer.valueOf(invalidValue), enumClass }), argumentName);
	}

}
