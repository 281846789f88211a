/*
 * Serves as the base for the decoders. A caller asks for an area as ints or bytes, the sink is
 * prepared for that area, and then decodeRows drives the subclass. It also holds the shared steps
 * that skip end-of-line codes and jump to a strip starting at the current row.
 */
package com.belvovio.viewer.internal.drawing7.internal.faxdecoding;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.ConfigOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.BitmaskRowDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.ReadResult;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.RunLengthDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.RunSink;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.StripReader2;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.memory.allocation.ArrayAllocator;

public abstract class SampleStripDecoder extends StripDecoder
{
	private final int startColumn;
	/**
	 * True only when the requested area starts at the column given at construction; strip seeks
	 * depend on it.
	 */
	private boolean atRowStart;
	
	protected SampleStripDecoder(StripReader2 reader, RunSink sink, ImageLoadOptions options, Rectangle2 rect)
	{
		super(reader, sink, options);
		startColumn = rect.getLeft();
	}
	
	public final int[] decodeToInts(Rectangle2 rect)
	{
		// Width times height ints are computed as a long and handed to the sink's fillRuns before
		// decoding, then returned afterwards. The sink must be a RunLengthDecoder.
		int[] values = (int[]) ArrayAllocator.groupTable(2).allocateObjects(Integer.TYPE,
			(long) rect.getWidth() * rect.getHeight());
		atRowStart = startColumn == rect.getLeft();
		((RunLengthDecoder) getSink()).fillRuns(values, rect);
		decodeRows();
		
		return values;
	}
	
	
	public final byte[] decodeToBytes(Rectangle2 rect)
	{
		atRowStart = startColumn == rect.getLeft();
		// The sink must be a BitmaskRowDecoder; its result array is returned after decodeRows has
		// run.
		byte[] result = ((BitmaskRowDecoder) getSink()).decodeToBits(rect.copy());
		decodeRows();
		return result;
	}
	
	protected abstract void decodeRows();
	
	// Skips the fill bits up to and including the next end-of-line code.
	protected static ConfigOptions readEndOfLine(StripReader2 reader)
	{
		ConfigOptions result = new ConfigOptions();
		result.enabled = true;
		do
		{
			ReadResult readResult = reader.readBits(11, false).copy();
			if (readResult.status == 2)
			{
				result.label = readResult.message;
				result.enabled = false;
				return result;
				
			}
			
			// Any other nonzero status returns with enabled still true.
			if (readResult.status != 0)
			{
				return result;
			}
			
			// Slides one bit at a time until eleven zero bits lie ahead. Example for 000000000001
			// followed by more data: there is no slide, one zero byte is skipped below, then three
			// zero bits are skipped, and the 1 is consumed.
			if (reader.peekBits(11) == 0)
			{
				break;
			}
			
			reader.consumeBits(1);
		}
		while (true);
		
		do
		{
			ReadResult readResult = reader.readBits(8, false).copy();
			if (readResult.status == 2)
			{
				result.label = readResult.message;
				result.enabled = false;
				return result;
				
			}
			
			if (readResult.status != 0)
			{
				return result;
			}
			
			if (reader.peekBits(8) != 0)
			{
				break;
			}
			
			reader.consumeBits(8);
		}
		while (true);
		
		while (reader.peekBits(1) == 0)
		{
			reader.consumeBits(1);
		}
		
		reader.consumeBits(1);
		
		return result;
	}
	
	protected final boolean seekAlignedStrip()
	{
		boolean seeked = false;
		// Seeks only when the area starts at its first column and the reader's next strip begins
		// at the sink's current row. Returns whether it seeked.
		if (atRowStart && reader.getStripIndexOfNext() == getSink().getRow())
		{
			int offset = getSink().getRow();
			reader.seekStrip(offset);
			seeked = true;
		}
		
		return seeked;
	}
}
