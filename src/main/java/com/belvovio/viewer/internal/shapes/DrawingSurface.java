/*
 * Supplies a fill format and a text body for a page view through the DrawingSource interface. Both
 * are created with type 1 and an empty color. Disposal goes through release exactly once, whether
 * it starts from dispose or from finalization.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.engine.shapes.platform.lang.Disposer;

class DrawingSurface implements DrawingSource
{
	private ShapeStyle7 fillFormat;
	private FillPainter textBody;
	private boolean disposed;

	DrawingSurface(final PageView view)
	{
		disposed = false;
		fillFormat = new ShapeStyle7(view, 5);
		textBody = new FillPainter(view, this, 3);
		textBody.setType(1);
		textBody.setColor(ArgbColor.empty());
		fillFormat.setType(1);
		fillFormat.setColor(ArgbColor.empty());
	}

	ShapeStyle7 getFillFormat()
	{
		return fillFormat;
	}

	@Override
	public ShapeBase getFormat()
	{
		return fillFormat;
	}

	FillPainter getTextBody()
	{
		return textBody;
	}

	@Override
	public ChartElementFormat getBody()
	{
		return textBody;
	}

	@Override
	protected void finalize() throws Exception
	{
		this.release(false);
	}

	@Override
	public void dispose()
	{
		release(true);
		Disposer.suppressFinalize(this);
	}

	/**
	 * Only the dispose path (disposing true) disposes the text body. The finalizer path just marks
	 * the object disposed. The disposed flag turns any later call into a no-op.
	 */
	protected void release(final boolean disposing)
	{
		if (!disposed)
		{
			if (disposing)
			{
				if (textBody != null)
				{
					textBody.dispose();
				}
			}
			disposed = true;
		}
	}
}
