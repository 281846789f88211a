/*
 * Builds parsed CSS property values as doubly linked chains of typed nodes. Each factory method
 * creates one node and, when given the previous node, appends to it by setting that node's next
 * link, so a parser can build left to right while holding only the last node. getOperand moves
 * forward, getSecondary moves back, and getNext returns the head. Subclasses override only the
 * accessors for the data they hold, and the base accessors throw InvalidOperationException2.
 * detach splits a chain into unlinked nodes in a list, and link rejoins such a list.
 */
package com.belvovio.viewer.internal.css.parser;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.codec.read.CssRule;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.y.Match2;
import com.belvovio.viewer.internal.c.a.cd.g.y.MatchEvaluator;
import com.belvovio.viewer.internal.c.a.cd.g.y.RegexMatcher;

public abstract class ValueNode implements PropertyValue
{
	/**
	 * Backward link, exposed through getSecondary; null at the head.
	 */
	private PropertyValue previous;
	/**
	 * Forward link, exposed through getOperand; it is set by the following node's constructor.
	 */
	private PropertyValue next;
	/**
	 * Type code checked by callers before reading data, e.g. 13 integer, 35 identifier, 36
	 * keyword, 24 uri, 27 rgb function.
	 */
	private short type;

	protected ValueNode(short type, PropertyValue previous)
	{
		this.previous = previous;
		this.type = type;
		if (previous != null)
			((ValueNode)previous).next = this;
	}

	@Override
	public short getType()
	{
		return this.type;
	}

	// walks back to the first node of the chain
	@Override
	public PropertyValue getNext()
	{
		PropertyValue result = this;
		while (result.getSecondary() != null)
			result = result.getSecondary();
		return result;
	}

	@Override
	public PropertyValue getOperand()
	{
		return this.next;
	}

	@Override
	public PropertyValue getSecondary()
	{
		return this.previous;
	}

	@Override
	public int getIntValue()
	{
		throw new InvalidOperationException2();
	}

	@Override
	public float getFloatValue()
	{
		throw new InvalidOperationException2();
	}

	@Override
	public String getText()
	{
		throw new InvalidOperationException2();
	}

	@Override
	public PropertyValue getPrevious()
	{
		// Base version throws; NamedValueNode and FunctionNode return their wrapped value here,
		// which lies outside the chain links.
		throw new InvalidOperationException2();
	}

	@Override
	public String getRaw()
	{
		throw new InvalidOperationException2();
	}

	public static PropertyValue keyword(PropertyValue previous, String value)
	{
		boolean isString = false;
		int index = 0, length = value.length();
		// Each end is stripped on its own, so 'abc' (length 5) gives index 1 and length 4 - 1 = 3,
		// which is abc, and 'abc or abc' also give abc. The value must be non-empty because
		// charAt(0) is read first.
		if (value.charAt(0) == '\'' || value.charAt(0) == '"')
		{
			index = 1;
			length--;
			isString = true;
		}
		int last = value.length() - 1;
		if (value.charAt(last) == '\'' || value.charAt(last) == '"')
		{
			length = last - index;
			isString = true;
		}
		if (isString)
			return new KeywordNode(previous, Strings.substring(value, index, length));
		else
			return new KeywordNode(previous, value);
	}

	public static PropertyValue identifier(PropertyValue previous, String value)
	{
		return new IdentifierNode(previous, value);
	}

	public static PropertyValue integer(PropertyValue previous, int value)
	{
		return new IntegerNode(previous, value);
	}

	public static PropertyValue stringValue(PropertyValue previous, short type, String value)
	{
		return new StringNode(type, value, previous);
	}

	public static PropertyValue floatValue(PropertyValue previous, short type, float value)
	{
		return new FloatNode(type, value, previous);
	}

	public static PropertyValue named(PropertyValue previous, String name, PropertyValue value)
	{
		return new NamedValueNode(previous, name, value);
	}

	public static PropertyValue function(PropertyValue previous, short type, PropertyValue operand)
	{
		return new FunctionNode(previous, type, operand);
	}

