/*
 * Decodes one block per scan component on each call. For each component it reads the DC difference
 * symbol and its extra bits, adds them to the component's predictor, then reads run/size AC
 * symbols and stores their values in natural order through the zigzag table. initTables must run
 * first: it binds each scan component to its DC and AC table by id and resets the bit cache and
 * the restart countdown. decodeBlock then works on the bitBuffer, input and predictors held by the
 * base class, and handles a due restart marker before it decodes the block.
 */
package com.belvovio.viewer.internal.c.a.cd.g.huffman;

import com.belvovio.viewer.internal.jpeg2.ComponentArray;
import com.belvovio.viewer.internal.jpeg2.DecodeState;
import com.belvovio.viewer.internal.jpeg2.FrameHeader;
import com.belvovio.viewer.internal.jpeg2.HuffmanTable;
import com.belvovio.viewer.internal.jpeg2.QuantTable;
import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.DecoderLimits;
import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.ZigZagOrder;
import com.belvovio.viewer.internal.shared.libs.imaging.runtime.collections.generic.sorted.ValueCollection;

import java.util.Iterator;

/**
 Implements "secquential" enropy decoder.
 */
public class HuffmanBlockDecoder extends JpegEntropyDecoder2 {

    /**
     * Indexed by the component's position in the scan, not by table id, and filled by initTables.
     */
    private final HuffmanTable[] acLookup;
    private final HuffmanTable[] dcLookup;

    public HuffmanBlockDecoder(DecodeState source) {
        super(source);

        this.source = source;
        this.dcLookup = new HuffmanTable[10];
        this.acLookup = new HuffmanTable[10];
        // Counts the blocks left before a restart marker is expected; decodeBlock decrements it
        // once per call.
        this.restartCounter = this.source.getRestartInterval();
        this.bitBuffer = new BitBuffer();
    }

