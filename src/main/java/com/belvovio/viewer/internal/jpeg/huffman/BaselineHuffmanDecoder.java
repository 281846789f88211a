/*
 * Decodes the values of a scan one magnitude category at a time. loadTables must run first for
 * each scan. For every scan component it picks the first Huffman table in the scan state whose id
 * equals the component's high coding flags, stores it in the slot for that id, and resets the bit
 * reader. decodeDc decodes one value with the first scan component's table. decodeCoefficients
 * decodes one value per scan component into consecutive block entries. Both go through decodeValue
 * and share its bit state.
 */
package com.belvovio.viewer.internal.jpeg.huffman;

import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegDecoderState2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegScanHeader;
import com.belvovio.viewer.internal.common.ported.drawing.imaging.reflection2.IDisposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class BaselineHuffmanDecoder extends ScanDecoder {
    /**
     * Slots indexed by table id; tableIndex limits ids to 0..9.
     */
    private final HuffmanTable[] huffmanTables = new HuffmanTable[10];
    /**
     * Bit buffer shared by all decode calls; loadTables replaces it so that leftover bits from an
     * earlier scan are not reused.
     */
    private ScanDecoder.BitState state = new ScanDecoder.BitState();

    /**
     * Initializes a new instance of the BaselineHuffmanDecoder class.
     */
    public BaselineHuffmanDecoder(JpegDecoderState2 decoderState) {
        super(decoderState);
    }

    @Override
    public int decodeBlocks(short[][] blocks) {
        // In this class, only decodeDc and decodeCoefficients decode values.
        throw new NotSupportedException2();
    }

    @Override
    public void loadTables() {
        // getBlockRow is used as the number of scan components, and getCoefficients as their
        // indexes into the frame header's component array.
        int countOfComponents = this.scanState.getSegment().getBlockRow();
        for (int index = 0; index < countOfComponents; index++) {
            int componentOffset = this.getScanState().getSegment().getCoefficients()[index];
            FrameComponent frameComponent = this.scanState.getFrameHeader().getComponents()[componentOffset];
            Iterator iterator = this.scanState.getItems().getValues().iterator();
            try {
                // the first table whose id matches the component's table id is used
                while (iterator.hasNext()) {
                    HuffmanTable huffmanTable = (HuffmanTable) iterator.next();
                    if (((huffmanTable.getTableId() & 0xFF) == (frameComponent.getCodingFlagsHigh() & 0xFF))) {
                        // A component with no matching table leaves its slot unchanged, which may
                        // be null or a table from an earlier scan.
                        this.huffmanTables[this.tableIndex(frameComponent)] = huffmanTable;
                        break;
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        this.state = new ScanDecoder.BitState();
    }

    public boolean decodeDc(short[] block) {
        // Uses the table of the scan's first listed component.
        int componentOffset = this.scanState.getSegment().getCoefficients()[0];
        FrameComponent frameComponent = this.scanState.getFrameHeader().getComponents()[componentOffset];
        return this.decodeValue(block, this.huffmanTables[this.tableIndex(frameComponent)]);
    }

    /**
     * Returns the component's table id; ids of 10 or more throw instead of indexing past the slot
     * array.
     */
    private int tableIndex(FrameComponent component) {
        int tableId = component.getCodingFlagsHigh() & 0xFF;
        if (tableId >= this.huffmanTables.length) {
            throw new BaseException("Invalid jpeg huffman table id");
        }
        return tableId;
    }

    public boolean decodeCoefficients(short[] block) {
        JpegScanHeader segment = this.scanState.getSegment();
        int countOfComponents = segment.getBlockRow();
        short i;
        short[] one = new short[]{0};
        // The update clause stores this iteration's decoded value into block[index] before
        // advancing, so block[0..count-1] get one value per scan component. If a decode fails, the
        // method returns and the current entry is left unwritten.
        for (int index = 0; index < countOfComponents; block[index++] = i) {
            int componentOffset = segment.getCoefficients()[index];
            FrameComponent frameComponent = this.scanState.getFrameHeader().getComponents()[componentOffset];
            // one is a single-slot out parameter for decodeValue and is cleared before each
            // component.
            one[0] = 0;
            boolean result = this.decodeValue(one, this.huffmanTables[this.tableIndex(frameComponent)]);
            i = one[0];
            if (!result) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes one signed value into block[0]; returns false when decodeSymbol or ensureBits reports
     * too few bits.
     */
    private boolean decodeValue(short[] block, HuffmanTable table) {
        int symbolLength;
        int[] one1 = new int[]{0};
        boolean result = decodeSymbol(table, one1, this.state);
        symbolLength = one1[0];
        if (!result) {
            return false;
        }

        int scaleUpCoeff = 0;
        // Categories 0 and 16 read no extra bits. Any other category n reads n raw bits (category
        // 3 reads three), and extendValue combines them with the category.
        if (symbolLength != 0 && symbolLength != 16) {
            if (!ensureBits(symbolLength, this.state)) {
                return false;
            }
            scaleUpCoeff = receiveBits(symbolLength, this.state);
        }

        block[0] = (short) extendValue(scaleUpCoeff, symbolLength);

        return true;
    }
}