	public static PropertyValue joined(PropertyValue previous, CssRule cssRule)
	{
		// Splits on spaces, drops the first word and rejoins the rest with spaces, so foo bar baz
		// yields a type 47 node holding bar baz.
		ItemList<String> values = new ItemList<String>(ArrayUtils2.toList(Strings.split(cssRule.getText(), new char[] { ' ' }, (short)1)));
		values.removeAt(0);
		return new StringNode((short)47, Strings.join(" ", values.toArray(new String[0])), previous);
	}

	public static PropertyValue hexColor(PropertyValue previous, CssRule cssRule)
	{
		PropertyValue inner = null, red, green, blue;
		String value = cssRule.getText();
		// Subtracting one for the leading # leaves the digit count, so #abc gives 3 and #aabbcc
		// gives 6; any other length throws.
		switch (value.length() - 1)
		{
			case 3: // #RGB
			{
				char r = CharHelper.toLowerCurrent(value.charAt(1));
				char g = CharHelper.toLowerCurrent(value.charAt(2));
				char b = CharHelper.toLowerCurrent(value.charAt(3));
				if (!CssErrors.isHexDigit(r) || !CssErrors.isHexDigit(g) || !CssErrors.isHexDigit(b))
					throw CssErrors.invalidColor(cssRule);

				// A short digit fills both nibbles as v | v<<4, so a, which is 10, becomes 170,
				// the same as aa.
				red = integer(null, CssErrors.hexValue(r) | (CssErrors.hexValue(r) << 4));
				green  = integer(red, CssErrors.hexValue(g) | (CssErrors.hexValue(g) << 4));
				blue  = integer(green, CssErrors.hexValue(b) | (CssErrors.hexValue(b) << 4));
				inner = blue;
				break;
			}
			case 6: // #RRGGBB
			{
				char r1 = CharHelper.toLowerCurrent(value.charAt(1));
				char r2 = CharHelper.toLowerCurrent(value.charAt(2));
				char g1 = CharHelper.toLowerCurrent(value.charAt(3));
				char g2 = CharHelper.toLowerCurrent(value.charAt(4));
				char b1 = CharHelper.toLowerCurrent(value.charAt(5));
				char b2 = CharHelper.toLowerCurrent(value.charAt(6));
				if (!CssErrors.isHexDigit(r1) || !CssErrors.isHexDigit(r2) || !CssErrors.isHexDigit(g1) || !CssErrors.isHexDigit(g2) ||
					!CssErrors.isHexDigit(b1) || !CssErrors.isHexDigit(b2))
					throw CssErrors.invalidColor(cssRule);

				// Two digits form one byte with the high nibble first, so 1f gives 16 + 15 = 31.
				red =  integer(null, (CssErrors.hexValue(r1) << 4) | CssErrors.hexValue(r2));
				green = integer(red, (CssErrors.hexValue(g1) << 4) | CssErrors.hexValue(g2));
				blue = integer(green, (CssErrors.hexValue(b1) << 4) | CssErrors.hexValue(b2));
				inner = blue;
				break;
			}
			default:
				throw CssErrors.invalidColor(cssRule);
		}
		// The components were chained red, green, blue with inner holding the blue tail, so
		// getNext returns red and the type 27 node gets the chain from its head. Only that
		// function node is appended to previous.
		return function(previous, (short)27, inner.getNext());
	}

	public static PropertyValue numeric(PropertyValue previous, CssRule cssRule)
	{
		CssTokenizer tokenizer = CssTokenizer.create(cssRule);
		int sign = 1, token = tokenizer.nextToken();
		switch (token)
		{
			case 1: // leading '+'
				token = tokenizer.nextToken();
				break;

			case 2: // leading '-'
				sign = -1;
				token = tokenizer.nextToken();
				break;
		}
		// After an optional sign, the token code picks the node: 13 gives an integer node, 42
		// keeps the text, and any other code is parsed as a float whose node type is that code.
		switch (token)
		{
			case 13: // integer token
			{
				long[] tmpInt = {0};
				boolean intParsed = CadHandleFactory.tryParse(tokenizer.getTokenText(), tmpInt);
				long number = tmpInt[0];
				if (intParsed)
				{
					// The sign is applied to the long before clamping, so -3000000000 falls below
					// Integer.MIN_VALUE and becomes MIN_VALUE instead of wrapping.
					number *= sign;
					if (number < Integer.MIN_VALUE)
						return new IntegerNode(previous, Integer.MIN_VALUE);
					if (number > Integer.MAX_VALUE)
						return new IntegerNode(previous, Integer.MAX_VALUE);
				}
				return new IntegerNode(previous, (int)number);
			}
			case 42:
				// Stores 0 as the float value and keeps the token text.
				return new FloatStringNode(previous, 0f, tokenizer.getTokenText());

			default:
			{
				float number = FloatUtils.parseFloat(tokenizer.getTokenText(), CssContext.DEFAULT_LOCALE) * sign;
				return new FloatNode((short)token, number, previous);
			}
		}
	}

