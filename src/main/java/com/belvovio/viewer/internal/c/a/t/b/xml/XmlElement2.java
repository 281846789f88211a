package com.belvovio.viewer.internal.c.a.t.b.xml;

import com.belvovio.viewer.internal.ported.common.framework.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.ported.common.framework.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Platform;
import com.belvovio.viewer.internal.ported.common.framework.system.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.ported.common.framework.system.collections.ElementList;

import java.util.Iterator;

/**
 * 
 * Very small class that represents XML node. Provides only methods for creating
 * sub-nodes and their attributes.
 */
@CalendarMarker
public final class XmlElement2 {
	/**
	 * 
	 * Tag name\node name
	 */
	private String name;
	/**
	 * 
	 * Node value
	 */
	private String text;

	/**
	 * 
	 * Attributes
	 */
	private ElementList attributes;
	/**
	 * 
	 * Children
	 */
	private ElementList children;

	/**
	 * Tag and attribute names may not hold a space, '<' or '>'. Text and attribute values may hold
	 * '&', which unescapeXml reads as the start of an entity.
	 */
	private final static char[] tagForbiddenChars = { ' ', '<', '>' };
	private final static char[] textForbiddenChars = { '<', '>' };

	private final static char[] attributeNameForbiddenChars = tagForbiddenChars;
	/**
	 * Only the double quote is added, because toString always wraps attribute values in double
	 * quotes.
	 */
	private final static char[] attributeValueForbiddenChars = { '\"', '<',
			'>' };

	public XmlElement2(String tag) {
		// Do not throw ArgumentNullException. Will be thrown in ctor with 2
		// parameters.
		this(tag, null);
	}

	/**
	 * 
	 * XmlElement2 object constructor
	 * 
	 * @param tag
	 *            Tag name
	 * @param text
	 *            Node content
	 */
	public XmlElement2(String tag, String text) {
		// The null check comes first so a null tag raises ArgumentNullException3 rather than the
		// invalid-name ArgumentException2.
		if (tag == null)
			throw new ArgumentNullException3("tag");
		if (!isValidTagName(tag))
			throw new ArgumentException2(
					"Invalid XML string: " + tag);
		name = tag;
		// Text is validated and unescaped here just as in setText, so the constructor and the
		// setter accept the same input.
		setText(text);
	}

	/**
	 * 
	 * Gets children XmlElements
	 */
	public ElementList getChildren() {
		return this.children;
	}

	/**
	 * 
	 * Gets node name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * 
	 * Sets node content
	 * 
	 * @param value
	 *            node value
	 */
	public void setText(String value) {
		// Null text is accepted and stored as null, and an element with null text and no children
		// is written self-closed.
		if (value != null && !isValidText(value))
			throw new ArgumentException2(
					"Invalid XML string: " + value);
		// The stored text is unescaped: "a &lt; b" is kept as "a < b" and escaped again only when
		// written by toString.
		text = unescapeXml(value);
	}

	/**
	 * 
	 * Adds XML node attribute
	 * 
	 * @param name
	 *            Attribute name
	 * @param value
	 *            New attribute's value
	 */
	public void addAttribute(String name, String value) {
		if (name == null)
			throw new ArgumentNullException3("name");
		if (value == null)
			throw new ArgumentNullException3("value");
		// A duplicate name throws before the list is created, so a rejected call leaves attributes
		// unchanged.
		if (findAttribute(name) != null)
			throw new ArgumentException2(
					StringUtils.concatStrings(new String[]{"Duplicate attribute : ", name}));
		// The list stays null until the first attribute, and writeTo relies on that null to omit
		// the space after the tag name.
		if (attributes == null)
			attributes = new ElementList();
		attributes.addItem(new XmlAttribute2(name, value));
	}

	/**
	 * Adds new child XML node
	 * 
	 * @param child
	 *            new child XML node
	 */
	public void addChild(XmlElement2 child) {
		if (child == null)
			throw new ArgumentNullException3("child");
		// Children are kept in insertion order, and the same element may be added more than once.
		if (children == null)
			children = new ElementList();
		children.addItem(child);
	}

	/**
	 * 
	 * XML attribute class
	 */
	static class XmlAttribute2 {
		/**
		 * 
		 * Attribute name
		 */
		private String name;
		/**
		 * 
		 * Attribute value
		 */
		private String value;

		public XmlAttribute2(String name, String value) {
			// The name and value are validated before the value is unescaped, so "&quot;" passes
			// the check and is stored as '"'.
			if (isValidAttributeName(name))
				this.name = name;
			else
				throw new ArgumentException2(
						"Invalid XML attribute name: " + name);

			if (isValidAttributeValue(value))
				this.value = unescapeXml(value);
			else
				throw new ArgumentException2(
						"Invalid XML attribute value: " + value);
		}

		/**
		 * 
		 * Gets attribute name
		 */
		public String getName() {
			return this.name;
		}

		/**
		 * 
		 * Gets attribute value
		 */
		public String getValue() {
			return this.value;
		}
	}
	
	private final static char[] escapeChars = { '<', '>', '\"', '\'', '&' };
	

