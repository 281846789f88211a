package com.belvovio.viewer.internal.engine.shared.runtime.components.xml;

import com.belvovio.viewer.internal.c.a.e.a.core.LineSeparators;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.engine.shared.runtime.components.text.TextBuilder;
import com.belvovio.viewer.internal.hashtable.ObjectList;
import com.belvovio.viewer.internal.engine.shared.runtime.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.engine.shared.runtime.system.exceptions.ArgumentNullException2;

/**
 * Minimal XML element builder that keeps a tag, optional text, attributes in insertion order and
 * children, and serializes them in toString. Validation only rejects the listed forbidden
 * characters; it does not apply full XML name rules.
 */
public final class XmlElement2 {
	/**
	 * Name/value pair whose value is stored unescaped.
	 */
	static class XmlAttribute2 {
		private String name;
		private String value;

		public XmlAttribute2(String name, String value) {
			if (!isValidAttributeName(name)) {
				throw new ArgumentException2("Invalid XML attribute name: " + name);
			}
			if (!isValidAttributeValue(value)) {
				throw new ArgumentException2("Invalid XML attribute value: " + value);
			}
			this.name = name;
			// The value is checked before unescaping, so "&quot;" is accepted and stored as a
			// quote character, while a literal double quote is rejected.
			this.value = unescapeXml(value);
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}
	}
	/**
	 * Names reject spaces and angle brackets. Text rejects only angle brackets. Attribute values
	 * also reject the double quote, because writeElement wraps them in double quotes.
	 */
	private static final char[] tagForbiddenChars = {' ', '<', '>'};
	private static final char[] textForbiddenChars = {'<', '>'};
	private static final char[] attrNameForbiddenChars = {' ', '<', '>'};
	private static final char[] attrValueForbiddenChars = {'"', '<', '>'};
	private static final char[] escapeChars = {
			'<', '>', '"', '\'', '&'
	};

	private String tagName;
	private String text;
	private ObjectList attributes;
	private ObjectList children;

	/**
	 * Constructor
	 *
	 * @param tag The tag.
	 */
	public XmlElement2(String tag) {
		this(tag, null);
	}

	/**
	 * Constructor
	 *
	 * @param tag  The tag
	 * @param text The text
	 */
	public XmlElement2(String tag, String text) {
		if (tag == null) {
			throw new ArgumentNullException2("tag");
		}
		if (!isValidTagName(tag)) {
			throw new ArgumentException2("Invalid XML string: " + tag);
		}

		tagName = tag;
		// Text goes through setText, so constructor text is validated and unescaped the same way
		// as later text.
		setText(text);
	}

	/**
	 * Returns null, not an empty list, until the first child is added.
	 */
	public ObjectList getChildren() {
		return children;
	}

	/**
	 * Returns the name of the tag.
	 *
	 * @return the name of the tag.
	 */
	public String getTagName() {
		return tagName;
	}

	public void setText(String text) {
		if (text != null && !isValidText(text)) {
			throw new ArgumentException2("Invalid XML string: " + text);
		}
		// Null text stays null. setText("a &amp; b") stores "a & b", and escapeXml turns it back
		// into "&amp;" on output.
		this.text = unescapeXml(text);
	}

	/**
	 * Adds a pair of attribute/value to the tag
	 *
	 * @param name  The name of the attribute.
	 * @param value The value.
	 */
	public void addAttribute(String name, String value) {
		if (name == null) {
			throw new ArgumentNullException2("name");
		}
		if (value == null) {
			throw new ArgumentNullException2("value");
		}
		// Names compare by value, and a duplicate is rejected rather than overwriting the earlier
		// attribute.
		if (findAttribute(name) != null) {
			throw new ArgumentException2(StringHelper.concatStrings(new String[]{"Duplicate attribute : ", name}));
		}

		// The list is created lazily, so null means no attribute has been added yet.
		if (attributes == null) {
			attributes = new ObjectList();
		}
		attributes.addItem(new XmlAttribute2(name, value));
	}

	/**
	 * Adds a child tag.
	 *
	 * @param child The child tag.
	 */
	public void addChild(XmlElement2 child) {
		if (child == null) {
			throw new ArgumentNullException2("child");
		}
		if (children == null) {
			children = new ObjectList();
		}
		children.addItem(child);
	}

	/**
	 * Escapes forbidden xml-characters by replacing them with char references.
	 *
	 * @param str the string to escape
	 * @return the escaped string, or null if str is null
	 */
	public static String escapeXml(String str) {
		if (str == null) {
			return null;
		}

		// Check if there are forbidden characters in this string.
		if (StringHelper.indexOfAny(str, escapeChars) == -1) {
			// Fast path: the same string instance comes back when there is nothing to escape.
			return str;
		}

		TextBuilder strBld = new TextBuilder();

		int len = str.length();
		for (int i = 0; i < len; i++) {
			char ch = str.charAt(i);

			switch (ch) {
				case '<':
					strBld.append("&lt;");
					break;

				case '>':
					strBld.append("&gt;");
					break;

				case '"':
					strBld.append("&quot;");
					break;

				case '\'':
					strBld.append("&apos;");
					break;

				case '&':
					strBld.append("&amp;");
					break;

				default:
					strBld.appendChar(ch);
			}
		}

		return strBld.toString();
	}

