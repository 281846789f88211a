/*
 * Message-only exception that extends BaseException directly, unlike its package neighbours that
 * extend StateException.
 */
package com.belvovio.viewer.internal.imaging.engine.core.formats.streamexceptions;

import com.belvovio.viewer.internal.imaging.engine.core.system.exceptions.BaseException;

public class DataException extends BaseException
{

	public DataException(String message)
	{
		super(message);
	}
}
