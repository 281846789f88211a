/*
 * Builds a Huffman-coded, prediction-based image stream from per-component 16-bit sample planes.
 * The constructor picks a component layout from the options' downscale value, creates one
 * FrameState, and, per scan, a stream, frame writer, ScanOutput and HuffmanTableBuilder; only a
 * single scan is accepted. It then allocates the planes exposed through getSamples. decodeScan
 * computes each sample's difference from a predicted neighbour value and passes the differences
 * through the builder twice, once to collect statistics and build tables and once to encode. It
 * then copies the per-scan stream into the frame header held by the state's scan info.
 */
package com.belvovio.viewer.internal.jpeg;

import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameHeader;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameState;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.JpegFrameHeader;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.ScanHeader;
import com.belvovio.viewer.internal.imaging.engine.core.formats.jpegformat.ScanOutput;
import com.belvovio.viewer.internal.c.a.a.c.jpeg2.ComponentFilterSet;
import com.belvovio.viewer.internal.c.a.a.c.jpeg2.ShortBlockFilter2;
import com.belvovio.viewer.internal.c.a.a.c.jpeg3.MathUtils;
import com.belvovio.viewer.internal.imaging.engine.core.formats.huffman.HuffmanTableBuilder;
import com.belvovio.viewer.internal.imaging.color.DisposableBase;
import com.belvovio.viewer.internal.imaging.color.StreamAllocator;
import com.belvovio.viewer.internal.imaging.color.StreamCopier;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;
import com.belvovio.viewer.internal.imaging.options.JpegOptions2;
import com.belvovio.viewer.internal.imaging.options.JpegSegmentOptions;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.imaging.engine.core.formats.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections3.Dictionary2;

public class PngImageDecoder extends DisposableBase {

	/**
	 * Private copy of the constructor's rectangle; setupState reads only its width and height,
	 * masked to 16 bits, to size the frame.
	 */
	private Rectangle2 headerInfo = new Rectangle2();

	/**
	 * Created in setupState and passed to each HuffmanTableBuilder; it carries the sampling
	 * factors, padded plane size and tile layout that every later step reads.
	 */
	private FrameState decodeState;

	/**
	 * Parallel per-scan lists indexed by decodeState.index: createBuffers fills dataBuffers,
	 * imageFrames and scanOutputs together, and setupState then adds one builder per scan in the
	 * same order.
	 */
	private ArrayList2<HuffmanTableBuilder> pixelBuffers = new ArrayList2<HuffmanTableBuilder>();
	private ArrayList2<JpegFrameHeader> imageFrames = new ArrayList2<JpegFrameHeader>();
	private ArrayList2<StreamWrapper> dataBuffers = new ArrayList2<StreamWrapper>();
	private ArrayList2<ScanOutput> scanOutputs = new ArrayList2<ScanOutput>();

	/**
	 * One plane per frame component, indexed by component id, each sampleCount * lineCount long
	 * and laid out row by row with sampleCount samples per row.
	 */
	private short[][] componentSamples;

	/**
	 * Order matters: selectColorModel creates decodeState, and allocateSamples reads the component
	 * count and padded size from it, so both must run before the scan info is set.
	 */
	public PngImageDecoder(Rectangle2 rect, JpegOptions2 options, JpegFrameHeader frameHeader) {
		rect.copyTo(this.headerInfo);
		selectColorModel(options);
		allocateSamples();
		decodeState.setScanInfo(new ScanOutput(frameHeader));
	}

	public final FrameState getState() {
		return decodeState;
	}

	public final short[][] getSamples() {
		return componentSamples;
	}

