/*
 * Maps the record's index onto the context's background mode.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.IndexFlagRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class SetFlag extends RenderHandler
{
	@Override
	public void play(FormatRecord actionRecord, Graphics2 graphics, WmfDeviceContext context)
	{
		IndexFlagRecord setBkMode = (IndexFlagRecord) actionRecord;
		// Only an index of 2 gives mode 1. Every other value, including 0, 1 and 3, gives mode 0.
		context.setBkMode(setBkMode.getIndex() == 2 ? 1 : 0);
	}
}
