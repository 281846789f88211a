/*
 * Decodes baseline Huffman-coded coefficients for the current scan. reset fills the table slots:
 * for each data unit of the scan it takes the first table from the context's segment values whose
 * table id equals the component's horizontal sampling value, and stores it under that value. reset
 * also starts a new bit buffer. decodeDc and decodeAc then decode each value through
 * decodeCoefficient, which reads one Huffman symbol, reads that many extra bits and sign-extends
 * them. The table slots are only filled by reset, so it has to run before decoding, and
 * decodeBlocks always throws.
 */
package com.belvovio.viewer.internal.c.a.i.internal.huffman;

import com.belvovio.viewer.internal.common.imaging.core.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.FrameState;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ScanHeader;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

/**
 * Baseline (sequential) huffman entropy decoder
 */
public class BaselineDecoder extends HuffmanCodec {
    /**
     * Huffman tables
     */
    private final HuffmanTable[] huffmanTables;
    /**
     * Codec state
     */
    private HuffmanCodec.BitBuffer bitContext;

    /**
     * Creates new instance of baseline huffman decoder
     */
    public BaselineDecoder(FrameState currentState) {
        super(currentState);
        // Slots 0 to 9, indexed by a component's horizontal sampling value masked to 0..255.
        huffmanTables = new HuffmanTable[10];
        bitContext = new HuffmanCodec.BitBuffer();
    }

    /**
     * Does not supported in this codec
     */
    @Override
    public int decodeBlocks(final short[][] blocks) {
        // Callers decode through decodeDc and decodeAc instead, so this entry point always throws.
        throw new NotSupportedException();
    }

    /**
     * Resets internal codec state
     */
    @Override
    public void reset() {
        // getBitsLeft of the scan header is used as the number of data units to visit, and each
        // entry of getDataUnits is a component index.
        int total = context.getWriter().getBitsLeft();
        for (int p = 0; p < total; p++) {
            int compIndex = getContext().getWriter().getDataUnits()[p];
            ComponentInfo compInfo = context.getHeader().getComponents()[compIndex];
            {
                // Values are scanned in collection order, and the break keeps the first match, so
                // a later table with the same id is never stored.
                Iterator table1 = context.getSegments().getValues().iterator();
                try {
                    // Take the first table matching the component
                    while (table1.hasNext()) {
                        HuffmanTable table = (HuffmanTable) table1.next();
                        if ((table.getTableId() & 255) == (compInfo.getHorizontalSampling() & 255)) {
                            huffmanTables[compInfo.getHorizontalSampling() & 255] = table;
                            break;
                        }
                    }
                } finally {
                    // Runs on break, on normal exit and on exception, so a disposable iterator is
                    // released in every case.
                    if (TypeHelper.isInstanceOf(table1, Disposable.class)) {
                        ((Disposable) table1).dispose();
                    }
                }
            }
        }
        // Reintialize local bit counter
        this.bitContext = new HuffmanCodec.BitBuffer();
    }

    /**
     * Decodes one DC value
     */
    public boolean decodeDc(final short[] block) {
        // The DC value always uses the table slot of component 0, whichever components the scan
        // holds.
        ComponentInfo compInfo = context.getHeader().getComponents()[0];
        HuffmanTable table = this.huffmanTables[compInfo.getHorizontalSampling() & 255];
        return decodeCoefficient(block, table);
    }

    /**
     * Decodes bunch of AC values
     */
    public boolean decodeAc(final short[] block) {
        ScanHeader mcu = context.getWriter();
        int total = mcu.getBitsLeft();
        // A one-element array serves as the out-parameter that decodeCoefficient writes into.
        short[] value = new short[]
				{0};
        for (int p = 0; p < total; p++) {
            int compIndex = mcu.getDataUnits()[p];
            ComponentInfo compInfo = context.getHeader().getComponents()[compIndex];
            value[0] = 0;
            final boolean failure = !decodeCoefficient(value, this.huffmanTables[compInfo.getHorizontalSampling() & 255]);
            short sample = value[0];
            // Returns at the first failing unit, and entries already written to block stay as they
            // are.
            if (failure) {
                return false;
            }
            // Entry p belongs to data unit p, so block needs at least as many entries as there are
            // units.
            block[p] = sample;
        }
        return true;
    }

    /**
     * Decodes single DC/AC coefficient
     *
     * @return true if the coefficient was decoded successfully
     */
    private boolean decodeCoefficient(final short[] result, final HuffmanTable table) {
        final int[] code = new int[]
				{0};
        {
            // Huffman table
            final boolean failure2 = !decodeValue(table, code, this.bitContext);
            // If the symbol can't be decoded, result is left unchanged and false is returned.
            if (failure2) {
                return false;
            }
        }
        int symbol = code[0];
        int coefficient = 0;
        // DC category = 0 means that DC coeff is equal to 0
        if (symbol != 0 && symbol != 16) // symbol = 16 is a special case 
        {
            {
                // current huffman code
                final boolean failure1 = !ensureBits(symbol, this.bitContext);
                // If too few bits are available for the category, it fails before any bit is
                // consumed as a value.
                if (failure1) {
                    return false;
                }
            }
            // get needed bits      
            coefficient = readBits(symbol, this.bitContext);
        }
        // For symbol 0 or 16, coefficient stays 0 and is passed to extendSign together with the
        // symbol.
        result[0] = (short) extendSign(coefficient, symbol);
        return true;
    }
}