	public static PropertyValue uri(PropertyValue previous, CssRule cssRule)
	{
		int start = Strings.indexOf(cssRule.getText(), '(');
		// Takes the text between the first ( and the final character, so for url(x), of length 6
		// with ( at 3, that is 1 character from index 4, x. It then trims quote and whitespace
		// characters and splits on % for decoding.
		String[] chunks = Strings.split(Strings.trimChars(Strings.substring(cssRule.getText(), start + 1, cssRule.getText().length() - 1 - (start + 1)), '\'', '"', '\011', '\012', '\014', '\015', ' '), '%');
		StringBuilderWrapper builder = new StringBuilderWrapper(chunks[0]);
		// 515 is the hexadecimal number style
		for (int i = 1; i < chunks.length; i++)
			if (chunks[i].length() < 2 || !IntFormatter.tryParse(Strings.substring(chunks[i], 0, 2), 515, CssContext.DEFAULT_LOCALE, new int[] {0}))
				builder.appendFormat("%{0}", chunks[i]);
			else
			{
				// Reached when a chunk's first two characters parse as hex: they become one
				// character followed by the rest, so a%20b gives a, (char)0x20, b. Shorter or
				// non-hex chunks get their % back.
				int[] tmpChr1 = {0};
				boolean chrParsed = IntFormatter.tryParse(Strings.substring(chunks[i], 0, 2), 515, CssContext.DEFAULT_LOCALE, tmpChr1);
				int ordinal = tmpChr1[0];
				builder.appendFormat("{0}{1}", (char)ordinal, Strings.substringFrom(chunks[i], 2));
			}
		String result = builder.toString();
		// The regex runs only when a backslash is present, and it replaces each escaped bracket,
		// whitespace or quote with the bare character.
		if (Strings.indexOf(result, '\\') != -1)
		{
			result = escapeMatcher.replace(result, new MatchEvaluator()
			{
				@Override
				public String evaluate(Match2 match)
				{
					return unescape(match);
				}
			});
		}

		return new UriNode(previous, result);
	}

	private static RegexMatcher escapeMatcher = new RegexMatcher("\\\\[\\(\\)\\t\\n\\f\\r '\\\"]");

	private static String unescape(Match2 match)
	{
		// Dropping the first character removes the backslash.
		return Strings.substringFrom(match.toString(), 1);
	}

	public static IndexedTermList<PropertyValue> detach(PropertyValue values)
	{
		IndexedTermList<PropertyValue> list = new ItemList<PropertyValue>();
		do
		{
			ValueNode current = (ValueNode)values;
			// The forward link is read before unlinking, because clearing current.next below would
			// lose the rest of the chain.
			PropertyValue next = values.getOperand();
			// Links are cut on both sides, so neighbours no longer point back; starting mid-chain
			// also severs the predecessor, which is not added to the list.
			if (current.previous != null)
			{
				((ValueNode)current.previous).next = null;
				current.previous = null;
			}
			if (current.next != null)
			{
				((ValueNode)current.next).previous = null;
				current.next = null;
			}
			// Nodes are collected in forward order from the given node, so a chain a b c gives the
			// list [a, b, c].
			list.addItem(values);
			values = next;
		}
		while (values != null);
		return list;
	}

	public static PropertyValue link(IndexedTermList<PropertyValue> values)
	{
		// The list must be non-empty; its first item becomes the head, and each later item is
		// attached after the current tail.
		ChunkIterator<PropertyValue> enm = values.iterator();
		enm.hasNext();
		ValueNode current = (ValueNode)enm.next();
		while (enm.hasNext())
		{
			ValueNode next = (ValueNode)enm.next();
			next.previous = current;
			current.next = next;
			current = next;
		}
		// Returns the tail, as the factory methods expect of previous; getNext recovers the head.
		return current;
	}