    /**
     Gets the quantable DCT cofficients from entropy-coded segments.
     @param block A DCT coefficients struct to fill.
     @return True if coefficients are decoded; otherwise false.
     */
    @Override
    public boolean decodeBlock(ComponentArray block) {
        QuantTable[] blocks = block.getSegments();

        // When restart intervals are on and the countdown has reached zero, the previous call
        // finished an interval, so the marker is read and the predictors are reset before any of
        // this block's bits are used.
        if (source.getRestartInterval() != 0 && restartCounter == 0) {
            resetAfterRestart();
        }

        // After a marker has cut the data short, decoding is skipped and the block keeps its
        // current segments, yet the call still returns true.
        if (!this.markerHit) {
            for (int i = 0; i < source.getScan().getComponentCount(); i++) {

                blocks[i] = new QuantTable();

                int blockIndex = 0;

                //Ldecode_dc:
                int[] symbol = {0} ;// decoded symbol (size of DC difference)
                // The one-element array lets the helpers update the cache in place; each copyTo
                // afterwards keeps bitBuffer in step with whatever the slot holds.
                BitBuffer[] bufferRef = {bitBuffer};
                boolean decodeFailed = !decodeSymbol(dcLookup[i], symbol, bufferRef);
                int s = symbol[0];
                bufferRef[0].copyTo(bitBuffer);

                if (decodeFailed) {
                    return false;
                }

                //Lreceive_dc:
                if (s > 15) {
                    // The base class's sign-extension tables only reach category 15, so a larger
                    // DC category rejects the block.
                    return false;
                }

                if (s != 0) {
                    // get value of s bits
                    bufferRef[0] = bitBuffer;
                    boolean hasEnoughBits = hasBits(s, bufferRef);
                    bufferRef[0].copyTo(bitBuffer);

                    if (!hasEnoughBits) {
                        return false;
                    }

                    bufferRef[0] = bitBuffer;
                    int unextended = readBits(s, bufferRef);
                    bufferRef[0].copyTo(bitBuffer);

                    // Example: category 3 with raw bits 010 (2) extends to 2 - 7 = -5, while raw
                    // bits 110 (6) stay 6.
                    s = extend(unextended, s);
                }

                // A new DC coefficient = differnce + last DC0
                s += dcPredictors[source.getScan().getCoefficients()[i]];
                dcPredictors[source.getScan().getCoefficients()[i]] = s;

                blocks[i].getValues()[blockIndex] = (short) s;

                // j walks positions 1 up to blockSize-1 in zigzag order, and the run added to j
                // plus the loop's own increment skips the zero coefficients.
                for (int j = 1; j < DecoderLimits.blockSize; j++) {
                    //Ldecode_ac:
                    // 0xf0 = 0x11110000b (call 0xf0 ZRL)
                    // decode the Huffman code
                    symbol[0] = s;
                    bufferRef[0] = bitBuffer;
                    boolean decodedAcComponent = decodeSymbol(acLookup[i], symbol, bufferRef);
                    int rsc = symbol[0];
                    bufferRef[0].copyTo(bitBuffer);

                    if (!decodedAcComponent) {
                        return false;
                    }

                    // Example: rsc 0x35 gives a run of 3 zeros followed by a 5-bit value.
                    int r = rsc >> 4; // RRRRSSSSb; r = preceding zero count
                    s = rsc & 0x0F;

                    // Lreceive_ac:
                    if (s != 0) {
                        // accumulate zeros
                        j += r;

                        // get value of s bits
                        bufferRef[0] = bitBuffer;
                        boolean hasEnoughBits = hasBits(s, bufferRef);
                        bufferRef[0].copyTo(bitBuffer);

                        if (!hasEnoughBits) {
                            return false;
                        }

                        bufferRef[0] = bitBuffer;
                        int unextended = readBits(s, bufferRef);
                        bufferRef[0].copyTo(bitBuffer);

                        s = extend(unextended, s);

                        // Math.min clamps j, so a run that overshoots the block writes to the last
                        // position instead of indexing past the zigzag table.
                        blocks[i].getValues()[ZigZagOrder.naturalOrder[Math.min(j, DecoderLimits.blockSize - 1)]] = (short) s;
                    } else {
                        // Size 0 with run 15 skips 16 zeros (15 here plus the loop's increment).
                        // Any other run with size 0 ends the block and leaves the remaining
                        // positions unwritten.
                        if (r != 15) {
                            break;
                        }

                        j += 15;
                    }
                }
            }
        }

        block.setSegments(blocks);

        // The counter is decremented even when restarts are off; only its zero test under a
        // nonzero interval matters.
        restartCounter--;

        return true;
    }

    @Override
    public void initTables() {
        // Every table in the source's collection is checked: AC tables against the component's low
        // nibble, DC tables against its high nibble. If several match, the last one iterated wins.
        // If none match, the slot keeps its earlier value, which is null before the first call.
        int count = this.source.getScan().getComponentCount();
        int[] componentIndices = getSource().getScan().getCoefficients();
        FrameHeader[] frames = this.source.getFrameHeader().getComponents();
        ValueCollection values = this.source.getPages().getValues();
        for (int i = 0; i < count; i++) {
            FrameHeader frame = frames[componentIndices[i]];

            Iterator iterator = values.iterator();
            while (iterator.hasNext()) {
                HuffmanTable table = (HuffmanTable) iterator.next();
                // AC
                if ((table.getTableClass() & 0xFF) == 1) {
                    if ((table.getId() & 0xff) == (frame.getNibbleLow() & 255)) {
                        acLookup[i] = table;
                    }
                } else { // DC
                    if ((table.getId() & 255) == (frame.getNibbleHigh() & 255)) {
                        dcLookup[i] = table;
                    }
                }
            }
        }

        // The bit cache and the restart countdown start fresh, and the reader is asked to align to
        // a byte before the first block is decoded.
        this.bitBuffer = new BitBuffer();
        this.restartCounter = source.getRestartInterval();
        this.input.alignToByte();
    }
}
