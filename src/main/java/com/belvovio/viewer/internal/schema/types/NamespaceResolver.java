/*
 * Resolves prefixes to namespaces and back by walking from the scope node up through getParent and
 * checking each node's declaration map, so the nearest declaration wins. The xml prefix and its
 * namespace are fixed and answered before any walk.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.common.dotnet.system.collections.Dictionary2;
import com.belvovio.viewer.internal.shapes3.collections.DictionaryEntry;
import com.belvovio.viewer.internal.xml3.NamespaceBase;

import java.util.Iterator;

public class NamespaceResolver extends NamespaceBase
{
	private Attribute2 scope;

	public NamespaceResolver(Attribute2 scopeNode)
	{
		this.scope = scopeNode;
	}

	@Override
	public String lookupNamespace(String prefix)
	{
		if ("xml".equals(prefix))
			return "http://www.w3.org/XML/1998/namespace";

		Attribute2 node = this.scope;
		while (node != null)
		{
			Dictionary2 map = node.getDeclarations().getMap();
			// Nodes with a null or empty map are skipped and the walk moves on to the parent.
			if (map != null && map.size() > 0)
			{
				Object ns = map.get_Item(prefix);
				if (ns != null)
					return (String)ns;
			}
			node = node.getParent();
		}

		// An unresolved empty prefix yields StringUtil.DEFAULT_FONT; any other unresolved prefix
		// yields null.
		return prefix.length() == 0 ? StringUtil.DEFAULT_FONT : null;
	}

	@Override
	public String lookupPrefix(String ns)
	{
		if ("http://www.w3.org/XML/1998/namespace".equals(ns))
			return "xml";

		Attribute2 node = this.scope;
		while (node != null)
		{
			Dictionary2 map = node.getDeclarations().getMap();
			if (map != null && map.size() > 0)
			{
				// Entries are scanned in map order and the first whose value equals ns wins. With
				// several prefixes for one namespace on a node, the result depends on iteration
				// order.
				Iterator itr = map.entries();
				try
				{
					while (itr.hasNext())
					{
						DictionaryEntry entry = (DictionaryEntry)itr.next();

						if (entry.getValue().equals(ns))
							return (String)entry.getKey();
					}
				}
				finally
				{
					// The finally block disposes the iterator when it is Disposable, including
					// after the early return.
					if (TypeUtil.isAssignable(itr, Disposable.class))
						((Disposable)itr).dispose();
				}
			}
			node = node.getParent();
		}

		return null;
	}
}
