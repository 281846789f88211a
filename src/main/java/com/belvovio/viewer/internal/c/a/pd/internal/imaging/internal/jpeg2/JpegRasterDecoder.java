/*
 * Turns per-component sample planes into a lossless, predictor-coded JPEG stream. The constructors
 * copy the bounds, build a JpegScanContext with a frame header and one scan, size one sample
 * buffer per component and attach the caller's RowWriter as the final output. decode runs the
 * float writer on multi-component scans, turns samples into prediction differences and derives
 * Huffman tables in one pass. Then, by the colour-transform flag, it writes tables and/or scan
 * data to a temporary stream, which is later copied to the output. Sampling fields in the frame
 * header double as working values, so the order of the steps matters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.BitWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegFrameHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegScanContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.RowWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.ScanOrder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeghuffman.RasterWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transform.FloatCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transform.FloatCollectionWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.ElementArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.settings.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ChannelCopier;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ChannelBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.TempStreamCache;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tables.HuffmanTableMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.imaging.internal.jpeg.IntMath;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.JpegOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

/**
 * Owns the scan context, the sample buffers and one temporary stream chain per scan;
 * releaseManagedResources frees them all, after which the object can no longer be used.
 */
public class JpegRasterDecoder extends DisposableObject2
{
	/**
	 * Bounds are copied first because initialization reads their width and height. Buffers are
	 * sized only after initialization has set the padded plane dimensions. The bit reader is
	 * attached last because initialize replaces the whole scan context.
	 */
	public JpegRasterDecoder(Rectangle2 bounds, JpegOptions2 options, RowWriter outputStream, MemoryManager bufferFactory)
	{
		bounds.CloneTo(this.header);
		this.bufferFactory = bufferFactory;
		this.initialize(options);
		this.allocateChannelBuffers();
		this.decodeState.setBitReader(new BitWriter(outputStream));
	}

	/**
	 * Follows the same order as the other constructor, but uses a caller-built frame header and
	 * scan list instead of deriving them from the colour type.
	 */
	public JpegRasterDecoder(Rectangle2 bounds, JpegOptions2 options, JpegFrameHeader frameHeader,
			ItemList<ScanOrder> components, RowWriter outputStream, MemoryManager bufferFactory)
	{
		bounds.CloneTo(this.header);
		this.bufferFactory = bufferFactory;
		this.initializeWithComponents(options, frameHeader, components);
		this.allocateChannelBuffers();
		this.decodeState.setBitReader(new BitWriter(outputStream));
	}

	/**
	 * Supplies both the full-size sample buffers and the smaller difference buffers created on
	 * each decode call.
	 */
	private final MemoryManager bufferFactory;

	public JpegScanContext getDecodeState()
	{
		return this.decodeState;
	}

	/**
	 * Replaced wholesale by initializeWithComponents and set to null on release; the frame header,
	 * scan list and table map are all reached through it.
	 */
	private JpegScanContext decodeState;

	public ChannelBuffer[] getChannelBuffers()
	{
		return this.channelBuffers;
	}

	/**
	 * One full-resolution plane per frame component, each lineCount × scanIndex samples, addressed
	 * as row * lineCount + column.
	 */
	private ChannelBuffer[] channelBuffers;

	public final Rectangle2 getHeader()
	{
		return this.header;
	}

	/**
	 * Only the width and height of this copy are used, as the frame's line and sample counts.
	 */
	private final Rectangle2 header = new Rectangle2();
	/**
	 * These four lists are filled per scan and stay aligned. The same index (currentIndex, set to
	 * 0 by decode) selects a scan's raster writer, RowWriter, temporary stream and BitWriter.
	 */
	private ItemList<RasterWriter> rasterWriters = new ItemList<RasterWriter>();
	private ItemList<RowWriter> outputStreams = new ItemList<RowWriter>();
	private ItemList<OffsetStream> memoryStreams = new ItemList<OffsetStream>();
	private ItemList<BitWriter> streamAdapters = new ItemList<BitWriter>();

