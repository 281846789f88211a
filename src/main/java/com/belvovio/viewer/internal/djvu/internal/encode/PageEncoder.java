/*
 * Compresses an ARGB raster into a lossy VP8 key frame and writes it to a stream, preceded by VP8X
 * and ALPH chunks when the image has transparency. encodeImage checks the size, builds a frame
 * source, sizes the macroblock buffers in initBuffers and runs encodeWavelet. In encodeWavelet,
 * encodeLoop makes statistics passes that set segment quantizers, filter levels and token
 * probabilities, and a final pass codes every macroblock into the data partitions. The alpha plane
 * is then compressed on its own. writeStream builds the header partition from the shared state,
 * header and bands left by those passes, then emits frame tag, sizes and partitions, so
 * initBuffers must run before any pass.
 */
package com.belvovio.viewer.internal.djvu.internal.encode;

import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.core.api.imaging.exceptions.DisposableIterator;
import com.belvovio.viewer.internal.core.api.imaging.exceptions.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.i.internal.array.BufferBase;
import com.belvovio.viewer.internal.c.a.i.internal.array.FlatArray;
import com.belvovio.viewer.internal.c.a.i.internal.bitio.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.frames2.FrameDecoder;
import com.belvovio.viewer.internal.core.api.imaging.internal.frames2.FrameFactory;
import com.belvovio.viewer.internal.c.a.i.internal.frames2.LookupTables;
import com.belvovio.viewer.internal.c.a.i.internal.mathutil.MathArrays;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.c.a.i.internal.vp8.HeaderState;
import com.belvovio.viewer.internal.core.api.imaging.internal.vp8.MacroblockBuffer;
import com.belvovio.viewer.internal.core.api.imaging.internal.vp8.MacroblockInfo;
import com.belvovio.viewer.internal.core.api.imaging.internal.vp8.SegmentHeader;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.webpencoder.WebPEncoderOptions;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.core.api.imaging.threading.CancellationToken;
import com.belvovio.viewer.internal.core.api.imaging.threading.CancellationTokens;

import java.util.Arrays;

/**
 * Кодировщик изображения в формат WebP: записывает кадр VP8 и, при наличии
 * прозрачности, блок ALPH.
 */
