/*
 * Collects the outlines of nested TextElement3 nodes into one Region. When an element is left, its
 * path is transformed by the element's own transform and then united into layer. A nested
 * element's start pushes the enclosing path, and its end pops that path back so the parent keeps
 * building. getLayer stays null until a TextElement3 has been left.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render3;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.MatrixConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement3;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;

public class GroupRenderer extends BaseRenderer
{
	// canvases of enclosing elements, restored when a nested element is left
	private final ObjectList<GraphicsPath> canvasStack;
	private Region layer;

	public GroupRenderer()
	{
		this.canvasStack = new ObjectList<GraphicsPath>();
	}

	public Region getLayer()
	{
		return this.layer;
	}

	@Override
	public void visit(TextElement3 text)
	{
		// The outermost element has no enclosing path, so nothing is pushed.
		if (getCanvas() != null)
			this.canvasStack.add(getCanvas());
		super.visit(text);
	}

	@Override
	public void leave(TextElement3 text)
	{
		if (text.getTransform() != null)
		{
			Matrix2 matrix = MatrixConverter.toInternalMatrix(text.getTransform());
			try
			{
				// Child outlines are already in layer, so this transform reaches only this
				// element's own path.
				getCanvas().transform(matrix);
			}
			finally
			{
				if (matrix != null)
					matrix.dispose();
			}
		}
		if (this.layer == null)
			this.layer = new Region(getCanvas());
		else
			this.layer.union(getCanvas());

		if (this.canvasStack.size() != 0)
			visit((GraphicsPath)this.canvasStack.pop());
	}
}
