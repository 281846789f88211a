/*
 * Record that fills the shape held in the payload inherited from ExtendedRecord through the
 * renderer's fillShape; nothing is stroked, and reading the payload is left to the parent class.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.base.ExtendedRecord;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

/**
 * Fills the shape carried by this extended record.
 */
public final class FillShape extends ExtendedRecord
{
	@Override
	protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int offsetInPool) throws ImageException2
	{
		renderer.fillShape(payload);
	}

	@Override
	public int getRecordCount()
	{
		return 74;
	}
}
