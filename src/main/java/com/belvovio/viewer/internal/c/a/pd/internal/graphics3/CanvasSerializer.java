/*
 * Serializes DiagramItem elements under the name Canvas, mapping style to RenderTransform, content
 * to Clip and layout to Hyperlink. Each is written only when non-null and set on read only when
 * the reader reports it present. The names used in writeData and create must therefore stay the
 * same for a round trip to restore the item.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics3;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.Annotation2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.DiagramItem;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement3;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

public class CanvasSerializer extends BaseBrushSerializer {
	@Override
	protected String getTypeName() {
		return "Canvas";
	}

	@Override
	public boolean accepts(Element2 element) {
		return TypeHelper.isInstance(element, DiagramItem.class);
	}

	@Override
	protected void writeData(Element2 element, ObjectWriter2 writer) {
		DiagramItem item = TypeHelper.<DiagramItem>cast(element, DiagramItem.class);
		if (item.getStyle() != null) {
			// Style is written as an attribute, while Clip and Hyperlink are written as
			// properties; create reads it back with readMatrix.
			writer.getWriter().writeAttribute("RenderTransform", item.getStyle());
		}

		if (item.getContent() != null) {
			writer.getWriter().writeProperty("Clip", item.getContent());
		}

		if (item.getLayout() != null) {
			writer.getWriter().writeProperty("Hyperlink", item.getLayout());
		}
	}

	@Override
	protected Element2 create(GraphicsStateReader reader) {
		DiagramItem item = new DiagramItem();
		Matrix2[] matrix = { null };
		boolean contains = reader.readMatrix("RenderTransform", matrix);

		Matrix2 m = matrix[0];
		if (contains) {
			item.setStyle(m);
		}

		TextElement3[] element = { null };
		contains = reader.<TextElement3>readObject("Clip", element);

		TextElement3 e = element[0];
		if (contains) {
			item.setContent(e);
		}

		Annotation2[] annotation = { null };
		contains = reader.readAction("Hyperlink", annotation);

		Annotation2 a = annotation[0];
		if (contains) {
			item.setLayout(a);
		}

		return item;
	}
}
