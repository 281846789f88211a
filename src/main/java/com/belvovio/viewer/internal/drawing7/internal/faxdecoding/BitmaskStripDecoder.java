/*
 * Decodes rows that carry no end-of-line codes. Each time the sink reports a finished row, it
 * moves the sink to the next row, may jump to a strip that starts there, and realigns the reader
 * to a byte boundary before it decodes more runs.
 */
package com.belvovio.viewer.internal.drawing7.internal.faxdecoding;

import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.RunSink;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.StripReader2;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Rectangle2;

class BitmaskStripDecoder extends BaseStripDecoder
{
	public BitmaskStripDecoder(int width, StripReader2 reader, RunSink sink, ImageLoadOptions options, Rectangle2 rect)
	{
		super(width, reader, sink, options, rect.copy());
	}
	
	@Override
	protected void decodeRows()
	{
		while (getSink().hasMoreRuns())
		{
			if (getSink().isRowComplete())
			{
				getSink().nextRow();
				seekAlignedStrip();
				reader.alignToByte();
			}
			
			decodeStrip();
		}
	}
}
