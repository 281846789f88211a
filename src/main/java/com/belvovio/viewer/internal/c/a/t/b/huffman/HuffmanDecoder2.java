/*
 * Decodes Huffman-coded values for the components of a scan, one value per component, through the
 * bit buffer logic of the base class. loadTables must run first: for each scan component it picks
 * the cached table whose id matches the component's high nibble, then starts a fresh bit state.
 * decodeDc and decodeBlock then read a size symbol and its extra bits through decodeCoefficients.
 * The bulk decodeBlocks entry point is not supported.
 */
package com.belvovio.viewer.internal.c.a.t.b.huffman;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.jpeg10.DecoderContext;
import com.belvovio.viewer.internal.jpeg10.HuffmanTable;
import com.belvovio.viewer.internal.jpeg10.ScanComponent;
import com.belvovio.viewer.internal.jpeg10.ScanHeader;
import com.belvovio.viewer.internal.ported.imaging.core.system.NotSupportedException;

import java.util.Iterator;

/**
 * The huffman decoder.
 */
public class HuffmanDecoder2 extends HuffmanDecoderBase {
    /**
     * Ten slots indexed by table id, filled by loadTables; a slot stays null if no cached table
     * has that id.
     */
    private final HuffmanTable[] huffmanTables;
    /**
     * Bit reader state shared by all decode calls and replaced by loadTables.
     */
    private BitState bitState = new BitState();

    /**
     * The ctor.
     *
     * @param state State to decode.
     */
    public HuffmanDecoder2(DecoderContext state) {
        super(state);
        this.huffmanTables = new HuffmanTable[10];
        this.bitState = new BitState();
    }

    @Override
    public int decodeBlocks(short[][] blocks) {
        throw new NotSupportedException();
    }

    @Override
    public void loadTables() {
        // getLastCount gives the number of components in the scan, and getValues gives their
        // palette indexes.
        for (int i = 0; i < state.getDecodeState().getLastCount(); i++) {
            int ci = getState().getDecodeState().getValues()[i];
            ScanComponent comp = state.getPalette().getComponents()[ci];
            Iterator<HuffmanTable> iterator = state.getFrameCache().getCollection().getIterator();
            try {
                while (iterator.hasNext()) {
                    HuffmanTable t = iterator.next();
                    if (t.getTableId() == comp.getHighNibble()) {
                        huffmanTables[comp.getHighNibble() & 0xFF] = t;
                        break;
                    }
                }
            } finally {
                // The iterator is closed when it is closeable, even if the search stops early or
                // throws.
                if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                    ((CloseableIterator) iterator).close();
                }
            }
        }

        // Starting from an empty bit state means bits left over from earlier data are not reused.
        bitState = new BitState();
    }

    public final boolean decodeDc(short[] dc) {
        // Uses the table of the scan's first listed component.
        ScanComponent comp = state.getPalette().getComponents()[state.getDecodeState().getValues()[0]];
        return decodeCoefficients(dc, huffmanTables[comp.getHighNibble() & 0xFF]);
    }

    /**
     * Writes one value per scan component into block[0] to block[count-1] in scan order. On a
     * failed decode it returns false, and the entries already written stay as they are.
     */
    public final boolean decodeBlock(short[] block) {
        int i;
        int componentIndex;
        ScanComponent comp;
        ScanHeader seg = state.getDecodeState();
        for (i = 0; i < seg.getLastCount(); i++) {
            componentIndex = seg.getValues()[i];
            comp = state.getPalette().getComponents()[componentIndex];
            int s = 0;

            short[] temp = new short[]{0};
            boolean decodeSucceeded = decodeCoefficients(temp, huffmanTables[comp.getHighNibble() & 0xFF]);
            s = temp[0];

            if (!decodeSucceeded) {
                return false;
            }

            block[i] = (short) s;
        }
        return true;
    }

    /**
     * The decoded symbol is the value's bit count; that many further bits are read and
     * sign-extended. Example: symbol 3 with bits 010 gives 2, which is below the threshold 4, so
     * extend returns 2-7=-5; bits 101 give 5. Symbol 0 gives 0 and reads no extra bits.
     */
    private boolean decodeCoefficients(short[] coef, HuffmanTable dc) {
        HuffmanTable h = dc;
        // The one-element array lets the helpers update the state in place; s[0] is bitState
        // itself, so the copies back keep it current.
        BitState[] s = new BitState[]{bitState};
        int[] symbol = new int[]{0};
        boolean decodeSucceeded = decodeHuffman(h, symbol, s);
        int t = symbol[0];
        s[0].copyTo(bitState);

        if (!decodeSucceeded) {
            return false;
        }

        if (t != 0) {
            s[0] = bitState;
            boolean ensureBitsSucceeded = ensureBits(t, s);
            s[0].copyTo(bitState);

            if (!ensureBitsSucceeded) {
                return false;
            }

            s[0] = bitState;
            int basis = receiveBits(t, s);
            s[0].copyTo(bitState);

            t = extend(basis, t);
        }

        coef[0] = (short) t;
        return true;
    }
}
