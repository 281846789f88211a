/*
 * Reads JPEG marker segments and entropy-coded scans into per-component coefficient blocks, then
 * dequantizes those blocks into output planes. decodeEntropyData drives the work. It first
 * installs any preloaded Huffman and quantization tables into the shared JpegDecodeState, then
 * loops over markers. A frame header calls initializeScan, and a scan header calls
 * setupScanComponents, after which the next iteration runs computeMcuCount and one of the two scan
 * decoders. Both scan decoders store results in the coefficients matrix, which is kept across
 * scans and read back by copyBlocksToOutput; the static readers scan a stream for table segments
 * only.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoder;

import com.belvovio.viewer.internal.c.a.pd.internal.dequantization.Dequantizer;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ErrorMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ImageException;
import com.belvovio.viewer.internal.c.a.pd.internal.huffman.HuffmanDecoder2;
import com.belvovio.viewer.internal.c.a.pd.internal.huffman.HuffmanDecoderBase;
import com.belvovio.viewer.internal.c.a.pd.internal.huffman.ProgressiveDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ArrayOps;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.ActiveBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.BlockBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.CoefficientBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.FrameHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.InputBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.JpegArrayHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.JpegDecodeState;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.QuantTable;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.ResourceLock;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.RestartInterval;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.ScanHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.XpsElementVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg2.FixedPointMath;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg2.JpegLimits;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.resample.UpsamplerMap;

/**
 * JPEG file decoder
 */
public class JpegDecoder
{
	/**
	 * Cached table built by createRangeLimitTable on the first getRangeLimit call and shared by
	 * every instance.
	 */
	private static ResourceLock rangeLimit;
	
	/**
	 * Decode state shared with the block sink and Dequantizer; table maps, headers and counts live
	 * here.
	 */
	private JpegDecodeState frame;
	/**
	 * Entropy decoder chosen per frame in initializeScan; setupScanComponents resets it at each
	 * scan.
	 */
	private HuffmanDecoderBase blockSink;
	/**
	 * Decoded blocks indexed by component index, then block row, then block column; each
	 * component's matrix is allocated on its first scan and kept for later scans.
	 */
	private CoefficientBlock[][][] coefficients;
	private int restartInterval;
	private long streamPosition;
	private RenderSettings header;
	private Dequantizer dequantizer;
	private UpsamplerMap colorTransform;
	
	public int getRestartInterval()
	{
		return restartInterval;
	}
	
	public void setRestartInterval(int restartInterval)
	{
		this.restartInterval = restartInterval;
	}
	
	public JpegDecodeState getFrame()
	{
		return frame;
	}
	
	public void setFrame(JpegDecodeState value)
	{
		frame = value;
	}
	
	public HuffmanDecoderBase getBlockSink()
	{
		return blockSink;
	}
	
	public void setBlockSink(HuffmanDecoderBase blockSink)
	{
		this.blockSink = blockSink;
	}
	
	public long getStreamPosition()
	{
		return streamPosition;
	}
	
	public void setStreamPosition(long streamPosition)
	{
		this.streamPosition = streamPosition;
	}
	
	public RenderSettings getHeader()
	{
		return header;
	}
	
	public void setHeader(RenderSettings value)
	{
		header = value;
	}
	
	public UpsamplerMap getColorTransform()
	{
		return colorTransform;
	}
	
	public void setColorTransform(UpsamplerMap colorTransform)
	{
		this.colorTransform = colorTransform;
	}
	
	/**
	 * Builds the table on the first call and stores it in the static field, so later calls return
	 * the same instance.
	 */
	public static ResourceLock getRangeLimit()
	{
		ResourceLock table = rangeLimit;
		if (table == null)
		{
			rangeLimit = table = createRangeLimitTable();
		}
		return table;
	}
	