	private static String unescapeXml(String str) {
		if (str == null) {
			return null;
		}
		TextBuilder buffer = new TextBuilder(str);
		// Order matters here. "&amp;" is replaced after "&lt;" and "&gt;", so an escaped
		// "&amp;lt;" comes back as "&lt;" rather than "<".
		buffer.replace("&lt;", "<");
		buffer.replace("&gt;", ">");
		buffer.replace("&amp;", "&");
		buffer.replace("&quot;", "\"");
		buffer.replace("&apos;", "'");
		return buffer.toString();
	}

	/**
	 * Tests whether a string is a valid Xml attribute name
	 *
	 * @param name the name to test
	 * @return true if the name is not null and has no forbidden characters
	 */
	public static boolean isValidAttributeName(String name) {
		return name != null && StringHelper.indexOfAny(name, attrNameForbiddenChars) == -1;
	}

	/**
	 * Tests whether a string is a valid Xml attribute value.
	 *
	 * @param value the value to test
	 * @return true if the value is not null and has no forbidden characters
	 */
	public static boolean isValidAttributeValue(String value) {
		return value != null && StringHelper.indexOfAny(value, attrValueForbiddenChars) == -1;
	}

	/**
	 * Tests whether a string is a valid Xml element (tag) name
	 *
	 * @param name the name to test
	 * @return true if the name is not null and has no forbidden characters
	 */
	public static boolean isValidTagName(String name) {
		return name != null && StringHelper.indexOfAny(name, tagForbiddenChars) == -1;
	}

	/**
	 * Tests whether the string is valid. A string is valid if it contains no
	 * '<' or '>' characters.
	 *
	 * @param text the text to test
	 * @return true if the text is not null and valid
	 */
	public static boolean isValidText(String text) {
		return text != null && StringHelper.indexOfAny(text, textForbiddenChars) == -1;
	}

	/**
	 * Searches for a sub-element in the children, by the tag
	 *
	 * @param tag the tag to search for
	 * @return the first child with the given tag, or null
	 */
	public XmlElement2 findChild(String tag) {
		if (tag == null) {
			throw new ArgumentNullException2("tag");
		}

		if (children == null) {
			return null;
		}

		for (int i = 0; i < children.size(); i++) {
			// The first child with a matching tag wins, and later children with the same tag are
			// never returned.
			XmlElement2 child = (XmlElement2) children.get_Item(i);

			if (StringHelper.valueEquals(child.tagName, tag)) {
				return child;
			}
		}

		return null;
	}

	/**
	 * Writes the element with the attributes and children to a string.
	 *
	 * @return the element as xml text
	 */
	@Override
	public String toString() {
		TextBuilder stringBuilder = new TextBuilder();
		TextBuilder[] sb = new TextBuilder[]{stringBuilder};
		writeElement(sb, 0);

		return sb[0].toString();
	}

	/**
	 * Appends this element, and recursively its children, to the single builder shared through
	 * sb[0].
	 */
	private void writeElement(TextBuilder[] sb, int level) {
		// Tag start
		sb[0].append("<");
		sb[0].append(tagName);

		// Enumerate attributes
		if (attributes != null) {
			// A space precedes only the first attribute; later attributes are separated by a
			// newline instead.
			sb[0].append(" ");

			for (int i = 0; i < attributes.size(); i++) {
				XmlAttribute2 attribute = (XmlAttribute2) attributes.get_Item(i);

				// The value is escaped here because it is stored unescaped.
				sb[0].append(attribute.getName()).append("=\"").append(escapeXml(attribute.getValue())).append("\"");

				if (i != (attributes.size() - 1)) {
					sb[0].append(LineSeparators.newLine);
				}
			}
		}

		// If tag has text or children
		if (((text != null) && !StringHelper.valueEquals(text, StringHelper.empty)) ||
				((children != null) && (children.size() != 0))) {
			sb[0].append(">").append(escapeXml(text));

			// Enumerate children & draw all of them (if any)
			if (children != null) {
				sb[0].append(LineSeparators.newLine);

				for (Object item : children) {
					XmlElement2 child = (XmlElement2) item;
					child.writeElement(sb, level + 1);
				}
			}

			// Add end tag
			sb[0].append("</").append(tagName).append(">").append(LineSeparators.newLine);
		} else {
			// Without text or children the tag is self-closed. Every element, open or self-closed,
			// ends with a newline.
			sb[0].append("/>").append(LineSeparators.newLine);
		}
	}

	XmlAttribute2 findAttribute(String name) {
		if (attributes != null) {
			for (Object item : attributes) {
				XmlAttribute2 xAttr = (XmlAttribute2) item;
				if (StringHelper.valueEquals(xAttr.getName(), name)) {
					return xAttr;
				}
			}
		}
		return null;
	}
}
