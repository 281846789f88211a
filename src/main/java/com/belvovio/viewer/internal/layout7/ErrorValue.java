/*
 * Carries an error message as a layout result with type code 7; a factory builds either the syntax
 * error or an undefined-bookmark error.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.engine.layout.internal.StringUtil;

/** 
 Represents an error value.
*/
final class ErrorValue extends LayoutResult
{
	private String message;

	ErrorValue(String message)
	{
		this.message = message;
	}

	@Override
	final String getText()
	{
		return message;
	}

	@Override
	final int getTypeCode()
	{
		return 7;
	}

	static ErrorValue syntaxError()
	{
		return new ErrorValue("!Syntax Error");
	}

	static ErrorValue undefinedBookmark(String name)
	{
		// The bookmark name is upper-cased before formatting, so a null name throws
		// NullPointerException.
		return new ErrorValue(StringUtil.format("!Undefined Bookmark, {0}", name.toUpperCase()));
	}
}
