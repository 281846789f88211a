/*
 * Builds one Region covering every GraphicsPath2 in a visited tree. Each nested path gets its own
 * canvas: the enclosing canvas is pushed on entry and popped back on leave. Before the pop, the
 * finished canvas is transformed by its element's transform and merged into the snapshot.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.canvas;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections2.ArrayStack;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.Matrix;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.MatrixFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;

public class SnapshotPainter extends CanvasPainter
{
	private final ArrayStack<GraphicsPath> snapshotQueue = new ArrayStack<GraphicsPath>();
	private Region snapshot;

	public Region getSnapshot()
	{
		return snapshot;
	}

	@Override
	public void visit(GraphicsPath2 element)
	{
		if (this.getCanvas() != null)
		{
			this.snapshotQueue.push(this.getCanvas());
		}
		super.visit(element);
	}

	@Override
	public void leave(GraphicsPath2 element)
	{
		GraphicsPath canvas = this.getCanvas();
		if (element.getTransform() != null)
		{
			Matrix matrix = MatrixFormatter.toMatrix(element.getTransform());
			try
			{
				canvas.transform(matrix);
			}
			finally
			{
				// Done in finally so the matrix is disposed even if transforming the canvas
				// throws.
				matrix.dispose();
			}
		}
		if (this.snapshot == null)
		{
			this.snapshot = new Region(canvas);
		}
		else
		{
			// The first path always seeds the region, even when empty; later ones are merged only
			// if their bounds are non-empty.
			if (!canvas.getBounds().isEmpty())
			{
				this.snapshot.union(canvas);
			}
		}
		if (this.snapshotQueue.size() != 0)
		{
			this.setCanvas(this.snapshotQueue.pop());
		}
	}
}
