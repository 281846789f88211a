/*
 * Decodes one MCU of baseline sequential JPEG data per call into 64-coefficient blocks. reset
 * binds, for each block slot, the DC and AC tables that match that slot's component. decodeBlock
 * reads the DC difference, adds it to the component's predictor, then fills AC coefficients from
 * run/size symbols in zigzag order. The work is done on a duplicate of bitState, which is copied
 * back on every return, including failures. restartInterval counts down the MCUs until
 * handleRestart expects an RST marker and clears the predictors, and reset needs to run before
 * decodeBlock so the table slots are filled.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.huffman2;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ArrayBase;
import com.belvovio.viewer.internal.c.a.ps.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg.ZigZag;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.DecodeState;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameComponent;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.HuffmanTable;

import java.util.Arrays;
import java.util.Iterator;

public class HuffmanDecoder2 extends HuffmanCodecBase
{
    private final HuffmanTable[] acTables;
    private final HuffmanTable[] dcTables;
    private int restartInterval;
    private HuffmanCodecBase.BitState bitState;

    public HuffmanDecoder2(DecodeState state)
    {
        super(state);
        this.frame = state;
        this.dcTables = new HuffmanTable[10];
        this.acTables = new HuffmanTable[10];
        // getBitCount is used as the restart interval in MCUs; zero turns restart handling off.
        this.restartInterval = this.frame.getBitCount();
        this.bitState = new HuffmanCodecBase.BitState();
    }

    @Override
    public int decodeBlock(short[][] blocks)
    {
        // The interval has run out, so an RST marker comes before this MCU.
        if (this.frame.getBitCount() != 0 && this.restartInterval == 0)
        {
            this.handleRestart();
        }

        int[] componentIndices = this.frame.getColorMap().getTableSelectors();
        int blockCount = this.frame.getColorMap().getSampleCount();
        int[] naturalOrder = ZigZag.naturalOrder;
        HuffmanCodecBase.BitState state = this.bitState.duplicate();

        for (int blockIndex = 0; blockIndex < blockCount; ++blockIndex)
        {
            short[] block = blocks[blockIndex];
            int symbol = 0;
            boolean failed;
            int[] symbolRef = new int[]{symbol};
            HuffmanCodecBase.BitState[] stateRef = new HuffmanCodecBase.BitState[]{state};
            // Tables are indexed by block slot within the MCU, not by table id.
            failed = !this.decodeSymbol(this.dcTables[blockIndex], symbolRef, stateRef);
            symbol = symbolRef[0];
            state = stateRef[0];
            if (failed)
            {
                stateRef[0].copyTo(this.bitState);
                return -1;
            }

            // DC sizes above 15 fall outside extendSign's tables.
            if (symbol > 15)
            {
                stateRef[0].copyTo(this.bitState);
                return -1;
            }

            if (symbol != 0)
            {
                failed = !this.ensureBits(symbol, stateRef);
                state = stateRef[0];
                if (failed)
                {
                    stateRef[0].copyTo(this.bitState);
                    return -1;
                }

                int rawBits = readBits(symbol, stateRef);
                state = stateRef[0];
                symbol = extendSign(rawBits, symbol);
            }

            int component = componentIndices[blockIndex];
            int value;
            // Example: predictor 100 and difference -5 give 95, which is stored in the block and
            // kept as this component's next predictor.
            symbol += this.predictors[component];
            this.predictors[component] = value = symbol;
            block[0] = (short) symbol;

            // Only nonzero coefficients are written; positions covered by zero runs or after
            // end-of-block keep their previous contents.
            for (int coefficient = 1; coefficient < 64; ++coefficient)
            {
                symbolRef[0] = value;
                failed = !this.decodeSymbol(this.acTables[blockIndex], symbolRef, stateRef);
                symbol = symbolRef[0];
                state = stateRef[0];
                if (failed)
                {
                    stateRef[0].copyTo(this.bitState);
                    return -1;
                }

                // The high nibble is the zero run and the low nibble the size: 0x23 skips two
                // zeros, then reads a 3-bit value.
                int zeroRun = symbol >> 4;
                value = symbol & 15;
                if (value != 0)
                {
                    coefficient += zeroRun;
                    failed = !this.ensureBits(value, stateRef);
                    state = stateRef[0];
                    if (failed)
                    {
                        stateRef[0].copyTo(this.bitState);
                        return -1;
                    }

                    int rawBits = readBits(value, stateRef);
                    state = stateRef[0];
                    value = extendSign(rawBits, value);
                    // A run can move past position 63; the value is then read but dropped.
                    if (coefficient < 64)
                    {
                        block[naturalOrder[coefficient]] = (short) value;
                    }
                }
                else
                {
                    // Size 0 with run 15 (0xF0) stands for 16 zeros, 15 here plus the loop
                    // increment; size 0 with any other run ends the block.
                    if (zeroRun != 15)
                    {
                        break;
                    }

                    coefficient += 15;
                }
            }
        }

        // Commits the consumed bits and counts this MCU toward the restart interval.
        state.copyTo(this.bitState);
        --this.restartInterval;
        return blockCount;
    }

    @Override
    public void reset()
    {
        int sampleCount = this.frame.getColorMap().getSampleCount();
        int[] componentIndices = this.getFrame().getColorMap().getTableSelectors();
        FrameComponent[] components = this.frame.getHeader().getComponents();

        for (int index = 0; index < sampleCount; ++index)
        {
            FrameComponent component = components[componentIndices[index]];
            Iterator iterator = this.frame.getStateList().getTables().iterator();

            try
            {
                while (iterator.hasNext())
                {
                    HuffmanTable table = (HuffmanTable)iterator.next();
                    if ((table.getTableClass() & 255) == 1)
                    {
                        if ((table.getTableId() & 255) == (component.getAcTableId() & 255))
                        {
                            this.acTables[index] = table;
                        }
                        continue;
                    }

                    if ((table.getTableId() & 255) == (component.getDcTableId() & 255))
                    {
                        this.dcTables[index] = table;
                    }
                }
            }
            finally
            {
                if (TypeHelper.isInstance(iterator, ArrayBase.class))
                {
                    ((ArrayBase)iterator).dispose();
                }
            }
        }

        this.restartInterval = this.frame.getBitCount();
        this.bitState = new HuffmanCodecBase.BitState();
    }

    /**
     * Buffered bits are dropped because entropy data restarts on a byte boundary after a marker.
     * Only RST0 to RST7 (208 to 215) are accepted, and they reset every DC predictor to zero;
     * anything else throws.
     */
    private void handleRestart()
    {
        this.bitState.count = 0;
        this.restartInterval = this.frame.getBitCount();
        byte marker = this.byteSource.readMarker();
        if ((marker & 255) >= 208 && (marker & 255) <= 215)
        {
            Arrays.fill(this.predictors, 0);
        }
        else
        {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception("Invalid jpeg marker");
        }
    }
}
