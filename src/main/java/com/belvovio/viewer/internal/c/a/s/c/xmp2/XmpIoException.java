package com.belvovio.viewer.internal.c.a.s.c.xmp2;

public class XmpIoException extends XmpRuntimeException {

	/**
	 * Constructor with error message
	 * 
	 * @param msg
	 *            Message describing the exception
	 */
	public XmpIoException(final String msg) {
		// Takes a message only; it can be caught as XmpRuntimeException.
		super(msg);
	}

}
