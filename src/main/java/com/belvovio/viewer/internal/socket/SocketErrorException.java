package com.belvovio.viewer.internal.socket;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.exceptions2.SystemException2;

@MarkerAttribute
public class SocketErrorException extends SystemException2
{
	/**
	 * Error code
	 */
	private int errorCode;

	/**
	 * Initializes a new instance without error code
	 */
	public SocketErrorException()
	{
		// No code is given here, so errorCode stays 0.
		super("SocketException");
	}

	/**
	 * Initializes a new instance with error code
	 * @param errorCode Error code
	 */
	public SocketErrorException(int errorCode)
	{
		// The code is also put into the message text.
		super("SocketException ErrorCode: " + errorCode);
		this.errorCode = errorCode;
	}
}
