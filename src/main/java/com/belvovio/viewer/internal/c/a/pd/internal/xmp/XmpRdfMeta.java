/*
 * Represents the RDF root of an XMP packet: a container whose children are the top-level
 * properties, and which also serves as their namespace provider, since it passes a null provider
 * to the base class. parse reads namespace declarations and properties from an RDF element,
 * optionally wrapped in xmpmeta. toXmlNode writes all children back into one Description, while
 * toPacket writes one Description per declared prefix. The lazily built handler chain classifies
 * child XML nodes for createNodeByType. Each registered namespace is kept both in the prefix map
 * and in the attribute PropertyMap.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmp;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.PropertyMap;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

class XmpRdfMeta extends XmpNodeContainer implements XmpMeta
{
	/**
	 * Prefix to URI. As a HashMap it has no defined iteration order, so the order of declarations
	 * and of toPacket's Description blocks is unspecified.
	 */
	private HashMap<String, String> namespaces;

	private String rdfNamespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";

	private String prefix;

	/**
	 * Created lazily by getAttributes; registerNamespace adds every accepted declaration here as
	 * well.
	 */
	private PropertyMap childNodes = null;

	private XmpNamespaceHandler handlerChain;

	public XmpRdfMeta(XmlNode2 node, XmpDocument document)
	{
		// Passing a null provider with canBeNull set makes the base use this object as provider.
		// parse runs inside this super call, before this class's field initializers, which is why
		// parse sets namespaces, prefix and rdfNamespace itself.
		super(node, null, document, true);
	}

	public XmpRdfMeta(XmpDocument document)
	{
		// This constructor does not parse, so the prefix map and default prefix are set here.
		super(null, document, true);
		this.namespaces = new HashMap<>();
		this.prefix = "rdf";
	}

	@Override
	public XmlNode2 toXmlNode()
	{
		XmlElement2 root = getDocument().createElement("x", "xmpmeta", "adobe:ns:meta/");

		XmlElement2 rdf = getDocument().createElement(getPrefix(), "RDF", getNamespaceUriValue());

		root.appendChild((XmlNode2) rdf);

		// Each registered prefix becomes an xmlns:prefix declaration on the RDF element.
		for (Map.Entry<String, String> namespaceEntry : namespaces.entrySet())
		{
			XmlAttribute2 tmpAttribute = getDocument().createAttribute(StringHelper.concat(new String[]{"xmlns", ":", namespaceEntry.getKey()}));
			tmpAttribute.setValue(namespaceEntry.getValue().toString());
			rdf.getAttributes().add(tmpAttribute);
		}

		XmlElement2 description = getDocument().createElement(getPrefix(), "Description", getNamespaceUriValue());

		XmlAttribute2 about = getDocument().createAttribute(getPrefix(), "about", getNamespaceUriValue());
		// Every Description written by this class carries an about attribute with an empty value.
		about.setValue(StringHelper.EMPTY);

		description.getAttributes().add(about);

		rdf.appendChild((XmlNode2) description);

		// All children go into this single Description, whatever their namespace.
		for (XmpArrayItem node : this)
		{
			description.appendChild(node.toXmlNode());
		}

		return root;
	}

	/**
	 * Collects the children whose namespace text equals the argument; returns an empty list when
	 * none match.
	 */
	private GenericList<XmpArrayItem> findPropertiesByName(String namespace)
	{
		GenericList<XmpArrayItem> properties = new GenericList<>();
		for (XmpArrayItem property : this)
		{
			if (StringHelper.equals(property.getXmpProperty().getNamespace().toString(), namespace))
			{
				properties.addItem(property);
			}
		}
		return properties;
	}

	/**
	 * The rdf prefix is declared on the RDF element itself. Every other registered prefix gets its
	 * own Description that declares it and holds the children whose namespace equals that prefix
	 * key. For namespaces {rdf, dc, xmp} this yields two Descriptions, one for dc and one for xmp,
	 * and index ends at 2.
	 */
	public final XmlNode2 toPacket()
	{
		XmlElement2 root = getDocument().createElement("x", "xmpmeta", "adobe:ns:meta/");

		XmlAttribute2 xmptk = getDocument().createAttribute("x", "xmptk", "adobe:ns:meta/");
		xmptk.setValue("Adobe XMP Core 4.2.1-c041 52.342996, 2008/05/07-20:48:00        ");

		XmlElement2 rdf = getDocument().createElement(getPrefix(), "RDF", getNamespaceUriValue());

		root.appendChild((XmlNode2) rdf);

		int index = 0;
		XmlElement2 description = null;
		for (Map.Entry<String, String> namespaceEntry : namespaces.entrySet())
		{
			if ("rdf".equals(namespaceEntry.getKey()))
			{
				rdf.setAttribute("xmlns:rdf", namespaceEntry.getValue());
			}
			else
			{
				description = getDocument().createElement(getPrefix(), "Description", getNamespaceUriValue());

				XmlAttribute2 about = getDocument().createAttribute(getPrefix(), "about", getNamespaceUriValue());
				about.setValue(StringHelper.EMPTY);

				description.getAttributes().add(about);

				description.setAttribute(StringHelper.concat(new String[]{"xmlns:", namespaceEntry.getKey()}), namespaceEntry.getValue());

				for (XmpArrayItem node : this)
				{
					if (StringHelper.equals(node.getXmpProperty().getNamespace(), namespaceEntry.getKey()))
					{
						// dc:description children that are XmpUriProperty are set to embedded
						// before being serialized.
						if ("description".equals(node.getXmpProperty().getName()) && "dc".equals(node.getXmpProperty().getNamespace()))
						{
							if (TypeHelper.isInstanceOf(node, XmpUriProperty.class))
							{
								XmpUriProperty uriProperty = (XmpUriProperty) node;

								uriProperty.setEmbedded(true);
							}
						}

						description.appendChild(node.toXmlNode());
					}
				}
				rdf.appendChild((XmlNode2) description);
				index++;
			}
		}

		// Fallback when no prefix other than rdf is registered: one Description holding only the
		// children with an empty namespace, so children in any other namespace are not written.
		if (index == 0)
		{
			description = getDocument().createElement(getPrefix(), "Description", getNamespaceUriValue());

			XmlAttribute2 about = getDocument().createAttribute(getPrefix(), "about", getNamespaceUriValue());
			about.setValue(StringHelper.EMPTY);

			description.getAttributes().add(about);

			for (XmpArrayItem node : this)
			{
				if (StringHelper.equals(node.getXmpProperty().getNamespace(), StringHelper.EMPTY))
				{
					description.appendChild(node.toXmlNode());
				}
			}
			rdf.appendChild((XmlNode2) description);
		}

		return root;
	}

	@Override
	public void parse(XmlNode2 node2)
	{
		// State is reset first, so a repeated parse starts clean and a parse run from the base
		// constructor has its fields in place.
		this.namespaces = new HashMap<>();
		this.prefix = "rdf";
		this.rdfNamespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";

		if (!canParse(node2))
		{
			throw new ArgumentException("Wrong format of the node.");
		}
		else
		{
			if ("xmpmeta".equals(node2.getName()))
			{
				// canParse has already checked that the first child of xmpmeta is the RDF element.
				node2 = node2.getFirstChild();
			}
			XmlNode2 node = node2;
			this.prefix = node.getPrefix();
			// The RDF URI is taken from the node's own prefix binding, so a document using a
			// prefix other than rdf keeps it in every generated name.
			this.rdfNamespace = node.getNamespaceOfPrefix(this.getPrefix());

			for (XmlAttribute2 attribute : (Iterable<XmlAttribute2>) node.getAttributes())
			{
				String prefix = attribute.getPrefix();
				if ("xmlns".equals(prefix))
				{
					registerNamespace(attribute.getName(), attribute.getValue());
				}
			}

			// Each child, normally a Description, is read. Its xmlns attributes declare
			// namespaces. Its other attributes, except about, are shorthand properties; an
			// unprefixed attribute takes the element's prefix. For example, dc:format="x" becomes
			// property dc:format with value x unless a property with that qualified name already
			// exists. Its child elements are classified through createNodeByType.
			for (XmlNode2 childNode : (Iterable<XmlNode2>) node.getChildNodes())
			{
				// Children whose attributes are null are skipped entirely, including their own
				// child nodes.
				if (childNode.getAttributes() != null)
				{
					for (XmlAttribute2 attr : (Iterable<XmlAttribute2>) childNode.getAttributes())
					{
						if ("xmlns".equals(attr.getPrefix()))
						{
							registerNamespace(attr.getName(), attr.getValue());
						}
						else
						{
							if (!"about".equals(attr.getName()))
							{
								String prefix = attr.getPrefix();
								if (StringHelper.equals(attr.getPrefix(), StringHelper.EMPTY))
								{
									prefix = childNode.getPrefix();
								}
								XmpArrayItem property = getPropertyByName(StringHelper.concat(new String[]{prefix, ":", attr.getName()}));
								if (property == null)
								{
									property = createNodeFromProperty(new XmpProperty(prefix, attr.getName(), childNode.getNamespaceOfPrefix(prefix), XmpValue.of(attr.getValue())), this, getDocument());
									if (property != null)
									{
										addChild(property);
									}
								}
							}
						}
					}
					for (XmlNode2 child : (Iterable<XmlNode2>) childNode.getChildNodes())
					{
						XmpArrayItem tmpNode = createNodeByType(child, this, getDocument());

						if (tmpNode != null)
						{
							addChild(tmpNode);
						}
					}
				}
			}
		}
	}

	@Override
	public boolean canParse(XmlNode2 node)
	{
		// Accepts an RDF element whose prefix resolves to this object's RDF URI, or an xmpmeta
		// element in the meta namespace whose first child is such an RDF element.
		return (node != null && node.getNodeType() == 1)
				&& (("RDF".equals(node.getName()) && StringHelper.equals(node.getNamespaceOfPrefix(node.getPrefix()), this.getNamespaceUriValue()))
						|| "xmpmeta".equals(node.getName()) && "adobe:ns:meta/".equals(node.getNamespaceOfPrefix(node.getPrefix()))
								&& node.hasChildNodes()
										&& "RDF".equals(node.getFirstChild().getName())
										&& StringHelper.equals(node.getFirstChild().getNamespaceOfPrefix(node.getFirstChild().getPrefix()), this.getNamespaceUriValue()));
	}

	@Override
	public int getNodeKind()
	{
		// Kind 3 has no case in createNodeByType or createNodeFromProperty, which both throw for
		// it.
		return 3;
	}

	@Override
	public void registerNamespace(String prefix, String namespace)
	{
		/**
		 * Thread-safe via single lock
		 */
		synchronized (super.getSyncLock())
		{
			// A null or empty URI or prefix throws. An already registered prefix is kept silently,
			// so the first URI for a prefix wins even if a later one differs.
			if (namespace == null || StringHelper.equals(namespace, StringHelper.EMPTY))
			{
				throw new ArgumentNullException("namespaceURI");
			}
			if (prefix == null || StringHelper.equals(prefix, StringHelper.EMPTY))
			{
				throw new ArgumentNullException("prefix");
			}
			else if (namespaces.containsKey(prefix))
			{
				return;
			}
			else
			{
				try
				{
					// creating a probe element validates the prefix and namespace
					getDocument().createElement(prefix, "test", namespace);
				}
				catch (FormatException ex)
				{
					// A pair the document cannot build an element from is recorded in neither map.
					throw new ArgumentException("prefix or namespace have incorrect format.");
				}
				namespaces.put(prefix, namespace);
				getAttributes().add(prefix, namespace);
			}
		}

	}

	@Override
	public void registerNamespace(String name, String prefix, String namespace)
	{

	}

	@Override
	public String getNamespaceUri(String prefix)
	{
		return getNamespaceUri(prefix, false);
	}

	final String getNamespaceUri(String prefix, boolean canAdd)
	{
		// An unknown prefix yields null; the base constructor relies on that null to decide to
		// register.
		if (namespaces.containsKey(prefix))
		{
			return namespaces.get(prefix);
		}
		return null;
	}

	@Override
	public String getPrefixForNamespace(String ns)
	{
		// Linear scan in HashMap order; if several prefixes share the URI, any of them may be
		// returned, and null means none.
		for (Map.Entry<String, String> namespace : namespaces.entrySet())
		{
			if (StringHelper.equals(namespace.getValue(), ns))
			{
				return namespace.getKey();
			}
		}
		return null;
	}

	private PropertyMap createChildNodes()
	{
		return new PropertyMap(getDocument().getNodeFactory());
	}

	@Override
	public final PropertyMap getAttributes()
	{
		if (this.childNodes == null)
		{
			// Needs the document's node factory, so this throws if the document is null.
			this.childNodes = createChildNodes();
		}

		return this.childNodes;
	}

	@Override
	public String getPrefix()
	{
		return this.prefix;
	}

	@Override
	public String getNamespaceUriValue()
	{
		return this.rdfNamespace;
	}

	@Override
	public XmpNamespaceHandler getHandlerChain()
	{
		if (this.handlerChain == null)
		{
			// Chain order is URI property, then array, then simple node, and the first prototype
			// whose canParse accepts the XML node decides its kind; a node matching none gets 4
			// and becomes an XmpOtherNode in createNodeByType.
			this.handlerChain = new ChainedXmpHandler(new XmpUriProperty(this, getDocument())).setNext(new ChainedXmpHandler(new XmpArray(this, getDocument())).setNext(new ChainedXmpHandler(new XmpSimpleNode(this, getDocument()))));
		}

		return this.handlerChain;
	}

	@Override
	public String getValueName()
	{
		// These names follow the current prefix: with prefix rdf this gives rdf:value, and after
		// parsing a document with another prefix they use that one.
		return StringHelper.format("{0}:{1}", new Object[]{getPrefix(), "value"});
	}

	@Override
	public String getLiName()
	{
		return StringHelper.format("{0}:{1}", new Object[]{getPrefix(), "li"});
	}

	@Override
	public String getSeqName()
	{
		return StringHelper.format("{0}:{1}", new Object[]{getPrefix(), "Seq"});
	}

	@Override
	public String getBagName()
	{
		return StringHelper.format("{0}:{1}", new Object[]{getPrefix(), "Bag"});
	}

	@Override
	public String getAltName()
	{
		return StringHelper.format("{0}:{1}", new Object[]{getPrefix(), "Alt"});
	}

	@Override
	public String getDescriptionName()
	{
		return StringHelper.format("{0}:{1}", new Object[]{getPrefix(), "Description"});
	}

	@Override
	public String getParseTypeName()
	{
		return StringHelper.format("{0}:{1}", new Object[]{getPrefix(), "parseType"});
	}

	@Override
	public String getResourceName()
	{
		return StringHelper.format("{0}:{1}", new Object[]{getPrefix(), "resource"});
	}

	@Override
	public XmpProperty getXmpProperty()
	{
		synchronized (super.getSyncLock())
		{
			// Each call rebuilds this object's own property value: one entry per child in
			// iteration order, mapping the child's qualified name to its value, stored under the
			// current name.
			Map.Entry<String, XmpValue>[] qualifiers = (Map.Entry<String, XmpValue>[]) ArrayUtil.asArray(ArrayUtil.createArray(TypeHelper.typeOf(Map.Entry.class), this.getCount()));

			int index = 0;
			for (XmpArrayItem node : this)
			{
				XmpProperty xmpProperty = node.getXmpProperty();
				qualifiers[index++] = new AbstractMap.SimpleEntry<>(xmpProperty.getQualifiedName(), xmpProperty.getValue());
			}

			setXmpProperty(new XmpProperty(super.getXmpProperty(), new XmpValue(qualifiers)));

			return super.getXmpProperty();

		}
	}

	@Override
	public XmpArrayItem getPropertyByName(String qualifiedName)
	{
		// Returns the first child with that qualified name, or null.
		for (XmpArrayItem node : this)
		{
			if (StringHelper.equals(node.getXmpProperty().getQualifiedName(), qualifiedName))
			{
				return node;
			}
		}
		return null;
	}

	@Override
	protected boolean isValidChild(XmpArrayItem node)
	{
		if (!super.isValidChild(node))
		{
			return false;
		}
		// avoid children with the same name
		return getPropertyByName(node.getXmpProperty().getQualifiedName()) == null;
	}
}
