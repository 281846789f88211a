/*
 * Encodes per-component sample planes as a single predictive, Huffman-coded scan. The constructor
 * picks the components and one scan from the options' interval and builds the shared FrameState.
 * It also creates a buffered stream, a bit writer and a Huffman encoder for each scan, then sizes
 * the planes from that state, so initializeScans must run before allocatePlanes. encode turns the
 * planes into prediction differences and runs a statistics pass to build Huffman tables. A second
 * pass over the same order writes the header and coded samples into the buffer, which is then
 * copied to the output given to the constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.png2;

import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.imaging.core.shared.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.imaging.core.shared.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.imaging.lib.runtime.formats.sampling.BlockFilter;
import com.belvovio.viewer.internal.imaging.lib.runtime.formats.sampling.SampleProcessorMap;
import com.belvovio.viewer.internal.imaging.engine.shared.core.jpeg.EncodeOptions;
import com.belvovio.viewer.internal.imaging.engine.shared.core.jpeg.SegmentOptions;
import com.belvovio.viewer.internal.c.a.s.c.jpeg2.MathUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.raster3.DisposableObject2;
import com.belvovio.viewer.internal.imaging.raster3.StreamAllocator;
import com.belvovio.viewer.internal.imaging.raster3.StreamCopier;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;
import com.belvovio.viewer.internal.imaging.core.shared.codecs.huffman.HuffmanEncoder;
import com.belvovio.viewer.internal.jpeg8.BitWriter2;
import com.belvovio.viewer.internal.jpeg8.DecoderState;
import com.belvovio.viewer.internal.jpeg8.FrameHeader;
import com.belvovio.viewer.internal.jpeg8.FrameState;
import com.belvovio.viewer.internal.jpeg8.HuffmanTable;
import com.belvovio.viewer.internal.jpeg8.JpegWriter;
import com.belvovio.viewer.internal.jpeg8.ScanHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

/// <summary>
/// This is the working class responsible for converting image data
/// into compressed data.
/// </summary>
public class PngEncoder extends DisposableObject2
{
	/**
	 * Private copy of the image rectangle; setupImage derives the frame's sample dimensions from
	 * its width and height.
	 */
	private IntRect header = new IntRect();
	/**
	 * State shared with every HuffmanEncoder: frame header, scan list, table map, options sink and
	 * derived sizes; null after release.
	 */
	private FrameState imageInfo;
	/**
	 * Per-scan lists kept in step by index: createStreams appends one buffer, writer stream and
	 * bit writer per scan, and setupImage adds the matching encoder.
	 */
	private ItemList<HuffmanEncoder> writers = new ItemList<HuffmanEncoder>();
	private ItemList<JpegWriter> streams = new ItemList<JpegWriter>();
	private ItemList<SubRangeStream> buffers = new ItemList<SubRangeStream>();
	private ItemList<BitWriter2> scanners = new ItemList<BitWriter2>();
	/**
	 * One sample array per frame component, indexed by component number, read as getBitDepth rows
	 * of getFrameCount samples each.
	 */
	private short[] [] planes;

	public final FrameState getImageInfo() {
		return this.imageInfo;
	}

	/**
	 * Returns the field itself, so samples written into these arrays are what encode later reads.
	 */
	public final short[] [] getPlanes() {
		return this.planes;
	}

	/**
	 * The rectangle is copied first because setupImage reads it, and the source bit writer wraps
	 * the final output that writeStreams copies into.
	 */
	public PngEncoder(IntRect header, EncodeOptions options, JpegWriter output)
	{
		header.copyTo(this.header);
		this.initializeScans(options);
		this.allocatePlanes();
		imageInfo.withSource(new BitWriter2(output));
	}

	/**
	 * Works on scan 0, the only scan setupImage allows. Filter 0 writes tables and scan data,
	 * filter 2 writes only tables, and filter 1 writes only scan data; any other value writes
	 * neither, but the buffered streams are still copied.
	 */
	public final void encode(JpegWriter output)
	{
		imageInfo.index = 0;
		ScanHeader scan = imageInfo.getFrames().get_Item(imageInfo.index);
		boolean hasMultipleComponents = scan.scanComponents.length > 1;

		// Block processors run in place on the planes, and only for multi-component scans, before
		// any differences are taken.
		if (hasMultipleComponents)
		{
			this.applyPredictors(new SampleProcessorMap(imageInfo));
		}

		short[] [] rowBuffers = computePredictedRows();
		// Must precede both passes, because it sets the block size and the per-component row and
		// sample counts that extractBlock reads.
		configureScans(rowBuffers);
		// First pass: feeds exactly the sequence the second pass writes, so the tables are built
		// from the data that is later coded.
		HuffmanTable[] huffmanTables = collectEncodedData(rowBuffers);
		for (HuffmanTable huffmanTable : huffmanTables)
		{
			// Each table replaces the map entry keyed by its blocksPerRow value; resetTables
			// seeded keys 0 to 3 with null.
			imageInfo.getByteEntries().set_Item(huffmanTable.blocksPerRow, huffmanTable);
		}

		BitWriter2 bitWriter = scanners.get_Item(imageInfo.index);
		if (imageInfo.getSink().getFilter() == 0 || imageInfo.getSink().getFilter() == 2)
		{
			for (HuffmanTable table : huffmanTables)
			{
				// Each table is written in its own call through the scan's bit writer output,
				// ahead of the scan header.
				HuffmanTable.writeTables(bitWriter.getOutput(),
						new HuffmanTable[] { table });
			}
		}

		if (imageInfo.getSink().getFilter() == 0 || imageInfo.getSink().getFilter() == 1)
		{
			HuffmanEncoder encoder = writers.get_Item(imageInfo.index);
			encoder.beginPass();

			// The scan header goes into the scan's buffered stream before any coded data.
			ScanHeader.write(streams.get_Item(imageInfo.index), getImageInfo().getTransform(), scan);

			if (hasMultipleComponents)
			{
				// Block counts round up, e.g. 10 samples with a factor of 2 give 5 blocks and 11
				// give 6. The loop order matches collectEncodedData, so the coded sequence equals
				// the one the tables came from.
				int horzBlocks = MathUtils.ceilDivide(getImageInfo().getTransform().getSamplesWidth() & 0xffff, getImageInfo().getTransform().getRowStride());
				int vertBlocks = MathUtils.ceilDivide(getImageInfo().getTransform().getSamplesHeight() & 0xffff, getImageInfo().getTransform().getHeight());

				for (int y = 0; y < horzBlocks; y++)
				{
					for (int x = 0; x < vertBlocks; x++)
					{
						encoder.writeBlock(this.extractBlock(x, y, rowBuffers));
					}
				}
			}
			else
			{
				// A single-component scan is coded sample by sample from the difference buffer,
				// without blocks.
				short[] channelBuffer = rowBuffers[0];
				for (int index = 0; index < channelBuffer.length; index++)
				{
					encoder.writeSample(channelBuffer[index]);
				}
			}

			encoder.endPass();
		}

		// Copies the buffered scan bytes, including any tables and header written above, to the
		// final output.
		writeStreams();
	}

	final void initializeScans(EncodeOptions options)
	{
		FrameHeader frameInfo;
		ItemList<ScanHeader> frames = new ItemList<ScanHeader>();

		SegmentOptions segmentOptions = TypeUtil.<SegmentOptions>tryCast(options, SegmentOptions.class);

		// Interval 4 with a palette is coded like interval 1 (three components), and interval 4
		// without one uses the indexed layout. Intervals 2 and 3 use four components, 0 uses one,
		// and any other value throws.
		int colorType = (options.getInterval() == 4) && (options.getPalette() != null) ? 1 : options.getInterval();
		switch (colorType)
		{
			case 0:
				frameInfo = new FrameHeader((byte)0xc3, createGrayComponents());
				frames = createGrayScans();
				break;
			case 2:
			case 3:
				frameInfo = new FrameHeader((byte)0xc3, createRgbaComponents());
				frames = createRgbaScans();
				break;
			case 4:
				frameInfo = new FrameHeader((byte)0xc3, createIndexedComponents());
				frames = createIndexedScans();
				break;
			case 1:
				// Segments from SegmentOptions replace the default three components, but the scan
				// still lists components 0 to 2.
				if (segmentOptions == null || segmentOptions.getSegments() == null)
					frameInfo = new FrameHeader((byte)0xc3, createRgbComponents());
				else
					frameInfo = new FrameHeader((byte)0xc3, segmentOptions.getSegments());
				frames = createRgbScans();
				break;
			default:
				throw new ArgumentOutOfRangeException("ColorType");
		}

		this.setupImage(options, frameInfo, frames);
	}

	final void setupImage(EncodeOptions options, FrameHeader frameInfo, ItemList<ScanHeader> frames)
	{
		imageInfo = new FrameState();
		// Options that already are SegmentOptions become the sink directly; any others are
		// wrapped.
		imageInfo.setSink(TypeUtil.<SegmentOptions>tryCast(options, SegmentOptions.class) != null
				? TypeUtil.<SegmentOptions>tryCast(options, SegmentOptions.class)
				: new SegmentOptions(options));
		imageInfo.setTransform(frameInfo);
		imageInfo.setFrames(frames);

		// Each scan builder here returns a one-scan list, so this check throws only for lists
		// built elsewhere.
		if (imageInfo.getFrames().size() > 1)
		{
			throw new FontFormatException2("Only one scan is supported at the moment.");
		}

		// The table map and the per-scan streams must exist before the encoders below are created
		// with this state and the scan bit writers.
		this.resetTables();
		this.createStreams(imageInfo.getFrames().size());

		for (int i = 0; i < imageInfo.getFrames().size(); i++)
		{
			BitWriter2 writer = scanners.get_Item(i);
			writers.addItem(new HuffmanEncoder(imageInfo, writer));
		}

		imageInfo.getTransform().setPrecision(imageInfo.getSink().getPrecision());
		// Sample height is taken from the rectangle's width, and sample width from its height.
		imageInfo.getTransform().setSamplesHeight(header.getWidth() & 0xffff);
		imageInfo.getTransform().setSamplesWidth(header.getHeight() & 0xffff);

		// Frame height and row stride become the largest high and low nibble over all components,
		// e.g. high nibbles 2, 1, 1 give height 2; they are never lowered below their starting
		// values.
		for (DecoderState component : imageInfo.getTransform().getComponents())
		{
			if (imageInfo.getTransform().getHeight() < (component.getPackedHighNibble() & 0xff))
			{
				imageInfo.getTransform().setHeight(component.getPackedHighNibble() & 0xff);
			}

			if (imageInfo.getTransform().getRowStride() < (component.getPackedLowNibble() & 0xff))
			{
				imageInfo.getTransform().setRowStride(component.getPackedLowNibble() & 0xff);
			}
		}

		// With several components the plane size is counted in blocks, rounding up, e.g. 101
		// samples with height 2 give 51; a single component uses the sample counts directly.
		if (imageInfo.getTransform().getComponents().length > 1)
		{
			imageInfo.setBlockHeight(MathUtils.roundUpDivide(imageInfo.getTransform().getSamplesHeight() & 0xffff, imageInfo.getTransform().getHeight()));
			imageInfo.setBitDepth(MathUtils.roundUpDivide(imageInfo.getTransform().getSamplesWidth() & 0xffff, imageInfo.getTransform().getRowStride()));

		}
		else
		{
			imageInfo.setBlockHeight(imageInfo.getTransform().getSamplesHeight() & 0xffff);
			imageInfo.setBitDepth(imageInfo.getTransform().getSamplesWidth() & 0xffff);
		}
	}

	/**
	 * Disposes each scan's stream and buffer only if they are not already disposed, then empties
	 * and drops all lists, planes and state, so the encoder cannot be used afterwards; the base
	 * release runs last.
	 */
	@Override
	protected void releaseManagedResources()
	{
		for (int i = 0; i < imageInfo.getFrames().size(); i++)
		{
			JpegWriter stream = streams.get_Item(i);
			if (stream != null && !stream.isDisposed())
			{
				stream.dispose();
				stream = null;
			}

			SubRangeStream buffer = buffers.get_Item(i);
			if (buffer != null && !buffer.isDisposed())
			{
				buffer.dispose();
				buffer = null;
			}
		}

		// The plane count is the first dimension of the jagged array, one entry per component.
		int planeCount = SystemArray.wrap(planes, 1, true).getDimensionLength(0);
		for (int i = 0; i < planeCount; i++)
		{
			planes[i] = null;
		}

		scanners.clear();
		streams.clear();
		buffers.clear();
		writers.clear();

		scanners = null;
		buffers = null;
		streams = null;
		planes = null;
		imageInfo = null;
		writers = null;

		super.releaseManagedResources();
	}

	/**
	 * Every scan builder yields a one-scan list; spectralStart 7 is the predictor that
	 * computePredictedRows applies to interior samples, here the average of the left and upper
	 * neighbours.
	 */
	private static ItemList<ScanHeader> createGrayScans()
	{
		ScanHeader scan = new ScanHeader();
		scan.scanComponents = new int[] { 0 };
		scan.spectralStart = 7;
		scan.spectralEnd = 0;

		ItemList<ScanHeader> result = new ItemList<ScanHeader>();
		result.addItem(scan);

		return result;
	}

	private static ItemList<ScanHeader> createRgbScans()
	{
		ScanHeader scan = new ScanHeader();
		scan.scanComponents = new int[] { 0, 1, 2 };
		scan.spectralStart = 7;
		scan.spectralEnd = 0;

		ItemList<ScanHeader> result = new ItemList<ScanHeader>();
		result.addItem(scan);

		return result;
	}

	/**
	 * Same as the RGB scan: three components and predictor 7.
	 */
	private static ItemList<ScanHeader> createIndexedScans()
	{
		ScanHeader scan = new ScanHeader();
		scan.scanComponents = new int[] { 0, 1, 2 };
		scan.spectralStart = 7;
		scan.spectralEnd = 0;

		ItemList<ScanHeader> result = new ItemList<ScanHeader>();
		result.addItem(scan);

		return result;
	}

	private static ItemList<ScanHeader> createRgbaScans()
	{
		ScanHeader scan = new ScanHeader();
		scan.scanComponents = new int[] { 0, 1, 2, 3 };
		scan.spectralStart = 7;
		scan.spectralEnd = 0;

		ItemList<ScanHeader> result = new ItemList<ScanHeader>();
		result.addItem(scan);

		return result;
	}

	private static DecoderState[] createGrayComponents()
	{
		DecoderState[] components = new DecoderState[1];
		components[0] = new DecoderState((byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x00);
		return components;
	}

	/**
	 * Components carry ids counting up from 1, with the fifth argument counting up from 0; the
	 * indexed set is identical to this one.
	 */
	private static DecoderState[] createRgbComponents()
	{
		DecoderState[] components = new DecoderState[3];
		components[0] = new DecoderState((byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x00);
		components[1] = new DecoderState((byte) 0x02, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x01, (byte) 0x00);
		components[2] = new DecoderState((byte) 0x03, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x02, (byte) 0x00);
		return components;
	}

	private static DecoderState[] createIndexedComponents()
	{
		DecoderState[] components = new DecoderState[3];
		components[0] = new DecoderState((byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x00);
		components[1] = new DecoderState((byte) 0x02, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x01, (byte) 0x00);
		components[2] = new DecoderState((byte) 0x03, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x02, (byte) 0x00);
		return components;
	}

	private static DecoderState[] createRgbaComponents()
	{
		DecoderState[] components = new DecoderState[4];
		components[0] = new DecoderState((byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x00);
		components[1] = new DecoderState((byte) 0x02, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x01, (byte) 0x00);
		components[2] = new DecoderState((byte) 0x03, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x02, (byte) 0x00);
		components[3] = new DecoderState((byte) 0x04, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x03, (byte) 0x00);
		return components;
	}

	/**
	 * Produces, for each scan component, the residual of each kept sample against a neighbour
	 * prediction, stepping by the component's subsampling. Results are stored at the component's
	 * own index, which matches its scan position for every scan built here.
	 */
	private short[] [] computePredictedRows()
	{
		int index = 0;
		ScanHeader scan = imageInfo.getFrames().get_Item(imageInfo.index);
		int sampleStride = imageInfo.getFrameCount();
		int rowStride = imageInfo.getBitDepth();

		short[] [] channelBuffers = new short[scan.scanComponents.length][];
		for (int i = 0; i < scan.scanComponents.length; i++)
		{
			int componentIndex = scan.scanComponents[i];
			DecoderState component = imageInfo.getTransform().getComponents()[componentIndex];

			// Each skip is the frame factor divided by the component factor; with equal factors
			// both are 1 and every sample is kept.
			int sampleSkipping = imageInfo.getTransform().getHeight() / (component.getPackedHighNibble() & 0xff);
			int rowSkipping = imageInfo.getTransform().getRowStride() / (component.getPackedLowNibble() & 0xff);

			short[] channelBuffer = new short[(sampleStride / sampleSkipping) * (rowStride / rowSkipping)];
			short[] rowBuffer = planes[componentIndex];

			channelBuffers[componentIndex] = channelBuffer;

			for (int row = 0, rowDestIndex = 0; row < rowStride; row += rowSkipping, rowDestIndex++)
			{
				int rowSourceIndex = row * sampleStride;
				// Negative on the first row, but it is read only when row is above 0.
				int prevRowSourceIndex = rowSourceIndex - rowSkipping * sampleStride;
				for (int sample = 0, sampleDestIndex = 0; sample < sampleStride; sample += sampleSkipping, sampleDestIndex++)
				{
					short value = rowBuffer[rowSourceIndex + sample];

					if (sample == 0 && row == 0)
					{
						// The first sample is offset by half the precision range, e.g. precision 8
						// subtracts 128, so 200 becomes 72.
						short s = (short)(1 << ((imageInfo.getTransform().getPrecision() & 0xff) - 1));
						channelBuffer[index] = (short)(value - s);
					}
					else
					{
						int predictor = 0;
						// The first row predicts from the left neighbour, the first column from
						// the sample above, and all other samples use the scan's predictor.
						if (sample > 0 && row == 0)
						{
							predictor = 1;
						}
						else if (sample == 0 && row > 0)
						{
							predictor = 2;
						}
						else
						{
							predictor = scan.spectralStart & 0xff;
						}

						short n = 0;
						// Cases 1 to 3 take the left, upper and upper-left samples, and 4 to 7
						// combine them. With predictor 7, left 10 and above 13 give 11, so a value
						// of 12 stores 1; any other predictor throws.
						switch (predictor)
						{
							case 1:
								n = rowBuffer[rowSourceIndex + (sample - sampleSkipping)];
								break;
							case 2:
								n = rowBuffer[prevRowSourceIndex + sample];
								break;
							case 3:
								n = rowBuffer[prevRowSourceIndex + (sample - sampleSkipping)];
								break;
							case 4:
								n = (short)(rowBuffer[rowSourceIndex + (sample - sampleSkipping)] + rowBuffer[prevRowSourceIndex + sample] - rowBuffer[prevRowSourceIndex + (sample - sampleSkipping)]);
								break;
							case 5:
								n = (short)(rowBuffer[rowSourceIndex + (sample - sampleSkipping)] + ((rowBuffer[prevRowSourceIndex + sample] - rowBuffer[prevRowSourceIndex + (sample - sampleSkipping)]) / 2));
								break;
							case 6:
								n = (short)(rowBuffer[prevRowSourceIndex + sample] + ((rowBuffer[rowSourceIndex + (sample - sampleSkipping)] - rowBuffer[prevRowSourceIndex + (sample - sampleSkipping)]) / 2));
								break;
							case 7:
								n = (short)((rowBuffer[rowSourceIndex + (sample - sampleSkipping)] + rowBuffer[prevRowSourceIndex + sample]) / 2);
								break;
							default:
								throw new FontFormatException2("predictor");
						}
						// The difference is truncated to 16 bits when stored.
						channelBuffer[rowDestIndex * (sampleStride / sampleSkipping) + sampleDestIndex] = (short)(value - n);
					}
				}
			}
		}

		return channelBuffers;
	}

	private void writeStreams()
	{
		JpegWriter output = imageInfo.getSource().getOutput();
		for (int index = 0; index < imageInfo.getFrames().size(); index++)
		{
			AsyncStream stream = streams.get_Item(index).getStream();

			// Rewinds the stream so the whole buffer is copied, in scan order, to the output
			// wrapped by the source bit writer.
			stream.setPosition(0L);

			StreamCopier.copyStream(stream, output);
		}
	}

	/**
	 * Runs each component's processor, chosen by its mode, in place on its plane at every block
	 * origin, stepping x by the frame height and y by the row stride.
	 */
	private void applyPredictors(SampleProcessorMap processorMap)
	{
		ScanHeader scan = imageInfo.getFrames().get_Item(imageInfo.index);
		for (int i = 0; i < scan.scanComponents.length; i++)
		{
			int componentIndex = scan.scanComponents[i];
			DecoderState component = imageInfo.getTransform().getComponents()[componentIndex];

			short[] channelSamples = planes[componentIndex];
			BlockFilter predictor = processorMap.getProcessor(component.getMode() & 0xff);
			for (int y = 0; y < imageInfo.getBitDepth(); y += imageInfo.getTransform().getRowStride())
			{
				for (int x = 0; x < imageInfo.getFrameCount(); x += imageInfo.getTransform().getHeight())
				{
					predictor.process(channelSamples, x, y);
				}
			}
		}
	}

	/**
	 * Gathers one block of scaleX samples: for each scan component, sampleCount rows of rowCount
	 * values from firstIndex, moving sampleStride per row. With all factors 1 and height 1,
	 * firstIndex is row + col × sampleStride, so an RGB block holds the three residuals at one
	 * position.
	 */
	private short[] extractBlock(int row, int col, short[] [] channelBuffers)
	{
		short[] block = new short[imageInfo.getScaleX()];

		ScanHeader scan = imageInfo.getFrames().get_Item(imageInfo.index);

		int blockIndex = 0;
		int sampleStride = imageInfo.getFrameCount();

		for (int i = 0; i < scan.scanComponents.length; i++)
		{
			int componentIndex = scan.scanComponents[i];
			DecoderState component = imageInfo.getTransform().getComponents()[componentIndex];

			int firstIndex = row * component.getRowCount()
					+ col * component.getSampleCount() * (sampleStride * (component.getPackedHighNibble() & 0xff) / imageInfo.getTransform().getHeight());

			for (int rowIndex = 0, rowOffset = firstIndex; rowIndex < component.getSampleCount(); rowIndex++, rowOffset += sampleStride)
			{
				for (int colIndex = 0; colIndex < component.getRowCount(); colIndex++)
				{
					block[blockIndex++] = channelBuffers[componentIndex][rowOffset + colIndex];
				}
			}
		}

		return block;
	}

	private void createStreams(int count)
	{
		for (int i = 0; i < count; i++)
		{
			// Each scan gets an in-memory buffer created with size 0, a JpegWriter over its stream
			// and a BitWriter2 over that writer, all at the same index.
			SubRangeStream buffer = StreamAllocator.create(0L);
			buffers.addItem(buffer);

			JpegWriter stream = new JpegWriter(buffer.getStream());
			streams.addItem(stream);

			BitWriter2 writer = new BitWriter2(stream);
			scanners.addItem(writer);
		}
	}

	private void configureScans(short[] [] channelBuffers)
	{
		ScanHeader scan = imageInfo.getFrames().get_Item(imageInfo.index);
		// A single component is coded in one-sample units, with one predictor slot naming that
		// component.
		if (scan.scanComponents.length == 1)
		{
			imageInfo.getTransform().setWidth(imageInfo.getTransform().getSamplesHeight() & 0xffff);
			imageInfo.setStride(imageInfo.getTransform().getComponents()[scan.scanComponents[0]].getPackedLowNibble() & 0xff);
			imageInfo.getTransform().getComponents()[scan.scanComponents[0]].setRowCount(1);
			imageInfo.getTransform().getComponents()[scan.scanComponents[0]].setSampleCount(1);
			scan.setDcPredictors(new int[1]);
			scan.getDcPredictors()[0] = scan.scanComponents[0];
			imageInfo.setScaleX(1);
		}
		else
		{
			// Block counts round up. scaleX then counts the samples per block while each
			// component's slots are filled in the scan's existing dcPredictors array, which must
			// already hold that many entries; three components with factors 1 give scaleX 3 and
			// slots 0, 1, 2.
			imageInfo.getTransform().setWidth(MathUtils.ceilDivide(imageInfo.getTransform().getSamplesHeight() & 0xffff, imageInfo.getTransform().getHeight()));
			imageInfo.setStride(MathUtils.ceilDivide(imageInfo.getTransform().getSamplesWidth() & 0xffff, imageInfo.getTransform().getRowStride()));
			imageInfo.setScaleX(0);

			for (int i = 0; i < scan.scanComponents.length; i++)
			{
				DecoderState component = imageInfo.getTransform().getComponents()[scan.scanComponents[i]];

				component.setRowCount(component.getPackedHighNibble() & 0xff);
				component.setSampleCount(component.getPackedLowNibble() & 0xff);

				component.setBound(component.getSampleCount() * component.getRowCount());

				int size = component.getBound();
				while (size-- > 0)
				{
					int position = imageInfo.getScaleX();
					imageInfo.setScaleX(position + 1);

					scan.getDcPredictors()[position] = scan.scanComponents[i];
				}
			}
		}
	}

	/**
	 * Statistics pass: resets the encoder, appends the same block or sample sequence that encode
	 * later writes, and returns the tables finishTables builds from it.
	 */
	private HuffmanTable[] collectEncodedData(short[] [] channelBuffers)
	{
		HuffmanEncoder writer = writers.get_Item(imageInfo.index);
		writer.resetPass();

		ScanHeader scan = imageInfo.getFrames().get_Item(imageInfo.index);

		boolean hasMultipleComponents = imageInfo.getCurrentFrame().scanComponents.length > 1;
		if (hasMultipleComponents)
		{
			int horzBlocks = MathUtils.ceilDivide(imageInfo.getTransform().getSamplesWidth() & 0xffff, imageInfo.getTransform().getRowStride());
			int vertBlocks = MathUtils.ceilDivide(imageInfo.getTransform().getSamplesHeight() & 0xffff, imageInfo.getTransform().getHeight());

			for (int y = 0; y < horzBlocks; y++)
			{
				for (int x = 0; x < vertBlocks; x++)
				{
					writer.appendBlock(this.extractBlock(x, y, channelBuffers));
				}
			}
		}
		else
		{
			short[] inputChannel = channelBuffers[0];
			for (int index = 0; index < inputChannel.length; index++)
			{
				writer.appendSample(inputChannel[index]);
			}
		}

		return writer.finishTables();
	}

	/**
	 * Needs setupImage to have set the frame count and bit depth; each component plane holds their
	 * product in zero-filled samples.
	 */
	private void allocatePlanes()
	{
		int channels = imageInfo.getTransform().getComponents().length;
		planes = new short[channels] [];
		int channelWidth = imageInfo.getFrameCount() * imageInfo.getBitDepth();
		for (int i = 0; i < channels; i++)
		{
			planes[i] = new short[channelWidth];
		}
	}

	/**
	 * Starts a fresh table map with keys 0 to 3 present but null; encode later fills entries by
	 * each table's blocksPerRow.
	 */
	private void resetTables()
	{
		imageInfo.setByteEntries(new Dictionary2<Byte, HuffmanTable>());
		imageInfo.getByteEntries().set_Item((byte) 0, null);
		imageInfo.getByteEntries().set_Item((byte) 1, null);
		imageInfo.getByteEntries().set_Item((byte) 2, null);
		imageInfo.getByteEntries().set_Item((byte) 3, null);
	}
}
