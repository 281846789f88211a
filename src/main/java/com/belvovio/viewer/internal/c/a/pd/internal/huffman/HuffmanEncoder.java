/*
 * Entropy-codes JPEG coefficient blocks with Huffman tables in two passes. A counting pass (flush
 * to allocate frequency arrays and clear DC state, then addTables or encodeCoefficients per MCU
 * through countSymbols) tallies DC size categories and AC run/size symbols. getTables then turns
 * those counts into one DC and one AC table per table id used in the scan. An encoding pass
 * (getTagName to pick tables and reset DC and restart state, then setTables per MCU through
 * encodeBlock) writes codes and extra bits to the context's writer with restart markers, and
 * getTag flushes the writer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.huffman;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.CoefficientBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.DecodeContext;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.ScanHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg2.JpegLimits;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg2.ZigZag;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * <summary>Huffman encoder.</summary>
 * Encode blocks with Huffman
 */
public class HuffmanEncoder extends DirectoryEntry
{
    // Last DC value
    private final int[] previousDc = new int[JpegLimits.DcCodeLimit];
    // AC huffman values frequencies
    private final long[][] acFrequencies = new long[JpegLimits.HuffmanTables][];
    // AC huffman tables
    private final HuffmanTable[] acTables = new HuffmanTable[JpegLimits.HuffmanTables];
    // DC Huffman value frequencies
    private final long[][] dcFrequencies = new long[JpegLimits.HuffmanTables][];
    // DC Huffman tables
    private final HuffmanTable[] dcTables = new HuffmanTable[JpegLimits.HuffmanTables];
    // Restart index for restart markers
    private int restartIndex;

    /**
     * Counts MCUs left before the next restart marker in setTables; restartIndex cycles through 0
     * to 7 to pick the marker code.
     */
    private int restartCounter; // Restart interval counter
    public HuffmanEncoder(DecodeContext context)
    {
        super(context);
    }
	
	
	// <summary>
	// Gets huffman tables
	// <value>The tables.</value>
	@Override
    public HuffmanTable[] getTables()
    {
        GenericList tables = new GenericList();
        // Components in the scan can share table ids, so these flags ensure each id's table is
        // built once. The vertical sampling value serves as the DC table id and the horizontal
        // sampling value as the AC table id, matching the selectors used when counting and
        // encoding.
        boolean[] itemsDc = new boolean[JpegLimits.HuffmanTables];
        boolean[] itemsAc = new boolean[JpegLimits.HuffmanTables];
        ScanHeader scanHeader = getTag3().getScanHeader();
        for (int i = 0; i < scanHeader.componentIds.length; i++)
        {
            byte dcId = getTag3().getFrameHeader().getComponents()[scanHeader.componentIds[i]].getVerticalSampling();
            byte acId = getTag3().getFrameHeader().getComponents()[scanHeader.componentIds[i]].getHorizontalSampling();
            if (!itemsDc[dcId & 0xFF])
            {
                HuffmanTable huffmanTable = buildHuffmanTable(dcFrequencies[dcId & 0xFF]);
                // Class 0 marks a DC table and class 1 an AC table.
                huffmanTable.setTableClass((byte) 0);
                huffmanTable.setId(dcId);
                tables.addItem(huffmanTable);
                itemsDc[dcId & 0xFF] = true;
            }

            if (!itemsAc[acId & 0xFF])
            {
                HuffmanTable huffmanTable = buildHuffmanTable(acFrequencies[acId & 0xFF]);
                huffmanTable.setId(acId);
                huffmanTable.setTableClass((byte) 1);
                tables.addItem(huffmanTable);
                itemsAc[acId & 0xFF] = true;
            }
        }

        return (HuffmanTable[]) tables.toArray(new HuffmanTable[0]);
    }

    /**
     * <summary>Sets huffman tables.
     * <p>Encodes blocks with huffman tables</p></summary>
     * <param name="blocks">The blocks.</param>
     */
    @Override
    public void setTables(CoefficientBlock[] blocks)
    {
        // A marker is due when the previous MCU used up the interval, and it goes before this
        // MCU's data. With interval 2 set by getTagName, the third call writes RST0, after which
        // the counter restarts at 2 and ends at 1.
        if (getTag3().getRestartInterval() != 0 && restartCounter == 0)
        {
            writeRestartMarker(restartIndex);
        }

        for (int i = 0; i < getTag3().getBlockCount(); i++)
        {
            // getPredictors gives the component index for each block of the MCU.
            int compIndex = getTag3().getScanHeader().getPredictors()[i];
            ComponentInfo component = getTag3().getFrameHeader().getComponents()[compIndex];
            // DC prediction here is kept by the component's table index. Its vertical and
            // horizontal sampling values select the DC and AC tables, as in getTables.
            encodeBlock(blocks[i].getCoefficients(), previousDc[component.getTableIndex() & 0xFF],
                    dcTables[component.getVerticalSampling() & 0xFF],
                    acTables[component.getHorizontalSampling() & 0xFF]);
            previousDc[component.getTableIndex() & 0xFF] = blocks[i].getCoefficients()[0];
        }

        // Same condition as above, so the counter and marker index advance only after a marker was
        // written; the index wraps through & 0x07 to stay within RST0 to RST7.
        if (getTag3().getRestartInterval() != 0 && restartCounter == 0)
        {
            restartCounter = getTag3().getRestartInterval();
            restartIndex++;
            restartIndex &= 0x07;
        }

        if (getTag3().getRestartInterval() != 0)
        {
            restartCounter--;
        }

        return;
    }