	/**
	 * Walks marker segments until EOI or the end of data, collecting tables from every DHT
	 * segment. The marker is the low byte of each 16-bit read. Other segments are skipped using
	 * their length field, which counts its own two bytes, while SOI has no length and is passed
	 * over without a skip.
	 */
	public static HuffmanTable[] readHuffmanTables(XpsElementVisitor stream)
	{
		InputBuffer reader = new InputBuffer(stream);
		GenericList<HuffmanTable> tables = new GenericList<>();
		
		while (reader.hasData())
		{
			label:
			{
				// the value is returned through the first array element
				int[] value = {0};
				reader.readUInt16(value);
				byte marker = (byte) value[0];
				if (marker == (byte) 0xD9 /* EOI */)
				{
					break;
				}
				else if (marker == (byte) 0xD8 /* SOI */)
				{
					break label;
				}
				
				if (marker == (byte) 0xC4 /* DHT */)
				{
					tables.addRange(ArrayUtil.asIterable(HuffmanTable.readTables(reader)));
				}
				else
				{
					int[] length = {0};
					reader.readUInt16(length);
					reader.skip(length[0] - 2);
				}
			}
		}
		
		return (HuffmanTable[]) tables.toArray(new HuffmanTable[0]);
	}
	
	/**
	 * Same marker walk as readHuffmanTables, but collects tables from DQT segments.
	 */
	public static QuantTable[] readQuantizationTables(XpsElementVisitor stream)
	{
		InputBuffer reader = new InputBuffer(stream);
		GenericList<QuantTable> tables = new GenericList<>();
		
		while (reader.hasData())
		{
			label:
			{
				// the value is returned through the first array element
				int[] value = {0};
				reader.readUInt16(value);
				byte marker = (byte) value[0];
				if (marker == (byte) 0xD9 /* EOI */)
				{
					break;
				}
				else if (marker == (byte) 0xD8 /* SOI */)
				{
					break label;
				}
				
				if (marker == (byte) 0xDB /* DQT */)
				{
					tables.addRange(ArrayUtil.asIterable(QuantTable.readQuantTables(reader)));
				}
				else
				{
					int[] length = {0};
					reader.readUInt16(length);
					reader.skip(length[0] - 2);
				}
			}
		}
		
		return (QuantTable[]) tables.toArray(new QuantTable[0]);
	}
	
	/**
	 * Runs the decode from the frame state's current reader position until EOI. Table entries are
	 * keyed by the low byte of each table's header or info byte, so a table read later with the
	 * same key replaces an earlier one.
	 */
	public void decodeEntropyData(InputBuffer reader, Rectangle2 area)
	{
		boolean scanStarted = false;
		// Preloaded tables go in before any marker is read, so tables defined inside the stream
		// override them.
		if (frame.getTables() != null)
		{
			if (frame.getTables().getHuffmanTableArray() != null)
			{
				for (HuffmanTable table : frame.getTables().getHuffmanTableArray())
				{
					frame.getHuffmanTables().set_Item(table.header & 0xFF, table);
				}
			}
			
			if (frame.getTables().getQuantTableArray() != null)
			{
				for (QuantTable quant : frame.getTables().getQuantTableArray())
				{
					frame.getQuantTables().set_Item(quant.info & 0xFF, quant);
				}
			}
		}
		
		for (boolean end = false; !end; )
		{
			// A scan header read in the previous iteration leaves the reader at the entropy-coded
			// data, so decoding runs before the next marker is read.
			if (scanStarted)
			{
				// Must follow setupScanComponents, since the single-component step count reads
				// predictors[0], which is set there.
				computeMcuCount();
				
				if (getFrame().getScanHeader().componentIds.length == 1)
				{
					decodeNonInterleavedScan();
				}
				else
				{
					decodeInterleavedScan();
				}
				scanStarted = false;
			}
			else
			{
				switch (getFrame().getReader().readMarker() & 0xFF)
				{
					case 0xC0 /* SOF0 */:
					case 0xC1 /* SOF1 */:
						// SOF1 is read with the SOF0 marker value.
						frame.setFrameHeader(FrameHeader.read(frame.getReader(), (byte) 0xC0));
						frame.setProgressive(false);
						initializeScan(frame);
						break;
					case 0xC2 /* SOF2 */:
						frame.setFrameHeader(FrameHeader.read(frame.getReader(), (byte) 0xC2));
						frame.setProgressive(true);
						initializeScan(frame);
						break;
					case 0xC4 /* DHT */:
						for (HuffmanTable table : HuffmanTable.readTables(frame.getReader()))
						{
							frame.getHuffmanTables().set_Item(table.header & 0xFF, table);
						}
						break;
					case 0xDD /* DRI */:
						// Only the low 16 bits of the interval are kept as the frame's restart
						// count.
						RestartInterval restartInterval = RestartInterval.read(frame.getReader());
						frame.setRestartCount(restartInterval.getInterval() & 0xFFFF);
						break;
					case 0xDA /* SOS */:
						frame.setScanHeader(ScanHeader.readScanHeader(frame.getReader(), frame.getFrameHeader()));
						// A scan covering fewer components than the frame, or an interleaved
						// frame, marks the image as multi-scan.
						getFrame().setMultiScan(getFrame().getScanHeader().componentIds.length < getFrame().getFrameHeader().getComponents().length
								|| getFrame().isInterleaved());
						setupScanComponents();
						scanStarted = true;
						break;
					case 0xD8 /* SOI */:
						break;
					case 0xD9 /* EOI */:
						end = true;
						break;
					case 0xDB /* DQT */:
						for (QuantTable quant : QuantTable.readQuantTables(frame.getReader()))
						{
							frame.getQuantTables().set_Item(quant.info & 0xFF, quant);
						}
						break;
					case 0xDC /* DNL */:
						throw new NotSupportedException3("This feature is not supported yet.");
					default:
						// Any other segment is skipped by its length, which includes the two
						// length bytes.
						int[] length = {0};
						frame.getReader().readUInt16(length);
						frame.getReader().skip(length[0] - 2);
				}
			}
		}
	}
	
