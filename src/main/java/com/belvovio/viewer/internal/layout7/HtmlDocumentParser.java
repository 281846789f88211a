/*
 * Builds an HtmlElement tree from a document read by an XML reader that uses an XHTML DTD
 * resolver. parseInto passes element starts, text-like nodes and end tags to helpers that keep a
 * stack of open elements, and text is attached as escaped text to the element on top of the stack.
 * The first element becomes the root, and parse wraps that root in an HtmlDocumentLoader.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.XmlStreamReader;
import com.belvovio.viewer.internal.crypto.internal.XmlReaderFactory;
import com.belvovio.viewer.internal.crypto.internal.Document3;

final class HtmlDocumentParser
{
	private HtmlElement rootNode;
	private ElementStack nodeStack = new ElementStack();
	/**
	 * Names are compared ignoring case, and an end tag with one of these names never pops the
	 * stack.
	 */
	private String[] voidElements = new String[] { "area", "base", "br", "col", "embed", "hr", "img", "input", "link",
			"meta",
			"param", "source", "track", "wbr", "command", "keygen", "menuitem" };

	static HtmlDocumentLoader parse(Document3 source)
	{
		HtmlDocumentParser loader = new HtmlDocumentParser();
		loader.parseInto(source);
		return new HtmlDocumentLoader(loader.rootNode, 0);
	}

	private void parseInto(Document3 source)
	{
		XhtmlDtdResolver resolver = new XhtmlDtdResolver();
		XmlStreamReader reader = XmlReaderFactory.createReader(source, resolver);

		while (reader.read())
		{
			resolver.setBlockExternal(reader.getNodeType());

			switch (reader.getNodeType())
			{
				case 1:
				{
					AttributeCollection attributes = new AttributeCollection();
					// Attributes are copied first, then moveToElement returns the reader to the
					// element so that getName and the namespace refer to the element itself.
					if (reader.hasAttributes())
					{
						while (reader.moveToNextAttribute())
						{
							attributes.addAttribute(new XmlAttribute4(reader.getName(), reader.getValue()));
						}
					}

					reader.moveToElement();

					startElement(reader.getName(), reader.getNamespaceURI(), reader.isEmptyElement(), attributes);
					break;
				}
				// All of these node types are treated as text. Replacing "\r\n" before "\r" turns
				// both "a\r\nb" and "a\rb" into "a\nb"; the reverse order would produce "\n\n".
				case 6:
				case 12:
				case 4:
				case 24:
				{
					String value = reader.getValue();
					value = value.replace("\r\n", "\n");
					value = value.replace("\r", "\n");

					appendText(value);
					break;
				}
				case 2:
				{
					if (!isVoidElement(reader.getName()))
					{
						closeElement(reader.getName(), reader.getNamespaceURI());
					}
				}
			}

		}
	}

	private void startElement(String tag, String namespaceUri, boolean selfClosing, AttributeCollection attributes)
	{
		// After the root is set, an element that arrives while the stack is empty is not added to
		// the tree.
		if (rootNode == null)
		{
			HtmlElement elem = createElement(tag, namespaceUri, attributes);
			rootNode = elem;
			nodeStack.push(elem);
		}
		else if (!nodeStack.isEmpty())
		{
			pushElement(tag, namespaceUri, attributes);
		}

		// A self-closing element is pushed and then popped at once, so it never receives children.
		if (selfClosing)
		{
			closeElement(tag, namespaceUri);
		}
	}

	private void closeElement(String tag, String namespaceUri)
	{
		nodeStack.isEmpty();

		// the closed tag is expected to match the open element
		HtmlElement element = nodeStack.peek();
		// The comparison results are discarded, so the top element is popped whatever the tag.
		StringUtil.areEqual(element.getTag(), tag);
		StringUtil.areEqual(element.getNamespace12(), namespaceUri);

		nodeStack.pop();
	}

	private void pushElement(String tag, String namespaceUri, AttributeCollection attributes)
	{
		HtmlElement element = createElement(tag, namespaceUri, attributes);
		appendChild(element);

		nodeStack.push(element);
	}

	private void appendText(String text)
	{
		if (!nodeStack.isEmpty())
		{
			String tag = nodeStack.peek().getTag();
			// Text that sits directly under the html element is dropped.
			if ("html".equals(tag))
			{
				return;
			}

			appendChild(new EscapedTextNode(text));
		}
	}

	private void appendChild(HtmlNode node)
	{
		HtmlElement element = nodeStack.peek();
		element.getChildNodes2().add(node);
	}

	private static HtmlElement createElement(String tag, String namespaceUri, AttributeCollection attributes)
	{
		return new HtmlElement(tag, namespaceUri, attributes);
	}

	private boolean isVoidElement(String tag)
	{
		for (int i = 0; i < this.voidElements.length; i++)
		{
			if (StringUtil.matches(tag, this.voidElements[i], MatchOptions.ORDINAL_IGNORE_CASE))
			{
				return true;
			}
		}

		return false;
	}
}
