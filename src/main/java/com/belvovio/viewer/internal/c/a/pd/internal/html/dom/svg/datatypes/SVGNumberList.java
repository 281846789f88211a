/*
 * Holds an ordered list of SVGNumber items exposed to the DOM as SVGNumberList, indexed by
 * SVGNumber through its annotations. Element storage, iteration and appendItem are inherited from
 * SVGListBase, and deepClone produces a list whose elements are new SVGNumber objects rather than
 * shared references.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMIndexerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.collections.SVGListBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;

/// 	Interface <code>SVGNumberList</code> defines an ordered vector (list)
/// 	of <code>SVGNumber</code> objects.
/// 	
/// 	<para>See: <a href="http://www.w3.org/TR/SVG11/types.html#InterfaceSVGNumberList">SVGNumberList specification</a></para>
/// 
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGNumberList")
@DOMIndexerAttribute(indexerType = "SVGNumber")
public class SVGNumberList extends SVGListBase<SVGNumber>
{
	public SVGNumberList()
	{
	}

	public SVGNumberList(Enumerable<SVGNumber> collection)
	{
		// The source sequence is handed to SVGListBase unchanged; how items are taken from it is
		// decided there.
		super(collection);
	}

	/// Function to clone SVGNumberList instance.
	/// 
	/// <returns>System.Object.</returns>
	@Override
	public Object deepClone()
	{
		SVGNumberList list = new SVGNumberList();
		for (SVGNumber item : this)
		{
			// Iteration order is kept in the clone. An empty list gives an empty clone, and a null
			// element throws NullPointerException at its deepClone call.
			list.appendItem((SVGNumber)item.deepClone());
		}
		return list;
	}
}