public class PageEncoder extends DisposableObject2 {
	public static final double DEFAULT_THRESHOLD = 0.4;
	public static final int DEFAULT_RESOLUTION = 96;
	/**
	 * Size limit for a statistics pass: when a pass reports more than this and targetSize is
	 * positive, encodeLoop repeats the pass with targetSize halved.
	 */
	public static final long THRESHOLD_BITS = 1069547520L;
	public static final int MAX_QUALITY = 250;
	/**
	 * Largest accepted width or height; because it fits in 14 bits, the top two bits of each
	 * 16-bit dimension field written by writeBlockHeader stay zero.
	 */
	public static final int MAX_DIMENSION = 16383;
	private final MemoryManager allocator;
	/**
	 * Alpha payload and its length, filled through one-element out arrays by
	 * JpegImageWriter.encode and emitted as the ALPH chunk by writeOptionalHeader.
	 */
	private byte[] data;
	private long dataLength;
	/**
	 * Base quantizer index: band 0's quantizer after applyQuantization, written in 7 bits by
	 * writeQuantFlags.
	 */
	private int paletteIndex;
	/**
	 * Writer for the header partition, recreated on each writeZpHeader call; writeStream reads its
	 * size and buffer afterwards.
	 */
	private Countable zpCoder;
	private final WebPEncoderOptions settings;
	/**
	 * Признак того, что задан целевой размер или целевой уровень PSNR.
	 */
	private boolean usePsnrTarget;
	/**
	 * Quantizer index deltas set by applyQuantization: computeBandQuant adds offsetY to the Y1 DC
	 * index, offsetU and offsetV to the Y2 DC and AC indices, offsetA and offsetB to the UV DC and
	 * AC indices, and writeQuantFlags emits them in the order Y, U, V, A, B.
	 */
	private int offsetA;
	private int offsetB;
	private int offsetY;
	private int offsetU;
	private int offsetV;
	/**
	 * Есть ли области с прозрачностью.
	 */
	private boolean hasTransparency;
	/**
	 * Высота изображения.
	 */
	private int height;
	/**
	 * Профиль, записываемый в заголовок кадра.
	 */
	private int colorType;
	/**
	 * Search level 0 to 3 derived from effort in computeFlags and passed to chooseCell in the
	 * final pass.
	 */
	private int searchLevel;
	/**
	 * Segment-map state: its width holds the number of segments, its size the bit cost of the
	 * segment ids, and its update flag says whether segment ids are written per macroblock.
	 */
	private HeaderState header;
	private Stream2 output;
	/**
	 * encodeImage runs encodeWavelet only while this is false.
	 */
	private boolean initialized;
	/**
	 * Ширина изображения.
	 */
	private int width;
	/**
	 * Метод кодирования из настроек.
	 */
	private int effort;
	/**
	 * Divided by 255 and used as dark sensitivity in applyQuantization when sharp YUV is on.
	 */
	private int alphaLevel;
	/**
	 * Drives the UV AC offset in applyQuantization; a value of 64 gives zero.
	 */
	private int brightness;
	/**
	 * Token statistics, probabilities and cost tables shared by every pass and by the header
	 * writer.
	 */
	private ConditionalOperand state;
	private FrameDecoder blockInfo;
	private SegmentHeader headerInfo;
	/**
	 * Количество макроблоков (по ширине).
	 */
	private int blocksWide;
	/**
	 * Количество макроблоков (по высоте).
	 */
	private int blocksHigh;
	/**
	 * Row length of contextBuffer: four mode cells per macroblock plus one border cell.
	 */
	private int stride;
	/**
	 * Number of token partitions, a power of two set in initBuffers; the partitions array has
	 * eight slots.
	 */
	private int partitionCount;
	/**
	 * Per-macroblock records, read here for segment id, skip flag, type and UV mode.
	 */
	private BufferBase<MacroblockInfo> blockMap;
	private byte[] contextBuffer;
	private long[] blockSizes;
	private byte[] lumaBuffer;
	private byte[] chromaBuffer;
	private double[][] coeffTable;
	private ItemCollection3 quantParams;
	/**
	 * Set by computeFlags: zero disables the size retry in encodeLoop, and a positive value is
	 * halved on each retry.
	 */
	private int targetSize;
	/**
	 * Four per-segment records holding quantizer, filter level, quantizer matrices and lambdas.
	 */
	private ArcTo[] bands;
	/**
	 * allocatePartitions fills the first partitionCount slots; finishPartitions closes them and
	 * writeStream reads their sizes and buffers.
	 */
	private Countable[] partitions;
	/**
	 * Returned by encodeLoop; initBuffers sets it to zero and otherwise only setEncodedSize
	 * changes it.
	 */
	private int encodedSize;
	/**
	 * Создает контекст кодирования страницы.
	 *
	 * @param stream поток для записи данных сжатого изображения.
	 * @param quality требуемый уровень качества.
	 * @param allocator распределитель памяти.
	 */
	public PageEncoder(Stream2 stream, float quality, MemoryManager allocator) {
		// Settings start from default options with only the quality changed; bindSettings then
		// stores the output stream.
		this.allocator = allocator;
		this.settings = new WebPEncoderOptions(0);
		this.settings.setQuality(quality);
		this.bindSettings(stream, this.settings);
	}
	public int getEffort() {
		return this.effort;
	}
	public void setEffort(int effort) {
		this.effort = effort;
	}
	public int getAlphaLevel() {
		return this.alphaLevel;
	}
	public void setAlphaLevel(int alphaLevel) {
		this.alphaLevel = alphaLevel;
	}
	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}
	public ConditionalOperand getState() {
		return state;
	}
	public FrameDecoder getBlockInfo() {
		return this.blockInfo;
	}
	public SegmentHeader getHeaderInfo() {
		return this.headerInfo;
	}
	public int getBlocksWide() {
		return this.blocksWide;
	}
	public int getBlocksHigh() {
		return this.blocksHigh;
	}
	public int getStride() {
		return this.stride;
	}
	public int getPartitionCount() {
		return this.partitionCount;
	}
	public BufferBase<MacroblockInfo> getBlockMap() {
		return this.blockMap;
	}
	public final byte[] getContextBuffer() {
		return this.contextBuffer;
	}
	public long[] getBlockSizes() {
		return this.blockSizes;
	}
	public byte[] getLumaBuffer() {
		return this.lumaBuffer;
	}
	public byte[] getChromaBuffer() {
		return this.chromaBuffer;
	}
	public double[][] getCoeffTable() {
		return this.coeffTable;
	}
	public ItemCollection3 getQuantParams() {
		return this.quantParams;
	}
	public int getTargetSize() {
		return this.targetSize;
	}
	public int getFilterStrength() {
		return this.settings.getFilterStrength();
	}
	public ArcTo[] getBands() {
		return this.bands;
	}
	public final Countable[] getPartitions() {
		return this.partitions;
	}
	public int getEncodedSize() {
		return this.encodedSize;
	}
	public void setEncodedSize(int encodedSize) {
		this.encodedSize = encodedSize;
	}
	/**
	 * Кодирует растровое изображение и записывает результат в поток.
	 *
	 * @param raster исходное изображение.
	 * @param width ширина исходного изображения.
	 * @param height высота исходного изображения.
	 * @param writeHeader записывать ли заголовок расширенного формата (VP8X) при наличии прозрачности.
	 */
	public final void encodeImage(
			Argb32Raster raster,
			int width,
			int height,
			boolean writeHeader) {
		this.settings.validate();
		// Both sides must lie in 1..16383, checked before any buffer is sized from them.
		if (width <= 0 || height <= 0 || height > MAX_DIMENSION || width > MAX_DIMENSION) {
			throw new DisposableIterator("Dimension error.");
		}
		this.width = width;
		this.height = height;
		// With the exact option set, the method stops here after storing the dimensions, so
		// nothing is built or written.
		if (this.settings.isExact()) {
			return;
		}
		else if ((this.settings.getPreprocessing() & 4) != 0) {
			// Preprocessing mask 4 takes precedence over mask 2 and builds the frame source with
			// zero sharpness.
			this.blockInfo = FrameFactory.create(raster, width, height, 0.0F, this.allocator);
		}
		else {
			float sharpness = 0.0F;
			if ((this.settings.getPreprocessing() & 2) != 0) {
				float f1 = (float)(this.settings.getQuality() / 100.0);
				float f2 = f1 * f1;
				// Sharpness falls from 1 with the fourth power of quality: quality 50 gives f1
				// 0.5, f2 0.25 and 1 - 0.5 * 0.0625 = 0.96875, while quality 100 gives 0.5.
				sharpness = 1.0F + -0.5F * f2 * f2;
			}

			this.blockInfo = FrameFactory.create(raster, width, height, sharpness, this.allocator);
		}

		// Transparency decides what the alpha writer receives and whether VP8X and ALPH chunks are
		// written.
		this.hasTransparency = this.blockInfo.checkTransparency();
		// Must come before quantizeImage, since the header passed to it and every buffer the
		// passes use are created there.
		this.initBuffers();

		// Miscellaneous initializations.
		MacroblockCoder.quantizeImage(this.settings, this.header, this);
		if (!this.initialized) {
			// Main encoding loop.
			this.encodeWavelet();
		}
		// Compress alpha.
		JpegImageWriter writer1 = new JpegImageWriter(this.settings, this.blockInfo, this.allocator);
		// One-element arrays act as out parameters; the results are copied back into dataLength
		// and data.
		long[] out_size = new long[]{this.dataLength};
		byte[][] out_data = new byte[][]{this.data};
		writer1.encode(this.hasTransparency, out_size, out_data);
		this.dataLength = out_size[0];
		this.data = out_data[0];

		// Save info to stream.
		this.writeStream(writeHeader);
	}
	/**
	 * Кодирует растровое изображение вместе с заголовком расширенного формата.
	 *
	 * @param image исходное изображение.
	 * @param decompressedSampleSizeX ширина исходного изображения.
	 * @param decompressedSampleSizeY высота исходного изображения.
	 */
	public final void encodeImage(final Argb32Raster image, final int decompressedSampleSizeX, final int decompressedSampleSizeY) {
		this.encodeImage(image, decompressedSampleSizeX, decompressedSampleSizeY, true);
	}
	/**
	 * Ограничивает значение с учётом резкости фильтра из настроек.
	 */
	public int chooseSubsample(int value1) {
		// Example: value 20 with sharpness 3 is halved to 10 and capped at 9 - 3 = 6; with
		// sharpness 5 it is quartered to 5 and capped at 4; with sharpness 0 it passes through.
		int value2 = this.settings.getFilterSharpness();
		if (value2 > 0) {
			value1 = value2 > 4 ? (value1 >> 2) : (value1 >> 1);
			if (value1 > 9 - value2) {
				value1 = 9 - value2;
			}
		}
		// The result is never below 1, even for zero or negative input.
		if (value1 < 1) {
			value1 = 1;
		}
		return value1;
	}
	@Override
	protected void releaseManagedResources() {
		// The block map is released only when the cast yields a Disposable.
		Disposable object = TypeHelper.castTo(this.blockMap, Disposable.class);
		if (object != null) {
			object.dispose();
		}
		super.releaseManagedResources();
	}
	private static int weightedCost(int count, int total, byte factor) {
		// Cost of count bits valued true and total - count bits valued false, all at the same
		// probability byte, as given by ByteConverter2.lookupReversed.
		return count * ByteConverter2.lookupReversed(true, factor) + (total - count) * ByteConverter2.lookupReversed(false, factor);
	}
	private static int scaleRatio(long value1, long value2) {
		// Scales the share of value2 not covered by value1 to 0..255; a zero value2 yields 255.
		// Example: 25 of 100 gives 75 * 255 / 100 = 191.
		return (int)(value2 != 0L ? (value2 - value1) * 255L / value2 : 255L);
	}
	private static int safeRatio(int value1, int value2) {
		Debug2.assertTrue(value1 <= value2, "nb <= total");
		// A zero value1 returns 255 before dividing, so value2 may be zero only then. Example: 25
		// of 100 gives 255 - 63 = 192.
		return value1 != 0 ? 255 - value1 * 255 / value2 : 255;
	}
	private static boolean sameBand(ArcTo band1, ArcTo band2) {
		// Two bands count as equal when quantizer and filter level match, the test mergeBands uses
		// to fold segments.
		return band1.getQuant() == band2.getQuant() && band1.getFilterLevel() == band2.getFilterLevel();
	}
	private static byte packBytePair(int value1, int value2) {
		int value3 = value1 + value2;
		// Rounded share of value1 in the pair, scaled to 0..255; an empty pair gives 255. Example:
		// 3 and 1 give (765 + 2) / 4 = 191.
		return (byte)(value3 == 0 ? 255 : (255 * value1 + value3 / 2) / value3);
	}
	private static double computeRatio(long value1, long value2) {
		// Ten times log10 of 65025 times value2 over value1, or 99 when either is not positive.
		// Example: value1 65025 and value2 100 give 20.
		return value1 > 0L && value2 > 0L ? 10.0 * MathHelper.log10(65025.0 * (double)value2 / (double)value1) : 99.0;
	}
	/**
	 * Выбирает вероятности токенов по собранной статистике и возвращает их стоимость.
	 */
	private static int countBits(ConditionalOperand s) {
		boolean flag = false;
		int result = 0;
		for (int k = 0; k < 4; ++k) {
			for (int l = 0; l < 8; ++l) {
				for (int ctx = 0; ctx < 3; ++ctx) {
					long[] count = s.getCounts()[k][l][ctx];
					byte[] bytes = s.getCoeffBytes()[k][l][ctx];
					for (int idx = 0; idx < 11; ++idx) {
						// Each count word packs two 16-bit counters: the low half is passed as the
						// count and the high half as the total.
						long len0 = count[idx] & 65535L;
						long len1 = count[idx] >> 16 & 65535L;
						// b0 is the probability for signalling an update of this entry, b1 the
						// default probability kept when no update is sent.
						int b0 = LookupTables.COEFF_UPDATE_PROBA[k][l][ctx][idx] & 255;
						int b1 = LookupTables.DEFAULT_COEFF_PROBA[k][l][ctx][idx] & 255;
						int newP0 = safeRatio((int)len0, (int)len1);
						// Cost of keeping the default: the counted bits at b1 plus a not-updated
						// flag.
						int cst0 = weightedCost((int)len0, (int)len1, (byte)b1) + ByteConverter2.lookupReversed(false, (byte)b0);
						// Cost of updating: the counted bits at the new probability, an updated
						// flag and a fixed 2048 for the new value.
						int cst1 = weightedCost((int)len0, (int)len1, (byte)newP0) + ByteConverter2.lookupReversed(true, (byte)b0) + 2048;
						// The update wins only when strictly cheaper; ties keep the default.
						boolean p0 = cst0 > cst1;
						result += ByteConverter2.lookupReversed(p0, (byte)b0);
						if (p0) {
							bytes[idx] = (byte)newP0;
							// The dirty flag turns on only if some chosen probability differs from
							// its default, so adjustState rebuilds costs only then.
							flag = flag || newP0 != b1;
							result += 2048;
						}
						else {
							bytes[idx] = (byte)b1;
						}
					}
				}
			}

		}

		// Overwrites the earlier dirty state, so a call that keeps every default clears it.
		s.setDirty(flag);
		return result;
	}
	/**
	 * Пересчитывает таблицы стоимостей уровней, если вероятности изменились.
	 */
	private static void adjustState(ConditionalOperand s) {
		// Nothing to rebuild when countBits left every probability at its default.
		if (!s.isDirty()) {
			return;
		}
		for (int k = 0; k < 4; ++k) {
			for (int l = 0; l < 8; ++l) {
				for (int ctx = 0; ctx < 3; ++ctx) {
					byte[] proba = s.getCoeffBytes()[k][l][ctx];
					int[] table = s.getLevelCosts()[k][l][ctx];
					// Contexts above 0 add the true-branch cost of the first probability to every
					// entry; context 0 does not.
					int cost0 = ctx > 0 ? ByteConverter2.lookupReversed(true, proba[0]) : 0;
					int costBase = ByteConverter2.lookupReversed(true, proba[1]) + cost0;
					// Entry 0 is the cost of level zero; entries 1..67 add blockCost for the
					// remaining decisions of each level, and every value is cast to short before
					// it is stored.
					table[0] = (short)(ByteConverter2.lookupReversed(false, proba[1]) + cost0);
					for (int v = 1; v <= 67; ++v) {
						table[v] = (short)(costBase + blockCost(v, proba));
					}
				}
			}
			int[][][][] remapped = s.getRemappedCosts();
			for (int n = 0; n < 16; ++n) {
				for (int ctx = 0; ctx < 3; ++ctx) {
					// Each coefficient position 0..15 gets the level-cost row of its band from the
					// BANDS table.
					remapped[k][n][ctx] = s.getLevelCosts()[k][LookupTables.BANDS[n] & 0xff][ctx];
				}
			}
		}
		s.setDirty(false);
	}
	private void encodeBlocks() {
		PairOperandsB iterator = new PairOperandsB(this);
		do {
			// The iterator supplies both the macroblock index in blockMap and its position in
			// contextBuffer.
			MacroblockInfo infos = this.blockMap.get(iterator.currentIndex());
			int cxIndex = iterator.currentPosition();
			// Segment ids are written only when the header marks the map for update, using the
			// three tree probabilities from computeColorCounts.
			if (this.header.isUpdateMap()) {
				this.zpCoder.writeSegmentId(infos.getSegment() & 255, this.state.getAlphaBytes());
			}
			// The skip bit is written only when isAlphaEnabled is true in state.
			if (this.state.isAlphaEnabled()) {
				this.zpCoder.writeBit(infos.isSkip(), this.state.getAlphaValue() & 255);
			}
			// A non-zero type takes the single-mode branch, coded with probability 145; otherwise
			// sixteen sub-block modes follow.
			if (this.zpCoder.writeBit(infos.getType() != 0, 145)) {
				this.zpCoder.writeByte(this.getContextBuffer()[cxIndex] & 255);
			}
			else {
				// index1 starts at the row above, so each sub-block mode is coded with the modes
				// above and to its left as context.
				int index1 = cxIndex - this.stride;
				for (int k = 0; k < 4; ++k) {
					int left = this.getContextBuffer()[cxIndex - 1] & 255;
					for (int l = 0; l < 4; ++l) {
						byte[] proba = LookupTables.MODES_PROBA[this.getContextBuffer()[index1 + l] & 255][left];
						// The returned value becomes the left context for the next sub-block in
						// the row.
						left = this.zpCoder.writeTree(this.getContextBuffer()[cxIndex + l] & 255, proba);
					}
					// After each row, the row just written becomes the row above for the next one.
					index1 = cxIndex;
					cxIndex += this.stride;
				}
			}
			// The UV mode follows either branch.
			this.zpCoder.writeValue(infos.getUvMode());
		} while (iterator.hasMore());
	}
	private void writePartitionSizes() {
		int index = 0;
		byte[] buffer = new byte[21];
		Countable[] parts = this.getPartitions();
		// Only the first partitionCount - 1 sizes are written, leaving the last partition's size
		// implicit; the 21-byte buffer holds seven sizes.
		for (int k = 0; k < this.partitionCount - 1; ++k) {
			long len = parts[k].getSize();
			// Sizes must fit 24 bits and are stored little-endian: 70000 (0x011170) becomes 0x70,
			// 0x11, 0x01.
			if (len < (long)16777216) {
				buffer[3 * index + 0] = (byte)(len >> 0 & 255L);
				buffer[3 * index + 1] = (byte)(len >> 8 & 255L);
				buffer[3 * index + 2] = (byte)(len >> 16 & 255L);
				++index;
			}
			else {
				throw new DisposableIterator("Encode error! Partition overflow");
			}
		}
		// Three bytes per partition size.
		this.output.write(buffer, 0, 3 * index);
	}
	private void encodeWavelet() {
		// Checked once per macroblock, so a cancelled encode stops with
		// OperationInterruptedException.
		CancellationToken cts = CancellationTokens.getCurrent();
		// Partitions must exist before the passes below run.
		this.allocatePartitions();
		// Statistics passes settle quantizers and token probabilities before this final pass codes
		// the tokens.
		this.encodeLoop();
		PairOperandsB iterator = new PairOperandsB(this, 8);
		QuantizationTuner metrics = new QuantizationTuner(iterator);
		CrossPaintContext strategy = new CrossPaintContext(iterator);
		metrics.initStats();
		// The one-element array lets chooseCell replace the cell it is given; the cell to code is
		// read back from it.
		CellType[] info = new CellType[] {null};
		do {
			if (cts.isInterrupted()) {
				throw new OperationInterruptedException("The operation has been interrupted.");
			}
			CellType info1 = new CellType();
			// keep is true when isAlphaEnabled is false, so a block is treated as skipped only
			// while that flag is on.
			boolean keep = !this.state.isAlphaEnabled();
			int last = this.searchLevel;
			iterator.setSink(null);
			info[0] = info1;
			// True when the block is skipped and skipping is signalled.
			boolean decision = strategy.chooseCell(info, last) && keep == false;
			CellType info2 = info[0];
			// A block that is not skipped is coded; a skipped one only resets the iterator's
			// context.
			if (!decision) {
				DiagonalPaintContext.encodeCell(info2, iterator);
			}
			else {
				iterator.resetAfterSkip();
			}
			metrics.storeStats();
			iterator.setAutoSegments(this.settings.isAutoSegmentation());
			iterator.encodeBits(20);
			iterator.saveBoundary();
		} while (iterator.hasMore());
		// Closes every partition, then lets the tuner adjust the filter strength.
		this.finishPartitions(metrics, true);
	}
	private int computeContextSize() {
		// size counts all macroblocks and nb those counted by collectStats.
		int size = this.blocksWide * this.blocksHigh;
		ConditionalOperand s = this.state;

		// Stats and flags.
		int nb = s.getBlockCount();
		// Example: 25 of 100 macroblocks gives (100 - 25) * 255 / 100 = 191.
		byte kThreshold = (byte)scaleRatio((long)nb, (long)size);
		s.setBlockFlag(kThreshold);
		// The alpha flag is set only while the alpha value is below 250.
		s.setAlphaFlag((s.getAlphaValue() & 255) < 250);
		// Compute bit-cost for proba's.
		int bcost = 256;
		if (s.isAlphaEnabled()) {
			bcost += nb * ByteConverter2.lookupReversed(true, s.getAlphaValue()) + (size - nb) * ByteConverter2.lookupReversed(
					false, s.getAlphaValue());
			bcost += 2048;
		}

		return bcost;
	}
	private void writeZpHeader() {
		this.zpCoder = new Countable();
		// The two leading flags are written as false; the writes in this method follow the field
		// order of a VP8 key-frame header.
		this.zpCoder.writeFlag(false);
		this.zpCoder.writeFlag(false);
		this.writeColorTables();
		this.writeHeaderFlags();
		// Two bits of log2 of the partition count: 8 gives 3, 4 gives 2, 2 gives 1, anything else
		// 0.
		this.zpCoder.writeBits((this.partitionCount == 8 ? 3 : (this.partitionCount == 4 ? 2 : (this.partitionCount == 2 ? 1
				: 0))), 2);
		this.writeQuantFlags();
		this.zpCoder.writeFlag(false);
		// Token probability updates come from state, so countBits must have chosen them before
		// this call.
		this.zpCoder.writeState(this.state);
		// Per-macroblock modes go into the same partition, after all frame-level fields.
		this.encodeBlocks();
		this.zpCoder.finish();
	}
	private void computeFlags() {
		// Example: partition limit 0 gives 10000 and a targetSize of 65536; limit 50 gives 2500
		// and 16384; limit 100 gives 0.
		int t2t3t4 = (100 - this.settings.getPartitionLimit()); t2t3t4 *= t2t3t4;
		impl:
		{
			this.effort = this.settings.getMethod();
			// Method 6 or more gives level 3, method 5 gives 2, methods 3 and 4 give 1, anything
			// lower 0.
			this.searchLevel = (this.effort >= 6) ? 3 : (this.effort >= 5) ? 2 : (this.effort >= 3) ? 1 : 0;
			this.targetSize = 65536 * t2t3t4 / 10000;
			// A positive size target or a positive PSNR target makes encodeLoop step prConq
			// between passes.
			this.usePsnrTarget = this.settings.getTargetSize() > 0 || this.settings.getTargetPsnr() > (float)0.0;
			// Low-memory mode leaves initialized at its current value.
			if (this.settings.isLowMemory()) {
				break impl;
			}
			this.initialized = false;
		}
	}
	private long collectStats(int nbSegments, int targetNbBytes, int iterations, ANSI_ENCODING prConq) {
		CancellationToken cts = CancellationTokens.getCurrent();
		PairOperandsB iterator = new PairOperandsB(this, 8);
		CrossPaintContext strategy = new CrossPaintContext(iterator);
		long size = 0;
		long hdrSize = 0;
		long sseTotle8 = 0;
		// Sample count of the macroblocks this pass may visit, 384 per macroblock, taken before
		// the loop consumes targetNbBytes.
		long nbMacroBlocksToSpendInThisLoop = targetNbBytes * 3L * 128;
		// Each pass re-quantizes at the quality from prConq and restarts the count of chosen
		// cells.
		this.quantizeColor(prConq.getQuality());
		CellType[] info = new CellType[] {null};
		do {
			if (cts.isInterrupted()) {
				throw new OperationInterruptedException("The operation has been interrupted.");
			}
			CellType info1 = new CellType();
			iterator.setSink(null);
			info[0] = info1;
			// Cells for which chooseCell returns true are counted in state, which
			// computeContextSize turns into a probability.
			boolean keep = strategy.chooseCell(info, nbSegments);
			CellType info2 = info[0];
			if (keep) {
				this.state.setBlockCount(this.state.getBlockCount() + 1);
			}
			DiagonalPaintContext.estimateCell(info2, iterator);
			// hdrSize gathers cost plus bits, sseTotle8 gathers bits alone.
			hdrSize += info2.getCost() + info2.getBits();
			sseTotle8 += info2.getBits();
			size += info2.getSize();
			// encodeBits is called only when iterations is zero; a zero result aborts the pass
			// with 0.
			if (iterations == 0 && iterator.encodeBits(iterations) == 0) {
				return 0; // err
			}
			iterator.saveBoundary();
		} while (iterator.hasMore() && --targetNbBytes > 0);
		long sse8 = sseTotle8 + this.header.getSize();
		if (prConq.isDone()) {
			// When prConq is done, its size becomes the total cost divided by 2048 with rounding,
			// plus 30; a total of 204800 gives (205824 >> 11) + 30 = 130. countBits also updates
			// the token probabilities here.
			prConq.setSize(((hdrSize + this.computeContextSize()
					+ countBits(this.state)
					+ sse8 + 1024L) >> 11) + 30L);
		}
		else {
			// Otherwise it gets computeRatio of the gathered size against the sample count.
			prConq.setSize(computeRatio(size, nbMacroBlocksToSpendInThisLoop));
		}
		return sse8;
	}
	private void finishPartitions(QuantizationTuner metrics, boolean finish) {
		if (finish) {
			// With finish true, every partition is closed before adjustStrength runs.
			for (int i = 0; i < this.partitionCount; ++i) {
				this.getPartitions()[i].finish();
				finish = true;
			}
		}
		if (finish) {
			metrics.adjustStrength();
		}
	}
	private void allocatePartitions() {
		int k = this.partitionCount;
		Countable[] parts = this.getPartitions();
		// Fresh writers for the first partitionCount slots; the other slots stay null.
		for (int i = 0; i < k; ++i) {
			parts[i] = new Countable();
		}
	}
	private void initBuffers() {
		this.partitions = new Countable[8];
		this.bands = new ArcTo[4];
		MathArrays.fill(this.getBands(), null, true);
		// Partition setting 0..3 gives 1, 2, 4 or 8 partitions, matching the eight slots above.
		this.partitionCount = (1 << this.settings.getPartitions());
		// Macroblocks are 16 pixels, rounded up: width 100 gives 115 >> 4 = 7 and a stride of 29.
		this.blocksWide = (this.width + 15 >> 4);
		this.blocksHigh = (this.height + 15 >> 4);
		this.stride = 4 * this.blocksWide + 1;
		// The block map has one extra entry per macroblock row, (blocksWide + 1) * blocksHigh in
		// all.
		this.blockMap = this.createCoeffMap((this.blocksWide + 1) * this.blocksHigh);
		int contextStride = this.stride;
		// Four mode rows per macroblock row plus one border row.
		this.contextBuffer = new byte[contextStride * (4 * this.blocksHigh + 1)];
		this.blockSizes = new long[this.blocksWide + 1];
		if (this.settings.isAutoFilter()) {
			// Allocated only with the automatic filter, as four rows of 64 values; otherwise it
			// stays null.
			this.coeffTable = new double[4][];
			for (int i = 0; i < this.getCoeffTable().length; ++i) {
				this.getCoeffTable()[i] = new double[64];
			}
		}
		this.lumaBuffer = new byte[2 * 16 * this.blocksWide];
		this.chromaBuffer = new byte[16 * this.blocksWide];
		// Filtering is on when strength is positive or automatic; the resulting 0, 1 or 2 goes
		// into the frame tag in writeBlockHeader.
		boolean useFilter = !(this.settings.getFilterStrength() <= 0 && !this.settings.isAutoFilter());
		if (useFilter) {
			this.colorType = this.settings.isFilterEnabled() ? 0 : 1;
		}
		else {
			this.colorType = 2;
		}
		this.encodedSize = 0;
		this.quantParams = new ItemCollection3();
		this.state = new ConditionalOperand();
		// computeFlags reads only settings; initCoeffs and initHeader create the header and
		// segment header that quantization and writing use.
		this.computeFlags();
		this.initCoeffs();
		this.initHeader();
		this.clearBorders();
	}
	private BufferBase<MacroblockInfo> createCoeffMap(int nbBlocks) {
		// A limited allocator always gets the managed buffer; otherwise a plain array is tried,
		// with an OutOfMemoryError falling back to the managed buffer.
		if (this.allocator.isLimited()) {
			return new MacroblockBuffer(nbBlocks, this.allocator);
		}
		try {
			MacroblockInfo[] infos = new MacroblockInfo[nbBlocks];
			MathArrays.fill(infos, null, true);
			return FlatArray.wrap(infos);
		}
		catch (OutOfMemoryError oome) {
			return new MacroblockBuffer(nbBlocks, this.allocator);
		}
	}
	private void writeHeaderFlags() {
		// Writes the segment flag, then the header sharpness in 6 bits, which updateHeaderInfo
		// sets to band 0's filter level, then the chroma mode in 3 bits, which holds the filter
		// sharpness.
		boolean flag1 = this.headerInfo.getSegmentCount() != 0;
		this.zpCoder.writeFlag(this.headerInfo.getSegmentFlag());
		this.zpCoder.writeBits(this.headerInfo.getSharpness() & 255, 6);
		this.zpCoder.writeBits(this.headerInfo.getChromaMode() & 255, 3);
		// With a non-zero segment count, two set flags are written, then four zero bits, the count
		// as a signed 6-bit value and three zero bits.
		if (this.zpCoder.writeFlag(flag1)) {
			boolean flag2 = this.headerInfo.getSegmentCount() != 0;
			if (this.zpCoder.writeFlag(flag2)) {
				this.zpCoder.writeBits(0, 4);
				this.zpCoder.writeSignedBits(this.headerInfo.getSegmentCount(), 6);
				this.zpCoder.writeBits(0, 3);
			}
		}
	}
	private void writeQuantFlags() {
		// Base index first, then the five signed 4-bit deltas in the order computeBandQuant
		// applies them.
		this.zpCoder.writeBits(this.paletteIndex, 7);
		this.zpCoder.writeSignedBits(this.offsetY, 4);
		this.zpCoder.writeSignedBits(this.offsetU, 4);
		this.zpCoder.writeSignedBits(this.offsetV, 4);
		this.zpCoder.writeSignedBits(this.offsetA, 4);
		this.zpCoder.writeSignedBits(this.offsetB, 4);
	}
	private void writeColorTables() {
		// Segment fields are written only with more than one segment, a count the header keeps in
		// its width.
		if (this.zpCoder.writeFlag(this.header.getWidth() > 1)) {
			this.zpCoder.writeFlag(this.header.isUpdateMap());
			// Segment data is always sent, as absolute values: four 7-bit quantizers, then four
			// 6-bit filter levels.
			if (this.zpCoder.writeFlag(true)) {
				this.zpCoder.writeFlag(true);
				ArcTo[] js = this.getBands();
				for (int i = 0; i < 4; ++i) {
					this.zpCoder.writeSignedBits(js[i].getQuant(), 7);
				}
				for (int i = 0; i < 4; ++i) {
					this.zpCoder.writeSignedBits(js[i].getFilterLevel(), 6);
				}
			}
			if (this.header.isUpdateMap()) {
				byte[] ptr = this.state.getAlphaBytes();
				for (int i = 0; i < 3; ++i) {
					// A probability of 255 is sent as a clear flag alone; any other value follows
					// in 8 bits.
					if (this.zpCoder.writeFlag((ptr[i] & 255) != 255L)) {
						this.zpCoder.writeBits(ptr[i] & 255, 8);
					}
				}
			}
		}
	}
	private static double gammaCurve(double f) {
		// Two linear pieces meeting at 0.75, where both give 0.5, then a cube root: 0.75 gives
		// about 0.794 and 0.6 gives 0.4^(1/3), about 0.737.
		return MathHelper.pow((f < 0.75) ? (f * 0.6666666666666666) : (2 * f - 1.0), 1 / 3.0);
	}
	private static double gammaAdjust(double gamma, double dark) {
		// Exponent 0.9 for dark below 0.30, 0.4 above 0.85, linear in between: dark 0.52 gives 0.9
		// - 0.2 = 0.7, and 0.85 reaches 0.4.
		return MathHelper.pow(gamma, (dark > 0.85) ? 0.4 : ((dark < 0.30) ? 0.90 : (0.90 + -0.9090909090909091 * (dark - 0.30))));
	}
	private void clearBorders() {
		// With blocksWide 2, so stride 9, the first loop zeroes indices 8..16 and the second
		// zeroes 1, 10, 19 and so on, once per mode row.
		int offset1 = this.stride + 1;
		int offset2 = offset1 - 1;
		int offset3 = offset1 - this.stride;
		int k = 4 * this.blocksWide;
		byte[] contexts = this.getContextBuffer();
		for (int i = -1; i < k; ++i) {
			contexts[offset2 + i] = 0;
		}
		k = 4 * this.blocksHigh;
		for (int i = 0; i < k; ++i) {
			contexts[offset3 + i * this.stride] = 0;
		}
		this.getBlockSizes()[0] = 0;
	}
	private void initHeader() {
		this.headerInfo = new SegmentHeader();
		SegmentHeader version = this.headerInfo;
		version.setSegmentFlag(true);
		version.setSharpness((byte)0);
		version.setChromaMode((byte)0);
		version.setSegmentCount(0);
	}
	private void initCoeffs() {
		this.header = new HeaderState();
		this.header.setWidth(this.settings.getSegments());
		this.header.setSize(0);
		// The map is marked for update whenever more than one segment is configured;
		// computeColorCounts later sets the flag from the real histogram.
		this.header.setUpdateMap(this.header.getWidth() > 1);
	}
	private void resetState() {
		ConditionalOperand s = this.state;
		// Costs are rebuilt before the cell count restarts from zero for the next pass.
		adjustState(s);
		s.setBlockCount(0);
	}
	private void clearCoeffTable() {
		long[][][][] c = this.state.getCounts();
		// Zeroes every packed counter so the first pass starts without earlier statistics.
		for (int i = 0, i_max = c.length; i < i_max; ++i) {
			for (long[][] band : c[i]) {
				for (long[] stats : band) {
					Arrays.fill(stats, 0L);
				}
			}
		}
	}
	private void quantizeColor(double q) {
		// Quality is clamped to 0..100; quantizers come first because the histogram and the cost
		// reset use the segment ids as left after merging.
		this.applyQuantization(MathArrays.clampDouble(q, 0, 100));
		this.computeColorCounts();
		this.resetState();
	}
	private void applyQuantization(double q) {
		int nbSegments = this.header.getWidth();

		// xq scales how far each band's alpha lowers the exponent; sns 100 gives 0.9 / 128.
		double xq = 0.90 * this.settings.getSnsStrength() / 100. / 128.;

		double base_quant;
		double t_alpha_ftby = q / 100.;
		if (this.settings.isSharpYuv()) {
			double dark_sensitivity = this.alphaLevel / 255.0;
			base_quant = gammaAdjust(t_alpha_ftby, dark_sensitivity);
		}
		else {
			base_quant = gammaCurve(t_alpha_ftby);
		}

		for (int i = 0; i < nbSegments; i++) {
			double expn = 1. - xq * this.getBands()[i].getAlpha();
			// Example: quality 75 without sharp YUV gives base 0.5^(1/3), about 0.794; with alpha
			// 0 the exponent is 1 and 127 * 0.206 gives about 26.
			int q1 = TypeHelper.toInt(127. * (1.0 - MathHelper.pow(base_quant, expn)));
			Debug2.assertTrue(expn > 0.0, "expn > 0.0");
			this.getBands()[i].setQuant(MathArrays.clampToInt(q1, 0, 127));
		}
		// Unused slots take band 0's quantizer, so all four hold a value.
		this.paletteIndex = this.getBands()[0].getQuant();
		for (int i = nbSegments; i < 4; ++i) {
			this.getBands()[i].setQuant(this.paletteIndex);
		}

		// Example: brightness 134 and sns 50 give 70 * 10 / 70 = 10, then 10 * 50 / 100 = 5,
		// inside the -4..6 range of offsetB.
		int luma_sharp = (this.brightness - 64) * 10 / 70;
		luma_sharp = luma_sharp * this.settings.getSnsStrength() / 100;

		int luma_offset = -4;
		// sns 50 gives -2 for offsetA; sns 0 gives 0.
		luma_offset = luma_offset * this.settings.getSnsStrength() / 100;

		this.offsetY = 0;
		this.offsetU = 0;
		this.offsetV = 0;
		this.offsetA = MathArrays.clampToInt(luma_offset, -15, 15);
		this.offsetB = MathArrays.clampToInt(luma_sharp, -4, 6);

		// Filter levels are set before merging because mergeBands compares them; matrices are
		// built afterwards for the merged count only.
		this.updateHeaderInfo();
		if (nbSegments > 1) {
			this.mergeBands();
		}
		this.computeBandQuant();
	}
	private void computeColorCounts() {
		int[] alpha = new int[4];

		int k = this.blocksWide * this.blocksHigh;
		// Segment ids must be 0..3 to index the histogram.
		while (k-- > 0) {// Histogram of segment ids.
			alpha[this.blockMap.get(k).getSegment() & 0xff]++;
		}
		if (this.header.getWidth() > 1) {
			byte[] ptr = this.state.getAlphaBytes();
			// Three tree probabilities: segments 0-1 against 2-3, then 0 against 1, then 2 against
			// 3. Example: counts 6, 2, 0, 0 give 255, 191 and 255.
			ptr[0] = packBytePair(alpha[0] + alpha[1], alpha[2] + alpha[3]);
			ptr[1] = packBytePair(alpha[0], alpha[1]);
			ptr[2] = packBytePair(alpha[2], alpha[3]);
			// When all three are 255 the map is not sent.
			this.header.setUpdateMap(!((ptr[0] & 255) == 255 && (ptr[1] & 255) == 255 && (ptr[2] & 255) == 255));
			// The header size becomes the total cost of coding every macroblock's segment id
			// through the tree.
			this.header.setSize(alpha[0]
					* (ByteConverter2.lookupReversed(false, ptr[0]) + ByteConverter2.lookupReversed(false, ptr[1])) + alpha[1]
					* (ByteConverter2.lookupReversed(false, ptr[0]) + ByteConverter2.lookupReversed(true, ptr[1])) + alpha[2]
					* (ByteConverter2.lookupReversed(true, ptr[0]) + ByteConverter2.lookupReversed(false, ptr[2])) + alpha[3]
					* (ByteConverter2.lookupReversed(true, ptr[0]) + ByteConverter2.lookupReversed(true, ptr[2])));
		}
		else {
			this.header.setUpdateMap(false);
			this.header.setSize(0);
		}
	}
	private void updateHeaderInfo() {
		int sum1 = 5 * this.settings.getFilterStrength();
		SegmentHeader hdr = this.headerInfo;
		// Read before the chroma mode is replaced at the end, so each call uses the previous
		// filter sharpness, 0 on the first call after initHeader.
		int c = hdr.getChromaMode() & 255;
		for (int k = 0; k < 4; ++k) {
			ArcTo qi = this.getBands()[k];
			// Level from the quantizer's AC step divided by 4, scaled by 5 times the filter
			// strength and divided by 256 plus the band's beta.
			int q5 = QuantizationTuner.strengthFromDelta(c, LookupTables.AC_TABLE[MathArrays.clampToInt(qi.getQuant(), 0, 127)] >> 2) * sum1
					/ (256 + qi.getBeta());
			// Levels below 2 become 0; others are capped at 63.
			if (q5 < 2) {
				q5 = 0;
			}
			else {
				q5 = Math.min(q5, 63);
			}
			qi.setFilterLevel(q5);
		}
		hdr.setSharpness((byte)this.getBands()[0].getFilterLevel());
		hdr.setSegmentFlag(!this.settings.isFilterEnabled());
		hdr.setChromaMode((byte)this.settings.getFilterSharpness());
	}
	private void computeBandQuant() {
		// The texture lambda uses sns only at effort 4 or more; lower effort gives 0.
		int snsStrength = (this.effort >= 4) ? this.settings.getSnsStrength() : 0;
		int nbSegments = this.header.getWidth();
		for (int k = 0; k < nbSegments; ++k) {
			ArcTo qi = this.getBands()[k];
			int base_id = qi.getQuant();
			short[] dq = qi.getY1().getQuants();
			// Each index is the base quantizer plus its delta, clamped to the table range.
			dq[0] = (short)(LookupTables.DC_TABLE[MathArrays.clampDoubleToInt((double)base_id + this.offsetY, 0, 127)] & 255);
			dq[1] = LookupTables.AC_TABLE[MathArrays.clampToInt(base_id, 0, 127)];
			qi.getY2().getQuants()[0] = (short)((LookupTables.DC_TABLE[MathArrays.clampDoubleToInt((double)base_id + this.offsetU, 0, 127)] & 255) * 2);
			qi.getY2().getQuants()[1] = LookupTables.AC_TABLE2[MathArrays.clampDoubleToInt((double)base_id + this.offsetV, 0, 127)];
			// The UV DC index is clamped to 117 instead of 127.
			qi.getUv().getQuants()[0] = (short)(LookupTables.DC_TABLE[MathArrays.clampDoubleToInt((double)base_id + this.offsetA, 0, 117)] & 255);
			qi.getUv().getQuants()[1] = LookupTables.AC_TABLE[MathArrays.clampDoubleToInt((double)base_id + this.offsetB, 0, 127)];

			int q_y = qi.getY1().valueAt(0);
			int q_uv = qi.getY2().valueAt(1);
			int q_alpha = qi.getUv().valueAt(2);
			// Example: q_y 20 gives lambdaI4 1200 >> 7 = 9, lambdaMode 400 >> 7 = 3 and trellisI4
			// 2800 >> 3 = 350.
			qi.setLambdaI4(3 * q_y * q_y >> 7);
			qi.setLambdaI16(3 * q_uv * q_uv);
			qi.setLambdaUv(3 * q_alpha * q_alpha >> 6);
			qi.setLambdaMode(q_y * q_y >> 7);
			qi.setTrellisI4(7 * q_y * q_y >> 3);
			qi.setTrellisI16(q_uv * q_uv >> 2);
			qi.setTrellisUv(q_alpha * q_alpha << 1);
			// sns 50 with q_y 20 gives 1000 >> 5 = 31.
			qi.setTextureLambda((snsStrength * q_y) >> 5);
			qi.setMinDistortion((10 * dq[0]));
			qi.setMaxEdge((0));
		}
	}
	private void mergeBands() {
		int[] remap = new int[] {0, 1, 2, 3};
		int nbSegments = this.header.getWidth();
		int nb = 1;
		ArcTo[] infos = this.getBands();
		// Each later band is matched against the distinct ones gathered so far; a miss moves it
		// into the next free slot.
		for (int i = 1; i < nbSegments; ++i) {
			ArcTo newInfo = infos[i];
			boolean found = false;
			int j;
			for (j = 0; j < nb; ++j) {
				if (sameBand(newInfo, infos[j])) {
					found = true;
					break;
				}
			}
			// On a miss the search ends with j equal to nb, the slot the band is about to take.
			remap[i] = j;
			if (!found) {
				if (nb != i) {
					ArcTo spare = infos[nb];
					infos[nb] = infos[i];
					infos[i] = spare;
				}
				nb++;
			}
		}
		// Example: quantizers 30, 30, 40, 30 with equal filter levels give remap 0, 0, 1, 0 and
		// two bands, so every macroblock's segment is rewritten and the header count drops to 2.
		if (nb < nbSegments) {
			for (int k = this.blocksWide * this.blocksHigh; k-- > 0;) {
				MacroblockInfo info = this.blockMap.get(k);
				info.setSegment((byte)remap[info.getSegment() & 255]);
			}
			this.header.setWidth(nb);
			for (int i = nb; i < nbSegments; ++i) {
				// Freed slots take the last distinct band's quantizer and filter level, so that all
				// 4 entries stay set.
				infos[i].setQuant(infos[nb - 1].getQuant());
				infos[i].setFilterLevel(infos[nb - 1].getFilterLevel());
			}
		}
	}
	private int encodeLoop() {
		// Effort 0 or 3 without a size or PSNR target samples only part of the macroblocks in each
		// pass.
		boolean shrinkedRefining = (this.effort == 0 || this.effort == 3) && !this.usePsnrTarget;
		int iterations = this.settings.getPass();
		// Example: 6 passes give (20 + 3) / 6 = 3; more than 40 passes give 0, which makes
		// collectStats call encodeBits.
		int iterationWeight = (20 + iterations / 2) / iterations;
		boolean refineLP = this.effort >= 3 || this.usePsnrTarget;

		int colorSpaceMax = this.blocksWide * this.blocksHigh;
		int targetNbBytes = colorSpaceMax;

		ANSI_ENCODING prConq = new ANSI_ENCODING();
		prConq.setOptions(this.settings.copy());
		this.clearCoeffTable();

		// Example: with 1000 macroblocks, effort 3 samples 500 and effort 0 samples 250; 200 or
		// fewer give 100 or 50.
		if (shrinkedRefining) {
			if (this.effort == 3) {
				int value = colorSpaceMax > 200 ? colorSpaceMax >> 1 : 100;
				targetNbBytes = value;
			}
			else {
				int value = colorSpaceMax > 200 ? colorSpaceMax >> 2 : 50;
				targetNbBytes = value;
			}
		}
		while (iterations-- > 0) {
			// Evaluated before the pass: a small lambda, the last pass or a zero targetSize ends
			// the loop after this pass.
			boolean dontDoWork = MathHelper.abs(prConq.getLambda()) <= 0.40 || iterations == 0 || this.targetSize == 0;
			// refineLP passes 1 instead of 0 as the first argument of collectStats.
			long fullSize = this.collectStats(refineLP ? 1 : 0, targetNbBytes, iterationWeight, prConq);
			// A zero result ends the loop at once with 0.
			if (fullSize == 0) {
				return 0;
			}

			// An oversized pass restores the pass count and halves targetSize, so it repeats until
			// the size fits or targetSize reaches 0.
			if (this.targetSize > 0 && fullSize > THRESHOLD_BITS) {
				iterations++;
				this.targetSize >>= 1;
				continue;
			}

			if (dontDoWork) {
				break;
			}

			// Without a size or PSNR target, passes simply repeat until the last one.
			if (!this.usePsnrTarget) {
				continue;
			}

			prConq.step();
			if (MathHelper.abs(prConq.getLambda()) <= 0.40) {
				break;
			}
		}
		// When collectStats did not already count bits, the flags and token probabilities are
		// chosen here.
		if (!this.usePsnrTarget || !prConq.isDone()) {
			this.computeContextSize();
			countBits(this.state);
		}
		// Cost tables are rebuilt from the final probabilities before the final pass.
		adjustState(this.state);
		return this.encodedSize;
	}
	private static int blockCost(int coeff, byte[] bytes) {
		// Each level has a mask of decisions and their values, and mask bit i uses probability
		// bytes[1 + i]: mask 0b101 with values 0b001 adds the true cost at bytes[2] and the false
		// cost at bytes[4].
		int mask = LookupTables.LEVEL_CODES[coeff - 1][0];
		int stale = LookupTables.LEVEL_CODES[coeff - 1][1];
		int baseCost = 0;
		int result = baseCost;
		int i = 1;
		while (mask != 0) {
			if ((mask & 1) != 0) {
				result += ByteConverter2.lookupReversed((stale & 1) != 0, bytes[1 + i]);
			}
			stale >>= 1;
			mask >>= 1;
			++i;
		}
		return result;
	}
	private void bindSettings(Stream2 stream, WebPEncoderOptions config) {
		this.output = stream;
		config.copyTo(this.settings);
	}
	private int writeStream(boolean writeExtendedWebP) {
		// The header partition is built first because its size and buffer feed the chunk size and
		// the frame tag.
		this.writeZpHeader();
		// Size of the VP8 chunk payload.
		long partitionSize = 9 + 1;
		// Adds the header partition, three bytes for each written partition size and every data
		// partition to the ten bytes of tag, start code and dimensions.
		partitionSize += this.zpCoder.getSize();
		partitionSize += (3 * (this.partitionCount - 1));
		for (int k = 0; k < this.partitionCount; ++k) {
			partitionSize += this.getPartitions()[k].getSize();
		}

		// Chunk size rounded up to an even value.
		long size = partitionSize;
		size += 1;
		// Example: 1001 becomes 1002; 1000 stays 1000.
		size &= ~(long)1;

		// VP8X and ALPH chunks, when present, come before the VP8 chunk.
		this.writeOptionalHeader(writeExtendedWebP);
		this.output.write(ByteConverter2.toBigEndianBytes(0x56503820), 0, 4);
		this.output.write(ByteConverter2.toLittleEndianBytes((int)size), 0, 4);
		byte[] fileHeader = this.zpCoder.getBuffer();
		this.writeBlockHeader(fileHeader.length);
		this.output.write(fileHeader, 0, fileHeader.length);
		// Write partition sizes.
		this.writePartitionSizes();
		// Write data partitions.
		for (int k = 0; k < this.partitionCount; ++k) {
			byte[] partitionBuffer = this.getPartitions()[k].getBuffer();
			int l = partitionBuffer.length;
			if (l != 0) {
				this.output.write(partitionBuffer, 0, l);
			}
		}

		// Write the padding byte.
		if ((partitionSize & 1) != 0) {
			this.output.write(new byte[] {0}, 0, 1);
		}
		return 1;
	}
	private void writeOptionalHeader(boolean writeExtendedWebP) {
		if (!this.hasTransparency) {
			return;
		}

		// Flag 16 marks the image as having alpha; the chunk holds 4 flag bytes and two 3-byte
		// dimensions, 10 bytes in all.
		int flags = 16;
		int VP8X_CHUNK_SIZE = 10;
		if (writeExtendedWebP) {
			this.output.write(ByteConverter2.toBigEndianBytes(0x56503858), 0, 4);
			this.output.write(ByteConverter2.toLittleEndianBytes(VP8X_CHUNK_SIZE), 0, 4);
			this.output.write(ByteConverter2.toLittleEndianBytes(flags), 0, 4);
			// Dimensions are stored minus one, in 3 little-endian bytes each.
			this.output.write(ByteConverter2.toLittleEndianBytes(this.blockInfo.getWidth() - 1), 0, 3);
			this.output.write(ByteConverter2.toLittleEndianBytes(this.blockInfo.getHeight() - 1), 0, 3);
		}
		// The ALPH chunk is written even when the extended header is not.
		this.output.write(ByteConverter2.toBigEndianBytes(0x414C5048), 0, 4);
		this.output.write(ByteConverter2.toLittleEndianBytes((int)this.dataLength), 0, 4);
		this.output.write(this.data, 0, this.data.length);
		// An odd payload gets one padding byte.
		if ((this.dataLength & 1) != 0) {
			this.output.write(new byte[] {0}, 0, 1);
		}
	}
	private void writeBlockHeader(long size0) {
		byte[] buff = new byte[10];
		// Frame tag: bit 0 clear, colorType in bits 1 to 3, bit 4 set and the first-partition size
		// from bit 5, stored little-endian in 3 bytes. Example: colorType 1 and size 100 give
		// 0xC92, so bytes 0x92, 0x0C, 0x00.
		long bits = (long)this.colorType << 1 | 0x10L | (size0 << 5);
		buff[0] = (byte)((bits >> 0) & 255L);
		buff[1] = (byte)((bits >> 8) & 255L);
		buff[2] = (byte)((bits >> 16) & 255L);
		// Fixed three-byte start code.
		buff[3] = (byte)0x9D;
		buff[4] = (byte)0x01;
		buff[5] = (byte)0x2A;
		FrameDecoder p = this.blockInfo;
		// Width and height as 16-bit little-endian values.
		buff[6] = (byte)((p.getWidth()) & 255);
		buff[7] = (byte)((p.getWidth()) >> 8);
		buff[8] = (byte)((p.getHeight()) & 255);
		buff[9] = (byte)((p.getHeight()) >> 8);
		this.output.write(buff, 0, buff.length);
	}

}
