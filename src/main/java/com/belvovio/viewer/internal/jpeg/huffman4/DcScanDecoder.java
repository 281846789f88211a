/*
 * Decodes the DC values of a JPEG scan. endScan binds each scan component to the cached Huffman
 * table whose id matches its high nibble, then empties the bit buffer. decodeBlocks then decodes
 * one value per scan component, and decodeDc decodes a single value with the first component's
 * table. Each value goes through decodeCoefficient: it reads a size category with the inherited
 * table decoder, takes that many raw bits and sign-extends them. The tables are filled only by
 * endScan, so it has to run before any decoding.
 */
package com.belvovio.viewer.internal.jpeg.huffman4;

import com.belvovio.viewer.internal.core.imaging.lib.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.jpeg8.DecoderState;
import com.belvovio.viewer.internal.jpeg8.HuffmanTable;
import com.belvovio.viewer.internal.jpeg8.RenderState;
import com.belvovio.viewer.internal.jpeg8.ScanHeader;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

// Decodes one Huffman-coded value per component, using the table selected by the component's high nibble.
public class DcScanDecoder extends HuffmanDecoder2 {
    /**
     * Decoding tables indexed by a component's high nibble; dcTableIndex rejects any index of 10
     * or more, including a negative byte, which masks to 128-255.
     */
    private final HuffmanTable[] dcTables;
    /**
     * Bit buffer carried across decode calls; endScan replaces it with an empty one.
     */
    private BitBuffer savedState;

    public DcScanDecoder(RenderState context) {
        super(context);

        dcTables = new HuffmanTable[10];
        savedState = new BitBuffer();
    }

    @Override
    public int decodeBlock(short[][] block) {
        // Callers use decodeDc or decodeBlocks instead; this entry point always throws.
        throw new FontFormatException2();
    }

    @Override
    public void endScan() {
        for (int i = 0; i < getContext().getFrame().getBitCount(); i++) {
            int componentIndex = getContext().getFrame().getDcPredictors()[i];
            DecoderState component = getContext().getTransform().getComponents()[componentIndex];
            // Searches the cached tables in order and keeps the first whose id equals the high
            // nibble; with no match, the slot keeps whatever table it held before.
            Iterator iterator = getContext().getEntryCache().getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    HuffmanTable entry = (HuffmanTable) iterator.next();
                    if (entry.getTableId() == component.getHighNibble()) {
                        dcTables[dcTableIndex(component)] = entry;
                        break;
                    }
                }
            } finally {
                // Releases the iterator if it is Disposable, even when dcTableIndex throws for an
                // out-of-range id.
                if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        // Drops any buffered bits so the next decode starts empty and refills from the reader.
        savedState = new BitBuffer();
    }

    public final boolean decodeDc(short[] block) {
        // Uses the table of the scan's first listed component.
        int componentIndex = getContext().getFrame().getDcPredictors()[0];
        DecoderState component = getContext().getTransform().getComponents()[componentIndex];
        return decodeCoefficient(block, dcTables[dcTableIndex(component)]);
    }

    private int dcTableIndex(DecoderState component) {
        // Masks the byte to 0-255 before the bounds check.
        int tableIndex = component.getHighNibble() & 255;
        if (tableIndex >= dcTables.length)
            throw new FontFormatException2("Invalid Huffman table index.");
        return tableIndex;
    }

    public final boolean decodeBlocks(short[] block) {
        ScanHeader header = getContext().getFrame();
        for (int i = 0; i < header.getBitCount(); i++) {
            int componentIndex = header.getDcPredictors()[i];
            DecoderState component = getContext().getTransform().getComponents()[componentIndex];
            short[] coefficient = new short[]{0};
            // Each component decodes into a fresh one-element array; when data runs out the method
            // returns false, leaving the entries of earlier components already written to block.
            boolean valueRef = !decodeCoefficient(coefficient, dcTables[dcTableIndex(component)]);
            short value = coefficient[0];
            if (valueRef) {
                return false;
            }
            block[i] = value;
        }
        return true;


    }

    private boolean decodeCoefficient(short[] block, HuffmanTable entry) {
        int valueRef = 0;
        int code = valueRef;
        int[] codeRef = new int[]{code};
        BitBuffer[] savedStateRef = new BitBuffer[]{savedState};
        boolean flag1 = !decodeWithTable(entry, codeRef, savedStateRef);
        code = codeRef[0];
        // Copies the array's buffer back into savedState so the field holds the consumed position
        // whichever object the array refers to.
        savedStateRef[0].copyTo(savedState);

        if (flag1)
            return false;
        // The decoded symbol is the bit count of the value that follows; 0 means a zero value with
        // no extra bits.
        if (code < 0 || code > 15)
            throw new FontFormatException2("Corrupt JPEG data: bad Huffman code.");
        if (code != 0) {
            savedStateRef[0] = savedState;
            boolean flag2 = !ensureBits(code, savedStateRef);
            savedStateRef[0].copyTo(savedState);
            if (flag2)
                return false;
            savedStateRef[0] = savedState;
            int bits = receiveBits(code, savedStateRef);
            savedStateRef[0].copyTo(savedState);
            // Example: category 3 with raw bits 010 gives 2, which is below 4, so extendSign
            // returns 2 - 7 = -5; raw bits 101 stay 5.
            code = extendSign(bits, code);
        }

        block[0] = (short) code;
        return true;
    }
}
