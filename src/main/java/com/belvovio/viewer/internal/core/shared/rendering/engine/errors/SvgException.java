/*
 * Exception for SVG rendering errors, built on BaseException with a constructor that takes a
 * message.
 */
package com.belvovio.viewer.internal.core.shared.rendering.engine.errors;

import com.belvovio.viewer.internal.exceptions2.BaseException;

public class SvgException extends BaseException
{


	/**
	 * Constructor
	 */
	public SvgException(String message)
	{
	}
}
