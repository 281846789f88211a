/*
 * Encodes JPEG blocks with Huffman codes and can first gather symbol statistics for building
 * tables. clearStatistics allocates 257-entry counters for each DC and AC table id in the scan;
 * countBlocks or encodeCoefficients tally categories per block; buildTables hands each distinct
 * id's counts to createTable. reset loads the tables to use and restarts predictors and marker
 * numbering, after which encode writes each block through the frame's bit writer and flush empties
 * it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg8;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.ComponentSpec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.HuffmanTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.FrameState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.IntCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.ScanComponents;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpegcommon.JpegConstants2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpegcommon.ZigZagOrder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.ArrayAllocator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

import java.util.Iterator;

/**
 * The scan encoder class
 */
public class ScanEncoder extends ScanEncoderBase
{
	/**
	 * Previous DC value per component; encode indexes it by component id, the counting methods by
	 * scan component index.
	 */
	private final int[] lastDc = new int[JpegConstants2.MAX_COMPONENTS];
	private final long[][] acStats = new long[JpegConstants2.HUFFMAN_TABLE_COUNT][];
	private final HuffmanTable[] acTables = new HuffmanTable[JpegConstants2.HUFFMAN_TABLE_COUNT];
	private final long[][] dcStats = new long[JpegConstants2.HUFFMAN_TABLE_COUNT][];
	private final HuffmanTable[] dcTables = new HuffmanTable[JpegConstants2.HUFFMAN_TABLE_COUNT];

	/**
	 * Number n of the next RSTn marker, cycling from 0 to 7.
	 */
	private int restartMarker;
	private int restartCountdown;

	/**
	 * Creates the ScanEncoder class instance
	 *
	 * @param state The frame state
	 */
	public ScanEncoder(FrameState state)
	{
		super(state);
	}

	/**
	 * Builds Huffman tables.
	 *
	 * @return Set of Huffman tables
	 */
	@Override
	public HuffmanTable[] buildTables()
	{
		ItemList tables = new ItemList<>();

		// Marks ids already emitted, so components sharing a table id produce one table.
		boolean[] dcShared = new boolean[JpegConstants2.HUFFMAN_TABLE_COUNT];
		boolean[] acShared = new boolean[JpegConstants2.HUFFMAN_TABLE_COUNT];
		ScanComponents components = getState().getScanComponents();

		for (int i = 0; i < components.indices.length; i++)
		{
			byte dcId = getState().getHeader()
					.getComponents()[components.indices[i]].getDcTableId();
			byte acId = getState().getHeader()
					.getComponents()[components.indices[i]].getAcTableId();

			if (!dcShared[dcId & 0xFF])
			{
				HuffmanTable dc = createTable(dcStats[dcId & 0xFF]);
				// Class 0 marks DC and class 1 AC, the same convention FirstScanDecoder.prepare
				// uses to pick tables.
				dc.setClassId((byte)0);
				dc.setId(dcId);
				tables.addItem(dc);
				dcShared[dcId & 0xFF] = true;
			}

			if (!acShared[acId & 0xFF])
			{
				HuffmanTable ac = createTable(acStats[acId & 0xFF]);
				ac.setId(acId);
				ac.setClassId((byte)1);
				tables.addItem(ac);
				acShared[acId & 0xFF] = true;
			}
		}

		return (HuffmanTable[]) tables.toArray(new HuffmanTable[0]);
	}

	/**
	 * Encodes given set of coefficients.
	 *
	 * @param coefficients The set of blocks to encode
	 */
	@Override
	public void encode(IntCollection[] coefficients)
	{
		// With interval 2, reset sets the countdown to 2, blocks 1 and 2 bring it to 0, so block 3
		// is preceded by RST0, then the countdown restarts at 2 and drops to 1.
		if (getState().getRestartInterval() != 0 && restartCountdown == 0)
		{
			writeRestartMarker(this.restartMarker);
		}

		for (int i = 0; i < getState().getComponentCount(); i++)
		{
			int index = getState().getScanComponents().getIndices()[i];
			ComponentSpec component = (getState()
					.getHeader()
					.getComponents())[index];
			encodeBlock(
					coefficients[i].getValues(),
					lastDc[component.getId() & 0xFF],
					dcTables[component.getDcTableId() & 0xFF],
					acTables[component.getAcTableId() & 0xFF]);

			// The next block of this component codes its DC as a difference from this value.
			lastDc[component.getId() & 0xFF] = coefficients[i].getValues()[0];
		}

		if (getState().getRestartInterval() != 0 && restartCountdown == 0)
		{
			restartCountdown = getState().getRestartInterval();
			// Masking with 7 wraps the number, so 7 + 1 becomes 0.
			restartMarker++;
			restartMarker &= 7;
		}

		if (getState().getRestartInterval() != 0)
		{
			restartCountdown--;
		}
	}

