/*
 * Encodes the blocks of one progressive JPEG scan with Huffman codes, in two passes over the same
 * encode methods. In the statistics pass, prepareStatistics sets the collectingStatistics flag.
 * collectStatistics then runs the encoders so that emitHuffmanSymbol only counts symbols per
 * table, and buildHuffmanTables turns those counts into tables and clears the flag. In the writing
 * pass, initScan, encodeBlocks and finishScan send codes from the context's header tables and raw
 * bits to the bit writer. The pending end-of-band run, the buffered correction bits and the last
 * DC values per component carry across blocks and are shared by every encode method.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeghuffman;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.BitWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegScanContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.ScanOrder;
import com.belvovio.viewer.internal.imaging.internal.jpeg.ZigZagOrder;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

import java.util.Arrays;

public class JpegHuffmanScanEncoder extends DrawingSettings
{
	/**
	 * Capacity of the correctionBits buffer, which holds refinement bits until their end-of-band
	 * run or next symbol is written.
	 */
	private static final int MAX_BUFFER_SIZE = 1000;

	/**
	 * Symbol counts indexed by table id and then by symbol; each row has 257 entries, enough for
	 * any byte-sized symbol.
	 */
	private final long[][] symbolFrequencies = new long[4][];
	/**
	 * Number of correction bits, stored from index 0 of correctionBits, that belong to blocks
	 * already folded into the pending end-of-band run.
	 */
	private int pendingCorrectionCount;
	/**
	 * Count of consecutive blocks whose remaining band is all zero and whose end-of-band symbol
	 * has not been emitted yet.
	 */
	private int eobRun;
	private int[] correctionBits;
	/**
	 * AC table id of the current scan, taken from the last component that initScan or
	 * prepareStatistics visits.
	 */
	private byte tableId;
	private int scanMode;
	private boolean collectingStatistics;
	/**
	 * Previous DC value per component order index, used to code DC values as differences; reset to
	 * zeros before each pass.
	 */
	private int[] lastDcValues = new int[5];

	/**
	 * Initializes a new instance of the {@link JpegHuffmanScanEncoder} class.
	 * 
	 * @param context
	 *            The context.
	 * @param bitWriter
	 *            The bit writer.
	 */
	public JpegHuffmanScanEncoder(JpegScanContext context, BitWriter bitWriter)
	{
		super(context, bitWriter);
	}

	@Override
	public HuffmanTable[] buildHuffmanTables()
	{
		ItemList<HuffmanTable> tables = new ItemList<HuffmanTable>();
		// The final end-of-band run must be counted before the frequencies are read, or its symbol
		// would have no code.
		this.flushEobRun();
		boolean[] visitedAcTable = new boolean[4];
		ScanOrder scan = this.getContext().getCurrentComponent();
		boolean isDc = (scan.spectralStart & 0xFF) == 0;
		for (int index = 0; index < scan.componentIndices.length; index++)
		{
			ComponentInfo component = this.getContext().getFrameHeader().getComponents()[scan.componentIndices[index]];
			byte tableId = component.getAcTableId();
			// DC scans check for duplicates inside the branch, since DC and AC ids share this
			// visited array.
			if (isDc || !visitedAcTable[tableId & 0xFF])
			{
				HuffmanTable table;
				if (isDc)
				{
					// DC refinement scans send raw bits and emit no Huffman symbols, so no table
					// is built for them.
					if (scan.getSuccessiveHigh() != 0)
					{
						continue;
					}

					tableId = component.getDcTableId();
					if (visitedAcTable[tableId & 0xFF])
					{
						continue;
					}

					table = buildHuffmanTable(this.symbolFrequencies[tableId & 0xFF]);
					table.setTableClass((byte) 0);
					table.setTableId(tableId);
				}
				else
				{
					table = buildHuffmanTable(this.symbolFrequencies[tableId & 0xFF]);
					table.setTableClass((byte) 1);
					table.setTableId(tableId);
				}

				tables.addItem(table);
				visitedAcTable[tableId & 0xFF] = true;
			}
		}

		// Later encode calls now write real bits instead of counting.
		this.collectingStatistics = false;
		return tables.toArray(new HuffmanTable[] { });
	}

	/**
	 * Encode blocks to bit writer. Wrapper method.
	 * 
	 * @param data
	 *            The block data.
	 */
	@Override
	public void encodeBlocks(short[][] data)
	{
		// The mode comes from initScan or prepareStatistics: spectralStart 0 selects DC, and
		// successiveHigh 0 selects a first scan rather than a refinement.
		switch (this.scanMode)
		{
			case ScanType.DC_FIRST_ENCODER:
				this.encodeDcFirstBlock(data);
				break;
			case ScanType.AC_FIRST_ENCODER:
				this.encodeAcFirstBlock(data);
				break;
			case ScanType.DC_REFINE_ENCODER:
				this.encodeDcRefineBlock(data);
				break;
			case ScanType.AC_REFINE_ENCODER:
				this.encodeAcRefineBlock(data);
				break;
			default:
				throw new ArgumentOutOfRangeException();
		}
	}

	@Override
	public void finishScan()
	{
		this.flushEobRun();
		this.flushWriter();
	}

	/**
	 * Collects the statistics for the next scan. Wrapper method.
	 * 
	 * @param data
	 *            The block data.
	 */
	@Override
	public void collectStatistics(short[][] data)
	{
		// The statistics pass reuses the normal encode path; the flag turns symbol output into
		// counting and makes writeBits do nothing.
		this.collectingStatistics = true;
		this.encodeBlocks(data);
	}

	/// <summary>
	/// Initializes the scan.
	/// </summary>
	@Override
	public void initScan()
	{
		// DC prediction restarts from zero, matching the reset done at the start of the statistics
		// pass.
		this.lastDcValues = new int[5];

		boolean isDc = (this.getContext().getCurrentComponent().spectralStart & 0xFF) == 0;
		ScanOrder scan = this.getContext().getCurrentComponent();
		for (int index = 0; index < scan.componentIndices.length; index++)
		{
			int componentIndex = scan.componentIndices[index];
			ComponentInfo component = this.getContext().getFrameHeader().getComponents()[componentIndex];
			byte table = isDc ? component.getDcTableId() : component.getAcTableId();
			if (!isDc)
			{
				this.tableId = table;
				// The buffer is allocated once and then reused across scans.
				if (this.correctionBits == null)
				{
					this.correctionBits = new int[MAX_BUFFER_SIZE];
				}
			}

			if (this.symbolFrequencies[table & 0xFF] == null)
			{
				this.symbolFrequencies[table & 0xFF] = new long[256 + 1];
			}

			// Counts are zeroed so that each scan's tables reflect only that scan.
			Arrays.fill(this.symbolFrequencies[table & 0xFF], 0L);
		}

		if (scan.getSuccessiveHigh() == 0)
		{
			this.scanMode = isDc ? ScanType.DC_FIRST_ENCODER : ScanType.AC_FIRST_ENCODER;
		}
		else
		{
			this.scanMode = isDc ? ScanType.DC_REFINE_ENCODER : ScanType.AC_REFINE_ENCODER;
		}
	}

	/**
	 * Prepares the statistics.
	 */
	@Override
	public void prepareStatistics()
	{
		this.collectingStatistics = true;
		this.lastDcValues = new int[5];
		boolean isDc = (this.getContext().getCurrentComponent().spectralStart & 0xFF) == 0;
		ScanOrder scan = this.getContext().getCurrentComponent();
		for (int index = 0; index < scan.componentIndices.length; index++)
		{
			int componentIndex = scan.componentIndices[index];
			ComponentInfo component = this.getContext().getFrameHeader().getComponents()[componentIndex];
			byte table = isDc ? component.getDcTableId() : component.getAcTableId();
			this.tableId = table;

			if (this.symbolFrequencies[table & 0xFF] == null)
			{
				this.symbolFrequencies[table & 0xFF] = new long[257];
			}

			Arrays.fill(this.symbolFrequencies[table & 0xFF], 0L);
		}

		if (scan.getSuccessiveHigh() == 0)
		{
			this.scanMode = isDc ? ScanType.DC_FIRST_ENCODER : ScanType.AC_FIRST_ENCODER;
		}
		else
		{
			this.scanMode = isDc ? ScanType.DC_REFINE_ENCODER : ScanType.AC_REFINE_ENCODER;

			if (!isDc)
			{
				this.correctionBits = new int[MAX_BUFFER_SIZE];
			}
		}

		// Resets the state held by the base class before counting begins.
		this.resetState(true);
	}

	private void encodeAcFirstBlock(short[][] data)
	{
		int zeroRun = 0;
		int bitsPrecision = this.getContext().getColorProfile().getBitsPerChannel() & 0xFF;
		int spectralEnd = (this.getContext().getCurrentComponent().spectralEnd & 0xFF);
		for (int k = (this.getContext().getCurrentComponent().spectralStart & 0xFF); k <= spectralEnd; k++)
		{
			short coef = data[0][ZigZagOrder.ZIGZAG_INDEX[k]];
			if (coef == 0)
			{
				zeroRun++;
			}
			else
			{
				int magnitude;
				int correction;
				if (coef < 0)
				{
					// The shift is applied to the absolute value; for example coef -5 with
					// successiveLow 1 gives magnitude 2 and correction ~2 = -3, whose low 2 bits
					// are 01.
					magnitude = -coef >> this.getContext().getCurrentComponent().getSuccessiveLow();
					correction = ~magnitude;
				}
				else
				{
					magnitude = coef >> this.getContext().getCurrentComponent().getSuccessiveLow();
					correction = magnitude;
				}

				// A coefficient that shifts down to zero at this precision counts as part of the
				// zero run.
				if (magnitude == 0)
				{
					zeroRun++;
				}
				else
				{
					// A pending end-of-band run must be emitted before any symbol of this block.
					if (this.eobRun > 0)
					{
						this.flushEobRun();
					}

					// Each 0xF0 symbol stands for 16 zeros, so a run of 20 emits one 0xF0 and
					// leaves 4.
					while (zeroRun > 15)
					{
						this.emitHuffmanSymbol(false, this.tableId, 0xF0);
						zeroRun -= 16;
					}

					// Counts the significant bits; magnitude 2 gives 2 and magnitude 1 gives 1.
					// The shifts consume magnitude, but correction still holds the value.
					int bitLength = 1;
					while ((magnitude >>= 1) != 0)
					{
						bitLength++;
					}

					if (bitsPrecision == 8)
					{
						if (bitLength > DrawingSettings.MAX_AC_BITS_8)
						{
							throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Bad DCT coef");
						}
					}
					else if (bitsPrecision == 12)
					{
						if (bitLength > DrawingSettings.MAX_AC_BITS_12)
						{
							throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Bad DCT coef");
						}
					}
					else
					{
						throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
					}

					// The high nibble is the zero run and the low nibble the size, so run 3 with
					// size 2 gives 0x32.
					this.emitHuffmanSymbol(false, this.tableId, (zeroRun << 4) + bitLength);
					this.writeBits(correction, bitLength);
					zeroRun = 0;
				}
			}
		}

		// Trailing zeros are not coded here; the block is added to the end-of-band run instead.
		// The run is emitted once it reaches 0x7FFF, the largest value the 14 extra bits allowed
		// in flushEobRun can carry.
		if (zeroRun > 0)
		{
			this.eobRun++;
			if (this.eobRun == 0x7FFF)
			{
				this.flushEobRun();
			}
		}
	}

	private void encodeDcFirstBlock(short[][] data)
	{
		int componentCount = this.getContext().getColorComponents();
		int bitsPrecision = this.getContext().getColorProfile().getBitsPerChannel() & 0xFF;
		// DC first scans code every color component of the context from one call, each in data[c].
		for (int c = 0; c < componentCount; c++)
		{
			int value = data[c][0] >> this.getContext().getCurrentComponent().getSuccessiveLow();
			int diff = value - this.lastDcValues[this.getContext().getCurrentComponent().getComponentOrder()[c]];

			this.lastDcValues[this.getContext().getCurrentComponent().getComponentOrder()[c]] = value;

			// A negative difference is sent as its value minus one; diff -3 gives bits -4 and size
			// 2, so the low bits 00 are written, while +3 writes 11.
			int bits = diff;

			if (diff < 0)
			{
				diff = -diff;
				bits--;
			}

			int size = 0;
			while (diff != 0)
			{
				size++;
				diff >>= 1;
			}

			if (bitsPrecision == 8)
			{
				if (size > DrawingSettings.MAX_DC_BITS_8)
				{
					throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Bad DCT coef");
				}
			}
			else if (bitsPrecision == 12)
			{
				if (size > DrawingSettings.MAX_DC_BITS_12)
				{
					throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Bad DCT coef");
				}
			}
			else
			{
				throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
			}

			int componentIndex = this.getContext().getCurrentComponent().getComponentOrder()[c];
			this.emitHuffmanSymbol(
				true,
				this.getContext().getFrameHeader().getComponents()[componentIndex].getDcTableId(),
				size);

			// A zero difference has size 0 and sends only its Huffman symbol.
			if (size != 0)
			{
				this.writeBits(bits, size);
			}
		}
	}

	/**
	 * Encodes the AC Refine Block
	 */
	private void encodeAcRefineBlock(short[][] blocks)
	{
		// First pass: absolute values at this precision, plus the last index whose value is
		// exactly 1. Such a coefficient becomes nonzero in this scan; larger ones were already
		// sent and need only a correction bit.
		int[] absValues = new int[64];
		ScanOrder scan = this.getContext().getCurrentComponent();
		int lastOneIndex = 0;
		for (int k = (scan.spectralStart & 0xFF); k <= (scan.spectralEnd & 0xFF); k++)
		{
			int value = blocks[0][ZigZagOrder.ZIGZAG_INDEX[k]];
			if (value < 0)
			{
				value = -value;
			}

			value = value >> scan.getSuccessiveLow();
			absValues[k] = value;
			if (value == 1)
			{
				lastOneIndex = k;
			}
		}

		int zeroRun = 0;
		int correctionCount = 0;
		int pendingCount = this.pendingCorrectionCount;

		for (int k = (scan.spectralStart & 0xFF); k <= (scan.spectralEnd & 0xFF); k++)
		{
			int absValue = absValues[k];
			if (absValue == 0)
			{
				zeroRun++;
			}
			else
			{
				// A 0xF0 symbol is only worth emitting if a newly nonzero coefficient still
				// follows. Otherwise the zeros are folded into the end-of-band run.
				while (zeroRun > 15)
				{
					if (k <= lastOneIndex)
					{
						this.flushEobRun();
						this.emitHuffmanSymbol(false, this.tableId, 0xF0);
						zeroRun -= 16;
						this.flushCorrectionBits(pendingCount, correctionCount);
						pendingCount = 0;
						correctionCount = 0;
					}
					else
					{
						break;
					}
				}

				// A coefficient that was already nonzero adds one correction bit, stored after the
				// bits still pending from the end-of-band run.
				if (absValue > 1)
				{
					this.correctionBits[pendingCount + correctionCount] = (char) (absValue & 0x01);
					correctionCount++;
				}
				else
				{
					this.flushEobRun();

					this.emitHuffmanSymbol(false, this.tableId, (zeroRun << 4) + 1);

					// The sign bit is 1 for a positive coefficient and 0 for a negative one. The
					// buffered correction bits follow it.
					this.writeBits(blocks[0][ZigZagOrder.ZIGZAG_INDEX[k]] < 0 ? 0 : 1, 1);

					this.flushCorrectionBits(pendingCount, correctionCount);
					pendingCount = 0;
					correctionCount = 0;
					zeroRun = 0;
				}
			}
		}

		if (zeroRun > 0 || correctionCount > 0)
		{
			this.eobRun++;
			this.pendingCorrectionCount += correctionCount;

			// Forces a flush above 937 pending bits. One block adds at most 63 correction bits, so
			// indices stay below 937 + 63 = 1000, the buffer size.
			if (this.eobRun == 0x7FFF || this.pendingCorrectionCount > 937)
			{
				this.flushEobRun();
			}
		}
	}

	/**
	 * Encodes the DC Refine Block.
	 * 
	 * @param data
	 *            DCT data.
	 */
	private void encodeDcRefineBlock(short[][] data)
	{
		int componentCount = this.getContext().getColorComponents();
		for (int c = 0; c < componentCount; c++)
		{
			short dc = data[c][0];
			// Sends the DC value shifted by successiveLow with a length of 1. For example 6 with
			// successiveLow 1 passes 3.
			this.writeBits(dc >> this.getContext().getCurrentComponent().getSuccessiveLow(), 1);
		}
	}

	/**
	 * Writes bits to the writer or the buffer used for collecting the statistics.
	 * 
	 * @param bits
	 *            The bits to write.
	 * @param length
	 *            The length of the bit sequence.
	 */
	private void writeBits(int bits, int length)
	{
		// The statistics pass produces no output.
		if (!this.collectingStatistics)
		{
			this.bitWriter.writeBits(bits, length);
		}
	}

	private void flushCorrectionBits(int start, int count)
	{
		if (this.collectingStatistics)
		{
			return;
		}

		for (int c = 0; c < count; c++)
		{
			this.writeBits(this.correctionBits[start + c], 1);
		}
	}

	private void flushWriter()
	{
		if (!this.collectingStatistics)
		{
			this.bitWriter.flush();
		}
	}

	/**
	 * Codes the pending run as a symbol whose high nibble is the number of extra bits. For
	 * example, run 5 gives bitCount 2 and symbol 0x20, and the low 2 bits 01 of 5 follow. The
	 * run's buffered correction bits come after.
	 */
	private void flushEobRun()
	{
		if (this.eobRun > 0)
		{
			int r = this.eobRun;

			int bitCount = 0;
			while ((r >>= 1) != 0)
			{
				bitCount++;
			}

			if (bitCount > 14)
			{
				throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Huff missing code");
			}

			this.emitHuffmanSymbol(false, this.tableId, bitCount << 4);

			if (bitCount != 0)
			{
				this.writeBits(this.eobRun, bitCount);
			}

			this.eobRun = 0;

			this.flushCorrectionBits(0, this.pendingCorrectionCount);
			this.pendingCorrectionCount = 0;
		}
	}

	/// <summary>
	/// Emits a huffman symbol.
	/// </summary>
	/// <param name="isDc">Flag indicating that this is a dc scan.</param>
	/// <param name="tableId">The table Identifier.</param>
	/// <param name="symbol">The symbol.</param>
	private void emitHuffmanSymbol(boolean isDc, byte tableId, int symbol)
	{
		if (this.collectingStatistics)
		{
			// While counting, only frequencies change; nothing is written.
			this.symbolFrequencies[tableId & 0xFF][symbol]++;
		}
		else
		{
			if (!isDc)
			{
				// AC tables are looked up after the 16 DC table slots
				tableId = (byte) (16 + (tableId & 0xFF));
			}

			// Looks up the code and its length from the header table for that id.
			this.writeBits(
				((HuffmanTable) this.getContext().getHeaders().getTable(tableId)).getCodes()[symbol],
				((HuffmanTable) this.getContext().getHeaders().getTable(tableId)).getLengths()[symbol]);
		}
	}

	/**
	 * Ends the scan.
	 */
	private void endScan()
	{
		this.flushEobRun();
		this.bitWriter.flush();
	}

	/**
	 * Integer constants for the four encoding modes, registered with EnumBase under their names.
	 */
	private static final class ScanType extends EnumBase
	{
		static final int DC_FIRST_ENCODER = 0;
		static final int AC_FIRST_ENCODER = 1;
		static final int DC_REFINE_ENCODER = 2;
		static final int AC_REFINE_ENCODER = 3;

		static
		{
			EnumBase.register(new ScanTypeBuilder());
		}

		private static final class ScanTypeBuilder extends ConstantEnumBuilder
		{
			ScanTypeBuilder()
			{
				super(ScanType.class, Integer.class);
				this.addConstant("DCFirstEncoder", (long) DC_FIRST_ENCODER);
				this.addConstant("ACFirstEncoder", (long) AC_FIRST_ENCODER);
				this.addConstant("DCRefineEncoder", (long) DC_REFINE_ENCODER);
				this.addConstant("ACRefineEncoder", (long) AC_REFINE_ENCODER);
			}
		}
	}
}