	public void decode()
	{
		this.decodeState.currentIndex = 0;

		ScanOrder sc = this.decodeState.getComponents().get_Item(this.decodeState.currentIndex);
		boolean multiComponent = sc.componentIndices.length > 1;

		if (multiComponent)
		{
			// This runs before the predictors, which read the same channel buffers. It also runs
			// before adjustSampling, which overwrites the quant index that picks each component's
			// writer.
			this.applyColorTransform(new FloatCollection(this.decodeState));
		}

		// Predictors need the original sampling factors, so they must run before adjustSampling
		// rewrites them.
		ChannelCopier[] coeffBuffers = this.applyPredictors();

		try
		{
			ChannelBuffer[] cBuf = new ChannelBuffer[coeffBuffers.length];

			for (int i = 0; i < cBuf.length; ++i)
			{
				// The difference buffers stay owned by the ChannelCopier array, which the finally
				// block disposes even when writing throws.
				cBuf[i] = coeffBuffers[i].toBuffer();
			}

			// Sets colorComponents and the component order that gatherBlock relies on, so it has
			// to precede collectRows.
			this.adjustSampling();

			// The tables from the statistics pass are stored under their ids, replacing the null
			// placeholders set by initTables.
			HuffmanTable[] newTables = this.collectRows(cBuf);

			for (HuffmanTable t : newTables)
			{
				this.decodeState.getHeaders().put(t.getId(), t);
			}

			BitWriter writer = this.streamAdapters.get_Item(this.decodeState.currentIndex);

			// Flag 0 writes the tables and then the scan, 2 writes only the tables and 1 writes
			// only the scan. Any other value writes neither, and only the final stream copy
			// happens.
			if (this.decodeState.getColorProfile().getColorTransform() == 0
					|| this.decodeState.getColorProfile().getColorTransform() == 2)
			{
				for (HuffmanTable t : newTables)
				{
					HuffmanTable.writeTables(writer.getOutput(), new HuffmanTable[] { t });
				}
			}

			if (this.decodeState.getColorProfile().getColorTransform() == 0
					|| this.decodeState.getColorProfile().getColorTransform() == 1)
			{
				RasterWriter rWriter = this.rasterWriters.get_Item(this.decodeState.currentIndex);
				// Resetting ends the statistics pass so the same writer can now emit the coded
				// values.
				rWriter.reset();

				ScanOrder.writeScan(this.outputStreams.get_Item(this.decodeState.currentIndex),
						this.decodeState.getFrameHeader(), sc);

				if (multiComponent)
				{
					// rows and cols count sampling blocks. For example, an image 101 high and 100
					// wide with maximum sampling 2 × 2 gives ceil(101/2) = 51 rows and 50 columns.
					int rows = IntMath.ceilDivide(this.decodeState.getFrameHeader().getSampleCount() & 0xffff,
							this.decodeState.getFrameHeader().getSuccessiveHigh());
					int cols = IntMath.ceilDivide(this.decodeState.getFrameHeader().getLineCount() & 0xffff,
							this.decodeState.getFrameHeader().getSpectralStart());
					int count = 0;
					ElementArray<Short> pool = ArrayFactory.createArray(short.class, 1);

					for (int y = 0; y < rows; ++y)
					{
						for (int x = 0; x < cols; ++x)
						{
							int[] iRef1 = new int[] { count };
							short[] buf = this.gatherBlock(x, y, cBuf, pool, iRef1);
							// count comes back from gatherBlock as the number of samples placed in
							// buf and is passed along with the row.
							count = iRef1[0];
							rWriter.writeRow(buf, count);
						}
					}
				}
				else
				{
					// A single-component scan sends its difference buffer in storage order, one
					// value at a time.
					int len = cBuf[0].getLength();

					for (int j = 0; j < len; ++j)
					{
						rWriter.writeValue(cBuf[0].getValue(j));
					}
				}

				rWriter.finish();
			}
		}
		finally
		{
			for (ChannelCopier b : coeffBuffers)
			{
				b.dispose();
			}
		}

		// Appends the finished temporary stream to the caller's output; this is skipped if the try
		// block throws.
		this.resetStreams();
	}