	/**
	 * Flush the buffered bits to the stream.
	 */
	@Override
	public void flush()
	{
		getState().getBitWriter().flush();
	}

	@Override
	public void countBlocks(IntCollection[] blocks)
	{
		// Zeroes the predictors when the countdown reaches zero, as encode does when writing a
		// marker, so counted DC differences follow the encoded ones.
		if (getState().getRestartInterval() != 0 && restartCountdown == 0)
		{
			ArrayAllocator.fill(lastDc, 0, lastDc.length);
			restartCountdown = getState().getRestartInterval();
		}
		for (int i = 0; i < blocks.length; i++)
		{
			int index = getState().getScanComponents().getIndices()[i];
			countFrequences(blocks[i].getValues(), lastDc[index],
					dcStats[(getState().getHeader().getComponents())[index].getDcTableId() & 0xFF],
					acStats[(getState().getHeader().getComponents())[index].getAcTableId() & 0xFF]);
			lastDc[index] = blocks[i].getValues()[0];
		}
		if (getState().getRestartInterval() != 0)
		{
			restartCountdown--;
		}
	}

	/**
	 * Tallies like countBlocks but over the scan's component count and with no restart handling,
	 * so predictors are not reset mid-scan.
	 */
	public void encodeCoefficients(IntCollection[] blocks)
	{
		for (int i = 0; i < getState().getComponentCount(); i++)
		{
			int index = getState().getScanComponents().getIndices()[i];

			ComponentSpec component = (getState()
					.getHeader()
					.getComponents())[index];

			countFrequences(blocks[i].getValues(),
					lastDc[index],
					dcStats[component.getDcTableId() & 0xFF],
					acStats[component.getAcTableId() & 0xFF]);

			lastDc[index] = blocks[i].getValues()[0];
		}
	}

	@Override
	public void reset()
	{
		int componentCount = getState().getComponentCount();
		int[] indices = getState().getScanComponents().getIndices();
		ComponentSpec[] components = getState().getHeader().getComponents();
		// The collection holds tables of both classes; they are stored by table id, so encode
		// looks them up by the component's table ids.
		Dictionary2.ValueCollection values = getState().getDcTables().getValues();

		for (int i = 0; i < componentCount; i++)
		{
			ComponentSpec cp = (components)[indices[i]];
			Iterator iterator = values.iterator();
			while (iterator.hasNext())
			{
				HuffmanTable pl = (HuffmanTable) iterator.next();
				if ((pl.getClassId() & 0xFF) == 0x01)
				{
					if ((pl.getId() & 0xFF) == (cp.getAcTableId() & 0xFF))
					{
						this.acTables[cp.getAcTableId() & 0xFF] = pl;
					}
				}
				else
				{
					if ((pl.getId() & 0xFF) == (cp.getDcTableId() & 0xFF))
					{
						this.dcTables[cp.getDcTableId() & 0xFF] = pl;
					}
				}
			}
		}
		ArrayAllocator.fill(lastDc, 0, lastDc.length);
		restartMarker = 0;
		if (getState().getRestartInterval() > 0)
		{
			restartCountdown = getState().getRestartInterval();
		}
	}

	@Override
	public void clearStatistics()
	{
		ScanComponents cpn = getState().getScanComponents();
		ComponentSpec[] components = getState().getHeader().getComponents();

		for (int i = 0; i < cpn.indices.length; i++)
		{
			ComponentSpec cp = components[cpn.indices[i]];
			// Arrays are only created when missing, so existing counts are not cleared here.
			if (acStats[cp.getAcTableId() & 0xFF] == null)
			{
				acStats[cp.getAcTableId() & 0xFF] = new long[257];
			}

			if (dcStats[cp.getDcTableId() & 0xFF] == null)
			{
				dcStats[cp.getDcTableId() & 0xFF] = new long[257];
			}

			lastDc[cpn.indices[i]] = 0;
		}
	}

