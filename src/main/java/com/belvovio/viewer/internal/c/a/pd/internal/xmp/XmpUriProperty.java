package com.belvovio.viewer.internal.c.a.pd.internal.xmp;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;

class XmpUriProperty extends XmpNodeBase implements DefaultBlock
{
	private static com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2 urlPattern =
			new com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2("^(http|https|ftp)\\://[a-zA-Z0-9\\-\\.]+\\.[a-zA-Z]{2,3}(:[a-zA-Z0-9]*)?/?([a-zA-Z0-9\\-\\._\\?\\,\\'/\\\\\\+&amp;%\\$#\\=~])*[^\\.\\,\\)\\(\\s]$");

	/**
	 * Initializes a new instance of the XmpUriProperty class.
	 *
	 * @param property
	 *            The property that describes the container itself.
	 * @param namespace
	 *            The namespace provider.
	 * @param document
	 *            The document.
	 */
	public XmpUriProperty(XmpProperty property, XmpNamespace namespace, XmpDocument document)
	{
		super(property, namespace, document);
		// The kind is checked only after the base constructor has run with the property.
		if (property.getNodeKind() != XmpNodeType.PROPERTY)
		{
			throw new ArgumentException3("field should be a property");
		}

	}

	/**
	 * Initializes a new instance of the XmpUriProperty class.
	 *
	 * @param namespace
	 *            The namespace provider.
	 * @param document
	 *            The document.
	 */
	public XmpUriProperty(XmpNamespace namespace, XmpDocument document)
	{
		super(namespace, document);
	}

	/**
	 * Initializes a new instance of the XmpUriProperty class.
	 *
	 * @param node
	 *            The XML node.
	 * @param namespace
	 *            The namespace provider.
	 * @param document
	 *            The document.
	 */
	public XmpUriProperty(XmlNode2 node, XmpNamespace namespace, XmpDocument document)
	{
		super(node, namespace, document);
	}

	private boolean embedded = false;

	/**
	 * Creates new XmlNode.
	 */
	@Override
	public XmlNode2 createNode()
	{
		if (getProperty().equals(XmpProperty.empty()))
		{
			throw new InvalidOperationException2("Element is not initialized.");
		}

		XmlElement2 xmlNode = getDocument()
				.createElement(getProperty().getPrefix(), getProperty().getLocalName(), getProperty().getNamespace());
		// The value goes on the node returned by serializeQualifiers, but the outer element is
		// what gets returned.
		XmlElement2 qualifiedNode = serializeQualifiers(xmlNode);
		// URI-like values become a resource attribute in the provider's namespace. Anything else
		// becomes element text.
		if (isUriValue())
		{
			XmlAttribute2 attribute = getDocument().createAttribute(getNamespaceProvider().getPrefix(),
					"resource", getNamespaceProvider().getUri());
			attribute.setValue(getProperty().getValue().toString());
			qualifiedNode.getAttributes().setNamedItem(attribute);
		}
		else
		{
			String value = valueToString(getProperty().getValue());
			// NUL characters are removed because XML 1.0 text cannot contain U+0000.
			if (StringHelper.contains(value, "\0"))
			{
				value = StringHelper.replace(value, "\0", StringHelper.EMPTY);
			}
			qualifiedNode.setInnerText(value);
		}

		return xmlNode;
	}

	/**
	 * Parses the node.
	 *
	 * @param node
	 *            The node to parse.
	 */
	@Override
	public void parseNode(XmlNode2 node)
	{
		if (!canParse(node))
		{
			throw new ArgumentException3("Wrong format of property");
		}

		// Value sources in priority order: inner XML of children, then the resource attribute,
		// then an empty string. The name always comes from the original node, not from node2.
		XmlNode2 node2 = parseQualifiers(node);
		if (node2.hasChildNodes())
		{
			setProperty(new XmpProperty(node.getPrefix(), node.getLocalName(), node.getNamespaceUri(),
					XmpValue.of(node2.getInnerXml())));
		}
		else if (node2.getAttributes() != null
				&& node2.getAttributes().getNamedItem(StringHelper.concat(new String[]{getNamespaceProvider().getPrefix(),
				":", "resource"})) != null)
		{
			XmlAttribute2 attribute = node2.getAttributes()
					.getNamedItem(StringHelper.concat(new String[]{getNamespaceProvider().getPrefix(), ":", "resource"}));
			if (attribute == null)
			{
				throw new ArgumentException3("Wrong format of XmlNode");
			}
			setProperty(new XmpProperty(node.getPrefix(), node.getLocalName(), node.getNamespaceUri(),
					XmpValue.of(attribute.getValue())));
		}
		else
		{
			setProperty(new XmpProperty(node.getPrefix(), node.getLocalName(), node.getNamespaceUri(),
					XmpValue.of(StringHelper.EMPTY)));
		}
	}

	/**
	 * Determines is specified node can be parsed by current instance or not.
	 *
	 * @param node
	 *            The node to parse.
	 * @return True if can parse.
	 */
	@Override
	public boolean canParse(XmlNode2 node)
	{
		if (node == null)
		{
			return false;
		}

		// Wrapped values are judged by their prefix:value child found from the first child onward.
		// When no such child exists, the recursive call receives null and returns false.
		if (isValidNode(node))
		{
			return canParse(findChildByName(node.getFirstChild(), StringHelper.concat(new String[]{getNamespaceProvider().getPrefix(), ":value"})));
		}
		// element (1) whose first child is a text node (3)
		if (node.getNodeType() == 1 && node.hasChildNodes() && node.getFirstChild().getNodeType() == 3)
		{
			return true;
		}
		if (node.getNodeType() == 1 && !node.hasChildNodes() && node.getAttributes() != null
				&& node.getAttributes()
				.getNamedItem(StringHelper.concat(new String[]{getNamespaceProvider().getPrefix(), ":", "resource"})) != null)
		{
			return true;
		}
		// Also accepts an element with no attributes whose base URI is empty, whether or not it
		// has children.
		if (node.getNodeType() == 1 && StringHelper.equals(node.getBaseUri(), StringHelper.EMPTY)
				&& (node.getAttributes() == null || node.getAttributes().size() == 0))
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns node kind.
	 */
	@Override
	public int getKind()
	{
		return XmpNodeType.PROPERTY;
	}

	/**
	 * Gets a value indicating whether this instance is URI value.
	 *
	 * @return <c>true</c> if this instance is URI value; otherwise, <c>false</c>.
	 */
	@Override
	public boolean isUriValue()
	{
		// Embedded values are always written as text, even when they look like a URL.
		if (embedded)
		{
			return false;
		}
		return urlPattern.isMatch(getProperty().getValue().toString());
	}

	@Override
	protected boolean isValidQualifier(XmpProperty property)
	{
		// An item-named property accepts no qualifiers. A language-named property accepts only the
		// default property.
		if (StringHelper.equals(getProperty().getFullName(), getNamespaceProvider().getItemName()))
		{
			return false;
		}
		else if (StringHelper.equals(getProperty().getFullName(), getNamespaceProvider().getLangName()))
		{
			return property.equals(XmpProperty.getDefault());
		}

		return true;
	}

	public boolean isEmbedded()
	{
		return this.embedded;
	}

	public void setEmbedded(boolean value)
	{
		this.embedded = value;
	}
}
