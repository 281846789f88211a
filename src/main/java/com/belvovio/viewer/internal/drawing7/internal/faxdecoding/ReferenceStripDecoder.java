/*
 * Decodes every row against the row before it through a ChangeRowDecoder. Three cases use {width,
 * 0} as the reference, a single run covering the whole row: the first row, a row reached by a
 * strip seek, and a newly set sink.
 */
package com.belvovio.viewer.internal.drawing7.internal.faxdecoding;

import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.RunSink;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.StripReader2;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Rectangle2;

class ReferenceStripDecoder extends SampleStripDecoder
{
	private final ChangeRowDecoder changeDecoder;
	private final int width;
	
	public ReferenceStripDecoder(int width, StripReader2 reader, RunSink sink, ImageLoadOptions options, Rectangle2 rect)
	{
		super(reader, sink, options, rect.copy());
		changeDecoder = new ChangeRowDecoder(sink, width, reader, options);
		this.width = width;
		changeDecoder.setReferenceChanges(new int[]{width, 0});
	}
	
	@Override
	public void setSink(RunSink value)
	{
		super.setSink(value);
		changeDecoder.setSink(value);
		changeDecoder.setReferenceChanges(new int[]{width, 0});
	}
	
	@Override
	protected void decodeRows()
	{
		while (getSink().hasMoreRuns())
		{
			if (getSink().isRowComplete())
			{
				// Taken before nextRow, so it describes the row just finished.
				int[] referenceChanges = getSink().getHistory();
				getSink().nextRow();
				
				if (seekAlignedStrip())
				{
					referenceChanges = new int[]{width, 0};
				}
				
				changeDecoder.setReferenceChanges(referenceChanges);
			}
			
			// decodeRow runs until the row ends or fails; the outer loop then checks the sink
			// again.
			changeDecoder.decodeRow();
		}
	}
}
