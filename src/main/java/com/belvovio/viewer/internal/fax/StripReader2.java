package com.belvovio.viewer.internal.fax;

import com.belvovio.viewer.internal.core.api.imaging.exceptions.values.InvalidValueException;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.CacheEntry;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.CanvasProvider;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.RasterStream;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.SegmentTable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.TiffColorConverterBase;

/**
 * Reads the bytes of TIFF strips or tiles into the bit buffer, with seeking to a strip
 * by index or by offset.
 */
public class StripReader2 extends BitBuffer implements CanvasProvider
{
    /** Table of strip segments. */
    private final SegmentTable stripTable;

    /** Fill order; selects where the bit order of the bytes is reversed. */
    private final int decodeMode;

    /** reader of underlying tiff-stream */
    private final TiffStreamReader reader;
    
    /** Strip offsets. */
    private final long[] stripOffsets;
    
    private final long[] stripByteCounts;
    
    /** Stream over the bytes of the current strip. */
    private RasterStream stream;

    /** Stores the current buffer content. */
    private byte[] buffer;

	private int stripIndex;

	/** Number of valid bytes in the buffer. */
	private int bufferLength;

    public StripReader2(TiffStreamReader reader, TiffOptions2 options, int tolerance, int maxTolerance)
    {
        // StripOffsets and StripByteCounts tags
        this(reader, options, tolerance, options.getLongValuesCached(273), options.getLongValuesCached(279), maxTolerance);
    }

	public StripReader2(TiffStreamReader reader, TiffOptions2 options, int tolerance, long[] offsets, long[] byteCounts, int resyncLimit)
	{
		this.reader = reader;
		this.decodeMode = options.getFillOrder();
		this.stripOffsets = offsets;
		this.stripByteCounts = byteCounts;
		// One segment per strip or tile.
		this.stripTable = new SegmentTable(tolerance, this.stripOffsets.length, resyncLimit);
	}

	public int getStripIndex()
	{
		return this.stripIndex;
	}

	public int nextStripOffset()
	{
		// The offset of the strip after the current one; at the last strip it stays at the last.
		return stripAfter(this.stripTable.getOffset(this.stripIndex));
	}
	
	public int stripAfter(int offset)
	{
		int segment;
		
		segment = 0;
		// A non-positive offset counts as the first segment, so the second segment's offset comes
		// back.
		if (offset > 0)
		{
			segment = this.stripTable.findSegment(offset);
		}
		
		segment++;
		// Past the last segment the last one's offset is returned.
		if (segment >= this.stripTable.getCount())
		{
			segment--;
		}

		return this.stripTable.getOffset(segment);
	}

	public int seekOffset(int offset)
	{
		// A non-positive offset opens the first strip.
		if (offset > 0)
		{
			this.stripIndex = this.stripTable.findSegment(offset);
		}
		else
		{
			this.stripIndex = 0;
		}

		openStrip();

		return this.stripTable.getOffset(this.stripIndex);
	}

    /**
     * Opens the strip with the given index.
     * @param index strip index
     * @return offset of the opened strip
     */
	public int seekStrip(int index)
	{
		// Only indices 0 to stripOffsets.length - 1 are valid.
		if (index < 0 || index >= this.stripOffsets.length)
		{
			throw new InvalidValueException(Strings.concat(new String[]{
				"The strip/tile index=", IntFormatter.format(index), " not included in the range from 0 to ", IntFormatter.format(this.stripOffsets.length - 1)}));
		}

		this.stripIndex = index;
		openStrip();

		return this.stripTable.getOffset(this.stripIndex);
	}

	/** 
	 * Fills the bit buffer until it holds at least the requested number of bits and returns them.
	 * The end or an error of the stream is reported in the result instead of being thrown.
	 * 
	 * @param bits number of bits requested
	 * @param checkMask whether to cut off bits above the requested count
	 * @return the read status, value and error
	 */
	public ReadResult readBits(int bits, boolean checkMask)
	{
		int status = 0;
		int value = 0;
		String error = null;
		int length = 0;
		
		boolean proceed = true;
		// Whole bytes are appended above the held bits until enough are present.
		while (this.bitCount < bits)
		{
			if (this.bytePos >= this.bufferLength)
			{
				// get the next codec buffer
				CacheEntry canvas = this.stream.getCanvas();
				status = canvas.length;
				length = canvas.flags;
				// Any nonzero status ends the read; the error name is passed on in the result.
				if (canvas.length != 0)
				{
					proceed = false;
                    // At end of stream with bits still held, bitCount is raised to the request so
                    // the caller can consume them; the missing high bits read as 0.
                    if (canvas.length == 1 && this.bitCount != 0)
					{
						// end of stream with bits left: return what the buffer holds
						this.bitCount = bits;
						value = (int)(this.bits & 0xffffffffl);
						status = 0;
					}

					error = canvas.name;
					break;
				}

				this.buffer = canvas.data;
				this.bufferLength = canvas.offset;
				this.bytePos = 0; 
				// This path reverses the bit order for fill order 1; getCanvas does it for fill
				// order 2.
				if (this.decodeMode == 1)
				{
					TiffColorConverterBase.reverseBitOrder(this.buffer, 0, this.bufferLength);
				}
			}

			// The byte goes above the held bits; the accumulator is cut to 32 bits, so only
			// requests of up to 25 bits keep every fetched bit.
			this.bits = (this.bits & 0xffffffffl) | (((int)(this.buffer[this.bytePos++]) & 0xffl) << (this.bitCount & 0x1f));
			this.bits &= 0xffffffffl;
			this.bitCount += 8;
		}

	    if (proceed)
	    {
			value = (int)(this.bits & 0xffffffffl);
			if (checkMask)
			{
				// cut off the bits above the requested count
				value = value & ((1 << bits) - 1);
			}
	    }

		ReadResult result;
		
		result = new ReadResult();
		result.error = error;
		result.value = value;
		result.status = status;
		result.length = length;
		
		return result;
	}

	/**
	 * Reads the next chunk of the strip and makes it the current buffer.
	 * @return the chunk read from the stream
	 */
	@Override
	public CacheEntry getCanvas()
	{
		CacheEntry entry;

		entry = this.stream.getCanvas();
		
		// Status 0 means a chunk came back; any other status leaves no buffer.
		if (entry.length == 0)
		{
			// update bit buffer
			this.buffer = entry.data;
			this.bufferLength = entry.offset;
			if (this.decodeMode == 2)
			{
				TiffColorConverterBase.reverseBitOrder(entry.data, 0, entry.offset);
			}
		}
		else
		{
			this.buffer = null;
			this.bufferLength = 0;
		}

		return entry;
	}

	/** Opens the stream of the current strip and clears the bit buffer. */
	private void openStrip()
	{
		long offset = this.stripOffsets[this.stripIndex];
		long byteCount = this.stripByteCounts[this.stripIndex];
		// Offset and byte count are taken as unsigned 32-bit values.
		this.stream = new RasterStream(this.reader, offset & 0xffffffffl, byteCount & 0xffffffffl);
		// Clears the accumulator, so no bits of the previous strip carry over.
		this.reset();
		this.buffer = null;
		this.bufferLength = 0;
	}
}