	public void countFrequences(short[] dcts, int dc, long[] dcStat, long[] acStat)
	{
		// The DC category is the bit length of the difference's magnitude: a difference of -5 has
		// magnitude 101, category 3.
		int diff = dcts[0] - dc;
		if (diff < 0)
			diff = -diff;
		int category = 0;
		while (diff != 0)
		{
			category++;
			diff = diff >> 1;
		}
		dcStat[category]++;

		//
		// Add the AC component categories to the stats
		//
		int runlength = 0;
		for (int i = 1; i < JpegConstants2.BLOCK_SIZE; i++)
		{
			int acval = dcts[ZigZagOrder.ZIGZAG[i]];
			if (acval == 0)
			{
				runlength++;
				continue;
			}

			// Runs over 15 are counted as one 0xF0 symbol per 16 zeros; a run of 20 before a value
			// adds one 0xF0 and leaves 4.
			while (runlength > 0xF)
			{
				acStat[0xF0]++;
				runlength -= 0x10;
			}

			if (acval < 0)
				acval = -acval;
			int len = 1;

			while ((acval = acval >> 1) != 0)
				len++;
			// Run in the high nibble, size in the low one: run 2 before -3 gives (2 << 4) + 2 =
			// 34.
			acStat[(runlength << 4) + len]++;
			runlength = 0;
		}

		// Trailing zeros count one end-of-block symbol at index 0; a block ending in a nonzero
		// value counts none.
		if (runlength > 0)
		{
			acStat[0]++;
		}
	}

	private void writeRestartMarker(int restartMarker)
	{
		getState().getBitWriter().flush();
		// 0xFF then 208 + n, that is 0xD0 to 0xD7, is the JPEG RSTn marker, written after the
		// pending bits are flushed.
		getState().getBitWriter().writeByte((byte)0xFF);
		getState().getBitWriter().writeByte(
				(byte)(208 + restartMarker));
		// Predictors restart at zero after each marker, as handleRestart does on the decoding
		// side.
		ArrayAllocator.fill(lastDc, 0, lastDc.length);
	}

	private void encodeBlock(short[] dcts, int dc, HuffmanTable dcTable, HuffmanTable acTable)
	{
		int diff = dcts[0] - dc;
		int dcval = diff;
		if (diff < 0)
		{
			diff = -diff;
			// Negative differences are written as diff - 1: -5 becomes -6, whose low three bits
			// 010 are the complement of 101.
			dcval--; // Negative values are written in one's complement form
		}

		int category = 0;
		while (diff != 0)
		{
			category++;
			diff = diff >> 1;
		}

		if (category > bitWidth + 1)
			throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Bad DCT coef");

		// The category's code comes first, followed by category extra bits; category zero has no
		// extra bits.
		getState().getBitWriter().writeBits(dcTable.getCodes()[category], dcTable.getCodeLengths()[category]);

		if (category != 0)
		{
			getState().getBitWriter().writeBits(dcval, category);
		}

		int runlength = 0;
		for (int i = 1; i < JpegConstants2.BLOCK_SIZE; i++)
		{
			int acval = dcts[ZigZagOrder.ZIGZAG[i]];
			if (acval == 0)
			{
				runlength++;
				continue;
			}

			// Each 16 zeros of a long run is emitted as the 0xF0 code before the value's own
			// symbol, as countFrequences counts them.
			while (runlength > 0xF)
			{
				getState().getBitWriter().writeBits(acTable.getCodes()[0xF0], acTable.getCodeLengths()[0xF0]);
				runlength -= 16;
			}

			int actual = acval;
			if (acval < 0)
			{
				acval = -acval;
				actual--;
			}

			int len = 1;

			while ((acval = acval >> 1) != 0)
				len++;

			if (len > bitWidth)
				throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Bad dct coef");

			int categorizedHuffmanCode = (runlength << 4) + len;
			getState().getBitWriter().writeBits(acTable.getCodes()[categorizedHuffmanCode],
					acTable.getCodeLengths()[categorizedHuffmanCode]);

			getState().getBitWriter().writeBits(actual, len);

			runlength = 0;
		}

		// Written only when zeros follow the last nonzero coefficient.
		if (runlength > 0)
			getState().getBitWriter().writeBits(acTable.getCodes()[0], acTable.getCodeLengths()[0]);
	}
}