	/**
	 * Picks the frame components and a one-scan layout from options.getColorType(), then hands
	 * them to initializeWithComponents. Colour type 4 with JFIF data is handled as type 1. Types 2
	 * and 3 share the four-component layout, and any other value throws
	 * ArgumentOutOfRangeException.
	 */
	public void initialize(JpegOptions2 options)
	{
		JpegFrameHeader frame;
		ItemList<ScanOrder> components;
		RenderSettings settings = TypeHelper.<RenderSettings>tryCast(options, RenderSettings.class);

		int colorType = options.getColorType();

		if (colorType == 4 && options.getJfif() != null)
		{
			colorType = 1;
		}

		// 0xC3 marks a lossless, Huffman-coded frame (SOF3)
		switch (colorType)
		{
			case 0:
				frame = new JpegFrameHeader((byte) 195, createGrayscaleComponents());
				components = createGrayscaleScan();
				break;

			case 1:
				// Component definitions from the render settings take precedence over the built-in
				// three-component set.
				if (settings != null && settings.getComponents() != null)
				{
					frame = new JpegFrameHeader((byte) 195, settings.getComponents());
				}
				else
				{
					frame = new JpegFrameHeader((byte) 195, createYcbcrComponents());
				}

				components = createThreeChannelScan();
				break;

			case 2:
			case 3:
				frame = new JpegFrameHeader((byte) 195, createCmykComponents());
				components = createFourChannelScan();
				break;

			case 4:
				frame = new JpegFrameHeader((byte) 195, createRgbComponents());
				components = createYcbcrScan();
				break;

			default:
				throw new ArgumentOutOfRangeException("ColorType");
		}

		this.initializeWithComponents(options, frame, components);
	}

	/**
	 * Options that are already RenderSettings are used directly; any others are wrapped in a new
	 * RenderSettings. A scan list with more than one entry throws NotSupportedException before any
	 * streams are created.
	 */
	public void initializeWithComponents(JpegOptions2 options, JpegFrameHeader frame, ItemList<ScanOrder> components)
	{
		this.decodeState = new JpegScanContext();
		this.decodeState.setColorProfile(TypeHelper.<RenderSettings>tryCast(options, RenderSettings.class) != null
				? TypeHelper.<RenderSettings>tryCast(options, RenderSettings.class)
				: new RenderSettings(options));
		this.decodeState.setFrameHeader(frame);
		this.decodeState.setComponents(components);

		int scanCount = this.decodeState.getComponents().size();
		if (scanCount > 1)
		{
			throw new NotSupportedException("Only one scan is supported at the moment.");
		}

		this.initTables();
		this.createStreams(scanCount);

		for (int s = 0; s < scanCount; ++s)
		{
			BitWriter bitWriter = this.streamAdapters.get_Item(s);
			RasterWriter rWriter = new RasterWriter(this.decodeState, bitWriter);
			this.rasterWriters.addItem(rWriter);
		}

		JpegFrameHeader fh = this.decodeState.getFrameHeader();
		fh.setPrecision(this.decodeState.getColorProfile().getBitsPerChannel());
		// Width becomes the line count and height the sample count, each masked to 16 bits, so a
		// width of 70000 is stored as 4464.
		fh.setLineCount(this.header.getWidth() & 0xffff);
		fh.setSampleCount(this.header.getHeight() & 0xffff);

		// SpectralStart and SuccessiveHigh end up holding the largest horizontal and vertical
		// sampling factors among the components; later code divides by them.
		for (ComponentInfo c : fh.getComponents())
		{
			if (fh.getSpectralStart() < (c.getHorizontalSampling() & 0xff))
			{
				fh.setSpectralStart(c.getHorizontalSampling() & 0xff);
			}

			if (fh.getSuccessiveHigh() < (c.getVerticalSampling() & 0xff))
			{
				fh.setSuccessiveHigh(c.getVerticalSampling() & 0xff);
			}
		}

		// With several components, the plane is padded up to whole sampling blocks: a width of 101
		// with maximum horizontal sampling 2 gives a lineCount of 102. A single component keeps
		// the exact size.
		if (fh.getComponents().length > 1)
		{
			this.decodeState.setLineCount(
					IntMath.roundUpToMultiple(fh.getLineCount() & 0xffff, fh.getSpectralStart()));
			this.decodeState.setScanIndex(
					IntMath.roundUpToMultiple(fh.getSampleCount() & 0xffff, fh.getSuccessiveHigh()));
		}
		else
		{
			this.decodeState.setLineCount(fh.getLineCount() & 0xffff);
			this.decodeState.setScanIndex(fh.getSampleCount() & 0xffff);
		}
	}

