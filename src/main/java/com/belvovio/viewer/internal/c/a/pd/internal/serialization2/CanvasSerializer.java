/*
 * Maps a Canvas2 node to a Canvas element whose RenderTransform, Clip and Hyperlink attributes
 * come from its matrix, path and layout.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization2;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class CanvasSerializer extends NodeSerializer2 {
	@Override
	protected String getElementName() {
		return "Canvas";
	}

	@Override
	public boolean canSerialize(ApsNode node) {
		return node instanceof Canvas2;
	}

	@Override
	protected void writeProperties(ApsNode node, NodeSerializer writer) {
		Canvas2 canvas = TypeHelper.as(node, Canvas2.class);
		if (canvas.getMatrix() != null) {
			writer.getWriter().writeAttribute("RenderTransform", canvas.getMatrix());
		}

		if (canvas.getPath() != null) {
			writer.getWriter().writeAttribute("Clip", canvas.getPath());
		}

		if (canvas.getLayout() != null) {
			writer.getWriter().writeAttribute("Hyperlink", canvas.getLayout());
		}
	}

	@Override
	protected ApsNode createNode(AttributeReader reader) {
		Canvas2 canvas = new Canvas2();
		final Matrix2[] matrix = new Matrix2[] { null };
		if (reader.readMatrix("RenderTransform", matrix)) {
			canvas.setMatrix(matrix[0]);
		}

		final Path2[] clip = new Path2[] { null };
		// The Clip path is read through readNode, under the same name the writer uses for getPath.
		if (reader.readNode("Clip", clip)) {
			canvas.setPath(clip[0]);
		}

		final Destination2[] hyperlink = new Destination2[] { null };
		if (reader.readDestination("Hyperlink", hyperlink)) {
			canvas.setLayout(hyperlink[0]);
		}

		return canvas;
	}
}
