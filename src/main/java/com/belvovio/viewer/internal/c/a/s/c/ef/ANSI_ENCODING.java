/*
 * Gathers how often each DC magnitude category occurs, turns those counts into DC Huffman tables,
 * and then writes Huffman-coded DC values through a BitWriter2. Both arrays are indexed by a
 * component's high nibble, so components that share a table number share counts and codes. A pass
 * calls allocateFrequencyTables before countDcDiffs or countDcFirst, and buildTables after
 * counting. loadTables then fills huffTables from the encoder state's entries; only after that can
 * encodeDcDiffs or encodeDcFirst run, and flush pushes out pending bits.
 */
package com.belvovio.viewer.internal.c.a.s.c.ef;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.jpeg8.BitWriter2;
import com.belvovio.viewer.internal.jpeg8.DecoderState;
import com.belvovio.viewer.internal.jpeg8.FrameState;
import com.belvovio.viewer.internal.jpeg8.HuffmanTable;
import com.belvovio.viewer.internal.jpeg8.ScanHeader;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

public class ANSI_ENCODING
{
    /**
     * Slots 0..3 each hold 257 counts: categories in the low entries, and index 256 for the
     * reserved symbol that CellType.buildTable sets.
     */
    private final long[][] freqTables = new long[4][];
    private final HuffmanTable[] huffTables = new HuffmanTable[4];
    private FrameState encoderState;
    private BitWriter2 bitWriter;

    /**
     * Collects DC value statistics, builds Huffman tables from them and writes Huffman-coded DC values.
     */
    public ANSI_ENCODING(FrameState encoderState, BitWriter2 rawJpegStreamWriter)
    {
        if (encoderState == null)
        {
            throw new ArgumentNullException3("encoderState");
        }
        if (rawJpegStreamWriter == null)
        {
            throw new ArgumentNullException3("rawDataWriter");
        }

        this.encoderState = encoderState;
        bitWriter = rawJpegStreamWriter;


    }

    /**
     * Creates a count array only for table numbers that the current frame's components use, and
     * keeps an existing one, so counts from earlier calls survive.
     */
    public final void allocateFrequencyTables()
    {
        final ScanHeader scanHeaderPrevRef = encoderState.getCurrentFrame();
        int context;
        for (int i = 0; i < scanHeaderPrevRef.scanComponents.length; i++)
        {
            context = encoderState.getTransform().getComponents()[scanHeaderPrevRef.scanComponents[i]].getHighNibble() & 0xFF;

            if (freqTables[context] == null)
            {
                freqTables[context] = new long[257];
            }
        }
    }

    /**
     * Counts one category for each of the first getScaleX() entries of dctBlock. Each entry's
     * component comes from the frame's DC predictor list, and its table from that component's high
     * nibble.
     */
    public final void countDcDiffs(short[] dctBlock)
    {
        final ScanHeader scanHeaderPrevRef = encoderState.getCurrentFrame();
        for (int i = 0; i < encoderState.getScaleX(); i++)
        {

            int componentOrder = scanHeaderPrevRef.getDcPredictors()[i];
            final DecoderState tableNumbers = encoderState.getTransform().getComponents()[componentOrder];
            countMagnitude(dctBlock[i], freqTables[tableNumbers.getHighNibble() & 0xFF]);
        }
    }

    //Counts the DC step

    public final void countDcFirst(short dctBlock)
    {
        // Single-value form: counts against the table of component 0.
        final DecoderState tableNumbers = encoderState.getTransform().getComponents()[0];
        countMagnitude(dctBlock, freqTables[tableNumbers.getHighNibble() & 0xFF]);
    }

    //Builds a new set of tables for the upcoming step

