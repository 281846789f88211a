/*
 * Passes the record's index to context.setPolyFillMode unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.IndexFlagsRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class SetColorIndex extends RenderHandler
{
	@Override
	public void play(FormatRecord actionRecord, Graphics2 graphics, WmfDeviceContext context)
	{
		IndexFlagsRecord setColorIndex = (IndexFlagsRecord) actionRecord;
		// No range check is made here. Whatever value the record holds reaches the context as is.
		context.setPolyFillMode(setColorIndex.getIndex());
	}
}
