/*
 * Builds the exception message each time it is requested. getMessage looks a template up in
 * MessageResources by message id. format then rewrites the template's placeholders into
 * java.util.Formatter syntax using the static replacement table, and fills them from the arguments
 * given to setArguments. Constructors that take no id use the value of Marshal.pointerSize() as
 * the id. Because nothing is cached, arguments set after construction still appear in the message.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.async3;

import com.belvovio.viewer.internal.c.a.pd.internal.interop.ComException;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Marshal;
import com.belvovio.viewer.internal.c.a.pd.internal.io.Console;
import com.belvovio.viewer.internal.c.a.pd.internal.resources.MessageResources;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class FormattedException extends ComException
{

	private final int messageId;
	private Object[] arguments; //set by setArguments()


	public FormattedException()
	{
		this(Marshal.pointerSize());
	}

	public FormattedException(int messageId)
	{
		this.messageId = messageId;

	}

	public FormattedException(String message)
	{
		this(Marshal.pointerSize(), message);
	}

	public FormattedException(int messageId, String message)
	{
		super(message);
		this.messageId = messageId;
	}

	public FormattedException(String message, Throwable cause)
	{
		super(message, cause);
		this.messageId = Marshal.pointerSize();
	}

	@Override
	public String getMessage()
	{
		String template = MessageResources.getMessage(messageId);
		return format(template);
	}

	public int getMessageId() {
		return messageId;
	}

	public void setArguments(Object... args)
	{
		this.arguments = args;

	}

	public Object[] getArguments()
	{
		// Replaces a null array with an empty one, so formatting before setArguments passes no
		// arguments rather than null.
		if (arguments == null)
		{
			this.arguments = new Object[0];
		}
		return arguments;
	}
	
	// Rewrites message placeholders into java.util.Formatter syntax.
		private static List<PatternReplacement> replacements = null;
		static {
			// The pairs are applied in this order, each one over the whole string. The hex rule
			// and the specific forms must come before the final fallback, whose lookahead skips a
			// %N already followed by $, ], ) or a word character. Example: "Error %1!s! at %2"
			// becomes "Error %1$s at %2$s".
			replacements = PatternReplacement.fromPairs(
										"(\\%\\d+)(!s!|!hs!)", "$1\\$s", // %N!s! or %N!hs! -> %N$s
										"(\\%\\d+)(!lx!)", "$1\\$x", // %N!lx! -> %N$x
										"(\\%\\d+)(!d!|!ld!)", "$1\\$d", // %N!d! or %N!ld! -> %N$d
										"(\\%\\d+)(]|\\))", "$1\\$s$2", // %N before ] or ) -> %N$s
										"(\\%\\d+)(\\s|,|\\.)", "$1\\$s$2", // %N before whitespace, comma or period -> %N$s
										"(\\%)(wZ)", "$1s", // %wZ -> %s
										"(0x)(\\%\\d+)(!)(\\d+)(lx!|x!)", "$1$2\\$$4X", // 0x%N!<digits>x! -> 0x%N$<digits>X
										"(\\%\\d+)(?![\\$\\]\\)\\w])", "$1\\$s"); // fallback for other %N forms
		} 

		String applyReplacements(String template) {
			String replaced = template;
			
			for (PatternReplacement replacement : replacements) {
				// replaceAll reads $N in a replacement as a group reference, which is why a
				// literal dollar sign is escaped with a backslash.
				replaced = replaced.replaceAll(replacement.getPattern(), replacement.getReplacement());
			}
			
			
			return replaced;
		}
		
		
		String format(String template)
		{
			 template = applyReplacements(template);

			StringBuilder sb = new StringBuilder();
			Formatter formatter;
			formatter = new Formatter(sb);

			// Numbers are formatted with the default locale. If a template names an argument index
			// beyond the array, Formatter throws. Each call also prints the result to Console.out.
			formatter.format(Locale.getDefault(), template, getArguments());
			formatter.close();
			Console.out.println("result string = " + sb.toString());
			return sb.toString();

		}
		
		static class PatternReplacement {
			String pattern;
			String replacement;
			/**
			 * Expects an even count of alternating pattern and replacement strings; with an odd
			 * count, reading pairs[i+1] fails.
			 */
			static List<PatternReplacement> fromPairs(String...pairs) {
				List<PatternReplacement> replacements = new ArrayList<PatternReplacement>();
				String pairTypeTemp = "";
				String pattern = "";
				for (int i = 0; i < pairs.length; i= i + 2) {
					pattern = pairs[i];
					pairTypeTemp = pairs[i+1];

					replacements.add(new PatternReplacement(pattern, pairTypeTemp));
				}
				
				return replacements;
				
			}
			PatternReplacement(String pattern, String replacement) {
				this.pattern = pattern;
				this.replacement = replacement;
			}
			
			public String getPattern() {
				return pattern;
			}
			public String getReplacement() {
				return replacement;
			}
			
		}

}