	public final void decodeScan(JpegFrameHeader dataBuffer) {
		// Always works on scan 0, the only scan setupState allows.
		decodeState.index = 0;

		ScanHeader scanHeader = (ScanHeader) (decodeState.getSegments().get(decodeState.index));
		// Multi-component scans are coded as interleaved tiles after each plane has been run
		// through the filter set. A single-component scan is coded sample by sample.
		boolean inputs = scanHeader.componentIds.length > 1;
		if (inputs)
			readSamples(new ComponentFilterSet(this.decodeState));

		short[][] paddedInputs = applyPredictors();
		// Sets per-component tile sizes and the tile length (decodeState precision) that
		// gatherTile reads, so it has to run before collectPixels.
		assignScanComponents(paddedInputs);

		// First pass: the tables come from statistics over the same difference values that are
		// encoded below, and are registered in the state's table map by their tableClassAndId
		// byte.
		HuffmanTable[] tables = collectPixels(paddedInputs);
		for (HuffmanTable huffmanTable : tables) {
			decodeState.getDcTables().add(Byte.valueOf(huffmanTable.tableClassAndId), huffmanTable);
		}

		ScanOutput scanOutput = this.scanOutputs.get(decodeState.index);
		// Segment count 0 writes both tables and scan data, 1 writes only scan data and 2 only the
		// tables; each table is passed to its own writeTables call.
		if (decodeState.getHuffmanTable().getSegmentCount() == 0
				|| decodeState.getHuffmanTable().getSegmentCount() == 2) {
			for (HuffmanTable huffmanTable : tables) {
				HuffmanTable.writeTables(scanOutput.getFrameHeader(), new HuffmanTable[] { huffmanTable });
			}
		}

		if (decodeState.getHuffmanTable().getSegmentCount() == 0
				|| decodeState.getHuffmanTable().getSegmentCount() == 1) {
			// Second pass: the same builder encodes exactly the value sequence it collected, in
			// the same tile or sample order, so the built tables cover every value. The scan
			// header is written to this scan's frame writer before any coded data.
			HuffmanTableBuilder codec = this.pixelBuffers.get(decodeState.index);
			codec.startEncoding();
			ScanHeader.writeScanHeader(this.imageFrames.get(this.decodeState.index),
					getState().getQuantTables(), scanHeader);

			if (inputs) {
				// The tile grid is the image size divided by the largest sampling factors, rounded
				// up; for example, width 11 with a largest horizontal factor of 2 gives 6 columns.
				int rows = MathUtils.ceilDiv(decodeState.getQuantTables().getHeight() & 0xFFFF,
						decodeState.getQuantTables().getSampleCountC());
				int cols = MathUtils.ceilDiv(decodeState.getQuantTables().getWidth() & 0xFFFF,
						decodeState.getQuantTables().getSampleCountA());

				for (int i = 0; i < rows; i++) {
					for (int j = 0; j < cols; j++) {
						codec.encodeBlock(gatherTile(j, i, paddedInputs));
					}
				}
			} else {
				// applyPredictors stores results at the component id, and the single-component
				// layout uses id 0, so this is that component's difference plane.
				short[] data = paddedInputs[0];
				for (int m = 0; m < data.length; m++)
					codec.encodeSample(data[m]);
			}
			codec.finishEncoding();
		}
		flushFrames();
	}

	/**
	 * Maps the downscale option to a component layout. 0 gives one component, 1 gives three (or
	 * the options' own segments when they are JpegSegmentOptions that carry some), 2 and 3 give
	 * four, and 4 gives three. Any other value throws.
	 */
	void selectColorModel(JpegOptions2 options) {
		new ArrayList2<ScanHeader>();

		JpegSegmentOptions segmentOptions = (JpegSegmentOptions) CharFactory.safeCast((Object) options,
				JpegSegmentOptions.class);

		FrameHeader frameHeader;
		ArrayList2<ScanHeader> scanList;

		// Downscale 4 combined with a non-null compression takes the case-1 path, so segments
		// supplied in the options can apply.
		int streamOptions = options.getDownscale() == 4 && options.getCompression() != null ? 1
				: options.getDownscale();

		switch (streamOptions) {
		case 0:
			frameHeader = new FrameHeader((byte) -61, createGrayHeaders());
			scanList = createGrayScanList();
			break;
		case 1:
			if (segmentOptions != null && segmentOptions.getSegments() != null)
				frameHeader = new FrameHeader((byte) -61, segmentOptions.getSegments());
			else
				frameHeader = new FrameHeader((byte) -61, createIndexedHeaders());
			scanList = createIndexedScanList();
			break;
		case 2:
		case 3:
			frameHeader = new FrameHeader((byte) -61, createRgbaHeaders());
			scanList = createRgbaScanList();
			break;
		case 4:
			frameHeader = new FrameHeader((byte) -61, createRgbHeaders());
			scanList = createRgbScanList();
			break;
		default:
			throw new ArgumentOutOfRangeException2("ColorType");
		}

		setupState(options, frameHeader, scanList);
	}

