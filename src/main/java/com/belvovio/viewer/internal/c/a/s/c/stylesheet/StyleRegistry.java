/*
 * Holds a root node, a default node tied to its node list, and two lookups: one keyed by name and
 * namespace together, one by name alone.
 */
package com.belvovio.viewer.internal.c.a.s.c.stylesheet;

import com.belvovio.viewer.internal.common.dotnet.system.collections.Dictionary2;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.xml3.XmlQualifiedName;

public class StyleRegistry {


	private Dictionary2 pairCache=new 	Dictionary2();
	private Dictionary2 nameCache=new 	Dictionary2();

	public StyleNode rootNode= null;

	StyleNode defaultNode;

	/**
	 * The anonymous list's instance initializer runs while this field is initialized, so
	 * defaultNode is assigned during StyleRegistry construction and owned by this list.
	 */
	public final DelegateList<StyleNode> nodeCollection = new DelegateList<StyleNode>()
	{
		// Creates the default node bound to this list.
		{
			defaultNode = new StyleNodeAdapter(this);
		}
	};



	public final Object lookupByPair(String name, String ns)
	{
		// The key is built with name first and namespace second, so entries must have been stored
		// under the same pairing.
		return this.pairCache.get_Item(new XmlQualifiedName(name, ns));
	}



	public final Object lookupByName(String name)
	{
		return nameCache.get_Item(name);
	}


}