	/**
	 * Binds the decoder to a new frame state and derives per-component block counts;
	 * decodeEntropyData calls it on each SOF marker.
	 */
	public void initializeScan(JpegDecodeState source)
	{
		setFrame(source);
		// Progressive frame headers get a ProgressiveDecoder; all others get a HuffmanDecoder2.
		if (getFrame().getFrameHeader().isProgressive())
		{
			setBlockSink(new ProgressiveDecoder(getFrame()));
		}
		else
		{
			setBlockSink(new HuffmanDecoder2(getFrame()));
		}
		
		// The first pass stores the largest getQuantIndex in the header's width and the largest
		// getPackedQuant in its MCU-row field. The second pass divides by these maxima, so it must
		// not start until this pass has seen every component.
		for (ComponentInfo component : getFrame().getFrameHeader().getComponents())
		{
			getFrame().getFrameHeader().setWidth(MathHelper.max(component.getQuantIndex() & 0xFF, getFrame().getFrameHeader().getWidth()));
			getFrame().getFrameHeader()
					.setMcuRows(MathHelper.max(component.getPackedQuant() & 0xFF, getFrame().getFrameHeader().getMcuRows()));
		}
		
		for (ComponentInfo component : frame.getFrameHeader().getComponents())
		{
			component.componentId = FixedPointMath
					.divRoundUp((getFrame().getFrameHeader().getHeight() & 0xFFFF) * (component.getQuantIndex() & 0xFF), getFrame().getFrameHeader().getWidth() * JpegLimits.BitDepth);
			
			component.setQuantValue(FixedPointMath.divRoundUp((getFrame().getFrameHeader().getRestartInterval() & 0xFFFF) * (component.getPackedQuant() & 0xFF),
					getFrame().getFrameHeader().getMcuRows() * JpegLimits.BitDepth));
			
			// A zero remainder means the count divides evenly, so the full getPackedQuant value is
			// used: componentId 10 with getPackedQuant 2 gives 2, while componentId 7 gives 1.
			int dc = component.componentId % (component.getPackedQuant() & 0xFF);
			component.setDcTable(dc == 0 ? (component.getPackedQuant() & 0xFF) : dc);
			
			// Same rule for the AC table value, based on getQuantValue.
			int ac = component.getQuantValue() % (component.getPackedQuant() & 0xFF);
			component.setAcTable(ac == 0 ? (component.getPackedQuant() & 0xFF) : ac);
		}
		
		// Hands the cached static range table to the frame state.
		frame.setRangeLimit(getRangeLimit());
		
		// The outer length is JpegLimits.DcCodeLimit, so component indices must stay below it;
		// replacing the array discards blocks from any earlier frame.
		coefficients = new CoefficientBlock[JpegLimits.DcCodeLimit][][];
		setColorTransform(new UpsamplerMap(getFrame().getFrameHeader().getComponents(), getFrame().getFrameHeader().getWidth(),
				frame.getFrameHeader().getMcuRows()));
	}
	