    @Override
    public void getTag()
    {
        // Flushes the writer after the last MCU.
        getTag3().getWriter().flush();
        return;
    }

    // <summary>
	// Adds the coefficient blocks to calculate frequences
	@Override
    public void addTables(CoefficientBlock[] blocks)
    {
        for (int i = 0; i < blocks.length; i++)
        {
            // Here previous DC values are kept by component index, as in flush.
            int compIndex = getTag3().getScanHeader().getPredictors()[i];
            ComponentInfo component = getTag3().getFrameHeader().getComponents()[compIndex];
            countSymbols(blocks[i].getCoefficients(), previousDc[compIndex],
                    dcFrequencies[component.getVerticalSampling() & 0xFF],
                    acFrequencies[component.getHorizontalSampling() & 0xFF]);
            previousDc[compIndex] = blocks[i].getCoefficients()[0];
        }
    }
	
	
	/**
	 * Adds coefficient blocks to calculate frequencies
	 */
	public void encodeCoefficients(CoefficientBlock[] blocks)
	 {
       		// Counts the same way as addTables, but is bounded by the context's block count
       		// instead of the array length.
       		for (int i = 0; i < getTag3().getBlockCount(); i++)
            {
                int compIndex = getTag3().getScanHeader().getPredictors()[i];
                ComponentInfo component = getTag3().getFrameHeader().getComponents()[compIndex];
                countSymbols(blocks[i].getCoefficients(), previousDc[compIndex],
                        dcFrequencies[component.getVerticalSampling() & 0xFF],
                        acFrequencies[component.getHorizontalSampling() & 0xFF]);
                previousDc[compIndex] = blocks[i].getCoefficients()[0];
            }
	 }

    @Override
    public void getTagName()
    {
        for (int i = 0; i < getTag3().getBlockCount(); i++)
        {
            int compIndex = getTag3().getScanHeader().getPredictors()[i];
            ComponentInfo component = getTag3().getFrameHeader().getComponents()[compIndex];

            // Uses the same matching rule as getTables: an AC table matches by horizontal sampling
            // value and a DC table by vertical. Tables are stored by that id, and a later match
            // overwrites an earlier one.
            for(HuffmanTable table : getTag3().getHuffmanTables().getValues())
            {
                boolean flag = (table.getTableClass() & 0xFF) == 1;
                if (flag)
                {
                    if ((table.getId() & 0xFF) == (component.getHorizontalSampling() & 0xFF))
                    {
                        acTables[component.getHorizontalSampling() & 0xFF] = table;
                    }
                }
                else
                {
                    if ((table.getId() & 0xFF) == (component.getVerticalSampling() & 0xFF))
                    {
                        dcTables[component.getVerticalSampling() & 0xFF] = table;
                    }
                }
            }
        }
        // Encoding starts a fresh DC prediction for every component.
        ArrayUtils.fill(previousDc, 0,previousDc.length);
        // Only a positive interval arms the countdown; otherwise restartCounter keeps its value.
        if (getTag3().getRestartInterval() > 0)
        {
            //Checks restart
            restartCounter = getTag3().getRestartInterval();
        }
    }

    /**
     * <summary>
     * Prepares frequency tables for the scan.
     * <p>Cleans up last DC values</p>
     * </summary>
     */
    @Override
    public void flush()
    {
        ScanHeader scanHeader = getTag3().getScanHeader();
        for (int i = 0; i < scanHeader.componentIds.length; i++)
        {
            // Frequency arrays are created only when missing, so counts accumulate for a table id
            // shared by several components or reused by later scans. The 257 entries cover every
            // byte symbol plus one more.
            boolean flag = dcFrequencies[getTag3().getFrameHeader().getComponents()[scanHeader.componentIds[i]].getVerticalSampling() & 0xFF] == null;
            if (flag)
            {
                dcFrequencies[getTag3().getFrameHeader().getComponents()[scanHeader.componentIds[i]].
                        getVerticalSampling() & 0xFF] = new long[257];
            }

            flag = acFrequencies[getTag3().getFrameHeader().getComponents()[scanHeader.componentIds[i]].
                    getHorizontalSampling() & 0xFF] == null;
            if (flag)
            {
                acFrequencies[getTag3().getFrameHeader().getComponents()[scanHeader.componentIds[i]].
                        getHorizontalSampling() & 0xFF] = new long[257];
            }

            // previousDc is cleared by component id here.
            previousDc[scanHeader.componentIds[i]] = 0;
        }
        return;
    }

