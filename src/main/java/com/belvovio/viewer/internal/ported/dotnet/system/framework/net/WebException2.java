/*
 * Exception type derived from ParseException2; its three constructors forward nothing, a message,
 * or a message with an InvalidStateException cause to the parent.
 */
package com.belvovio.viewer.internal.ported.dotnet.system.framework.net;

import com.belvovio.viewer.internal.ported.dotnet.system.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.ported.dotnet.system.exceptions.ParseException2;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;

@ReflectedAttribute
public class WebException2 extends ParseException2 {

	public WebException2() {
	}

	public WebException2(String message) {
		super(message);
	}

	public WebException2(String message, InvalidStateException ex) {
		super(message, ex);
	}
}