	/**
	 * Each scan builder returns a one-entry list that covers all of its components, with predictor
	 * 7 (the average of the left and upper neighbours) and point transform 0. The two
	 * three-component builders produce identical scans.
	 */
	private static ItemList<ScanOrder> createGrayscaleScan()
	{
		ScanOrder scan = new ScanOrder();
		scan.componentIndices = new int[] { 0 };
		scan.predictor = 7;
		scan.pointTransform = 0;
		ItemList<ScanOrder> result = new ItemList<ScanOrder>();
		result.addItem(scan);
		return result;
	}

	private static ItemList<ScanOrder> createThreeChannelScan()
	{
		ScanOrder scan = new ScanOrder();
		scan.componentIndices = new int[] { 0, 1, 2 };
		scan.predictor = 7;
		scan.pointTransform = 0;
		ItemList<ScanOrder> result = new ItemList<ScanOrder>();
		result.addItem(scan);
		return result;
	}

	private static ItemList<ScanOrder> createYcbcrScan()
	{
		ScanOrder scan = new ScanOrder();
		scan.componentIndices = new int[] { 0, 1, 2 };
		scan.predictor = 7;
		scan.pointTransform = 0;
		ItemList<ScanOrder> result = new ItemList<ScanOrder>();
		result.addItem(scan);
		return result;
	}

	private static ItemList<ScanOrder> createFourChannelScan()
	{
		ScanOrder scan = new ScanOrder();
		scan.componentIndices = new int[] { 0, 1, 2, 3 };
		scan.predictor = 7;
		scan.pointTransform = 0;
		ItemList<ScanOrder> result = new ItemList<ScanOrder>();
		result.addItem(scan);
		return result;
	}

