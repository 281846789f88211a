/*
 * Provides shared behaviour for XMP nodes. Each node holds a property name and value, a list of
 * qualifiers, the namespace provider that supplies RDF element names, and the owning document.
 * Subclasses parse from and serialize to XML; parseQualifiers and serializeQualifiers handle the
 * wrapper that carries qualifiers around the real value, and addQualifier ensures xml:lang only
 * ever appears alone. createNodeByType classifies XML children through the provider's handler
 * chain, and createNodeFromProperty rebuilds nodes from properties. Qualifier changes through add
 * and remove share one lock, which subclasses reach via getSyncLock.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmp;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;

abstract class XmpNodeBase implements XmpArrayItem
{
	/**
	 * Owning document; null is accepted at construction, but getDocument then throws
	 * ArgumentException.
	 */
	private XmpDocument document = null;

	private XmpNamespace namespaceProvider;

	/**
	 * Qualifiers in insertion order, changed only through addQualifier and removeQualifier.
	 */
	private GenericList<XmpProperty> qualifiers = new GenericList<>();

	/**
	 * Name and value of this node; starts as XmpProperty.empty() until a constructor or parse sets
	 * it.
	 */
	private XmpProperty qualifiedName;

	@Override
	public String toString()
	{
		// Renders the qualified name and the value separated by one space.
		return StringHelper.concat(new String[]{this.getXmpProperty().getQualifiedName(), " ", this.getXmpProperty().getValue().toString()});
	}

	/**
	 * Monitor for qualifier changes; subclasses use it through getSyncLock so their own updates
	 * serialize with these.
	 */
	private final Object syncLock = new Object();

	protected Object getSyncLock()
	{
		return syncLock;
	}

	protected XmpNodeBase(XmpProperty qualifiedName, XmpNamespace namespaceProvider, XmpDocument document, boolean canBeNull)
	{
		this(namespaceProvider, document, canBeNull);

		// When the provider has no URI for the property's namespace key, the key and the
		// property's prefix are registered; XmpRdfMeta.getNamespaceUri returns null for unknown
		// keys, which triggers this.
		if (getNamespaceProvider().getNamespaceUri(qualifiedName.getNamespace()) == null)
		{
			getNamespaceProvider().registerNamespace(qualifiedName.getNamespace(), qualifiedName.getPrefix());
		}

		this.qualifiedName = qualifiedName;
	}

	protected XmpNodeBase(XmpProperty qualifiedName, XmpNamespace namespaceProvider, XmpDocument document)
	{
		this(qualifiedName, namespaceProvider, document, false);
	}

	/**
	 * Every other constructor ends here. A null provider is allowed only with canBeNull, and then
	 * this node itself becomes the provider, so the subclass must implement XmpNamespace or the
	 * cast throws ClassCastException.
	 */
	protected XmpNodeBase(XmpNamespace namespaceProvider, XmpDocument document, boolean canBeNull)
	{
		if (namespaceProvider == null && !canBeNull)
		{
			throw new ArgumentNullException("namespaceProvider");
		}

		this.qualifiedName = XmpProperty.empty();

		if (namespaceProvider != null)
		{
			this.namespaceProvider = namespaceProvider;
		}
		else
		{
			this.namespaceProvider = (XmpNamespace) this;
		}
		this.document = document;
	}

	protected XmpNodeBase(XmpNamespace namespaceProvider, XmpDocument document)
	{
		this(namespaceProvider, document, false);
	}

	protected XmpNodeBase(XmlNode2 node, XmpNamespace namespaceProvider, XmpDocument document, boolean canBeNull)
	{
		this(namespaceProvider, document, canBeNull);
		// parse runs inside the constructor, before any subclass field initializers have run, so
		// subclass parse code cannot rely on them.
		parse(node);
	}

	protected XmpNodeBase(XmlNode2 node, XmpNamespace namespaceProvider, XmpDocument document)
	{
		this(node, namespaceProvider, document, false);
	}

	@Override
	public abstract XmlNode2 toXmlNode();

	@Override
	public abstract void parse(XmlNode2 node);

	@Override
	public abstract boolean canParse(XmlNode2 node);

	@Override
	public XmpNamespace getNamespaceProvider()
	{
		return namespaceProvider;
	}

	@Override
	public abstract int getNodeKind();

	@Override
	public XmpProperty getXmpProperty()
	{
		return this.qualifiedName;
	}

	protected void setXmpProperty(XmpProperty value)
	{
		this.qualifiedName = value;
	}

	@Override
	public XmpProperty[] getQualifiers()
	{
		return this.qualifiers.toArray(new XmpProperty[0]);
	}

	@Override
	public boolean hasQualifiers()
	{
		return this.qualifiers.size() > 0;
	}

	@Override
	public void addQualifier(XmpProperty qualifier)
	{
		synchronized (syncLock)
		{
			// The hook runs before the other checks, so a rejected qualifier fails with
			// InvalidOperationException even if it is also empty or a duplicate.
			if (!isValidQualifier(qualifier))
			{
				throw new InvalidOperationException("Qualifier couldn't be added due to some restrictions");
			}

			if (qualifier.isEmpty())
			{
				throw new ArgumentException("qualifier is empty");
			}
			else if (qualifiers.indexOf(qualifier) >= 0)
			{
				throw new ArgumentException("Qualifier already exists");
			}
			else if (qualifier.equals(XmpProperty.getXmlLang()) && qualifiers.size() > 0)
			{
				throw new ArgumentException("Can't add such qualifier.");
			}
			else if (qualifiers.size() == 1 && qualifiers.get_Item(0).equals(XmpProperty.getXmlLang()))
			{
				throw new InvalidOperationException("You can't add qualifier when xml:lang already exists. Remove xml:lang and try again.");
			}
			else
			{
				if (qualifiers.containsItem(qualifier))
				{
					throw new ArgumentException("Such qualifier already exists");
				}

				qualifiers.addItem(qualifier);
			}
		}
	}

	@Override
	public void removeQualifier(String qualifierName)
	{
		synchronized (syncLock)
		{
			// Loops over the array copy from getQualifiers, so removing from the list inside the
			// loop is fine; only the first qualifier with that qualified name goes, and an unknown
			// name changes nothing.
			for (XmpProperty qualifier : getQualifiers())
			{
				if (StringHelper.equals(qualifier.getQualifiedName(), qualifierName))
				{
					qualifiers.removeItem(qualifier);
					break;
				}
			}
		}
	}

	/**
	 * Accepts two wrapper shapes: a node with a Description child that itself has a value child,
	 * or a node whose parseType attribute is "Resource" and which has a value child directly.
	 */
	protected boolean isValidNode(XmlNode2 node)
	{
		return (node != null && node.hasChildNodes() && findChildByName(node, getNamespaceProvider().getDescriptionName()) != null && findChildByName(findChildByName(node, getNamespaceProvider().getDescriptionName()), getNamespaceProvider().getValueName()) != null)
				|| (node != null && node.getAttributes() != null && node.getAttributes().getAttribute(getNamespaceProvider().getParseTypeName()) != null && "Resource".equals(node.getAttributes().getAttribute(getNamespaceProvider().getParseTypeName()).getValue()) && findChildByName(node, getNamespaceProvider().getValueName()) != null);
	}

	protected XmpDocument getDocument()
	{
		if (document == null)
		{
			throw new ArgumentException("_document");
		}

		return document;
	}

	/**
	 * Returns the XML node that holds the actual value, adding the qualifiers found around it on
	 * the way.
	 */
	protected XmlNode2 parseQualifiers(XmlNode2 node)
	{
		XmlNode2 value = node;
		if (isValidNode(node))
		{
			XmlNode2 description = findChildByName(node, getNamespaceProvider().getDescriptionName());
			// In the parseType="Resource" shape there is no Description child, so the node itself
			// holds both qualifiers and value.
			if (description == null)
			{
				description = node;
			}
			for (XmlAttribute2 attribute : (Iterable<XmlAttribute2>) description.getAttributes())
			{
				// Attributes become qualifiers only when a separate Description element exists;
				// xmlns declarations are skipped.
				if (description != node && !"xmlns".equals(attribute.getPrefix()))
				{
					addQualifier(new XmpProperty(attribute.getPrefix(), attribute.getName(), attribute.getNamespaceUri(), XmpValue.of(attribute.getValue())));
				}
			}
			for (XmlNode2 child : (Iterable<XmlNode2>) description.getChildNodes())
			{
				// A child whose local name equals the provider's value name is the value (if
				// several match, the last wins); every other child is classified through
				// createNodeByType and its property kept as a qualifier.
				if (child.getNodeType() == 1 && StringHelper.equals(child.getLocalName(), getNamespaceProvider().getValueName()))
				{
					value = child;
				}
				else
				{
					XmpArrayItem tmpNode = createNodeByType(child, getNamespaceProvider(), getDocument());
					if (tmpNode != null)
					{
						addQualifier(tmpNode.getXmpProperty());
					}
				}
			}

			// No value child was found, so the wrapper is rejected.
			if (value == node)
			{
				throw new ArgumentException("Wrong format of XmlNode");
			}
		}
		else
		{
			// Plain node: only an xml:lang attribute can become a qualifier, and the node itself
			// is the value.
			XmlAttribute2 lang = node.getAttributes().getAttribute(XmpProperty.getXmlLang().getQualifiedName());
			if (lang != null)
			{
				addQualifier(new XmpProperty(XmpProperty.getXmlLang(), new XmpValue(lang.getValue())));
			}
		}
		return value;
	}

	/**
	 * Checked first by addQualifier; here every qualifier passes, and subclasses may override it
	 * to refuse some.
	 */
	protected boolean isValidQualifier(XmpProperty qualifier)
	{
		return true;
	}

	/**
	 * Numbers are formatted with the invariant culture, so the text does not depend on the machine
	 * locale; dates use the fixed pattern below.
	 */
	protected static String valueToString(XmpValue value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}

		if (value.isString())
		{
			return value.toString();
		}
		else if (value.isInt())
		{
			return IntParser.toString(value.getInt(), CultureInfo2.getInvariantCulture());
		}
		else if (value.isDouble())
		{
			return DoubleHelper.toString(value.getDouble(), CultureInfo2.getInvariantCulture());
		}
		else if (value.isDate())
		{
			return value.getDateTime().toString("yyyy-MM-ddTHH:mm:ss.fK");
		}
		else
		{
			return value.toString();
		}
	}

	/**
	 * The provider's handler chain picks the kind, and the matching node is built from the XML: 0
	 * simple node, 1 array, 2 URI property, 4 (no handler matched) XmpOtherNode; any other kind
	 * throws.
	 */
	public static XmpArrayItem createNodeByType(XmlNode2 node, XmpNamespace namespaceProvider, XmpDocument document)
	{
		switch (namespaceProvider.getHandlerChain().getNodeKind(node))
		{
		case 0:
			return new XmpSimpleNode(node, namespaceProvider, document);
		case 1:
			return new XmpArray(node, namespaceProvider, document);
		case 2:
			return new XmpUriProperty(node, namespaceProvider, document);
		case 4:
			return new XmpOtherNode(node, namespaceProvider, document, false);
		default:
			throw new ArgumentOutOfRangeException("Unknown/unsupported node type");
		}
	}

	/**
	 * Same mapping, but driven by the property's own kind; kind 4 yields null, which callers skip.
	 */
	public static XmpArrayItem createNodeFromProperty(XmpProperty property, XmpNamespace namespaceProvider, XmpDocument document)
	{
		switch (property.getKind())
		{
		case 0:
			return new XmpSimpleNode(property, namespaceProvider, document);
		case 1:
			return new XmpArray(property, namespaceProvider, document);
		case 2:
			return new XmpUriProperty(property, namespaceProvider, document);
		case 4:
			return null; // non-processed property
		default:
			throw new ArgumentOutOfRangeException("field");
		}
	}

	/**
	 * Returns the element into which the caller writes the value. With no qualifiers that is
	 * rootElement itself. With xml:lang alone, the qualifier becomes an attribute on rootElement.
	 * Otherwise rootElement gets a Description containing one child per qualifier and then an
	 * empty value element, and that value element is returned; for qualifiers [a, b] the result is
	 * root/Description/{a, b, value}.
	 */
	protected XmlElement2 serializeQualifiers(XmlElement2 rootElement)
	{
		XmlElement2 value = rootElement;
		if (hasQualifiers() == false)
		{
			return value;
		}
		else if (getQualifiers().length == 1 && getQualifiers()[0].equals(XmpProperty.getXmlLang()))
		{
			XmpProperty xmlLang = getQualifiers()[0];
			XmlAttribute2 attribute = getDocument().createAttribute(xmlLang.getNamespace(), xmlLang.getName(), xmlLang.getPrefix());
			attribute.setValue(xmlLang.getValue().toString());
			value.getAttributes().add(attribute);
		}
		else
		{
			XmlElement2 description = getDocument().createElement(getNamespaceProvider().getPrefix(), "Description", getNamespaceProvider().getNamespaceUriValue());
			XmpProperty[] qualifierArray = getQualifiers();
			for (XmpProperty property : qualifierArray)
			{
				XmpArrayItem qualifierNode = createNodeFromProperty(property, getNamespaceProvider(), getDocument());
				// Kind-4 qualifiers come back null and are left out of the output.
				if (qualifierNode != null)
				{
					description.appendChild(qualifierNode.toXmlNode());
				}
			}

			value.appendChild((XmlNode2) description);

			XmlElement2 valueNode = getDocument().createElement(getNamespaceProvider().getPrefix(), "value", getNamespaceProvider().getNamespaceUriValue());

			description.appendChild((XmlNode2) valueNode);
			value = valueNode;
		}
		return value;
	}

	/**
	 * Searches direct children only and returns the first whose local name equals name, or null.
	 */
	protected static XmlNode2 findChildByName(XmlNode2 node, String name)
	{
		if (node.hasChildNodes())
		{
			for (XmlNode2 child : (Iterable<XmlNode2>) node.getChildNodes())
			{
				if (StringHelper.equals(child.getLocalName(), name))
				{
					return child;
				}
			}
		}
		return null;
	}
}