	/**
	 * Builds the shared state in a fixed order: options, frame header and scan list first, then
	 * the per-scan buffers and builders, then frame size and sampling. Options that are not
	 * JpegSegmentOptions are wrapped in a new JpegSegmentOptions.
	 */
	void setupState(JpegOptions2 parameters, FrameHeader headers, ArrayList2<ScanHeader> scanHeaders) {
		decodeState = new FrameState();
		decodeState
				.setHuffmanTable(CharFactory.safeCast((Object) parameters, JpegSegmentOptions.class) != null
						? (JpegSegmentOptions) CharFactory.safeCast((Object) parameters, JpegSegmentOptions.class)
						: new JpegSegmentOptions(parameters));

		decodeState.setQuantTables(headers);
		decodeState.setSegments(scanHeaders);

		// Checked before any stream is allocated, so a multi-scan list fails without creating
		// per-scan buffers.
		if (decodeState.getSegments().size() > 1)
			throw new NotSupportedException2("Only one scan is supported at the moment.");

		initHeaderMap();
		createBuffers(decodeState.getSegments().size());

		// Relies on createBuffers having already added one ScanOutput per scan at the matching
		// index.
		for (int i = 0; i < decodeState.getSegments().size(); i++) {
			ScanOutput scanOutput = (ScanOutput) scanOutputs.get(i);
			pixelBuffers.add(new HuffmanTableBuilder(decodeState, scanOutput));
		}

		// The precision comes from the options' bit depth and sets the first-sample offset in
		// applyPredictors.
		decodeState.getQuantTables().setPrecision(decodeState.getHuffmanTable().getBitDepth());
		decodeState.getQuantTables().setWidth(this.headerInfo.getWidth() & 0xFFFF);
		decodeState.getQuantTables().setHeight(this.headerInfo.getHeight() & 0xFFFF);
		// Keeps the largest horizontal factor in SampleCountA and the largest vertical factor in
		// SampleCountC across all components; these become the tile size and the predictor step
		// base.
		for (FrameComponent component : decodeState.getQuantTables().getComponents()) {
			if (decodeState.getQuantTables().getSampleCountA() < (component.getHSampling() & 0xFF))
				decodeState.getQuantTables().setSampleCountA(component.getHSampling() & 0xFF);
			if (decodeState.getQuantTables().getSampleCountC() < (component.getVSampling() & 0xFF))
				decodeState.getQuantTables().setSampleCountC(component.getVSampling() & 0xFF);
		}
		// With several components, the plane width and height are padded using the largest factors
		// so that whole tiles fit; a single component keeps the exact image size.
		if (decodeState.getQuantTables().getComponents().length > 1) {
			decodeState.setSampleCount(MathUtils.roundUpToMultiple(
					decodeState.getQuantTables().getWidth() & 0xFFFF,
					decodeState.getQuantTables().getSampleCountA()));

			decodeState.setLineCount(MathUtils.roundUpToMultiple(
					decodeState.getQuantTables().getHeight() & 0xFFFF,
					decodeState.getQuantTables().getSampleCountC()));
		} else {
			decodeState.setSampleCount(decodeState.getQuantTables().getWidth() & 0xFFFF);
			decodeState.setLineCount(decodeState.getQuantTables().getHeight() & 0xFFFF);
		}
	}