	/**
	 * The component builders differ only in count. Entry n passes first argument n+1 and fifth
	 * argument n, with the other arguments equal; the RGB and YCbCr arrays come out identical.
	 */
	private static ComponentInfo[] createGrayscaleComponents()
	{
		ComponentInfo[] comp = new ComponentInfo[1];
		comp[0] = new ComponentInfo((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
		return comp;
	}

	private static ComponentInfo[] createYcbcrComponents()
	{
		ComponentInfo[] comp = new ComponentInfo[3];
		comp[0] = new ComponentInfo((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
		comp[1] = new ComponentInfo((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0);
		comp[2] = new ComponentInfo((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0);
		return comp;
	}

	private static ComponentInfo[] createRgbComponents()
	{
		ComponentInfo[] comp = new ComponentInfo[3];
		comp[0] = new ComponentInfo((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
		comp[1] = new ComponentInfo((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0);
		comp[2] = new ComponentInfo((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0);
		return comp;
	}

	private static ComponentInfo[] createCmykComponents()
	{
		ComponentInfo[] comp = new ComponentInfo[4];
		comp[0] = new ComponentInfo((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
		comp[1] = new ComponentInfo((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0);
		comp[2] = new ComponentInfo((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0);
		comp[3] = new ComponentInfo((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 3, (byte) 0);
		return comp;
	}

	/**
	 * For each scan component, subsamples its channel plane by the ratio of the largest sampling
	 * factor to the component's own, and stores sample minus prediction in a new compact buffer of
	 * (stride/step) × (planeSize/step) entries. For example, stride 102 with maximum horizontal
	 * factor 2 and component factor 1 gives a step of 2 and 51 entries per row. The result is
	 * indexed by component index, and the caller disposes it.
	 */
	private ChannelCopier[] applyPredictors()
	{
		ScanOrder sc = this.decodeState.getComponents().get_Item(this.decodeState.currentIndex);
		int stride = this.decodeState.getLineCount();
		int planeSize = this.decodeState.getScanIndex();
		ChannelCopier[] coeffBuffers = new ChannelCopier[sc.componentIndices.length];

		for (int ci = 0; ci < sc.componentIndices.length; ++ci)
		{
			int cIndex = sc.componentIndices[ci];
			ComponentInfo component = this.decodeState.getFrameHeader().getComponents()[cIndex];

			int sampleRowSkip =
					this.decodeState.getFrameHeader().getSpectralStart() / (component.getHorizontalSampling() & 0xff);
			int sampleColSkip =
					this.decodeState.getFrameHeader().getSuccessiveHigh() / (component.getVerticalSampling() & 0xff);
			coeffBuffers[cIndex] = this.bufferFactory
					.createCopier((long) (stride / sampleRowSkip) * (planeSize / sampleColSkip));
			ChannelBuffer cCopy = coeffBuffers[cIndex];
			ChannelBuffer src = this.channelBuffers[cIndex];

			int cellIndex = 0;

			// cellIndex counts output rows while row walks the source plane in steps of
			// sampleColSkip. prevCellOffset is where the previously sampled source row starts.
			for (int row = 0; row < planeSize; row += sampleColSkip, ++cellIndex)
			{
				int cellOffset = cellIndex * (stride / sampleRowSkip);
				int cellOffset2 = row * stride;
				int prevCellOffset = cellOffset2 - sampleColSkip * stride;
				int cellOffsetX = 0;

				for (int col = 0; col < stride; col += sampleRowSkip, ++cellOffsetX)
				{
					// Predictions read original samples from src, not earlier differences, so each
					// difference is taken against the real neighbour values.
					short v = src.getValue(cellOffset2 + col);

					// The first sample is predicted from 2^(P-1)
					if (col == 0 && row == 0)
					{
						// Subtraction binds tighter than the shift, so this is 1 << (P-1). With
						// 8-bit precision the first sample has 128 subtracted, and 200 becomes 72.
						cCopy.setValue(0, (short) (v - (short) (1 << (this.decodeState.getFrameHeader().getPrecision() & 0xff) - 1)));
						continue;
					}

					// The first row uses the left neighbour, the first column the upper one
					byte predictor;

					if (col > 0 && row == 0)
					{
						predictor = 1;
					}
					else if (col == 0 && row > 0)
					{
						predictor = 2;
					}
					else
					{
						predictor = sc.predictor;
					}

					short prediction;

					// Ra is the left neighbour, Rb the upper one and Rc the upper-left, each one
					// sampling step away. The divisions truncate toward zero, so predictor 7 with
					// Ra = 3 and Rb = 4 yields 3.
					switch (predictor)
					{
						case 1:
							prediction = src.getValue(cellOffset2 + (col - sampleRowSkip));
							break;

						case 2:
							prediction = src.getValue(prevCellOffset + col);
							break;

						case 3:
							prediction = src.getValue(prevCellOffset + (col - sampleRowSkip));

							break;

						case 4:
						{
							short ra = src.getValue(cellOffset2 + (col - sampleRowSkip));
							short rb = src.getValue(prevCellOffset + col);
							short rc = src.getValue(prevCellOffset + (col - sampleRowSkip));
							prediction = (short) (ra + rb - rc);
						}

						break;

						case 5:
						{
							short ra = src.getValue(cellOffset2 + (col - sampleRowSkip));
							short rb = src.getValue(prevCellOffset + col);
							short rc = src.getValue(prevCellOffset + (col - sampleRowSkip));
							prediction = (short) (ra + (rb - rc) / 2);
						}

						break;

						case 6:
						{
							short ra = src.getValue(cellOffset2 + (col - sampleRowSkip));
							short rb = src.getValue(prevCellOffset + col);
							short rc = src.getValue(prevCellOffset + (col - sampleRowSkip));
							prediction = (short) (rb + (ra - rc) / 2);
						}

						break;

						case 7:
						{
							short ra = src.getValue(cellOffset2 + (col - sampleRowSkip));
							short rb = src.getValue(prevCellOffset + col);
							prediction = (short) ((ra + rb) / 2);
						}

						break;

						default:
							throw new NotSupportedException("predictor");
					}

					// The difference is narrowed to short, keeping only its low 16 bits.
					cCopy.setValue(cellOffset + cellOffsetX, (short) (v - prediction));
				}
			}
		}

		return coeffBuffers;
	}

	/**
	 * Rewinds each scan's temporary stream and appends all of its bytes to the RowWriter behind
	 * the scan context's bit reader, which the constructor built around the caller's stream.
	 */
	private void resetStreams()
	{
		RowWriter outputStream = this.decodeState.getBitReader().getOutput();
		int scanCount = this.decodeState.getComponents().size();

		for (int scanIndex = 0; scanIndex < scanCount; ++scanIndex)
		{
			RowWriter sm = this.outputStreams.get_Item(scanIndex);
			Stream2 baseStream = sm.getStream();
			baseStream.setPosition(0);
			StreamUtils.copyStreamBytes(baseStream, outputStream);
		}
	}

	/**
	 * Copies one sampling block from every scan component into a single short array, component
	 * after component and row by row within each. The array length is colorComponents as set by
	 * adjustSampling, and that length is also returned through i[0].
	 */
	private short[] gatherBlock(int column, int row, ChannelBuffer[] buffers, ElementArray<Short> arrayPool, int[] i)
	{
		i[0] = this.decodeState.getColorComponents();
		short[] buf = (short[]) arrayPool.allocate(i[0]);
		ScanOrder sc = this.decodeState.getComponents().get_Item(this.decodeState.currentIndex);
		int lineCount = this.decodeState.getLineCount();
		int index = 0;
		ComponentInfo[] comps = this.decodeState.getFrameHeader().getComponents();
		int samplingFactor = this.decodeState.getFrameHeader().getSpectralStart();

		for (int ci = 0; ci < sc.componentIndices.length; ++ci)
		{
			int cIndex = sc.componentIndices[ci];
			ComponentInfo comp = comps[cIndex];
			int blockColumns = comp.getBlockColumns();
			int cellY = column * blockColumns;
			int blockRows = comp.getBlockRows();
			// planeWidth is the row length of the compact difference plane. For example, lineCount
			// 102, maximum 2 and component factor 1 give 51. A component with one block row and
			// column then starts block (3, 2) at 2 * 51 + 3 = 105.
			int planeWidth = lineCount / (samplingFactor / (comp.getHorizontalSampling() & 0xff));
			int cellX = row * blockRows * planeWidth + cellY;

			for (int j = 0; j < blockRows; ++j)
			{
				for (int k = 0; k < blockColumns; ++k)
				{
					buf[index++] = buffers[cIndex].getValue(cellX + k);
				}

				// Each inner row moves down one line of the subsampled component plane.
				cellX += planeWidth;
			}
		}

		return buf;
	}

	/**
	 * For each scan component, takes the FloatCollection writer selected by its quant index and
	 * calls it once per sampling-block origin. x steps by the largest horizontal factor and y by
	 * the largest vertical one, so a 102 × 100 plane with 2 × 2 maxima gives 51 × 50 calls.
	 */
	private void applyColorTransform(FloatCollection quantizationMatrix)
	{
		ScanOrder sc = this.decodeState.getComponents().get_Item(this.decodeState.currentIndex);

		for (int ci = 0; ci < sc.componentIndices.length; ++ci)
		{
			int cIndex = sc.componentIndices[ci];
			ComponentInfo component = this.decodeState.getFrameHeader().getComponents()[cIndex];
			ChannelBuffer srcBuf = this.channelBuffers[cIndex];
			FloatCollectionWriter qWriter = quantizationMatrix.getWriter(component.getQuantIndex() & 0xff);
			int planeSize = this.decodeState.getScanIndex();
			int stride = this.decodeState.getLineCount();
			int yStride = this.decodeState.getFrameHeader().getSuccessiveHigh();
			int xStride = this.decodeState.getFrameHeader().getSpectralStart();

			for (int y = 0; y < planeSize; y += yStride)
			{
				for (int x = 0; x < stride; x += xStride)
				{
					qWriter.write(srcBuf, x, y);
				}
			}
		}
	}

	/**
	 * Statistics pass: start() begins collection, each multi-component block or single-component
	 * value is handed to the raster writer, and getTables returns the tables built from what was
	 * seen. It walks the same rows × cols block order as the write pass in decode, so both passes
	 * see the same data.
	 */
	private HuffmanTable[] collectRows(ChannelBuffer[] buffers)
	{
		RasterWriter rWriter = this.rasterWriters.get_Item(this.decodeState.currentIndex);
		rWriter.start();
		boolean multiComponent = this.decodeState.getCurrentComponent().componentIndices.length > 1;

		if (multiComponent)
		{
			int rows = IntMath.ceilDivide(this.decodeState.getFrameHeader().getSampleCount() & 0xffff,
					this.decodeState.getFrameHeader().getSuccessiveHigh());
			int cols = IntMath.ceilDivide(this.decodeState.getFrameHeader().getLineCount() & 0xffff,
					this.decodeState.getFrameHeader().getSpectralStart());
			int count = 0;
			ElementArray<Short> pool = ArrayFactory.createArray(short.class, 1);

			for (int y = 0; y < rows; ++y)
			{
				for (int x = 0; x < cols; ++x)
				{
					int[] iRef1 = new int[] { count };
					short[] buf = this.gatherBlock(x, y, buffers, pool, iRef1);
					count = iRef1[0];
					rWriter.writeRow(buf);
				}
			}
		}
		else
		{
			ChannelBuffer buf1 = buffers[0];
			int len = buf1.getLength();

			for (int i = 0; i < len; i += 1)
			{
				rWriter.collectValue(buf1.getValue(i));
			}
		}

		return rWriter.getTables();
	}

	/**
	 * Each buffer is registered twice, as the readable ChannelBuffer and as the Disposable freed
	 * on release. A 102 × 100 padded plane gives 10200 samples per component.
	 */
	private void allocateChannelBuffers()
	{
		int length = this.decodeState.getFrameHeader().getComponents().length;
		this.channelBuffers = new ChannelBuffer[length];
		this.disposableBuffers = new Disposable[length];

		{
			int size = this.decodeState.getLineCount() * this.decodeState.getScanIndex();

			for (int i = 0; i < length; ++i)
			{
				ChannelCopier allocated = this.bufferFactory.createCopier((long) size);
				this.channelBuffers[i] = allocated;
				this.disposableBuffers[i] = allocated;
			}
		}
	}

	private Disposable[] disposableBuffers;

	/**
	 * Seeds ids 0 to 3 with null, so the map holds an entry for each id before decode stores the
	 * built tables.
	 */
	private void initTables()
	{
		this.decodeState.setHeaders(new HuffmanTableMap<HuffmanTable>());
		HuffmanTableMap<HuffmanTable> tableRepo = this.decodeState.getHeaders();
		tableRepo.put((byte) 0, null);
		tableRepo.put((byte) 1, null);
		tableRepo.put((byte) 2, null);
		tableRepo.put((byte) 3, null);
	}

	/**
	 * For each scan, chains a temporary stream starting at size 0, a RowWriter on its base stream
	 * and a BitWriter on that writer. Each is appended to its own list, so all three share the
	 * scan's index.
	 */
	private void createStreams(int count)
	{
		for (int i = 0; i < count; ++i)
		{
			OffsetStream memstream = TempStreamCache.allocate(0L);
			this.memoryStreams.addItem(memstream);
			RowWriter sm = new RowWriter(memstream.getBaseStream());
			this.outputStreams.addItem(sm);
			BitWriter writer = new BitWriter(sm);
			this.streamAdapters.addItem(writer);
		}
	}

	/**
	 * Disposes each scan's RowWriter and temporary stream only if they are not already disposed,
	 * and frees every channel buffer through its Disposable. It then clears and nulls all state,
	 * so decode can't run afterwards. The difference buffers are not held here; decode frees them
	 * itself.
	 */
	@Override
	protected void releaseManagedResources()
	{
		int length = this.decodeState.getComponents().size();

		for (int i = 0; i < length; ++i)
		{
			RowWriter outputStream = this.outputStreams.get_Item(i);
			if (outputStream != null && !outputStream.getDisposed())
			{
				outputStream.dispose();
			}

			OffsetStream memstream = this.memoryStreams.get_Item(i);
			if (memstream != null && !memstream.getDisposed())
			{
				memstream.dispose();
			}
		}

		length = this.channelBuffers.length;

		for (int i = 0; i < length; ++i)
		{
			this.channelBuffers[i] = null;
			this.disposableBuffers[i].dispose();
			this.disposableBuffers[i] = null;
		}

		this.streamAdapters.clear();
		this.outputStreams.clear();
		this.memoryStreams.clear();
		this.rasterWriters.clear();
		this.streamAdapters = null;
		this.outputStreams = null;
		this.memoryStreams = null;
		this.channelBuffers = null;
		this.disposableBuffers = null;
		this.decodeState = null;
		this.rasterWriters = null;
		super.releaseManagedResources();
	}

	/**
	 * Rewrites the frame header and the scan for the writing stage. A single component gets
	 * SpectralEnd set to the line count, the restart marker set to its vertical factor, 1 × 1
	 * sampling, a one-entry index array (new int[1] holds 0) and colorComponents 1. Several
	 * components get SpectralEnd and the restart marker set to the column and row block counts,
	 * such as ceil(101/2) = 51.
	 */
	private void adjustSampling()
	{
		ScanOrder sc = this.decodeState.getComponents().get_Item(this.decodeState.currentIndex);

		if (sc.componentIndices.length == 1)
		{
			this.decodeState.getFrameHeader().setSpectralEnd(this.decodeState.getFrameHeader().getLineCount() & 0xffff);
			this.decodeState.setRestartMarker(this.decodeState.getFrameHeader()
					.getComponents()[sc.componentIndices[0]].getVerticalSampling()
					& 0xff);
			this.decodeState.getFrameHeader().getComponents()[sc.componentIndices[0]].setHorizontalSampling(1);
			this.decodeState.getFrameHeader().getComponents()[sc.componentIndices[0]].setVerticalSampling(1);
			sc.setComponentIndices(new int[1]);
			// The component order's first entry is taken from the newly set index array.
			sc.getComponentOrder()[0] = sc.componentIndices[0];
			this.decodeState.setColorComponents(1);
		}
		else
		{
			int[] components = sc.getComponentOrder();
			this.decodeState.getFrameHeader()
					.setSpectralEnd(IntMath.ceilDivide(this.decodeState.getFrameHeader().getLineCount() & 0xffff,
							this.decodeState.getFrameHeader().getSpectralStart()));
			this.decodeState.setRestartMarker(IntMath.ceilDivide(this.decodeState.getFrameHeader().getSampleCount() & 0xffff,
					this.decodeState.getFrameHeader().getSuccessiveHigh()));
			this.decodeState.setColorComponents(0);

			// Each component's quant index becomes blockRows × blockColumns, and its index is
			// appended to the component order getHorizontalBlocks() times. colorComponents ends as
			// the sum of those counts, which sizes the arrays that gatherBlock returns.
			for (int c = 0; c < sc.componentIndices.length; ++c)
			{
				ComponentInfo comp = this.decodeState.getFrameHeader().getComponents()[sc.componentIndices[c]];
				comp.setHorizontalSampling(comp.getHorizontalSampling() & 0xff);
				comp.setVerticalSampling(comp.getVerticalSampling() & 0xff);
				comp.setQuantIndex(comp.getBlockRows() * comp.getBlockColumns());
				int subSamples = comp.getHorizontalBlocks();

				while (subSamples-- > 0)
				{
					int index = this.decodeState.getColorComponents();
					this.decodeState.setColorComponents(index + 1);
					components[index] = sc.componentIndices[c];
				}
			}
		}
	}
}
