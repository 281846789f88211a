/*
 * Exposes an ordered list of SVGLength items to the DOM as SVGLengthList, indexed by SVGLength
 * through its annotations. Storage, iteration and appendItem come from SVGListBase; this class
 * adds the typed constructors and a deepClone that calls deepClone on each element instead of
 * putting the same element objects into the new list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMIndexerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.collections.SVGListBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;

/// 	Interface <code>SVGLengthList</code> defines an ordered vector (list) of <code>SVGLength</code>objects.
/// 	
/// 	<para>See: <a href="http://www.w3.org/TR/SVG11/types.html#InterfaceSVGLengthList">SVGLengthList specification</a></para>
/// 
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGLengthList")
@DOMIndexerAttribute(indexerType = "SVGLength")
public class SVGLengthList extends SVGListBase<SVGLength>
{
	public SVGLengthList()
	{
	}

	public SVGLengthList(Enumerable<SVGLength> collection)
	{
		// Hands the source sequence to SVGListBase, which decides how its items are taken in.
		super(collection);
	}

	/// Function to clone SVGLengthList instance.
	/// 
	/// <returns>System.Object.</returns>
	@Override
	public Object deepClone()
	{
		SVGLengthList list = new SVGLengthList();
		for (SVGLength item : this)
		{
			// Elements are cloned and appended in iteration order, so an empty list yields an
			// empty clone and a null element throws NullPointerException.
			list.appendItem((SVGLength)item.deepClone());
		}
		return list;
	}
}
