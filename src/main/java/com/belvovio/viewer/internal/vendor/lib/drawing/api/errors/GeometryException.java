package com.belvovio.viewer.internal.vendor.lib.drawing.api.errors;

import com.belvovio.viewer.internal.vendor.lib.drawing.system.exceptions.BaseException;

/**
 * Never yields an instance; its constructor always throws BaseException.
 */
public class GeometryException extends BaseException
{
	public GeometryException(String msg)
	{
		// Constructing this type raises a plain BaseException carrying the message
		throw new BaseException(msg);
	}
}
