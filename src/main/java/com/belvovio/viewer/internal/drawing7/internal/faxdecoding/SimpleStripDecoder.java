/*
 * Decodes rows that each begin with an end-of-line code. At every run start, readEndOfLine skips
 * the code and then the inherited decodeStrip continues. When a row finishes, the sink moves to
 * the next row and may jump to a strip that starts there.
 */
package com.belvovio.viewer.internal.drawing7.internal.faxdecoding;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.ConfigOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.RunSink;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.StripReader2;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Rectangle2;

class SimpleStripDecoder extends BaseStripDecoder
{
	public SimpleStripDecoder(int width, StripReader2 reader, RunSink sink, ImageLoadOptions options, Rectangle2 rect)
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
			}
			
			if (getSink().atRunStart())
			{
				ConfigOptions endOfLine = readEndOfLine(reader);
				if (!endOfLine.enabled)
				{
					// On failure, the sink has been moved or an exception thrown, so the loop
					// re-checks the sink.
					fail(endOfLine.label);
					continue;
				}
			}
			
			decodeStrip();
		}
	}
}
