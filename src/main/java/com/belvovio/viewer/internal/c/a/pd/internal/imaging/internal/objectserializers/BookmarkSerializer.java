/*
 * Maps a label shape to and from a Bookmark record that holds its text as Name and its location as
 * Origin.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objectserializers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.LabelShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

class BookmarkSerializer extends NodeConfig
{
	@Override
	protected String getName()
	{
		return "Bookmark";
	}

	@Override
	public boolean isSupported(ContentNode node)
	{
		return TypeHelper.isOfType(node, LabelShape.class);
	}

	@Override
	protected void writeProperties(ContentNode node, WriterContext context)
	{
		LabelShape shape = TypeHelper.castTo(node, LabelShape.class);
		// The text is written as a plain string value and the location as a point element, under
		// the same keys that readObject looks for.
		context.getWriter().writeStringValue("Name", shape.getText());
		context.getWriter().writePointElement("Origin", shape.getLocation());
	}

	@Override
	protected ContentNode readObject(AttributeReader reader)
	{
		String defaultName = null;
		FloatPoint defaultOrigin = new FloatPoint();

		String[] peResult1 = new String[] { defaultName };
		FloatPoint[] peResult4 = new FloatPoint[] { defaultOrigin };
		// Both attributes are required. Origin is not read when Name is missing, and a missing
		// attribute makes the read return null rather than a partial label.
		if (reader.tryGetString("Name", peResult1) &&
			reader.tryGetPoint("Origin", peResult4))
		{
			String name = peResult1[0];
			peResult4[0].copyTo(defaultOrigin);
			// The label gets a copy of the origin, not the local point object that the reader
			// filled.
			return new LabelShape(defaultOrigin.copy(), name);
		}
		else
		{
			return null;
		}
	}
}
