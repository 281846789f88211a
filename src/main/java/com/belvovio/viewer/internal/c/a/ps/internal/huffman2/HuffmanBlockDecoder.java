/*
 * Decodes Huffman-coded values in which each symbol gives a bit count, and that many following
 * bits, sign-extended by extendSign, form the value. reset must run first for each scan: for every
 * component the scan lists, it picks the cached table whose id equals that component's AC table
 * id, then starts a new bit state. decodeFirst reads one value with the first listed component's
 * table, and decodeRow reads one value per listed component in list order. Both go through
 * decodeCoefficient, which carries the shared bit state from call to call.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.huffman2;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.DecodeState;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameComponent;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.HuffmanTable;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.ScanHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;

import java.util.Iterator;

public class HuffmanBlockDecoder extends HuffmanCodecBase {
    //
// The actual code tables used for the current scan.
//
    private final HuffmanTable[] codeTables = new HuffmanTable[0xA];

    /**
     * Bit-reader position shared by all decode calls of a scan; decodeCoefficient hands it to the
     * base-class readers in a one-element array and copies the result back after each step.
     */
    private BitState decoderState = new BitState();

    //
// Initializes a new instance using the specified decoder state.
//
// <param name="state">The current decoder state.</param>
    public HuffmanBlockDecoder(DecodeState state) {
        super(state);
    }

    //
// Block decoding is not supported by this decoder.
//
// <param name="blocks">The DCT coefficient block to decode.</param>
    @Override
    public int decodeBlock(short[][] blocks) {
        // The block interface always throws here; callers of this decoder use decodeFirst or
        // decodeRow.
        throw new NotSupportedException();
    }

    @Override
    public void reset() {
        int sampleCount = frame.getColorMap().getSampleCount();
        for (int i = 0; i < sampleCount; i++) {
            int tableSelector = getFrame().getColorMap().getTableSelectors()[i];

            // Use the first cached table whose id matches the component's table id.
            FrameComponent component = frame.getHeader().getComponents()[tableSelector];
            // If no cached table matches, the slot keeps whatever it held before, whether null or
            // a table from an earlier scan. Table ids must be below 10, the length of codeTables.
            Iterator iterator = frame.getStateList().getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    HuffmanTable stateTable = (HuffmanTable) iterator.next();
                    if ((stateTable.getTableId() & 0xff) == (component.getAcTableId() & 0xff)) {
                        this.codeTables[component.getAcTableId() & 0xff] = stateTable;
                        break;
                    }
                }
            } finally {
                // Runs in finally, so the iterator is disposed even when the loop leaves through
                // break.
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // Replaced after the tables are chosen, so the next scan starts reading with a new
        // BitState.
        this.decoderState = new BitState();
    }

    public boolean decodeFirst(short[] blocks) {
        // Uses the table of the scan's first listed component.

        int tableSelector = frame.getColorMap().getTableSelectors()[0];
        FrameComponent component = frame.getHeader().getComponents()[tableSelector];
        return decodeCoefficient(blocks, codeTables[component.getAcTableId() & 0xff]);
    }

    public boolean decodeRow(short[] blocks) {
        ScanHeader colorMap = frame.getColorMap();
        int sampleCount = colorMap.getSampleCount();

        for (int block = 0; block < sampleCount; block++) {
            int tableSelector = colorMap.getTableSelectors()[block];

            FrameComponent component = frame.getHeader().getComponents()[tableSelector];

            // One-element array used as an out parameter; its value is stored only when decoding
            // succeeded.
            short[] label_fail = new short[]{0};
            boolean fail = !decodeCoefficient(label_fail,
                    codeTables[component.getAcTableId() & 0xff]);
            short id = label_fail[0];

            if (fail) {
                // Stops at the first component that fails; values for earlier components are
                // already written into blocks.
                return false;
            }

            blocks[block] = id;
        }

        return true;
    }

    private boolean decodeCoefficient(short[] value, HuffmanTable codeTable) {

        int[] label_fail = new int[]{0};
        BitState[] label_state = new BitState[]{decoderState};
        boolean fail = !decodeSymbol(codeTable, label_fail, label_state);
        int symbol = label_fail[0];

        // The state is copied back even on failure, so bits consumed before the failure stay
        // consumed.
        label_state[0].copyTo(decoderState);

        if (fail) {
            return false;
        }

        // A symbol of 0 means the value is 0 and no extra bits follow; otherwise the symbol is the
        // number of bits to read, so 3 reads three bits that extendSign turns into a signed value.
        if (symbol != 0) {
            label_state[0] = decoderState;
            fail = !ensureBits(symbol, label_state);
            label_state[0].copyTo(decoderState);
            if (fail) {
                return false;
            }

            label_state[0] = decoderState;
            int bits = readBits(symbol, label_state);
            label_state[0].copyTo(decoderState);
            symbol = HuffmanCodecBase.extendSign(bits, symbol);
        }

        value[0] = (short) symbol;

        return true;
    }
}