	/**
	 * Prepares the unit layout for the scan just read: the predictors array lists, for each unit
	 * in an MCU, the frame component index it belongs to.
	 */
	public void setupScanComponents()
	{
		int componentIndex;
		// A single-component scan uses one block per MCU, and its MCU count is that component's
		// componentId value.
		if (getFrame().getScanHeader().componentIds.length == 1)
		{
			componentIndex = findComponentIndex(getFrame().getScanHeader().componentIds[0]);
			ComponentInfo component = getFrame().getFrameHeader().getComponents()[componentIndex];
			component.setMcuBlocks(1);
			component.setBlockRows(1);
			component.setBlockCols(1);
			frame.setMcuCount(component.componentId);
			getFrame().getScanHeader().setPredictors(new int[] {componentIndex});
			getFrame().getScanHeader().setUnitCount(1);
		}
		else
		{
			frame.setMcuCount(
					FixedPointMath.divRoundUp(frame.getFrameHeader().getHeight() & 0xFFFF, JpegLimits.BitDepth * frame.getFrameHeader().getWidth()));
			
			getFrame().getScanHeader().setUnitCount(0);
			// Each component contributes getQuantIndex times getPackedQuant units in scan order.
			// For example, values 2×2, 1×1 and 1×1 for components 0, 1 and 2 give predictors
			// 0,0,0,0,1,2 and a unit count of 6.
			for (int i = 0; i < getFrame().getScanHeader().componentIds.length; ++i)
			{
				componentIndex = findComponentIndex(getFrame().getScanHeader().componentIds[i]);
				ComponentInfo component = getFrame().getFrameHeader().getComponents()[componentIndex];
				component.setBlockCols((component.getQuantIndex() & 0xFF) * (component.getPackedQuant() & 0xFF));
				component.setMcuBlocks(component.getQuantIndex() & 0xFF);
				component.setBlockRows(component.getPackedQuant() & 0xFF);
				
				for (int j = component.getBlockCols(); j-- > 0; )
				{
					int unitCount = getFrame().getScanHeader().getUnitCount();
					getFrame().getScanHeader().setUnitCount(unitCount + 1);
					getFrame().getScanHeader().getPredictors()[unitCount] = componentIndex;
				}
			}
		}
		// Relies on initializeScan having set the block sink, so an SOF marker must come before
		// the first SOS.
		getBlockSink().reset();
	}
	
	/**
	 * Sets the frame's row stride from the header's restart-interval field divided over the
	 * largest getPackedQuant. Sets the scan step to 1 for multi-component scans, and otherwise to
	 * the single component's getPackedQuant.
	 */
	public void computeMcuCount()
	{
		getFrame().setRowStride(FixedPointMath.divRoundUp(getFrame().getFrameHeader().getRestartInterval() & 0xFFFF,
				getFrame().getFrameHeader().getMcuRows() * JpegLimits.BitDepth));

		if (frame.getScanHeader().componentIds.length > 1)
		{
			frame.setScanStep(1);
		}
		else
		{
			int index = frame.getScanHeader().getPredictors()[0];
			ComponentInfo component = frame.getFrameHeader().getComponents()[index];
			frame.setScanStep(component.getPackedQuant() & 0xFF);
		}
	}
	
