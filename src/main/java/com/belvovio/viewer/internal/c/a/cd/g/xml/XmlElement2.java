/*
 * Builds an XML element tree in memory and renders it as text through toString. Tags, text and
 * attribute values are checked against small sets of forbidden characters when set, stored with
 * their entities decoded by unescape, and encoded again by escape when appendTo writes them.
 * Attributes and children live in ObjectStacks that stay null until the first addAttribute or
 * addChild call, so getChildren returns null for an element that never received a child.
 */
package com.belvovio.viewer.internal.c.a.cd.g.xml;

import com.belvovio.viewer.internal.core.platform.compat.system.collections.ObjectStack;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.SpecialFolders;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;

@MarkerAttribute
public final class XmlElement2
{
	/**
	 * Each array lists characters whose presence makes the matching isValid check fail;
	 * escapedChars lists what escape replaces.
	 */
	private static final char[] invalidTagChars = new char[] { ' ', '<', '>' };
	private static final char[] invalidTextChars = new char[] { '<', '>' };
	private static final char[] invalidAttributeNameChars = new char[] { ' ', '<', '>' };
	private static final char[] invalidAttributeValueChars = new char[] { '"', '<', '>' };
	private static final char[] escapedChars = new char[] { '<', '>', '"', '\'', '&' };

	private String name;
	private String text;
	private ObjectStack attributes;
	private ObjectStack children;

	public XmlElement2(String tag)
	{
		this(tag, null);
	}

	public XmlElement2(String tag, String text)
	{
		if (tag == null)
			throw new ArgumentNullException2("tag");
		if (!isValidTag(tag))
			throw new ArgumentException2("Invalid XML string: " + tag);

		this.name = tag;
		// Text goes through setText so the constructor applies the same validation and unescaping.
		setText(text);
	}

	public ObjectStack getChildren()
	{
		return children;
	}

	public String getName()
	{
		return name;
	}

	public void setText(String text)
	{
		// Text may contain '&' and entities, so "a &amp; b" is stored as "a & b" and written back
		// out as "a &amp; b".
		if (text != null && !isValidText(text))
			throw new ArgumentException2("Invalid XML string: " + text);
		this.text = unescape(text);
	}

	public void addAttribute(String name, String value)
	{
		if (name == null)
			throw new ArgumentNullException2("name");
		if (value == null)
			throw new ArgumentNullException2("value");
		// Duplicates are found by exact match against the stored attribute names; the name and
		// value themselves are validated in the XmlAttribute2 constructor.
		if (findAttribute(name) != null)
			throw new ArgumentException2(Strings.concat(new String[] { "Duplicate attribute : ", name }));

		if (attributes == null)
			attributes = new ObjectStack();
		attributes.addItem(new XmlAttribute2(name, value));
	}

	public void addChild(XmlElement2 child)
	{
		if (child == null)
			throw new ArgumentNullException2("child");
		if (children == null)
			children = new ObjectStack();
		children.addItem(child);
	}

	public static String escape(String s)
	{
		if (s == null)
			return null;
		// A string with nothing to escape is returned as the same object, without building a copy.
		if (Strings.indexOfAny(s, escapedChars) == -1)
			return s;
		StringBuilderWrapper builder = new StringBuilderWrapper();
		int len = s.length();
		// Each character is escaped once in a single pass, so existing entities are escaped again.
		// "&lt;" becomes "&amp;lt;".
		for(int i = 0; i < len; i++)
		{
			char ch = s.charAt(i);
			switch (ch)
			{
				case '<':
					builder.append("&lt;");
					break;
				case '>':
					builder.append("&gt;");
					break;
				case '"':
					builder.append("&quot;");
					break;
				case '\'':
					builder.append("&apos;");
					break;
				case '&':
					builder.append("&amp;");
					break;
				default:
					builder.appendChar(ch);
					break;
			}
		}
		return builder.toString();
	}

	private static String unescape(String s)
	{
		if (s == null)
			return null;
		StringBuilderWrapper builder = new StringBuilderWrapper(s);
		// &amp; is decoded after &lt; and &gt;, so "&amp;lt;" ends up as "&lt;", not "<".
		builder.replace("&lt;", "<");
		builder.replace("&gt;", ">");
		builder.replace("&amp;", "&");
		builder.replace("&quot;", "\"");
		builder.replace("&apos;", "'");
		return builder.toString();
	}

