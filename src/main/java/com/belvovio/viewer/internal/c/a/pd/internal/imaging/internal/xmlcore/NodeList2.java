package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ElementMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.GenericIterator;

/**
 <summary>
 Abstract Xml node list.
 </summary>
 */
public abstract class NodeList2 implements ElementMap
{
	protected NodeList2()
	{

	}

	/**
	 <summary>
	 Gets the length of node list.
	 </summary>
	 */
	public abstract int getLength();

	/**
	 <summary>
	 Gets node item by index.
	 </summary>
	 <param name="index">Index of the item.</param>
	 <returns>Corresponding Xml sub-node.</returns>
	 */
	public XmlNode2 getItem(int index)
	{
		// Only delegates to findItem, so subclasses decide out-of-range behaviour; ChildNodeList
		// returns null.
		return findItem(index);
	}

	/**
	 <summary>
	 Gets enumerator.
	 </summary>
	 */
	@Override
	public abstract GenericIterator iterator();

	/**
	 <summary>
	 Find item by index.
	 </summary>
	 <param name="i">Index.</param>
	 <returns>XmlNode</returns>
	 */
	public abstract XmlNode2 findItem(int i);
}