	/**
	 * Dequantizes one band of stored blocks per component and writes each block's rows into plane
	 * 0 of bufferComponents. When itemLeft is set, the component's AcTable value is the block-row
	 * count instead of getPackedQuant. Every block addressed must already exist in coefficients.
	 */
	public void copyBlocksToOutput(byte[][][] bufferComponents, int blockRow, boolean itemLeft)
	{
		dequantizer = new Dequantizer(getFrame());
		// Destination row length, shared by all components written into plane 0.
		int scanStride = FixedPointMath.roundUp(frame.getFrameHeader().getHeight() & 0xFFFF, JpegLimits.BitDepth * frame.getFrameHeader().getWidth());
		
		for (int componentIndex = 0; componentIndex < getFrame().getFrameHeader().getComponents().length; ++componentIndex)
		{
			ComponentInfo component = getFrame().getFrameHeader().getComponents()[componentIndex];
			int stepCount = itemLeft ? component.getAcTable() : (component.getPackedQuant() & 0xFF);
			
			for (int row = 0; row < stepCount; row++)
			{
				for (int col = 0; col < component.componentId; ++col)
				{
					// The source block row is blockRow times getPackedQuant plus the row within
					// the band; the component's getTableIndex selects the quantization table.
					short[] buffer1d = dequantizer.dequantize(coefficients[componentIndex][blockRow * (component.getPackedQuant() & 0xFF) + row][col].getCoefficients(), component.getTableIndex() & 0xFF);
					byte[][] unit = JpegArrayHelper.toSquareMatrix(buffer1d);
					int sourceColoumnIndex = JpegLimits.BitDepth * col;
					int sourceRowIndex = JpegLimits.BitDepth * (row + blockRow * (component.getPackedQuant() & 0xFF));

					for (int pixel = 0; pixel < unit.length; ++pixel)
					{
						// Each matrix row lands at its pixel row times scanStride plus the block's
						// column offset.
						ActiveBlock.copyRegion(unit[pixel], 0, bufferComponents[0][componentIndex], (sourceRowIndex + pixel) * scanStride + sourceColoumnIndex,
							unit[pixel].length);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the first frame component whose getTableIndex low byte equals scanId, or throws
	 * ImageException when none does, such as when a scan names a component absent from the frame
	 * header.
	 */
	private int findComponentIndex(int scanId)
	{
		int i = 0;
		boolean found = false;
		for (int index = 0; index < getFrame().getFrameHeader().getComponents().length; ++index)
		{
			if ((getFrame().getFrameHeader().getComponents()[index].getTableIndex() & 0xFF) == scanId)
			{
				i = index;
				found = true;
				break;
			}
		}
		
		if (!found)
		{
			throw new ImageException(StringHelper.Empty,
					new ErrorMessage("Corrupted Jpeg scan component id definition. Cannot load image."));
		}
		
		return i;
	}
	
	/**
	 * Builds a 1408-byte table with base offset 256: entries 256..511 hold 0..255, entries
	 * 512..895 hold 255, and the rest stay 0. Indexing at the offset plus a value v gives v for
	 * 0..255 and 255 for 256..639. It gives 0 for v from -256 to -1 and for 640 up to the end of
	 * the array.
	 */
	private static ResourceLock createRangeLimitTable()
	{
		ResourceLock rangeLimit = new ResourceLock();
		byte[] limit = new byte[5 * 256 + 128];
		
		int offset = 256;
		rangeLimit.setOffset(offset);
		for (int i = 0; i <= 255; ++i)
		{
			limit[offset + i] = (byte) (i);
		}
		
		// The offset moves to 384, so the loop starting at 128 writes from index 512, right after
		// the identity range.
		offset += 128;
		for (int i = 128; i < 512; ++i)
		{
			limit[offset + i] = (byte) 255;
		}
		
		// Zeroes indices 896..1279; a new Java array is already zero-filled, so this only makes
		// that range explicit.
		ArrayOps.clear(limit, offset + 512, 3 * 128);
		rangeLimit.setTable(limit);
		
		return rangeLimit;
	}
	
	/**
	 * Decodes a multi-component scan one MCU at a time. For each MCU, the blocks of all units are
	 * gathered in component, then block-row, then block-column order, and the entropy decoder
	 * fills them. They are written back in that same order so each unitIndex maps to the same
	 * matrix cell.
	 */
	private void decodeInterleavedScan()
	{
		int[] cids = new int[getFrame().getScanHeader().componentIds.length];
		for (int index = 0; index < getFrame().getScanHeader().componentIds.length; index++)
		{
			int componentIdIndex = findComponentIndex(getFrame().getScanHeader().componentIds[index]);
			cids[index] = componentIdIndex;
			ComponentInfo component = frame.getFrameHeader().getComponents()[cids[index]];
			
			// A matrix allocated in an earlier scan is reused, so its blocks carry over.
			if (coefficients[cids[index]] == null)
			{
				coefficients[cids[index]] = JpegArrayHelper.newObjectMatrix((component.getPackedQuant() & 0xFF) * frame.getMcuCols(),
						(component.getQuantIndex() & 0xFF) * frame.getMcuRows());
			}
		}
		
		for (int i = 0; i < frame.getMcuCols(); ++i)
		{
			for (int j = 0; j < frame.getMcuRows(); ++j)
			{
				BlockBuffer mcu = new BlockBuffer(frame.getScanHeader().getUnitCount());
				int unitIndex = 0;
				
				for (int cid = 0; cid < cids.length; ++cid)
				{
					ComponentInfo component = frame.getFrameHeader().getComponents()[cids[cid]];
					
					for (int mcuY = 0; mcuY < component.getBlockRows(); ++mcuY)
					{
						for (int mcuX = 0; mcuX < component.getMcuBlocks(); ++mcuX)
						{
							// The row index is the MCU index i times getMcuSpan times the
							// component's block rows, plus mcuY; the column index is j times
							// McuBlocks, plus mcuX.
							CoefficientBlock coefficients = this.coefficients[cids[cid]][i * frame.getMcuSpan() * component.getBlockRows()
									+ mcuY][mcuX + j * component.getMcuBlocks()];
							// A missing cell gets a fresh block, which only enters the matrix
							// during the write-back below.
							if (coefficients == null)
							{
								coefficients = new CoefficientBlock();
							}
							mcu.getBlocks()[unitIndex] = coefficients;
							++unitIndex;
						}
					}
				}
				
				// A false result from the entropy decoder ends the whole scan, and the current MCU
				// is not written back.
				if (!blockSink.decodeScan(mcu))
				{
					return;
				}
				
				unitIndex = 0;
				for (int cid = 0; cid < cids.length; ++cid)
				{
					ComponentInfo component = frame.getFrameHeader().getComponents()[cids[cid]];
					
					for (int mcuY = 0; mcuY < component.getBlockRows(); ++mcuY)
					{
						for (int mcuX = 0; mcuX < component.getMcuBlocks(); ++mcuX)
						{
							coefficients[cids[cid]][i * frame.getMcuSpan() * component.getBlockRows() + mcuY][mcuX
									+ j * component.getMcuBlocks()] = mcu.getBlocks()[unitIndex];
							
							++unitIndex;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Decodes a single-component scan one block at a time over getQuantValue rows and componentId
	 * columns, storing each decoded block back in the component's matrix. The component comes from
	 * predictors[0], as set by setupScanComponents.
	 */
	private void decodeNonInterleavedScan()
	{
		int index = frame.getScanHeader().getPredictors()[0];
		ComponentInfo component = frame.getFrameHeader().getComponents()[index];
		
		if (coefficients[index] == null)
		{
			coefficients[index] = JpegArrayHelper.newObjectMatrix((component.getPackedQuant() & 0xFF) * frame.getMcuCols(),
					(component.getQuantIndex() & 0xFF) * frame.getMcuRows());
		}
		
		for (int i = 0; i < component.getQuantValue(); ++i)
		{
			for (int j = 0; j < component.componentId; ++j)
			{
				BlockBuffer mcu = new BlockBuffer(1);
				CoefficientBlock coefficients = this.coefficients[index][i][j];
				if (coefficients == null)
				{
					coefficients = new CoefficientBlock();
				}
				mcu.getBlocks()[0] = coefficients;
				blockSink.decodeScan(mcu);
				this.coefficients[index][i][j] = mcu.getBlocks()[0];
			}
		}
	}
}