	/**
	 * 
	 * Escapes given string. Replaces following symbols with following strings:
	 * "<"->"&lt;" ">"->"&gt;" \"->"&quot;" '->"&apos;" &->"&amp;"
	 * 
	 * @param value
	 *            XML string.
	 */
	public static String escapeXml(String value) {
		if (value == null)
			return null;
		// When nothing needs escaping, the same string instance is returned without building a
		// copy.
		if (StringUtils.indexOfAny(value, escapeChars) == -1)
			return value;
		TextBuilder sb = new TextBuilder();
		int end = value.length();
		for (int i = 0; i < end; i++) {
			char t = value.charAt(i);
			// The input is scanned once, so the '&' of an entity just written is never escaped
			// again: "a<b&c" becomes "a&lt;b&amp;c".
			switch (t) {
			case '<':
				sb.appendString("&lt;");
				break;
			case '>':
				sb.appendString("&gt;");
				break;
			case '\'':
				sb.appendString("&apos;");
				break;
			case '\"':
				sb.appendString("&quot;");
				break;
			case '&':
				sb.appendString("&amp;");
				break;
			default:
				sb.appendChar(t);
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * 
	 * XML to original string (for example &apos; -> ', etc)
	 * 
	 * @param value
	 */
	private static String unescapeXml(String value) {
		if (value == null)
			return null;
		TextBuilder result = new TextBuilder(value);
		// "&lt;" and "&gt;" are replaced before "&amp;", so "&amp;lt;" becomes the literal "&lt;"
		// rather than "<".
		result.replaceAll("&lt;", "<");
		result.replaceAll("&gt;", ">");
		result.replaceAll("&amp;", "&");
		result.replaceAll("&quot;", "\"");
		result.replaceAll("&apos;", "'");
		return result.toString();
	}

	/**
	 * 
	 * Verifies attribute name for XML compatibility
	 * 
	 * @param value
	 */
	public static boolean isValidAttributeName(String value) {
		return value != null && StringUtils.indexOfAny(value, attributeNameForbiddenChars) == -1;
	}

	/**
	 * 
	 * Verifies attribute value for XML compatibility
	 * 
	 * @param value
	 */
	public static boolean isValidAttributeValue(String value) {
		return value != null && StringUtils.indexOfAny(value, attributeValueForbiddenChars) == -1;
	}

	/**
	 * 
	 * Verifies tag name for XML compatibility
	 * 
	 * @param value
	 */
	public static boolean isValidTagName(String value) {
		return value != null && StringUtils.indexOfAny(value, tagForbiddenChars) == -1;
	}

	/**
	 * 
	 * Verifies InnerText for XML compatibility
	 * 
	 * @param value
	 */
	public static boolean isValidText(String value) {
		return value != null && StringUtils.indexOfAny(value, textForbiddenChars) == -1;
	}

	/**
	 * 
	 * Searches XML child by name
	 * 
	 * @param tag
	 *            Tag name
	 */
	public XmlElement2 findChild(String tag) {
		if (tag == null)
			throw new ArgumentNullException3("tag");
		if (children == null)
			return null;
		for (int i = 0, end = children.size(); i < end; i++) {
			XmlElement2 child = (XmlElement2) children.getItem(i);
			// Names are compared exactly, and the first child with a matching name is returned.
			if (StringUtils.areEqual(child.name, tag))
				return child;
		}
		return null;
	}

	/**
	 * 
	 * String representation
	 * 
	 * @return String representation
	 */
	@Override
	public String toString() {
		TextBuilder result = new TextBuilder();
		// The one-element array passes the builder by reference to writeTo, and holder[0] is read
		// back afterwards.
		TextBuilder[] holder = new TextBuilder[]{result};
		writeTo(holder, 0);
		result = holder[0];
		return result.toString();
	}

	private void writeTo(TextBuilder[] builder, int level) {
		builder[0].appendString("<");
		builder[0].appendString(name);
		if (attributes != null) {
			builder[0].appendString(" ");
			// Attributes are separated by Platform.name, and nothing is written after the last
			// one.
			int lastElementIdx = attributes.size() - 1;
			for (int i = 0, end = attributes.size(); i < end; i++) {
				XmlAttribute2 attr = (XmlAttribute2) attributes.getItem(i);
				builder[0].appendString(attr.getName()).appendString("=\"").appendString(
						escapeXml(attr.getValue())).appendString("\"");
				if (i != lastElementIdx)
					builder[0].appendString(Platform.name);
			}
		}

		// An empty string and null are treated alike, and so is an empty children list and a null
		// one: either way the tag is self-closed.
		if ((text == null || StringUtils.areEqual(text, StringUtils.EMPTY))
				&& (children == null || children.size() == 0)) // Self-close tag
		{
			builder[0].appendString("/>").appendString(Platform.name);
		} else {
			// Text is escaped only on output, which pairs with the unescaping done in setText.
			builder[0].appendString(">").appendString(escapeXml(text));
			if (children != null) {
				builder[0].appendString(Platform.name);
				for (Iterator it = children.iterator(); it.hasNext();) {
					XmlElement2 child = (XmlElement2) it.next();
					child.writeTo(builder, level + 1);
				}

			}
			builder[0].appendString("</").appendString(name).appendString(">").appendString(Platform.name);
		}
	}

	/**
	 * This is a linear search with exact name matching, and it returns null when there are no
	 * attributes.
	 */
	XmlAttribute2 findAttribute(String name) {
		XmlAttribute2 attr;
		if (attributes != null) {
			for (Iterator it = attributes.iterator(); it.hasNext();) {
				attr = (XmlAttribute2) it.next();

				if (StringUtils.areEqual(attr.getName(), name))
					return attr;
			}
		}
		return null;
	}
}