    /**
     * Count symbols to create optimized tables
     */
    public void countSymbols(short[] block, int dcDiff, long[] dcFreqs, long[] acFreqs)
    {
        // DC is counted as a difference from the previous value, and its symbol is the bit length
        // of the absolute difference; for example, -5 gives 5, which is three bits, so dcFreqs[3]
        // is bumped.
        int diff = block[0] - dcDiff;
        if (diff < 0)
        {
            diff = -diff;
        }

        int nbArr = 0;
        while (diff != 0)
        {
            ++nbArr;
            diff >>= 1;
        }

        ++dcFreqs[nbArr];
        int zeroes = 0;

        int acLength;

        // AC coefficients are visited in zigzag order while zero runs are counted.
        for (int k = 1; k < JpegLimits.BlockArea; k++)
        {
            acLength = block[ZigZag.ORDER[k]];
            if (acLength == 0)
            {
                zeroes++;
            }
            else
            {
                // Runs over 15 need one 0xF0 symbol per 16 zeros; for example, 20 zeros before a
                // value count one 0xF0 and leave a run of 4.
                while (zeroes > 15)
                {
                    ++acFreqs[0xF0];
                    zeroes -= 16;
                }

                if (acLength < 0)
                {
                    acLength = -acLength;
                }

                // z is the bit length of the magnitude and is at least 1; for example, 6 with two
                // zeros before it gives z 3 and symbol 0x23.
                int z = 1;
                while ((acLength >>= 1) != 0)
                {
                    ++z;
                }

                ++acFreqs[(zeroes << 4) + z];
                zeroes = 0;
            }
        }

        // Trailing zeros are closed with the end-of-block symbol 0x00.
        if (zeroes > 0)
        {
            ++acFreqs[0];
        }
    }
	
	/**
	 * write restart marker 
	 */
	private void writeRestartMarker(int restarIndex)
	{
		
		// Buffered bits are flushed first so that they come before the marker bytes.
		getTag3().getWriter().flush();
		//writing restart markers
		getTag3().getWriter().writeByte((byte)0xff);
		// 0xD0 plus the index gives RST0 to RST7, and DC prediction restarts from zero after the
		// marker.
		getTag3().getWriter().writeByte((byte)(0xd0+restarIndex));
		ArrayUtils.fill(previousDc, 0,previousDc.length);
	}

    private void encodeBlock(short[] block, int prevDC, HuffmanTable dcTable, HuffmanTable acTable)
    {
        // Negative values are decremented so their low bits hold the JPEG one's-complement form;
        // for example, a difference of -3 has size 2 and becomes -4, whose low two bits are 00.
        int DC = block[0] - prevDC;
        int absDC = DC;

        if (DC < 0)
        {
            absDC = -absDC;
            DC--;
        }

        int nbArr = 0;
        while (absDC != 0)
        {
            ++nbArr;
            absDC >>= 1;
        }

        // Categories larger than defaultSize + 1 cannot be coded and raise ArgumentException2.
        if (nbArr > defaultSize + 1)
        {
            throw new ArgumentException2("");
        }

        // The DC size category is written as its Huffman code, followed by that many bits of the
        // difference.
        getTag3().getWriter().writeBits(dcTable.getCodeByValue()[nbArr], dcTable.getLengthByValue()[nbArr]);

        if (nbArr != 0)
        {
            getTag3().getWriter().writeBits(DC, nbArr);
        }

        int zeroes = 0;
        int cRow;
        int acLength;

        for (int k = 1; k < JpegLimits.BlockArea; k++)
        {
            cRow = block[ZigZag.ORDER[k]];

            if (cRow == 0)
            {
                zeroes++;
            }
            else
            {
                // Runs over 15 are written as 0xF0 codes of sixteen zeros each, as in
                // countSymbols.
                while (zeroes > 15)
                {
                    getTag3().getWriter().writeBits(acTable.getCodeByValue()[0xF0], acTable.getLengthByValue()[0xF0]);
                    zeroes -= 16;
                }

                acLength = cRow;
                if (cRow < 0)
                {
                    cRow = -cRow;
                    acLength--;
                }
                int acRow = 1;
                while ((cRow >>= 1) != 0)
                {
                    ++acRow;
                }

                // AC sizes are limited to defaultSize.
                if (acRow > defaultSize)
                {
                    throw new ArgumentException2("");
                }

                // The run goes in the high nibble and the size in the low nibble, the same symbol
                // countSymbols counted.
                int zerosAndSize = (zeroes << 4) + acRow;
                getTag3().getWriter().writeBits(acTable.getCodeByValue()[zerosAndSize],
                        acTable.getLengthByValue()[zerosAndSize]);
                getTag3().getWriter().writeBits(acLength, acRow);
                zeroes = 0;
            }
        }

        // The end-of-block code 0x00 closes trailing zeros; a block ending with a nonzero value
        // needs none.
        if (zeroes > 0)
        {
            getTag3().getWriter().writeBits(acTable.getCodeByValue()[0x00], acTable.getLengthByValue()[0x00]);
        }
    }
}
