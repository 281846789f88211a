/*
 * Exception whose message comes from an error code: getMessage looks up text for the code,
 * rewrites its printf-style placeholders into java.util.Formatter syntax using the shared
 * replacement list, then formats the result with the current locale and the argument array.
 */
package com.belvovio.viewer.internal.exceptions;

import com.belvovio.viewer.internal.port.dotnet.framework.system.messages.ErrorMessages;
import com.belvovio.viewer.internal.c.a.a.c.misc.CurrentCulture;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

public class FormattedMessageException extends ExternalException2
{
	private final int errorCode3;
	private Object[] arguments;
	static private List<Replacement> replacements = null;

	static
	{
		// Regex and replacement pairs are applied in order; for example "%1!s!" becomes "%1$s" and
		// "0x%1!8lx!" becomes "0x%1$8X". The last rule turns any bare "%2" into "%2$s", and its
		// lookahead skips specifiers that are already converted, so it has to stay last.
		replacements = Replacement.buildReplacements(new String[]{"(\\%\\d+)(!s!|!hs!)", "$1\\$s",
				"(\\%\\d+)(!lx!)", "$1\\$x",
				"(\\%\\d+)(!d!|!ld!)", "$1\\$d",
				"(\\%\\d+)(]|\\))", "$1\\$s$2",
				"(\\%\\d+)(\\s|,|\\.)", "$1\\$s$2",
				"(\\%)(wZ)", "$1s",
				"(0x)(\\%\\d+)(!)(\\d+)(lx!|x!)", "$1$2\\$$4X",
				"(\\%\\d+)(?![\\$\\]\\)\\w])", "$1\\$s"});
	}

	public FormattedMessageException(int errorCode3)
	{
		this.errorCode3 = errorCode3;
	}

	/**
	 * getMessage does not return this message; it formats the text looked up for the code instead.
	 */
	public FormattedMessageException(int errorCode3, String message)
	{
		super(message);
		this.errorCode3 = errorCode3;
	}

	@Override
	public String getMessage()
	{
		return formatMessage(ErrorMessages.messageFor(errorCode3));
	}

	public Object[] getArguments()
	{
		if (arguments == null)
		{
			arguments = new Object[0];
		}

		return arguments;
	}

	String applyReplacements(String message)
	{
		String result = message;
		for (Replacement replacement : replacements)
		{
			result = result.replaceAll(replacement.getPattern(), replacement.getReplacement());
		}

		return result;
	}

	String formatMessage(String message)
	{
		final String modifiedMessage = applyReplacements(message);

		final StringBuilder stringBuilder = new StringBuilder();
		final Formatter formatter = new Formatter(stringBuilder);
		// The Formatter writes into stringBuilder, whose content stays readable after the close
		// below.
		formatter.format(CurrentCulture.getCurrentLocale(), modifiedMessage, getArguments());
		formatter.close();

		System.out.println("result string = " + stringBuilder.toString());

		return stringBuilder.toString();
	}

	static class Replacement
	{
		String pattern;
		String replacement;

		// Builds replacements from consecutive pattern/replacement pairs.
		static List<Replacement> buildReplacements(String[] pairs)
		{
			List<Replacement> result = new ArrayList<Replacement>();
			// An odd trailing element has no partner and is skipped, so 16 strings give 8
			// replacements.
			for (int i = 0; i + 1 < pairs.length; i += 2)
			{
				Replacement item = new Replacement();
				item.pattern = pairs[i];
				item.replacement = pairs[i + 1];
				result.add(item);
			}
			return result;
		}

		public String getPattern(){
			return pattern;
		}

		public String getReplacement(){
			return replacement;
		}
	}
}
