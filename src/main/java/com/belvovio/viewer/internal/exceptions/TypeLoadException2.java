package com.belvovio.viewer.internal.exceptions;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

/// <summary>
/// The exception that is thrown when a type cannot be loaded.
/// </summary>
public class TypeLoadException2 extends SystemException2
{
	private String typeName;
	private String assemblyName;

	/// <summary>
	/// Initializes a new instance of the TypeLoadException2 class.
	/// </summary>
    public TypeLoadException2() {
         super("A type load exception has occurred.");
}

	/// <summary>
	/// Initializes a new instance of the TypeLoadException2 class with a specified error message.
	/// </summary>
	/// <param name="message">The message that describes the error.</param>
    public TypeLoadException2(String message) {
         super(message);
}

	/** {@inheritDoc} */
	@Override public String getMessage() {
						  // A type name replaces the message entirely. The assembly part is added
						  // only when the assembly name is neither null nor empty, e.g. "Could not
						  // load type 'Foo' from assembly 'Bar'."
						  if (typeName != null) {
							if (assemblyName == null || StringUtils.equalStrings(assemblyName, StringUtils.EMPTY)) {
								  return StringUtils.format("Could not load type '{0}'.", new Object[]{typeName});
							}
							else {
								  return StringUtils.format("Could not load type '{0}' from assembly '{1}'.", new Object[]{typeName, assemblyName});
							}
						  }
						  return super.getMessage();
		}
}
