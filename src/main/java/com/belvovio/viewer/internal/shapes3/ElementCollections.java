/*
 * Holds two final lists, zones of Angle and frames of PointF2, both created empty.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

class ElementCollections
{

	final ItemList<Angle> zones;

	final ItemList<PointF2> frames;

	ElementCollections()
	{
		this.zones = new ItemList<Angle>();
		this.frames = new ItemList<PointF2>();
	}
}
