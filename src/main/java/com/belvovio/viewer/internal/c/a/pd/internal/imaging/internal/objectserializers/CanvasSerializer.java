/*
 * Maps a canvas shape to a Canvas record with three optional entries: RenderTransform, Clip and
 * Hyperlink. Writing emits each entry only when its source getter returns non-null. Reading
 * applies each entry only when its key is found, so absent values simply produce no entries and no
 * setter calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objectserializers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextStyleKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

class CanvasSerializer extends NodeConfig
{
	@Override
	protected String getName()
	{
		return "Canvas";
	}

	@Override
	public boolean isSupported(ContentNode node)
	{
		return TypeHelper.isOfType(node, CanvasShape.class);
	}

	@Override
	protected void writeProperties(ContentNode node, WriterContext context)
	{
		CanvasShape shape = TypeHelper.castTo(node, CanvasShape.class);
		// Null values are skipped rather than written, which is why readObject treats each key as
		// optional.
		if (shape.getTransform() != null)
		{
			context.getWriter().writeColorValue("RenderTransform", shape.getTransform());
		}
		if (shape.getClip() != null)
		{
			context.getWriter().writeObjectElement("Clip", shape.getClip());
		}
		if (shape.getRenderTransform() != null)
		{
			context.getWriter().writeJumpElement("Hyperlink", shape.getRenderTransform());
		}
	}

	@Override
	protected ContentNode readObject(AttributeReader reader)
	{
		CanvasShape canvas = new CanvasShape();

        Matrix2[] mResult = new Matrix2[1];

		boolean success = reader.tryGetGradient("RenderTransform", mResult);

		Matrix2 renderTransform = mResult[0];

		if (success)
		{
			canvas.setRenderTransform(renderTransform);
		}

		GraphicsPath2[] peResult2 = new GraphicsPath2[1];

		// Clip is read as a typed path element and set on the canvas only when present.
		success = reader.tryGetTypedElement("Clip", peResult2);

		GraphicsPath2 clip = peResult2[0];

		if (success)
			canvas.setClip(clip);

		TextStyleKey[] pjResult = new TextStyleKey[1];

		// Hyperlink is read as a link key and set with setHyperlink.
		success = reader.tryGetLink("Hyperlink", pjResult);

		TextStyleKey renderTransform1 = pjResult[0];

		if (success)
			canvas.setHyperlink(renderTransform1);

		// A canvas is returned, never null, even when none of the three keys is present.
		return canvas;
	}
}