	@Override
	protected void onDispose() {
		// Disposes each per-scan frame writer and stream that is not already disposed, then clears
		// and nulls every list, plane and the state, with base disposal last. This loop reads
		// imageFrames, dataBuffers and decodeState, so it must run before they are cleared.
		for (int i = 0; i < this.decodeState.getSegments().size(); i++) {
			JpegFrameHeader frame = imageFrames.get(i);
			if (frame != null) {
				if (!frame.isDisposed()) {
					frame.dispose();
					frame = null;
				}
			}
			StreamWrapper buffer = dataBuffers.get(i);
			if (buffer != null) {
				if (!buffer.isDisposed()) {
					buffer.dispose();
					buffer = null;
				}
			}
		}

		int endBound = SystemArray.wrapArray(componentSamples, 1, true).getEndBound(0);
		for (int i = 0; i < endBound; i++) {
			componentSamples[i] = null;
		}

		scanOutputs.clear();
		imageFrames.clear();
		dataBuffers.clear();
		pixelBuffers.clear();

		scanOutputs = null;
		dataBuffers = null;
		imageFrames = null;
		componentSamples = (short[][]) null;
		decodeState = null;
		pixelBuffers = null;

		super.onDispose();
	}

	/**
	 * Each scan list holds one scan over its components in id order. applyPredictors reads
	 * spectralStart 7 as the predictor for interior samples, which is the average of the left and
	 * above samples.
	 */
	private static ArrayList2<ScanHeader> createGrayScanList() {
		ScanHeader scan = new ScanHeader();
		scan.componentIds = new int[] { 0 };
		scan.spectralStart = 7;
		scan.spectralEnd = 0;

		ArrayList2<ScanHeader> list = new ArrayList2<ScanHeader>();
		list.add(scan);
		return list;
	}

	private static ArrayList2<ScanHeader> createIndexedScanList() {
		ScanHeader scan = new ScanHeader();
		scan.componentIds = new int[] { 0, 1, 2 };
		scan.spectralStart = 7;
		scan.spectralEnd = 0;
		ArrayList2<ScanHeader> list = new ArrayList2<ScanHeader>();
		list.add(scan);
		return list;
	}

	private static ArrayList2<ScanHeader> createRgbScanList() {
		ScanHeader scan = new ScanHeader();
		scan.componentIds = new int[] { 0, 1, 2 };
		scan.spectralStart = 7;
		scan.spectralEnd = 0;

		ArrayList2<ScanHeader> list = new ArrayList2<ScanHeader>();
		list.add(scan);
		return list;
	}

	/**
	 * Four-component scan, used by downscale 2 and 3 together with createRgbaHeaders.
	 */
	private static ArrayList2<ScanHeader> createRgbaScanList() {
		ScanHeader scan = new ScanHeader();
		scan.componentIds = new int[] { 0, 1, 2, 3 };
		scan.spectralStart = 7;
		scan.spectralEnd = 0;

		ArrayList2<ScanHeader> list = new ArrayList2<ScanHeader>();
		list.add(scan);
		return list;
	}

	/**
	 * Positions in these arrays are the component ids used in componentIds, which applyPredictors,
	 * readSamples and gatherTile use as direct indexes.
	 */
	private static FrameComponent[] createGrayHeaders() {
		FrameComponent[] components = new FrameComponent[1];

		components[0] = new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
		return components;
	}

