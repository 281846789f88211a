/*
 * Maps a Bookmark node to and from a Bookmark element holding its Name and Origin.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization2;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Bookmark;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class BookmarkSerializer extends NodeSerializer2 {
	@Override
	protected String getElementName() {
		return "Bookmark";
	}

	@Override
	public boolean canSerialize(ApsNode node) {
		return node instanceof Bookmark;
	}

	@Override
	protected void writeProperties(ApsNode node, NodeSerializer writer) {
		Bookmark bookmark = TypeHelper.as(node, Bookmark.class);
		writer.getWriter().writeAttribute("Name", bookmark.getName());
		writer.getWriter().writeAttribute("Origin", bookmark.getLocation().copy());
	}

	@Override
	protected ApsNode createNode(AttributeReader reader) {
		// Single-element arrays serve as out parameters for the reader calls below.
		final String[] name = new String[] { null };
		final PointF2 point = new PointF2();
		final PointF2[] points = new PointF2[] { point };
		// Both attributes are required; because of &&, a missing Name skips reading Origin and
		// success stays false.
		boolean success = reader.readString("Name", name) && reader.readPoint("Origin", points);
		// the reader may replace the array element, so copy its value back into the local point
		points[0].copyTo(point);
		if (success) {
			return new Bookmark(point.copy(), name[0]);
		}
		// A null node tells NodeSerializer2.readNode to skip the Id and attribute steps and return
		// null.
		return null;
	}
}
