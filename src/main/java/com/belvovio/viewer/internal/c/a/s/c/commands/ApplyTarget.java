/*
 * Fills the region stored at the record's index with the context's current brush.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.CountOnlyRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class ApplyTarget extends BlendSpec
{
	@Override
	public void playCore(FormatRecord actionRecord, Graphics2 graphics, WmfDeviceContext context)
	{
		CountOnlyRecord selectClipRegion = (CountOnlyRecord) actionRecord;
		ColorMatrix2 brush = null;

		// Only the low 16 bits of the index are compared with the object table length. An index
		// past the table ends the call without drawing.
		if (((selectClipRegion.getIndex() & 0xffff) >= context.getObjectTable().length))
		{
			return;
		}
		brush = context.getRegionAt(selectClipRegion.getIndex());

		// Nothing is drawn if there is no current brush or the slot holds no region.
		if ((context.getCurrentBrush() != null && (brush != null)))
		{
			graphics.apply(context.getCurrentBrush(), brush);
		}
	}
}
