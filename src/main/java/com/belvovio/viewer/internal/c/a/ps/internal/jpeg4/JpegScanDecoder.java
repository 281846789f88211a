/*
 * Decodes a predictive JPEG stream for one tile into an 8-bit pixel buffer with the components
 * interleaved. decodeScan reads markers and routes each one to a stage. A frame header sets up the
 * sampling geometry, the entropy decoder, the plane array and the output. Each scan fills
 * per-component short planes with Huffman-decoded differences and then adds the predictions back
 * in place. At end of image the planes are upsampled, scaled and interleaved into the output, and
 * then freed. The stages share state only through the decode state held by the base class, so the
 * memory scope must be set and a frame header must come before any scan.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg4;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.ps.exceptions.ImageExceptionDetail;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.arrays.ArrayAllocator;
import com.belvovio.viewer.internal.c.a.ps.internal.arrays.ArrayAllocators;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.buffer.BytePixelBuffer;
import com.belvovio.viewer.internal.c.a.ps.internal.buffer.ShortPixelBuffer;
import com.belvovio.viewer.internal.c.a.ps.internal.buffer.ShortSource;
import com.belvovio.viewer.internal.c.a.ps.internal.huffman2.HuffmanBlockDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameComponent;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.HuffmanTable;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.ScanHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.StreamReader;
import com.belvovio.viewer.internal.jpeg7.ComponentUpsamplers;
import com.belvovio.viewer.internal.jpeg7.PixelProcessor;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.jpeg.IntMath;
import com.belvovio.viewer.internal.memory.allocation.LoadContext;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffsegment.TiffTileLayout;

public final class JpegScanDecoder extends JpegDecoderBase implements LoadContext
{
	/**
	 * Allocator for the planes and the output; it must be set before the first frame header is
	 * reached.
	 */
	private MemoryScope memoryScope;

	private com.belvovio.viewer.internal.c.a.ps.internal.huffman2.HuffmanBlockDecoder entropyDecoder;
    /**
     * One short plane per frame component, indexed like the frame's component array; an entry
     * stays null until a scan that contains that component allocates it.
     */
    private ShortPixelBuffer[] planes;
    /**
     * Interleaved 8-bit result with componentCount bytes per pixel; it is allocated per frame and
     * kept after decoding until release is called.
     */
    private BytePixelBuffer output;
    private int componentCount;

	public final BytePixelBuffer getOutput()
	{
		return this.output;
	}
	
	public final int getComponentCount()
	{
		return this.componentCount;
	}

	@Override
	public final MemoryScope getMemoryScope()
	{
		return this.memoryScope;
	}

	@Override
	public final void setMemoryScope(MemoryScope value)
	{
		this.memoryScope = value;
	}

	/**  
	 * Reads markers until the end of the image, decodes the scan and post-processes the image.
	 * 
	 * @param input not read here; the markers come from the decode state's input
	 * @param tileRectangle the region of the image to write to the output
	 */
	public void decodeScan(StreamReader input, Rectangle2 tileRectangle)
	{
		// Huffman tables carried by the TIFF layout are registered first, under their table info
		// value, so a later DHT with the same key replaces them.
		TiffTileLayout tiffHeader = table.getFilter();
		if ((tiffHeader != null) && (tiffHeader.getSegments() != null))
		{
			for (HuffmanTable tiffHuffmanTable : tiffHeader.getSegments())
			{
				table.getStateList().put(tiffHuffmanTable.getTableInfoValue(), tiffHuffmanTable);
			}
		}

		boolean eof = false;
		while (!eof)
		{
			int marker = table.getInput().readMarker();
			switch (marker)
			{
				// A scan needs a preceding frame header, because setupComponents resets the
				// entropy decoder that initFrame creates; predictions are added back right after
				// each scan's differences are decoded.
				case -38: // SOS
					table.setColorMap(ScanHeader.readScanHeader(table.getInput(), table.getHeader()));
					setupComponents();
					decodeScanData();
					applyPredictors();
					continue;
				case -61: // SOF
					table.setHeader(FrameHeader.readHeader(table.getInput(), (byte)-61));
					table.setReady(false);
					initFrame(tileRectangle);
					continue;
				case -60: // DHT
				{
					for (HuffmanTable tt : HuffmanTable.readTables(table.getInput()))
					{
						table.getStateList().put(tt.getTableInfoValue(), tt);
					}
				}
				continue;
				// Marker value 1 and SOI carry no segment, so they are passed over without reading
				// a length.
				case 1:
				case -40: // SOI
					continue;
				case -39: // EOI
					eof = true;
					// Upsampling covers only the components of the last scan, but writePixels
					// reads a plane for every frame component, so each component must have
					// appeared in some scan; the planes are freed here while the output is kept.
					ComponentUpsamplers ups = new ComponentUpsamplers(table);
					storeBlocks(ups);
					writePixels(tileRectangle);
					releasePlanes();
					continue;
				case -36: // DNL
				{
					throw new NotSupportedException("This feature is not supported yet.");
				}
				case -35: // DRI
				{
					throw new NotSupportedException("Restart intervals are not supported yet.");
				}
				// Any other marker is taken to carry a length word, and its whole segment is
				// skipped.
				default:
					skipMarker();
					continue;
			}
		}
	}

	/**
	 * Repeat calls do nothing because of the null check, and componentCount is reset only when
	 * there was a buffer to free.
	 */
	public final void release()
	{
		if (this.output != null)
		{
			this.output.dispose();
			this.output = null;
			this.componentCount = 0;
		}
	}

	/**
	 * Disposes each plane that was allocated, skipping components that no scan filled, and drops
	 * the array so a new frame starts without stale planes.
	 */
	private void releasePlanes()
	{
		if (this.planes != null)
		{
			for (ShortPixelBuffer buf : this.planes)
			{
				if (buf != null)
				{
					buf.dispose();
				}
			}
			this.planes = null;
		}
	}

	/**
	 * Hands every block origin of each padded plane of the last scan to that component's
	 * upsampler. Block height is the header's tile width (the largest vertical sampling) and block
	 * width is its width (the largest horizontal sampling); for example, restartInterval 7 with
	 * tile width 2 gives scanHeight 8 and rows y = 0, 2, 4, 6.
	 */
	private void storeBlocks(ComponentUpsamplers ups)
	{
		final int blockHeight = this.table.getHeader().getTileWidth();
		final int scanHeight = IntMath.alignUp(this.table.getHeader().getRestartInterval() & 0xFFFF, blockHeight);

		final int blockWidth = this.table.getHeader().getWidth();
		final int scanWidth = IntMath.alignUp(this.table.getHeader().getTileHeight() & 0xFFFF, blockWidth);

		final ScanHeader scanHeader = this.table.getColorMap();
		for (int position = 0; position < scanHeader.componentIds.length; position++)
		{
			final int componentId = scanHeader.componentIds[position];
			final int planeIndex = findComponentIndex(componentId);
			final ShortSource buffer = this.planes[planeIndex].getBuffer();
			PixelProcessor filter = ups.getUpsampler(componentId);
			for (int y = 0; y < scanHeight; y = y + blockHeight)
			{
				for (int x = 0; x < scanWidth; x = x + blockWidth)
					filter.filterBlock(buffer, x, y);
			}
		}
	}

	/**
	 * Copies the tile rectangle out of each plane, whose row stride is the padded tileHeight, into
	 * the output with components interleaved: for n components, component c goes to bytes c, c +
	 * n, c + 2n and so on.
	 */
	private void writePixels(Rectangle2 tileRectangle)
	{
		final int pixelCount = IntMath.alignUp(this.table.getHeader().getTileHeight() & 0xFFFF, this.table.getHeader().getWidth());
		final int precision = this.table.getHeader().getPrecision() & 0xFF;
		final int precisionMask = (1 << precision) - 1;
		final int valueMask = 255;

		ByteSource chunkSize = this.output.getChunkSize();
		final int plainCount = this.table.getHeader().getComponents().length;
		for (int c = 0; c < plainCount; c++)
		{
			ShortSource buffer = this.planes[c].getBuffer();
			// Start offset is the rectangle's top-left corner within the padded plane.
			int readStartIndex = tileRectangle.getY() * pixelCount + tileRectangle.getX();
			int firstChunkIndex = c;
			int repeatTimes = tileRectangle.getHeight();
			int size = tileRectangle.getWidth();

			// 8-bit samples are stored as their low byte; other precisions are scaled to 0..255
			// with integer division, so 12-bit 2048 becomes 2048 * 255 / 4095 = 127.
			if (precision == 8)
			{
				for (int y = 0; y < repeatTimes; y++)
				{
					for (int x = 0; x < size; x++)
					{
						chunkSize.set(firstChunkIndex, (byte)(short)buffer.getValue(readStartIndex + x));
						firstChunkIndex += plainCount;
					}
					readStartIndex += pixelCount;
				}
			}
			else
			{
				for (int y1 = 0; y1 < repeatTimes; y1++)
				{
					for (int x = 0; x < size; x++)
					{
						chunkSize.set(firstChunkIndex, (byte)(short)((buffer.getValue(readStartIndex + x) & 0xFFFF) * valueMask / precisionMask));
						firstChunkIndex += plainCount;
					}
					readStartIndex += pixelCount;
				}
			}
		}
	}

	/**
	 * A one-component scan holds one value per plane position; other scans hold MCUs whose samples
	 * are spread over several planes.
	 */
	private void decodeScanData()
	{
		if (table.getColorMap().componentIds.length == 1)
		{
			decodeSingleComponent();
		}
		else
		{
			decodeInterleaved();
		}
	}

	/**
	 * Fills an unpadded plane of restartInterval × tileHeight one decoded value at a time. When
	 * decodeFirst reports no more bits, the loop stops without storing that value and the rest of
	 * the plane keeps its allocated fill.
	 */
	private void decodeSingleComponent()
	{
		final int planeFixedSize = (table.getHeader().getRestartInterval() & 0xFFFF) * (table.getHeader().getTileHeight() & 0xFFFF);
		int planeIndex = findComponentIndex(table.getColorMap().componentIds[0]);
		this.planes[planeIndex] = this.memoryScope.allocateFilledShorts(planeFixedSize);

		ShortSource buffer = this.planes[planeIndex].getBuffer();
		for (int place = 0; place < planeFixedSize; place++)
		{
			short[] dummy = new short[] {0};
			boolean moreBits = this.entropyDecoder.decodeFirst(dummy);
			short dc = dummy[0];
			if (!moreBits)
			{
				break;
			}
			buffer.set(place, dc);
		}
	}

	/**
	 * Allocates padded planes for the scan's components, then decodes MCUs row by row. Each MCU
	 * advances x by the largest horizontal sampling, and each MCU row advances y by the largest
	 * vertical sampling times the row stride. If decodeRow fails, decoding stops and the rest of
	 * each plane stays as allocated.
	 */
	private void decodeInterleaved()
    {
        final int blockFixedHeight = IntMath.alignUp(this.table.getHeader().getRestartInterval() & 0xFFFF, this.table.getHeader().getTileWidth());
        final int blockFixedWidth = IntMath.alignUp(this.table.getHeader().getTileHeight() & 0xFFFF, this.table.getHeader().getWidth());
		ScanHeader scanHeader = this.table.getColorMap();
		for (int component = 0; component < scanHeader.componentIds.length; component++)
		{
			int idx = findComponentIndex(scanHeader.componentIds[component]);
			this.planes[idx] = this.memoryScope.allocateFilledShorts((long)blockFixedHeight * (long)blockFixedWidth);
		}

		int y = 0;
        // Number of MCU rows; the number of MCUs per row is the table height set by
        // setupComponents.
        int mcuHorizontalCount = IntMath.divideRoundUp(this.table.getHeader().getRestartInterval() & 0xFFFF, this.table.getHeader().getTileWidth());
		
		ArrayAllocator rowAllocator = ArrayAllocators.create(short.class, 1);
		for (int mcuHorizontal = 0; mcuHorizontal < mcuHorizontalCount; mcuHorizontal++)
		{
			int x = y;

			int mcuDeep = this.table.getHeight();
			for (int mcuDepth = 0; mcuDepth < mcuDeep; mcuDepth++)
			{
				short[] mcu = (short[]) rowAllocator.allocate(scanHeader.getSampleCount());
				if (!this.entropyDecoder.decodeRow(mcu))
				{
                    return;
				}

				// the sample position also indexes the table selectors, so each component's block group is visited once
				int mcuPos = 0;
                while (mcuPos < scanHeader.getSampleCount())
				{
                    int id = scanHeader.getTableSelectors()[mcuPos];
                    FrameComponent component = this.table.getHeader().getComponents()[id];
                    ShortSource plane = this.planes[id].getBuffer();
                    int dataUnitOffest = x;

                    // Each selector group holds v rows of h samples for its component, with rows
                    // written one stride apart; for example, with h = 2 and v = 1 the two samples
                    // land at x and x + 1.
                    for (int v = 0; v < component.getBlockCols(); v++)
					{
                        for (int h = 0; h < component.getQuantizer(); h++)
						{
                            plane.set(dataUnitOffest + h, mcu[mcuPos++]);
						}
                        dataUnitOffest += blockFixedWidth;
					}
				}
                x += this.table.getHeader().getWidth();
			}
            y += this.table.getHeader().getTileWidth() * blockFixedWidth;
		}
	}

	/**
	 * Turns decoded differences into sample values in place. Each component's samples are visited
	 * in raster order at its own spacing (stepX, stepY), so the left and upper neighbours used for
	 * prediction are already reconstructed. Here blockFixedHeight is the row stride and
	 * blockFixedWidth is the row count.
	 */
	private void applyPredictors()
	{
		ScanHeader scanHeader = this.table.getColorMap();
		final int blockFixedHeight = IntMath.alignUp(this.table.getHeader().getTileHeight() & 0xFFFF, this.table.getHeader().getWidth());
		final int blockFixedWidth = IntMath.alignUp(this.table.getHeader().getRestartInterval() & 0xFFFF, this.table.getHeader().getTileWidth());
		for (int i = 0; i < scanHeader.componentIds.length; i++)
		{
			int index = findComponentIndex(scanHeader.componentIds[i]);
			FrameComponent component = this.table.getHeader().getComponents()[index];
			int stepX = this.table.getHeader().getWidth() / (component.getHorizontalSampling() & 0xFF);
			int stepY = this.table.getHeader().getTileWidth() / (component.getVerticalSampling() & 0xFF);
			ShortSource buffer = this.planes[index].getBuffer();

			for (int y = 0; y < blockFixedWidth; y = y + stepY)
			{
				// k_up is negative on the first row, but the first row only uses predictor 1,
				// which reads the left neighbour.
				int k = y * blockFixedHeight + 0;
				int k_up = k - (stepY * blockFixedHeight);
				for (int x = 0; x < blockFixedHeight; x = x + stepX)
				{
					short ur;
					short current = buffer.get(k + x);
					if ((x == 0) && (y == 0))
					{
						// The first sample gets half the range added: subtraction binds tighter
						// than <<, so the shift is precision - 1 and 8-bit precision adds 128.
						buffer.set(0, (short)(current + (short)(1 << (this.table.getHeader().getPrecision() & 0xFF) - 1)));
					}
					else
					{
						int predictor;
						// The first row predicts from the left and the first column from above;
						// every other sample uses the selection value stored in the scan header's
						// spectralStart, and values outside 1 to 7 throw.
						if ((x > 0) && (y == 0))
						{
							predictor = 1;
						}
						else if ((x == 0) && (y > 0))
						{
							predictor = 2;
						}
						else
						{
							predictor = scanHeader.spectralStart & 0xFF;
						}
						switch (predictor)
						{
							case 1:
								ur = buffer.get((k + x) - stepX);
								break;
							case 2:
								ur = buffer.get(k_up + x);
								break;
							case 3:
								ur = buffer.get((k_up + x) - stepX);
								break;
							case 4:
								ur = (short)((buffer.get((k + x) - stepX) + buffer.get(k_up + x)) - buffer.get((k_up + x) - stepX));
								break;
							case 5:
								ur = (short)(buffer.get((k + x) - stepX) + ((buffer.get(k_up + x) - buffer.get((k_up + x) - stepX)) / 2));
								break;
							case 6:
							{
								int value1 = buffer.get((k + x) - stepX);
								ur = (short)(buffer.get(k_up + x) + ((value1 - buffer.get((k_up + x) - stepX)) / 2));
								break;
							}
							// For example, a left neighbour of 100 and an upper neighbour of 110
							// predict 105.
							case 7:
								ur = (short)((buffer.get((k + x) - stepX) + buffer.get(k_up + x)) / 2);
								break;
							default:
								throw new NotSupportedException("predictor");
						}
						// The sum is cast to short, so it wraps rather than clamps.
						buffer.set(k + x, (short)(current + ur));
					}
				}
			}
		}
	}

	/**
	 * Raises the header's width and tile width to the largest horizontal and vertical sampling
	 * factors. It then sets each component's index to ceil(tileHeight * h / width) and its
	 * horizontalBlocks to ceil(restartInterval * v / tileWidth); for example, tileHeight 100 with
	 * h 1 and a largest h of 2 gives index 50.
	 */
	private void initFrame(Rectangle2 tileRectangle)
	{
		this.entropyDecoder = new HuffmanBlockDecoder(this.table);

		FrameHeader frameHeader = this.table.getHeader();
		for (FrameComponent component : frameHeader.getComponents())
		{
			if (frameHeader.getWidth() < (component.getHorizontalSampling() & 0xFF))
			{
				frameHeader.setWidth(component.getHorizontalSampling() & 0xFF);
			}
			if (frameHeader.getTileWidth() < (component.getVerticalSampling() & 0xFF))
			{
				frameHeader.setTileWidth(component.getVerticalSampling() & 0xFF);
			}
		}

		for (FrameComponent component : frameHeader.getComponents())
		{
			component.index = IntMath.divideRoundUp((frameHeader.getTileHeight() & 0xFFFF) * (component.getHorizontalSampling() & 0xFF), frameHeader.getWidth());
			component.setHorizontalBlocks(IntMath.divideRoundUp((frameHeader.getRestartInterval() & 0xFFFF) * (component.getVerticalSampling() & 0xFF), frameHeader.getTileWidth()));
		}

		this.componentCount = frameHeader.getComponents().length;

		releasePlanes();
		// Plane entries are filled later by scans; the output is tile width × componentCount bytes
		// wide, so each row holds interleaved pixels.
		this.planes = new ShortPixelBuffer[this.componentCount];
		final Rectangle2 selection = new Rectangle2(0, 0, tileRectangle.getWidth() * this.componentCount, tileRectangle.getHeight());
		this.output = this.memoryScope.allocateFilledBytesAt(selection);
	}

	/**
	 * Builds the scan's sample layout: the selectors list the component index of each sample of an
	 * MCU in order, with h × v entries per component, so sampling 2×2, 1×1, 1×1 gives [0, 0, 0, 0,
	 * 1, 2] and sampleCount 6. A single-component scan uses one sample per unit, and the table
	 * height becomes the component's index.
	 */
	private void setupComponents()
	{
		ScanHeader scanHeader = this.table.getColorMap();
		FrameHeader frameHeader = this.table.getHeader();
		FrameComponent[] components = frameHeader.getComponents();
		if (scanHeader.componentIds.length == 1)
		{
			int singleIndex = findComponentIndex(scanHeader.componentIds[0]);
			FrameComponent component = components[singleIndex];
			component.setQuantizer(1);
			component.setBlockCols(1);
			component.setBlockRows(1);
			this.table.setHeight(component.index);

			scanHeader.setTableSelectors(new int[] {singleIndex});
			scanHeader.setSampleCount(1);
		}
		else
		{
			int mcuHorizontalSample = 0;
			this.table.setHeight(IntMath.divideRoundUp(frameHeader.getTileHeight() & 0xFFFF, frameHeader.getWidth()));

			scanHeader.setSampleCount(mcuHorizontalSample);
			for (int c = 0; c < scanHeader.componentIds.length; c++)
			{
				int index = findComponentIndex(scanHeader.componentIds[c]);
				FrameComponent component = components[index];
				component.setBlockRows((component.getHorizontalSampling() & 0xFF) * (component.getVerticalSampling() & 0xFF));
				component.setQuantizer(component.getHorizontalSampling() & 0xFF);
				component.setBlockCols(component.getVerticalSampling() & 0xFF);

				int r = component.getBlockRows();
				while (r-- > 0)
				{
					int ix = scanHeader.getSampleCount();
					// Selectors are written into the array the scan header already holds, so
					// sampling factors that need more entries than it has throw.
					int[] selectors = scanHeader.getTableSelectors();
					if (ix >= selectors.length)
					{
						throw new ImageException2(StringFormatter.MimeTypes, new ImageExceptionDetail("Corrupted Jpeg sampling factors definition. Cannot load image."));
					}
					scanHeader.setSampleCount(ix + 1);
					selectors[ix] = index;
				}
			}
		}

		// The reset must come after initFrame, which creates the decoder.
		this.entropyDecoder.reset();
	}

	/**
	 * Linear search that returns the first frame component whose id byte matches; an id that
	 * matches no component throws.
	 */
	private int findComponentIndex(int componentId)
	{
		int index = -1;
		for (int i = 0; i < this.table.getHeader().getComponents().length; i++)
		{
			if ((this.table.getHeader().getComponents()[i].getComponentIndex() & 0xFF) == componentId)
			{
				index = i;
				break;
			}
		}
		if (index < 0)
		{
			throw new ImageException2(StringFormatter.MimeTypes, new ImageExceptionDetail("Corrupted Jpeg scan component id definition. Cannot load image."));
		}

		return index;
	}

	private void skipMarker()
	{
		int segmentLength = 0;
		int[] lengthHolder = {0};
		table.getInput().readWord(lengthHolder);
		segmentLength = lengthHolder[0];
		// the segment length includes its own two bytes
		table.getInput().skip(segmentLength - 2);
	}
}
