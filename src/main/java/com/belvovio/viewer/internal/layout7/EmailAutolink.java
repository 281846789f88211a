/*
 * Recognizes autolink text in inline content and renders it as a hyperlink. isAutolink tries the
 * URI form first and then the e-mail form. Each form is checked by small range validators that
 * take inclusive start and end indices into the source string. An instance holds the link text
 * without angle brackets: getText adds them back, while accept passes the bare text and the href
 * built by getHref to the visitor's builder.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.engine.document.internal.ArrayUtil;
import com.belvovio.viewer.internal.core.engine.document.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class EmailAutolink extends ElementContainer2
{
	private static char[] LOCAL_PART_CHARS = new char[] { '.', '+', '-', '!', '#', '$', '%', '&', 39, '*', '/', '=', '?', '^', '_', '`', 123, 124, 125, 126 };
	private static char[] SCHEME_CHARS = new char[] { '.', '+', '-' };

	@Override
	final boolean matches(String text, int pos)
	{
		// Always false, so this container never claims text by matching.
		return false;
	}

	@Override
	final boolean dispatch(Element2 el)
	{
		// Closes the current last child before adding the new one, and accepts every element.
		closeLastChild();
		add(el);
		return true;
	}

	@Override
	final void accept(ElementVisitor visitor)
	{
		visitor.visitAutolinkStart(this);
		// The hyperlink gets the bare text from super.getText(), not the bracketed form that this
		// class's getText returns.
		visitor.getBuilder().insertHyperlink(super.getText(), getHref(), false);
		visitor.visitAutolinkEnd(this);
	}

	static boolean isAutolinkBetween(InlineNode start, InlineNode end)
	{
		// mergeWith runs before the bounds are read, so the checked range is the text strictly
		// between start's end and end's start as they stand after the merge.
		start.mergeWith(end);
		return isAutolink(start.getSource(), start.getEnd() + 1, end.getStart() - 1);
	}

	static boolean isAutolink(String text, int start, int end)
	{
		if (!isUriAutolink(text, start, end) && !isEmailAutolink(text, start, end))
			return false;
		return true;
	}

	private static boolean isUriAutolink(String text, int start, int end)
	{
		if (start >= 0)
			text.length();
		if (end >= 0)
			text.length();
		int colonIndex;
		if ((colonIndex = StringUtil.indexOf(text, ':', start, end - start + 1)) == -1)
			return false;
		if (!isUriScheme(text, start, colonIndex - 1))
			return false;
		for (int k = colonIndex + 1; k <= end; k++)
		{
			char ch;
			if (MarkdownUtils.isWhitespace(ch = text.charAt(k)) || ch == '<' || ch == '>')
				return false;
		}

		return true;
	}

	private static boolean isEmailAutolink(String text, int start, int end)
	{
		if (start >= 0)
			text.length();
		if (end >= 0)
			text.length();
		int length;
		if ((length = end - start + 1) <= 0)
			return false;
		char ch;
		// A trailing '@' or '.' fails at once, before any part is checked.
		if ((ch = text.charAt(end)) == '@' || ch == '.')
			return false;
		int atIndex;
		if ((atIndex = StringUtil.indexOf(text, '@', start, length)) == -1)
			return false;
		// Only the first '@' ends the local part; a second '@' later fails the domain label check.
		if (!isEmailLocalPart(text, start, atIndex - 1))
			return false;
		for (int k = atIndex + 1; k <= end;)
		{
			int dot;
			if ((dot = StringUtil.indexOf(text, '.', k, end - k + 1)) == -1)
				dot = end;
			else
				dot--;
			if (!isDomainLabel(text, k, dot))
				return false;
			k = dot + 2;
		}

		return true;
	}

	private static boolean isUriScheme(String text, int start, int end)
	{
		if (start >= 0)
			text.length();
		if (end >= 0)
			text.length();
		int length;
		// Schemes are 2 to 32 characters, so "a:b" is not a URI autolink.
		if ((length = end - start + 1) < 2 || length > 32)
			return false;
		if (!StringUtils.isLetter(text.charAt(start)))
			return false;
		for (int k = start + 1; k <= end; k++)
			if (!StringUtils.isLetterOrDigit(text.charAt(k)) && !ArrayUtil.contains(SCHEME_CHARS, text.charAt(k)))
				return false;

		return true;
	}

	private static boolean isEmailLocalPart(String text, int start, int end)
	{
		if (start >= 0)
			text.length();
		if (end >= 0)
			text.length();
		int length;
		// An empty local part is accepted, as when '@' is the first character of the range.
		if ((length = end - start + 1) <= 0)
			return true;
		// Rejecting a leading dot also keeps the k - 1 read below from going before start.
		if (text.charAt(start) == '.')
			return false;
		for (int k = start; k <= end; k++)
		{
			char ch;
			if (!StringUtils.isLetterOrDigit(ch = text.charAt(k)) && !ArrayUtil.contains(LOCAL_PART_CHARS, ch))
				return false;
			if (ch == '.' && text.charAt(k - 1) == '.')
				return false;
		}

		return true;
	}

	private static boolean isDomainLabel(String text, int start, int end)
	{
		if (start >= 0)
			text.length();
		if (end >= 0)
			text.length();
		int length;
		// Labels are 1 to 63 characters long, start with a letter or digit and do not end with a
		// hyphen.
		if ((length = end - start + 1) <= 0 || length > 63)
			return false;
		if (!StringUtils.isLetterOrDigit(text.charAt(start)))
			return false;
		if (text.charAt(end) == '-')
			return false;
		for (int k = start + 1; k <= end; k++)
			if (!StringUtils.isLetterOrDigit(text.charAt(k)) && text.charAt(k) != '-')
				return false;

		return true;
	}

	@Override
	final byte getKind()
	{
		return 6;
	}

	@Override
	final int getWeight()
	{
		return 1;
	}

	@Override
	final String getText()
	{
		return StringUtil.format("{0}{1}{2}", Character.valueOf('<'), super.getText(), Character.valueOf('>'));
	}

	private String getHref()
	{
		if (isEmailLike())
			return StringUtil.format("mailto:{0}", super.getText());
		return super.getText();
	}

	// Text with an '@' and no ':' is taken as an e-mail address.
	private boolean isEmailLike()
	{
		boolean hasAt = false;
		for (int i = 0; i < super.getText().length(); i++)
		{
			char ch;
			switch (ch = super.getText().charAt(i))
			{
				case ':':
					return false;
				case '@':
					hasAt = true;
					break;
			}
		}

		return hasAt;
	}
}