	public static boolean isValidAttributeName(String value)
	{
		return value != null && Strings.indexOfAny(value, invalidAttributeNameChars) == -1;
	}

	public static boolean isValidAttributeValue(String value)
	{
		return value != null && Strings.indexOfAny(value, invalidAttributeValueChars) == -1;
	}

	public static boolean isValidTag(String value)
	{
		return value != null && Strings.indexOfAny(value, invalidTagChars) == -1;
	}

	public static boolean isValidText(String value)
	{
		return value != null && Strings.indexOfAny(value, invalidTextChars) == -1;
	}

	public XmlElement2 findChild(String tag)
	{
		if (tag == null)
			throw new ArgumentNullException2("tag");

		if (children == null)
			return null;
		int len = children.size();
		// Returns the first direct child whose name matches exactly; grandchildren are not
		// searched.
		for(int i = 0; i < len; i++)
		{
			XmlElement2 child = (XmlElement2)children.get_Item(i);
			if (Strings.equals(child.name, tag))
				return child;
		}
		return null;
	}

	@Override
	public String toString()
	{
		StringBuilderWrapper builder = new StringBuilderWrapper();
		// appendTo takes a one-element array holding the shared builder, and every recursive call
		// appends to that same instance.
		StringBuilderWrapper[] hack = new StringBuilderWrapper[] { builder };
		appendTo(hack, 0);
		return hack[0].toString();
	}

	private void appendTo(StringBuilderWrapper[] builder, int level)
	{
		builder[0].append("<");
		builder[0].append(name);
		// The space after the tag name is only written once an attribute exists, giving <a k="v"/>
		// but <a/> without attributes.
		if (attributes != null)
		{
			builder[0].append(" ");
			int len = attributes.size();
			for (int i = 0; i < len; ++i)
			{
				XmlAttribute2 attr = (XmlAttribute2)attributes.get_Item(i);
				builder[0]
					.append(attr.getName())
					.append("=\"")
					.append(escape(attr.getValue()))
					.append("\"");
				// SpecialFolders.userHome is appended between attributes but not after the last
				// one.
				if (i != len - 1)
					builder[0].append(SpecialFolders.userHome);
			}
		}

		// An element with null or empty text and no children is written self-closing, such as
		// <a/>; otherwise its text is written first, then each child recursively, then the closing
		// tag.
		if (text != null && !Strings.equals(text, Strings.EMPTY)
			|| children != null && children.size() != 0)
		{
			builder[0].append(">")
				.append(escape(text));
			if (children != null)
			{
				builder[0].append(SpecialFolders.userHome);
				for (Object t : children)
					((XmlElement2)t).appendTo(builder, level + 1);
			}
			builder[0].append("</").append(name).append(">").append(SpecialFolders.userHome);
		}
		else
		{
			builder[0].append("/>").append(SpecialFolders.userHome);
		}
	}

	/**
	 * Package-private lookup used by the duplicate check in addAttribute; returns the first
	 * attribute with the given name, or null.
	 */
	XmlAttribute2 findAttribute(String name)
	{
		if (attributes != null)
			for (XmlAttribute2 t : (Iterable<XmlAttribute2>) attributes)
				if (Strings.equals(((XmlAttribute2)t).getName(), name))
					return (XmlAttribute2)t;
		return null;
	}

	/**
	 * Holds one attribute; the constructor rejects names containing spaces or angle brackets and
	 * values containing a double quote or angle brackets, then stores the value unescaped.
	 */
	static class XmlAttribute2
	{
		private String name;
		private String value;

		public XmlAttribute2(String name, String value)
		{
			if (!isValidAttributeName(name))
				throw new ArgumentException2("Invalid XML attribute name: " + name);
			if (!isValidAttributeValue(value))
				throw new ArgumentException2("Invalid XML attribute value: " + value);

			this.name = name;
			this.value = unescape(value);
		}

		public String getName()
		{
			return name;
		}

		public String getValue()
		{
			return value;
		}
	}
}
