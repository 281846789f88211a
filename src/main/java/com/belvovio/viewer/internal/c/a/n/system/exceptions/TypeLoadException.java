/*
 * Exception for a type that could not be loaded; getMessage prefers a text built from the type and
 * assembly names over the stored message.
 */
package com.belvovio.viewer.internal.c.a.n.system.exceptions;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;

public class TypeLoadException extends SystemException {

	private String typeName;
	private String assemblyName;

	public TypeLoadException() {
		super("A type load exception has occurred.");
	}

	public TypeLoadException(String message) {
		super(message);
	}

	@Override
	public String getMessage() {
		// A type name replaces the stored message: with assembly "A" and type "T" the text is
		// Could not load type 'T' from assembly 'A'.; a null or empty assembly drops the assembly
		// part.
		if (typeName != null) {
			if ((assemblyName != null && !StringUtils.equals(assemblyName, StringUtils.EMPTY))) {
				return StringUtils.format("Could not load type '{0}' from assembly '{1}'.", new Object[]{typeName, assemblyName});
			} else {
				return StringUtils.format("Could not load type '{0}'.", new Object[]{typeName});
			}
		}
		else
			return super.getMessage();
	}
}