	private static FrameComponent[] createIndexedHeaders() {
		FrameComponent[] components = new FrameComponent[3];
		components[0] = new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
		components[1] = new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0);
		components[2] = new FrameComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0);

		return components;
	}

	private static FrameComponent[] createRgbHeaders() {
		FrameComponent[] components = new FrameComponent[3];
		components[0] = new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
		components[1] = new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0);
		components[2] = new FrameComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0);

		return components;
	}

	private static FrameComponent[] createRgbaHeaders() {
		FrameComponent[] components = new FrameComponent[4];
		components[0] = new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
		components[1] = new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0);
		components[2] = new FrameComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0);
		components[3] = new FrameComponent((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 3, (byte) 0);

		return components;
	}

	/**
	 * Computes a difference plane per scan component, predicting from the unchanged input plane so
	 * that earlier differences never feed later predictions. stepX and stepY are the largest
	 * sampling factor divided by the component's own; for example, max 2 and own 1 read every
	 * second sample.
	 */
	private short[][] applyPredictors() {
		ScanHeader scan = (ScanHeader) decodeState.getSegments().get(decodeState.index);
		int sampleCount = decodeState.getSampleCount();
		int lineCount = decodeState.getLineCount();
		short[][] output = new short[scan.componentIds.length][];
		for (int i = 0; i < scan.componentIds.length; i++) {
			int componentId = scan.componentIds[i];
			FrameComponent component = decodeState.getQuantTables().getComponents()[componentId];
			int stepX = decodeState.getQuantTables().getSampleCountA()
					/ (component.getHSampling() & 0xFF);
			int stepY = decodeState.getQuantTables().getSampleCountC()
					/ (component.getVSampling() & 0xFF);
			// One value per stepped position: for example, 12 by 8 samples with steps 2 and 1 give
			// 6 * 8 = 48 values.
			short[] buffer = new short[sampleCount / stepX * (lineCount / stepY)];
			short[] inputSamples = componentSamples[componentId];
			output[componentId] = buffer;
			for (int y = 0, a = 0; y < lineCount; y += stepY, a++) {
				int outOffset = a * (sampleCount / stepX);
				int inOffset = y * sampleCount;
				// Offset of the row stepY rows above. It is negative on the first row, but there
				// only predictor 1 is used, so it is never read.
				int aboveOffset = inOffset - stepY * sampleCount;
				for (int x = 0, b = 0; x < sampleCount; x += stepX, b++) {
					short inc = inputSamples[inOffset + x];
					// The first sample is stored relative to half the sample range
					if ((x == 0) && (y == 0)) {
						// With precision 8 the offset is 1 << 7 = 128, so an input of 200 is
						// stored as 72.
						buffer[0] = (short) (inc
								- (short) (1 << (decodeState.getQuantTables().getPrecision() & 0xFF) - 1));
						continue;
					}
					// First row predicts from the left, first column from above
					int predictor = 0;
					if ((x > 0) && (y == 0))
						predictor = 1;
					else if ((x == 0) && (y > 0)) {
						predictor = 2;
					} else {
						// Interior samples use the scan's predictor number; values outside 1 to 7
						// throw below.
						predictor = scan.spectralStart & 0xFF;
					}
					short pred;
					switch (predictor) {
					case 1:
						pred = inputSamples[(inOffset + (x - stepX))];
						break;
					case 2:
						pred = inputSamples[(aboveOffset + x)];
						break;
					case 3:
						pred = inputSamples[(aboveOffset + (x - stepX))];
						break;
					case 4:
						// Left plus above minus upper-left, truncated to short.
						pred = (short) (inputSamples[(inOffset + (x - stepX))]
								+ inputSamples[(aboveOffset + x)] - inputSamples[(aboveOffset + (x - stepX))]);
						break;
					case 5:
						// Integer division truncates toward zero; for example, left 100, above 51
						// and upper-left 50 give 100 + 0 = 100.
						pred = (short) (inputSamples[(inOffset + (x - stepX))] + (inputSamples[(aboveOffset + x)]
								- inputSamples[(aboveOffset + (x - stepX))]) / 2);
						break;
					case 6:
						short left = inputSamples[(inOffset + (x - stepX))];
						pred = (short) (inputSamples[(aboveOffset + x)] + (left
								- inputSamples[(aboveOffset + (x - stepX))]) / 2);
						break;
					case 7:
						// Average of left and above; for example, 100 and 51 give 75.
						pred = (short) ((inputSamples[(inOffset + (x - stepX))] + inputSamples[(aboveOffset + x)])
								/ 2);
						break;
					default:
						throw new NotSupportedException2("predictor");
					}
					// The difference is narrowed to short, so values outside the short range wrap
					// around.
					buffer[(outOffset + b)] = (short) (inc - pred);
				}
			}
		}
		return output;
	}

	/**
	 * Rewinds each per-scan stream to position 0 and appends it, in scan order, to the frame
	 * header of the state's scan info.
	 */
	private void flushFrames() {
		JpegFrameHeader swapBuffer = decodeState.getScanInfo().getFrameHeader();
		for (int i = 0; i < decodeState.getSegments().size(); i++) {
			Stream2 frame = ((JpegFrameHeader) imageFrames.get(i)).getBaseStream();
			frame.setPosition(0L);
			StreamCopier.copy(frame, swapBuffer);
		}
	}

	/**
	 * Concatenates, for each scan component, XOffset rows of YOffset samples from that component's
	 * difference plane, giving a tile as long as the decodeState precision. rowWidth equals the
	 * plane's row length; for example, sampleCount 12, factor 1 and max 2 give 6, matching
	 * applyPredictors.
	 */
	private short[] gatherTile(int x, int y, short[][] samples) {
		short[] tile = new short[decodeState.getPrecision()];
		int tileIndex = 0;
		ScanHeader scan = (ScanHeader) decodeState.getSegments().get(decodeState.index);
		int sampleCount = decodeState.getSampleCount();
		for (int i = 0; i < scan.componentIds.length; i++) {
			int componentId = scan.componentIds[i];
			FrameComponent component = decodeState.getQuantTables().getComponents()[componentId];
			int tileOffset = x * component.getYOffset();
			int rowWidth = sampleCount * (component.getHSampling() & 0xFF) / decodeState.getQuantTables()
					.getSampleCountA();
			// YOffset holds the horizontal and XOffset the vertical sampling factor (set in
			// assignScanComponents), so the tile starts x * YOffset samples across and y * XOffset
			// rows down.
			int offset = y * component.getXOffset() * rowWidth + tileOffset;
			for (int j = 0; j < component.getXOffset(); j++) {
				for (int k = 0; k < component.getYOffset(); k++) {
					// Each component contributes getXOffset rows of getYOffset samples, and each
					// row advances by the component's residual row width.
					tile[(tileIndex++)] = samples[componentId][(offset + k)];
				}
				offset += rowWidth;
			}
		}
		return tile;
	}

	/**
	 * Runs the filter chosen by each component's precision over that component's raw plane at
	 * every tile origin, stepping by the largest sampling factors. Because this happens before
	 * applyPredictors, predictions see the filtered samples.
	 */
	private void readSamples(ComponentFilterSet src) {
		ScanHeader header = (ScanHeader) decodeState.getSegments().get(decodeState.index);
		for (int i = 0; i < header.componentIds.length; i++) {
			int componentId = header.componentIds[i];
			FrameComponent component = decodeState.getQuantTables().getComponents()[componentId];
			short[] plane = componentSamples[componentId];
			ShortBlockFilter2 reverseFilter = src.getFilter(component.getPrecision() & 0xFF);
			for (int y = 0; y < decodeState.getLineCount(); y += decodeState.getQuantTables()
					.getSampleCountC()) {
				for (int x = 0; x < decodeState.getSampleCount(); x += decodeState.getQuantTables()
						.getSampleCountA()) {
					reverseFilter.filter(plane, x, y);
				}
			}
		}
	}

	/**
	 * One component is coded as 1x1 tiles: SampleCountB gets the full width, and precision 1 is
	 * the tile length. With several components, each component's tile is its sampling factors, and
	 * table selectors name the component for every tile position; for example, factors 2x1, 1x1
	 * and 1x1 give [0, 0, 1, 2] and precision 4.
	 */
	private void assignScanComponents(short[][] samples) {
		ScanHeader scan = (ScanHeader) decodeState.getSegments().get(decodeState.index);
		if (scan.componentIds.length == 1) {
			decodeState.getQuantTables().setSampleCountB(decodeState.getQuantTables().getWidth() & 0xFFFF);
			decodeState.setRestartInterval(
					decodeState.getQuantTables().getComponents()[scan.componentIds[0]].getVSampling() & 0xFF);

			decodeState.getQuantTables().getComponents()[scan.componentIds[0]].setYOffset(1);
			decodeState.getQuantTables().getComponents()[scan.componentIds[0]].setXOffset(1);
			scan.setTableSelectors(new int[1]);
			scan.getTableSelectors()[0] = scan.componentIds[0];
			decodeState.setPrecision(1);
		} else {
			// Grid columns go to SampleCountB and grid rows to RestartInterval, both rounded up.
			decodeState.getQuantTables()
					.setSampleCountB(MathUtils.ceilDiv(decodeState.getQuantTables().getWidth() & 0xFFFF,
							decodeState.getQuantTables().getSampleCountA()));
			decodeState.setRestartInterval(MathUtils.ceilDiv(decodeState.getQuantTables().getHeight() & 0xFFFF,
					decodeState.getQuantTables().getSampleCountC()));

			decodeState.setPrecision(0);
			for (int i = 0; i < scan.componentIds.length; i++) {
				FrameComponent component = decodeState.getQuantTables().getComponents()[scan.componentIds[i]];
				component.setYOffset(component.getHSampling() & 0xFF);
				component.setXOffset(component.getVSampling() & 0xFF);
				component.setYScale((int) (component.getXOffset() * component.getYOffset()));

				int n = component.getYScale();

				// Writes into the scan's existing selector array, which must already have room for
				// every tile sample; only the single-component branch creates a new array.
				while (n-- > 0) {
					int position = decodeState.getPrecision();
					decodeState.setPrecision(position + 1);
					scan.getTableSelectors()[position] = scan.componentIds[i];
				}
			}
		}
	}

	/**
	 * First pass: feeds the builder the same value sequence that decodeScan later encodes, either
	 * tiles in row-major grid order or plane 0 in order, and returns the tables built from it.
	 */
	private HuffmanTable[] collectPixels(short[][] data) {
		HuffmanTableBuilder prefixCodec = this.pixelBuffers.get(decodeState.index);
		prefixCodec.startCollecting();

		ScanHeader header = (ScanHeader) decodeState.getSegments().get(decodeState.index);
		boolean inputs = decodeState.getCurrentComponent().componentIds.length > 1;
		if (inputs) {
			int rows = MathUtils.ceilDiv(decodeState.getQuantTables().getHeight() & 0xFFFF,
					decodeState.getQuantTables().getSampleCountC());
			int cols = MathUtils.ceilDiv(decodeState.getQuantTables().getWidth() & 0xFFFF,
					decodeState.getQuantTables().getSampleCountA());
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < cols; j++) {
					prefixCodec.collectBlock(gatherTile(j, i, data));
				}
			}
		} else {
			short[] values = data[0];
			for (int i = 0; i < values.length; i++) {
				prefixCodec.collectSample(values[i]);
			}
		}

		return prefixCodec.buildTables();
	}

	/**
	 * One zero-filled plane per frame component, each sampleCount * lineCount long. This needs
	 * setupState to have run already so that both counts include any padding.
	 */
	private void allocateSamples() {
		int n = decodeState.getQuantTables().getComponents().length;
		componentSamples = new short[n][];

		n = decodeState.getSampleCount() * decodeState.getLineCount();

		for (int i = 0; i < componentSamples.length; i++)
			componentSamples[i] = new short[n];
	}

	/**
	 * Starts the map with keys 0 to 3 each mapped to null, before any table is built.
	 */
	private void initHeaderMap() {
		decodeState.setDcTables(new Dictionary2<Byte, HuffmanTable>());
		decodeState.getDcTables().add(Byte.valueOf((byte) 0), (HuffmanTable) null);
		decodeState.getDcTables().add(Byte.valueOf((byte) 1), (HuffmanTable) null);
		decodeState.getDcTables().add(Byte.valueOf((byte) 2), (HuffmanTable) null);
		decodeState.getDcTables().add(Byte.valueOf((byte) 3), (HuffmanTable) null);
	}

	/**
	 * For each scan, adds a new stream from StreamAllocator, a frame writer on that stream's base
	 * stream, and a ScanOutput on that writer, all at the same index in the three lists.
	 */
	private void createBuffers(int count) {
		for (int i = 0; i < count; i++) {
			StreamWrapper stream = StreamAllocator.allocate(0L);
			dataBuffers.add(stream);

			JpegFrameHeader frame = new JpegFrameHeader(stream.getBaseStream());
			imageFrames.add(frame);

			ScanOutput scanOutput = new ScanOutput(frame);
			scanOutputs.add(scanOutput);
		}
	}
}
