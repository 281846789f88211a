package com.belvovio.viewer.internal.c.a.pd.internal.html.dom;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AttrFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;

import java.util.Iterator;

/**
 * Static namespace resolution that starts at an element and walks up through its ancestor elements
 * until a match is found.
 */
public class NamespaceLookup
{
	/**
	 * Looks up the namespace URI bound to the given prefix, starting from the element of the given node.
	 *
	 * @param node         The node.
	 * @param namespaceURI The prefix to resolve, or null for the default namespace.
	 *
	 * @return The namespace URI, or null if none is found.
	 */
	public static String lookupPrefix(Node node, String namespaceURI)
	{
		// Documents start at their document element, fragments and doctypes always give null, and
		// any other node starts at its parent element.
		switch (node.getNodeType())
		{
			case 1:
			{
				return findNamespaceURI((Element) node, namespaceURI);
			}
			case 9:
			{
				Element documentElement = ((Document) node).getDocumentElement();
				return documentElement != null ? findNamespaceURI(documentElement, namespaceURI) : null;
			}
			case 11:
			case 10:
			{
				return null;
			}
			default:
			{
				Element parent = node.getParentElement();
				return parent != null ? findNamespaceURI(parent, namespaceURI) : null;
			}
		}
	}


	/**
	 * Looks up the prefix bound to the given namespace URI, starting from the element of the given node.
	 *
	 * @param node   The node.
	 * @param prefix The namespace URI to find a prefix for.
	 *
	 * @return The prefix, or null if none is found.
	 */
	public static String lookupNamespaceURI(Node node, String prefix)
	{
		// A null or empty argument returns null before the node is examined.
		if (StringHelper.isNullOrEmpty(prefix))
		{
			return null;
		}
		switch (node.getNodeType())
		{
			case 1:
			{
				return findPrefix((Element) node, prefix);
			}
			case 9:
			{
				Element documentElement = ((Document) node).getDocumentElement();
				return documentElement != null ? findPrefix(documentElement, prefix) : null;
			}
			case 11:
			case 10:
			{
				return null;
			}
			default:
			{
				Element parent = node.getParentElement();
				return parent != null ? findPrefix(parent, prefix) : null;
			}
		}
	}


	/**
	 * Checks if the given node has the default namespace.
	 *
	 * @param node         The node.
	 * @param namespaceURI The namespace URI.
	 *
	 * @return The result of the check.
	 */
	public static boolean isDefaultNamespace(Node node, String namespaceURI)
	{
		// An empty URI is turned into null before it is compared with the default namespace found
		// for the node.
		String namespace = StringHelper.isNullOrEmpty(namespaceURI) ? null : namespaceURI;
		return StringHelper.areEqualWithComparison(namespace, lookupPrefix(node, null), (short) 4);
	}

	private static String findPrefix(Element element, String namespaceURI)
	{
		// The element's own prefix is returned only when it is non-null. Otherwise the
		// xmlns-prefixed declarations on the element are searched, and the declared prefix name is
		// returned.
		if (StringHelper.areEqualWithComparison(namespaceURI, element.getNamespaceURI(), (short) 4)&& element.getPrefix() != null)
		{
			return element.getPrefix();
		}
		Iterator attributes = element.getAttributes().iterator();
		try
		{
			while (attributes.hasNext())
			{
				Attr nsAttr = ( Attr ) attributes.next();
				if (StringHelper.areEqual(MimeTypes.XmlNs.PREFIX, nsAttr.getPrefix()) && StringHelper.areEqual(namespaceURI,  nsAttr.getValue()))
				{
					return nsAttr.getLocalName();
				}
			}
		}
		finally
		{
			// Disposal runs in finally, so an early return from the loop still releases the
			// iterator.
			if (TypeHelper.isInstanceOf(attributes, Disposable.class) )
			{
				((Disposable) attributes).dispose();
			}
		}
		// Recursion goes one level per ancestor element and gives null once the top element has no
		// match.
		return element.getParentElement() != null ? findPrefix(element.getParentElement(), namespaceURI) : null;
	}


	private static String findNamespaceURI(Element element, final String name)
	{
		String namespace = element.getNamespaceURI();
		String prefix = element.getPrefix();
		// The element's own namespace is used only when it is non-empty and its prefix equals the
		// requested name.
		if (!StringHelper.isNullOrEmpty(namespace) && StringHelper.areEqual(prefix, name))
		{
			return namespace;
		}
		// A null name looks for the unprefixed xmlns attribute, which is the default declaration.
		// Any other name looks for a declaration of that prefix under xmlns.
		AttrFilter<Attr> filter = name == null ? new AttrFilter<Attr>()
		{
			@Override
			public boolean accept(Attr nsAttr)
			{
				return StringHelper.areEqual( nsAttr.getNamespaceURI(), MimeTypes.XmlNs.NAMESPACE_URI) && nsAttr.getPrefix() == null && StringHelper.areEqual( nsAttr.getLocalName(), MimeTypes.XmlNs.PREFIX);
			}
		} : new AttrFilter<Attr>()
		{
			@Override
			public boolean accept(Attr nsAttr)
			{
				return StringHelper.areEqual( nsAttr.getNamespaceURI(), MimeTypes.XmlNs.NAMESPACE_URI) && StringHelper.areEqual( nsAttr.getPrefix(), MimeTypes.XmlNs.PREFIX) && StringHelper.areEqual( nsAttr.getLocalName(), name);
			}
		};
		Iterator attributes = element.getAttributes().iterator();
		try
		{
			while (attributes.hasNext())
			{
				Attr nsAttr = ( Attr ) attributes.next();
				if (filter.accept(nsAttr))
				{
					String result = nsAttr.getValue();
					// An empty declared value returns null and stops the search here instead of
					// moving on to ancestors, so an empty declaration hides any outer binding.
					if( StringHelper.isNullOrEmpty(result))
					{
						result = null;
					}
					return result;
				}
			}
		}
		finally
		{
			if (TypeHelper.isInstanceOf(attributes, Disposable.class))
			{
				((Disposable) attributes).dispose();
			}
		}
		return element.getParentElement() != null ? findNamespaceURI(element.getParentElement(), name) : null;
	}
}
