/*
 * Decodes progressive JPEG scans one call at a time, reading Huffman-coded coefficients from the
 * bit stream into the block arrays of the tables passed in. initDecoder prepares each scan. It
 * picks the mode (DC first, AC first, DC refine or AC refine) from the scan header, selects the DC
 * or AC tables, resets predictors, the EOB run and the bit buffer, and records approxLow for each
 * covered coefficient. decodeBlocks then sends each call to the mode's method: the DC methods
 * cover every block of an MCU, and the AC methods cover the single block in tables entry 0. Each
 * call counts restartCounter down, and when it reaches zero the next call first reads an RST
 * marker. A false return passes on a failure of decodeSymbol or ensureBits.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg3;

import com.belvovio.viewer.internal.c.a.n.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.DecoderState;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.HuffmanTables;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg2.JpegConstants2;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg2.ZigZag;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.Exception;

public class ProgressiveDecoder extends HuffmanCoderBase {

    /**
     * DC tables indexed by each component's getHorizontalSampling value; they are filled only for
     * DC first scans.
     */
    private final HuffmanTable[] dcTables;
    /**
     * The one AC table used by the current scan.
     */
    private HuffmanTable acTable;
    /**
     * Blocks still to be treated as end of band; a nonzero value at the start of a call skips
     * symbol decoding for that block.
     */
    private int eobRun;
    private int state;
    /**
     * Calls left before the next restart marker is expected.
     */
    private int restartCounter;
    /**
     * Reassigned from one-element arrays after each helper call, because those helpers may hand
     * back a different buffer.
     */
    private BitBuffer bitBuffer;

    public ProgressiveDecoder(DecoderState decoder) {
        super(decoder);
        dcTables = new HuffmanTable[JpegConstants2.componentCount];
        bitBuffer = new BitBuffer();

        // Every coefficient of every level starts at -1; initDecoder overwrites the entries a scan
        // covers with that scan's approxLow.
        decoder.setSamples(new int[JpegConstants2.maxLevel][]);
        for (int i = 0; i < JpegConstants2.maxLevel; i++) {
            decoder.getSamples()[i] = new int[JpegConstants2.blockArea];

            for (int j = 0; j < JpegConstants2.blockArea; j++) {
                decoder.getSamples()[i][j] = -1;
            }
        }
    }

    /**
     * Decodes one block's band into tables entry 0. While an EOB run is pending, the block is left
     * untouched and only the run shrinks.
     */
    public boolean decodeAcFirst(HuffmanTables tables) {
        if (frame.getRestartInterval() != 0 && restartCounter == 0) {
            handleRestart();
        }

        if (eobRun > 0) {
            eobRun--;
        } else {
            for (int coefIndex = frame.getPalette().spectralStart & 0xff; coefIndex <= (frame.getPalette().spectralEnd & 0xff); coefIndex++) {
                boolean result;
                int symbol = 0;
                {
                    int[] tempRef_symbol = new int[]{symbol};
                    BitBuffer[] tmpRef = new BitBuffer[]{bitBuffer};
                    result = !decodeSymbol(acTable, tempRef_symbol, tmpRef);
                    bitBuffer = tmpRef[0];
                    symbol = tempRef_symbol[0];
                }
                if (result) {
                    return false;
                }

                // The high nibble is the zero run and the low nibble is the number of extra bits
                // for the coefficient.
                int s = symbol;
                symbol = symbol >> 4;
                s = s & 15;

                if (s != 0) {
                    // Skips the zero run. An index past the end of ZigZag.order throws instead of
                    // writing outside the block.
                    coefIndex += symbol;
                    if (coefIndex >= ZigZag.order.length) {
                        throw new Exception("Invalid jpeg coefficient index");
                    }

                    BitBuffer[] tempRef_bitBuffer = new BitBuffer[]{bitBuffer};
                    result = !ensureBits(s, tempRef_bitBuffer);
                    bitBuffer = tempRef_bitBuffer[0];
                    if (result) {
                        return false;
                    }

                    BitBuffer[] tempRef_bitBuffer2 = new BitBuffer[]{bitBuffer};
                    symbol = readBits(s, tempRef_bitBuffer2);
                    bitBuffer = tempRef_bitBuffer2[0];
                    symbol = extend(symbol, s);

                    // Shifting left by approxLow scales the value back, undoing the encoder's
                    // point transform.
                    tables.getTables()[0].getValues()[ZigZag.order[coefIndex]] = (short) (symbol << frame.getPalette().getApproxLow());
                } else {
                    // Size 0 with a run below 15 is an EOB: the run length is (1 << r) plus r
                    // extra bits. For example, r 2 with bits 01 gives 5, and this block uses one
                    // of them.
                    if (symbol != 15) {
                        eobRun = 1 << symbol;
                        if (symbol != 0) {
                            BitBuffer[] tempRef_bitBuffer3 = new BitBuffer[]{bitBuffer};
                            result = !ensureBits(symbol, tempRef_bitBuffer3);
                            bitBuffer = tempRef_bitBuffer3[0];

                            if (result) {
                                return false;
                            }

                            BitBuffer[] tempRef_bitBuffer4 = new BitBuffer[]{bitBuffer};
                            int index = readBits(symbol, tempRef_bitBuffer4);
                            bitBuffer = tempRef_bitBuffer4[0];

                            eobRun += index;
                        }
                        eobRun--;
                        break;
                    }
                    // Run 15 with size 0 is a ZRL: the 15 added here plus the loop increment skip
                    // 16 zero coefficients.
                    coefIndex += 15;
                }
            }
        }
        // Counted once per call, including calls that only consumed part of an EOB run.
        restartCounter--;
        return true;
    }

    @Override
    public boolean decodeBlocks(HuffmanTables tables) {
        switch (state) {
            case 0:
                return decodeDcFirst(tables);

            case 1:
                return decodeAcFirst(tables);

            case 2:
                return decodeDcRefine(tables);

            case 3:
                return decodeAcRefine(tables);
        }
        throw new ArgumentOutOfRangeException();
    }

    @Override
    public void initDecoder() {
        // The counter starts at the interval, so the first marker is read after that many calls.
        if (frame.getRestartInterval() > 0) {
            restartCounter = frame.getRestartInterval();
        }

        boolean dcScan = (frame.getPalette().spectralStart & 0xff) == 0;

        for (int componentIdx = 0; componentIdx < frame.getPalette().componentIds.length; componentIdx++) {
            int component = frame.getPalette().componentIds[componentIdx];
            for (int coef = frame.getPalette().spectralStart & 0xff; coef <= (frame.getPalette().spectralEnd & 0xff); coef++) {
                // Records approxLow for each coefficient in the band of every scanned component.
                frame.getSamples()[component][coef] = frame.getPalette().getApproxLow();
            }
            // DC prediction starts from zero for each scanned component.
            dcPredictors[component] = 0;
        }


        // A zero approxHigh marks the first pass, and a spectral start of 0 marks a DC scan.
        if (frame.getPalette().getApproxHigh() == 0) {
            state = dcScan ? 0 : 1;
        } else {
            state = dcScan ? 2 : 3;
        }

        for (int i = 0; i < frame.getPalette().getMcuCount(); i++) {
            int component = frame.getPalette().getHuffmanTables()[i];
            ComponentInfo componentInfo = frame.getHeader().getComponents()[component];

            // DC refine scans read raw bits, so only DC first scans need DC tables.
            if (dcScan) {
                if (frame.getPalette().getApproxHigh() == 0) {
                    dcTables[componentInfo.getHorizontalSampling() & 0xff] = frame.getEntries().get_Item(componentInfo.getHorizontalSampling() & 0xff);
                }
            } else {
                // AC tables are stored with the 0x10 class bit set
                acTable = frame.getEntries().get_Item(0x10 | componentInfo.getVerticalSampling() & 0xff);
            }
        }
        // Each scan starts with no EOB run and an empty bit buffer.
        eobRun = 0;
        bitBuffer = new BitBuffer();
    }

    /**
     * Reads one raw bit for each block of the MCU and, if it is set, ORs it into the DC at
     * position approxLow. For example, with approxLow 1 a DC of 4 becomes 6.
     */
    public boolean decodeDcRefine(HuffmanTables tables) {
        if (frame.getRestartInterval() != 0 && restartCounter == 0) {
            handleRestart();
        }

        for (int i = 0; i < frame.getPalette().getMcuCount(); i++) {

            boolean result;
            BitBuffer[] tempRef_bitBuffer = new BitBuffer[]{bitBuffer};
            result = !ensureBits(1, tempRef_bitBuffer);
            bitBuffer = tempRef_bitBuffer[0];

            if (result) {
                return false;
            }
            BitBuffer[] tempRef_bitBuffer2 = new BitBuffer[]{bitBuffer};
            int bit = readBits(1, tempRef_bitBuffer2);
            bitBuffer = tempRef_bitBuffer2[0];
            if (bit != 0) {
                tables.getTables()[i].getValues()[0] |= (short) (1 << frame.getPalette().getApproxLow());
            }
        }
        restartCounter--;
        return true;
    }

    public boolean decodeAcRefine(HuffmanTables tables) {

        // These are one unit at this pass, e.g. 4 and -4 when approxLow is 2. They serve both as
        // the value of a newly nonzero coefficient and as the step added to an existing one's
        // magnitude.
        int positive = (1 << frame.getPalette().getApproxLow());
        int negative = (-1 << frame.getPalette().getApproxLow());

        if (frame.getRestartInterval() != 0 && restartCounter == 0) {
            handleRestart();
        }
        int coefIndex = frame.getPalette().spectralStart & 0xff;

        if (eobRun == 0) {
            for (; coefIndex <= (frame.getPalette().spectralEnd & 0xff); coefIndex++) {
                boolean result;
                int symbol = 0;
                {
                    int[] tempRef_symbol = new int[]{symbol};
                    BitBuffer[] tmpRef = new BitBuffer[]{bitBuffer};
                    result = !decodeSymbol(acTable, tempRef_symbol, tmpRef);
                    bitBuffer = tmpRef[0];
                    symbol = tempRef_symbol[0];
                }
                if (result) {
                    return false;
                }

                // The high nibble is the number of zero coefficients to skip and the low nibble is
                // the size. A run of 15 with size 0 (ZRL) falls through with s at 0, so sixteen
                // zeros are skipped and nothing is placed.
                int s = symbol;
                symbol = symbol >> 4;
                s = s & 15;

                // In a refinement scan a nonzero size carries only a sign bit, where 1 means
                // positive.
                if (s != 0) {
                    BitBuffer[] tempRef_bitBuffer = new BitBuffer[]{bitBuffer};
                    result = !ensureBits(1, tempRef_bitBuffer);
                    bitBuffer = tempRef_bitBuffer[0];

                    if (result) {
                        return false;
                    }
                    BitBuffer[] tempRef_bitBuffer2 = new BitBuffer[]{bitBuffer};
                    int index = readBits(1, tempRef_bitBuffer2);
                    bitBuffer = tempRef_bitBuffer2[0];
                    s = index != 0 ? positive : negative;
                } else if (symbol != 15) {
                    eobRun = 1 << symbol;

                    if (symbol != 0) {
                        BitBuffer[] tempRef_bitBuffer3 = new BitBuffer[]{bitBuffer};
                        result = !ensureBits(symbol, tempRef_bitBuffer3);
                        bitBuffer = tempRef_bitBuffer3[0];

                        if (result) {
                            return false;
                        }
                        BitBuffer[] tempRef_bitBuffer4 = new BitBuffer[]{bitBuffer};
                        int index = readBits(symbol, tempRef_bitBuffer4);
                        bitBuffer = tempRef_bitBuffer4[0];
                        eobRun += index;
                    }
                    break;
                }

                // Refine already nonzero coefficients while skipping the run of zero ones
                do {
                    int coef = ZigZag.order[coefIndex];
                    short temp = tables.getTables()[0].getValues()[coef];

                    if (temp != 0) {
                        BitBuffer[] tmpRef_bitBuffer = new BitBuffer[]{bitBuffer};
                        result = !ensureBits(1, tmpRef_bitBuffer);
                        bitBuffer = tmpRef_bitBuffer[0];

                        if (result) {
                            return false;
                        }
                        BitBuffer[] tmpRef_bitBuffer2 = new BitBuffer[]{bitBuffer};
                        int bit = readBits(1, tmpRef_bitBuffer2);
                        bitBuffer = tmpRef_bitBuffer2[0];

                        // A correction bit grows the magnitude only when that bit is not yet set,
                        // moving the value away from zero. For example, -4 with positive 2 becomes
                        // -6.
                        if (bit != 0 && (temp & positive) == 0) {
                            if (temp >= 0) {
                                tables.getTables()[0].getValues()[coef] += (short) positive;
                            } else {
                                tables.getTables()[0].getValues()[coef] += (short) negative;
                            }
                        }
                    } else {
                        // Zero coefficients count the run down; when it goes below 0 the loop
                        // stops on the zero that receives the new value.
                        if (--symbol < 0) {
                            break;
                        }
                    }
                    coefIndex++;
                }
                while (coefIndex <= (frame.getPalette().spectralEnd & 0xff));

                // coefIndex now points at that zero coefficient, which takes the signed unit
                // value.
                if (s != 0) {
                    if (coefIndex >= ZigZag.order.length) {
                        throw new Exception("Invalid jpeg coefficient index");
                    }
                    int coef = ZigZag.order[coefIndex];
                    tables.getTables()[0].setValue(coef, (short) s);
                }
            }
        }

        // Handles a block inside an EOB run: for the rest of the band, only coefficients that are
        // already nonzero read a correction bit, and the block uses one unit of the run.
        if (eobRun > 0) {
            for (; coefIndex <= (frame.getPalette().spectralEnd & 0xff); coefIndex++) {
                int coef = ZigZag.order[coefIndex];
                short temp = tables.getTables()[0].getValues()[coef];
                if (temp != 0) {

                    boolean result;
                    BitBuffer[] tmpRef_bitBuffer = new BitBuffer[]{bitBuffer};
                    result = !ensureBits(1, tmpRef_bitBuffer);
                    bitBuffer = tmpRef_bitBuffer[0];

                    if (result) {
                        return false;
                    }
                    BitBuffer[] tmpRef_bitBuffer2 = new BitBuffer[]{bitBuffer};
                    int bit = readBits(1, tmpRef_bitBuffer2);
                    bitBuffer = tmpRef_bitBuffer2[0];

                    if (bit != 0 && (temp & positive) == 0) {
                        if (temp >= 0)
                            tables.getTables()[0].getValues()[coef] += (short) positive;
                        else
                            tables.getTables()[0].getValues()[coef] += (short) negative;
                    }
                }
            }
            eobRun--;
        }

        restartCounter--;
        return true;
    }

    /**
     * For each block of the MCU, getHuffmanTables()[i] gives the component, and the component's
     * getHorizontalSampling value picks its DC table. The decoded category is the number of extra
     * bits; after extend, the difference is added to the component's unshifted predictor. For
     * example, predictor 10 and difference -3 give 7, stored as 14 when approxLow is 1.
     */
    private boolean decodeDcFirst(HuffmanTables tables) {
        if (frame.getRestartInterval() != 0 && restartCounter == 0) {
            handleRestart();
        }

        for (int i = 0; i < frame.getPalette().getMcuCount(); i++) {
            int component = frame.getPalette().getHuffmanTables()[i];
            int symbol = 0;
            int s = 0;
            boolean result;
            {
                int[] tempRef_s = new int[]{s};
                BitBuffer[] tempRef_bitBuffer = new BitBuffer[]{bitBuffer};
                result = !decodeSymbol(dcTables[frame.getHeader().getComponents()[component].getHorizontalSampling() & 0xff],
                        tempRef_s, tempRef_bitBuffer);
                bitBuffer = tempRef_bitBuffer[0];
                s = tempRef_s[0];
            }
            symbol = s;

            if (result) {
                return false;
            }

            if (symbol != 0) {
                BitBuffer[] tempRef_bitBuffer = new BitBuffer[]{bitBuffer};
                result = !ensureBits(symbol, tempRef_bitBuffer);
                bitBuffer = tempRef_bitBuffer[0];
                if (result) {
                    return false;
                }
                BitBuffer[] tempRef_bitBuffer2 = new BitBuffer[]{bitBuffer};
                int index = readBits(symbol, tempRef_bitBuffer2);
                bitBuffer = tempRef_bitBuffer2[0];
                symbol = extend(index, symbol);
            }

            symbol += dcPredictors[component];
            dcPredictors[component] = symbol;
            tables.getTables()[i].getValues()[0] = (short) (symbol << frame.getPalette().getApproxLow());
        }
        restartCounter--;
        return true;
    }

    /**
     * Reloads restartCounter before reading the next input byte, which must be the restart marker.
     */
    private void handleRestart() {
        restartCounter = frame.getRestartInterval();

        // Expects an RSTn marker (0xD0..0xD7)
        byte b = input.readByte();
        // Only RST0..RST7 are accepted. After one, DC predictors and the EOB run restart from
        // zero and the bit buffer starts empty, because each restart interval is coded on its own.
        if ((b & 0xff) >= 0xd0 && (b & 0xff) <= 0xd7) {
            for (int i = 0; i < dcPredictors.length; i++) {
                dcPredictors[i] = 0;
            }
            eobRun = 0;
            bitBuffer = new BitBuffer();
        } else {
            throw new Exception("Invalid jpeg marker");
        }
    }
}