    public final HuffmanTable[] buildTables()
    {
        // Keeps the same table from being built twice when several scan components share a table
        // number; the first component seen decides.
        final boolean[] tablesFound = new boolean[4];
        final ItemList<HuffmanTable> tables = new ItemList<HuffmanTable>();
        int context;
        byte tableNumber;

        final ScanHeader scanHeaderPrevRef = encoderState.getCurrentFrame();
        for (int i = 0; i < scanHeaderPrevRef.scanComponents.length; i++)
        {
            tableNumber = encoderState.getTransform().getComponents()[scanHeaderPrevRef.scanComponents[i]].getHighNibble();

            if (tablesFound[tableNumber & 0xFF])
            {
                continue;
            }
            context = tableNumber & 0xFF;
            // buildTable consumes the counts: it overwrites index 256 and zeroes merged entries,
            // so this array cannot feed a second build.
            final HuffmanTable temp = CellType.buildTable(freqTables[context]);

            // Class 0 marks the result as a DC table, and the component's table number becomes its
            // id.
            temp.setTableClass((byte) 0);
            temp.setTableId(tableNumber);
            tables.addItem(temp);
            tablesFound[context] = true;

        }
        return tables.toArray(new HuffmanTable[0]);
    }

    //Loads the tables for this step

    public final void loadTables()
    {
        int context;

        //Transfer these tables to the local collection.

        for (int i = 0; i < encoderState.getScaleX(); i++)
        {

            // For each component, the first entry whose id matches its high nibble is taken; with
            // no match, the slot keeps whatever it held before.
            final int componentOrder = encoderState.getCurrentFrame().getDcPredictors()[i];
            final DecoderState tableNumbers = encoderState.getTransform().getComponents()[componentOrder];

            final Iterator<?> iter = encoderState.getByteEntries().getValues().iterator();
            try
            {
                while (iter.hasNext())
                {
                    final HuffmanTable item = (HuffmanTable) iter.next();
                    if (item != null && item.getTableId() == tableNumbers.getHighNibble())
                    {
                        context = tableNumbers.getHighNibble() & 0xFF;
                        huffTables[context] = item;
                        break;
                    }
                }
            }
            finally
            {
                // The iterator is disposed in finally, so it is released even when the cast in the
                // loop throws.
                if (TypeUtil.isAssignable(iter, Disposable.class))
                {
                    ((Disposable) iter).dispose();
                }
            }
        }
    }

    public final void flush()
    {
        bitWriter.flush();
    }

    //Encodes the DC differences for the step.

    public final void encodeDcDiffs(short[] dctBlock)
    {
        int component;
        final ScanHeader scanHeaderPrevRef = encoderState.getCurrentFrame();
        for (int i = 0; i < dctBlock.length; i++)
        {
            component = scanHeaderPrevRef.getDcPredictors()[i];
            final DecoderState tableNumbers = encoderState.getTransform().getComponents()[component];
            // Here the loop length comes from dctBlock itself, one entry per DC predictor slot.
            encodeMagnitude(dctBlock[i], huffTables[(tableNumbers.getHighNibble() & 0xFF)]);
        }
    }

    public final void encodeDcFirst(short dctBlock)
    {
        final DecoderState tableNumbers = encoderState.getTransform().getComponents()[0];
        encodeMagnitude(dctBlock, huffTables[(tableNumbers.getHighNibble() & 0xFF)]);
    }




    // Number of bits to represent the integer (bit length)

    private static void countMagnitude(short v, long[] freqs)
    {
        // The category is the bit length of |v|: for v = -5, 5 is 101, so cat is 3, and v = 0
        // gives category 0. The largest short magnitude, 32768, gives 16, which fits the 257
        // slots.
        int tempMag = v;
        if (tempMag < 0)
        {
            tempMag = -tempMag;
        }
        int cat = 0;
        while (tempMag != 0)
        {
            cat++;
            tempMag >>= 1;
        }

        freqs[cat]++;
    }

    private void encodeMagnitude(short v, HuffmanTable table)
    {
        int tempMag = v;
        // For negatives, amp becomes v - 1: v = -5 gives -6, whose lowest three bits 010 are the
        // complement of 101.
        int amp = tempMag;
        if (tempMag < 0)
        {
            tempMag = -tempMag;
            amp--;
        }

        int cat = 0;
        while (tempMag != 0)
        {
            cat++;
            tempMag >>= 1;
        }

        // The category's Huffman code goes first, and amplitude bits follow only for a non-zero
        // category, since category 0 already means the value 0.
        bitWriter.writeBits(table.getCodeByValue()[cat], table.getCodeLengthByValue()[cat]);

        if (cat != 0)
        {
            bitWriter.writeBits(amp, cat);
        }
    }

}
