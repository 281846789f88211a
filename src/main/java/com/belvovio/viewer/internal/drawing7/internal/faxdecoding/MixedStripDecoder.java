/*
 * Decodes rows where each row announces its own coding. After an end-of-line code, one bit chooses
 * between two paths: when nonzero, the inherited one-dimensional decodeStrip; when zero, the
 * ChangeRowDecoder, using the previous row's history as reference. The choice is kept in
 * oneDimensional for the rest of the row.
 */
package com.belvovio.viewer.internal.drawing7.internal.faxdecoding;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.ConfigOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.ReadResult;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.RunSink;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.StripReader2;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Rectangle2;

class MixedStripDecoder extends BaseStripDecoder
{
	private final ChangeRowDecoder changeDecoder;
	
	private boolean oneDimensional;
	private int[] referenceChanges;
	
	public MixedStripDecoder(int width, StripReader2 reader, RunSink sink, ImageLoadOptions options, Rectangle2 rect)
	{
		super(width, reader, sink, options, rect.copy());
		changeDecoder = new ChangeRowDecoder(sink, width, reader, options);
	}
	
	@Override
	public void setSink(RunSink value)
	{
		// Both decoders must write to the same sink, so the new sink is forwarded.
		super.setSink(value);
		changeDecoder.setSink(value);
	}
	
	@Override
	protected final void decodeRows()
	{
		while (getSink().hasMoreRuns())
		{
			if (getSink().isRowComplete())
			{
				// History is taken before nextRow. After a strip seek it is dropped, so a
				// two-dimensional row at that point fails.
				referenceChanges = getSink().getHistory();
				getSink().nextRow();
				
				if (seekAlignedStrip())
				{
					referenceChanges = null;
				}
				
			}
			
			if (getSink().atRunStart())
			{
				ConfigOptions endOfLine = readEndOfLine(reader);
				if (!endOfLine.enabled)
				{
					// fail either throws or moves the sink, so the loop continues from the new
					// sink state.
					fail(endOfLine.label);
					continue;
				}
				
				ReadResult readResult = reader.readBits(1, true).copy();
				if (readResult.status != 0)
				{
					fail(readResult.message);
					continue;
				}
				
				oneDimensional = readResult.value != 0;
				
				reader.consumeBits(1);
				
				if (!oneDimensional)
				{
					changeDecoder.setReferenceChanges(referenceChanges);
				}
			}
			
			if (oneDimensional)
			{
				decodeStrip();
			}
			else
			{
				changeDecoder.decodeRow();
			}
		}
	}
}