	/**
	 * Type 42 node; numeric creates it with value 0 and the original token text.
	 */
	static class FloatStringNode extends ValueNode
	{
		private float value;
		private String text;

		public FloatStringNode(PropertyValue previous, float value, String text)
		{
			super((short)42, previous);
			this.value = value;
			this.text = text;
		}

		@Override
		public float getFloatValue()
		{
			return this.value;
		}
	}

	/**
	 * Type 36 node whose text is what keyword left after stripping quotes.
	 */
	static class KeywordNode extends ValueNode
	{
		private String text;

		public KeywordNode(PropertyValue previous, String text)
		{
			super((short)36, previous);
			this.text = text;
		}

		@Override
		public String getRaw()
		{
			return this.text;
		}

		@Override
		public String toString()
		{
			return this.text;
		}
	}

	static class IdentifierNode extends ValueNode
	{
		private String text;

		public IdentifierNode(PropertyValue previous, String text)
		{
			super((short)35, previous);
			this.text = text;
		}

		@Override
		public String getRaw()
		{
			return this.text;
		}

		@Override
		public String toString()
		{
			return this.text;
		}
	}

	static class StringNode extends ValueNode
	{
		private String text;

		public StringNode(short type, String text, PropertyValue previous)
		{
			super(type, previous);
			this.text = text;
		}

		@Override
		public String getRaw()
		{
			// A null text falls back to the base getRaw, which throws.
			return (this.text != null) ? this.text : super.getRaw();
		}
	}

	static class FloatNode extends ValueNode
	{
		private float value;

		public FloatNode(short type, float value, PropertyValue previous)
		{
			super(type, previous);
			this.value = value;
		}

		@Override
		public float getFloatValue()
		{
			return this.value;
		}

		@Override
		public String toString()
		{
			return FloatUtils.toString(this.value);
		}
	}

	/**
	 * Type 13 node; getFloatValue widens the int so float readers also accept integers.
	 */
	static class IntegerNode extends ValueNode
	{
		private int value;

		public IntegerNode(PropertyValue previous, int value)
		{
			super((short)13, previous);
			this.value = value;
		}

		@Override
		public int getIntValue()
		{
			return this.value;
		}

		@Override
		public float getFloatValue()
		{
			return this.value;
		}

		@Override
		public String toString()
		{
			return IntFormatter.format(this.value);
		}
	}

	/**
	 * Type 41 node pairing a name, read by getText, with a wrapped value read by getPrevious.
	 */
	static class NamedValueNode extends ValueNode
	{
		private String text;
		private PropertyValue inner;

		public NamedValueNode(PropertyValue previous, String text, PropertyValue inner)
		{
			super((short)41, previous);
			this.text = text;
			this.inner = inner;
		}

		@Override
		public String getText()
		{
			return this.text;
		}

		@Override
		public PropertyValue getPrevious()
		{
			return this.inner;
		}
	}

	/**
	 * Type 24 node holding the decoded text built by uri.
	 */
	static class UriNode extends ValueNode
	{
		private String text;


		public UriNode(PropertyValue previous, String text)
		{
			super((short)24, previous);
			this.text = text;
		}

		@Override
		public String getRaw()
		{
			return this.text;
		}

		@Override
		public String toString()
		{
			return Strings.concat(new String[] { "uri(", this.text, ")" });
		}
	}

	private static class FunctionNode extends ValueNode
	{
		private PropertyValue argument;

		public FunctionNode(PropertyValue previous, short type, PropertyValue argument)
		{
			super(type, previous);
			this.argument = argument;
		}

		@Override
		public PropertyValue getPrevious()
		{
			return this.argument;
		}

		@Override
		public String getText()
		{
			// Only codes 25, 26, 27 and 38 have names; any other code throws through the base
			// getText, and toString throws with it.
			switch (getType())
			{
				case 25:
					return "counter";
				case 26:
					return "counters";
				case 27:
					return "rgb";
				case 38:
					return "rect";
				default:
					return super.getText();
			}
		}

		@Override
		public String toString()
		{
			// Renders the name with empty parentheses, e.g. rgb(), and leaves out the arguments.
			StringBuilderWrapper builder = new StringBuilderWrapper();
			builder.append(getText());
			builder.append("()");
			return builder.toString();
		}
	}
}
