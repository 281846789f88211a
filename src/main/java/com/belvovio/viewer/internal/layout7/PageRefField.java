/*
 * Checks the field's argument text as a bookmark name and then builds the field result from that
 * bookmark. getKind and createOwnerNode both run isValidBookmark first. A bad name gives kind 0 or
 * a no-op block, and a bookmark that cannot be resolved gives an error text step. A valid name
 * must be classified as the kind the field type expects, and it must match a pattern of word
 * characters that does not start with a digit.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.holders.BooleanFlag;
import com.belvovio.viewer.internal.crypto.internal.Regex2;

/** \brief Field that refers to a bookmark by name.*/
public class PageRefField extends Field2 implements ContentSource2
{
	@Override
	final int getKind() throws Exception 
	{
		if (!isValidBookmark())
		{
			return 0;
		}

		return FloatLayout.resolveFieldKind(this, getFieldCode().getArgumentText(), false);
	}
	@Override
	final ChildHandler createOwnerNode() throws Exception 
	{
		if (!isValidBookmark())
		{
			return new NoOpBlock(this);
		}

		setResult(true);
		Bookmark b;
		ContentRange2 br;
		BooleanFlag isEntirePara;
		// A null lookup result is rendered as the bookmark-not-defined text instead of the
		// bookmark content.
		if ((b = NodePredicate.resolveBookmark(this, getFieldCode().getArgumentText())) == null)
		{
			return new TextWriterStep(this, "Error! Bookmark not defined.");
		}

		br = b.getRangeBounds();
		isEntirePara = new BooleanFlag(false);
		// Java evaluates arguments left to right, so applyField can set isEntirePara before
		// getValue reads it in the same call.
		return FloatLayout.replaceField(this, b, br, FloatLayout.applyField(this, b, false, isEntirePara), isEntirePara.getValue(), false);
	}

	/** Returns the field argument.*/
	@Override
	@Deprecated
	public String readText()
	{
		return getFieldCode().getArgumentText();
	}

	@Override
	@Deprecated
	public boolean isEndOfData()
	{
		return true;
	}

	@Override
	@Deprecated
	public boolean isComplete()
	{
		return true;
	}

	final boolean isValidBookmark()
	{
		return isValidName(getFieldCode().getArgumentText(), getType());
	}
	static boolean matchesType(FieldBeginNode f, FieldPart argsPart)
	{
		return isValidName(FormulaParser2.parseString(f, argsPart), f.getFieldType());
	}
	private static boolean isValidName(String name, int type)
	{
		int kind = NodePredicate.classifyName(name);
		int expected = type;
		// Type 2 is compared against classification 0, and every other type must equal the
		// classification itself.
		if (type == 2)
		{
			expected = 0;
		}

		if (kind != expected)
		{
			return false;
		}

		// For example, "Heading1" and "_Ref" match, "1abc" fails the leading-digit lookahead, and
		// "my-name" fails because '-' is not a word character.
		return namePattern.isMatch(name);
	}

	private static Regex2 namePattern = new Regex2("^(?!\\d)\\w+$");
}
