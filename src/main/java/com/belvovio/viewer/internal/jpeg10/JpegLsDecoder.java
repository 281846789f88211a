/*
 * Decodes samples from a JpegLsBitReader through the BandDecoder callbacks, reading bits in
 * exactly the order JpegLsEncoder writes them. processRegular rebuilds a sample from a context
 * prediction and a Golomb-coded error. It uses one of 16 static 256-entry lookup tables, one per
 * k, for codes of up to 8 bits, and reads bit by bit otherwise. processRunMode and
 * processRunModeMulti decode a run length, fill the run with the left neighbour and decode the
 * interrupting sample through computeSample.
 */
package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpException;
import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.reflection4.Supplier;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class JpegLsDecoder extends BandDecoder {

    /**
     * The index is k; each table is built once, when the class is loaded.
     */
    private static GolombTable[] golombTables = new GolombTable[] {
        buildGolombTable(0), buildGolombTable(1), buildGolombTable(2), buildGolombTable(3),
        buildGolombTable(4), buildGolombTable(5), buildGolombTable(6), buildGolombTable(7),
        buildGolombTable(8), buildGolombTable(9), buildGolombTable(10), buildGolombTable(11),
        buildGolombTable(12), buildGolombTable(13), buildGolombTable(14), buildGolombTable(15),
    };

    public JpegLsDecoder(ImageCodec3 imageCodec, TileComponentParams tileComponentParams, ScanSink scanSink) {
        super(imageCodec, tileComponentParams, scanSink);
    }

    @Override
    protected int processRegular(int qs, int x, int ra) {

        int temp = ConditionalOperand.computeBits(qs);
        RenderState ctx = contexts[wrapToBits(qs, temp)];
        int k = ctx.getK();

        // The prediction is ra corrected by the context's bias, clamped to the sample range.
        int px = quantizer().clampToRange(ra + wrapToBits(ctx.getBias(), temp));
        int errValue;
        // Peeks a byte without consuming it; a nonzero length means a code of at most 8 bits whose
        // signed error value is stored in the table.
        GolombCode code = golombTables[k].lookup(((JpegLsBitReader) bitStream).peekByte()).copy();
        if (code.getLength() != 0) {
            ((JpegLsBitReader) bitStream).skipBits(code.getLength());
            errValue = code.getValue();
            DiagnosticLog.check(MathHelper.abs(errValue) < 65535, "The prediction error must be less than 65535.");
        } else {
            // Process over-large errValue
            int emErrVal = decodeGolombValue(k, quantizer().getLimit(), quantizer().getQbpp());
            errValue = mapErrorSign(emErrVal);
            if (MathHelper.abs(errValue) > 65535) {
                // Image is not compressed correctly, or rather, stream is corrupted.
                throw new XmpException("InvalidCompressedData");
            }
        }

        // For k 0 the context's sign correction is XORed in, matching the XOR the encoder applies
        // before folding.
        if (k == 0) {
            errValue ^= ctx.computeSignCorrection(quantizer().getNear());
        }

        ctx.updateContext(errValue, quantizer().getNear(), quantizer().getResetThreshold());
        temp = BandDecoder.wrapToBits(errValue, temp);
        // The quantizer scales the error back and adds it to px to give the sample.
        return quantizer().unmapValue(px, temp);
    }

    @Override
    protected int processRunMode(int componentIndex, byte[] line, int xStart) {

        // The run repeats the sample just left of xStart.
        int ra = line[currentOffset() + xStart - 1] & 0xFF;
        int count = decodeRunLength(params.getBlockWidths()[componentIndex] - xStart);

        for (int i = 0; i < count; i++) {
            line[currentOffset() + xStart + i] = (byte) ra;
        }

        int xEnd = xStart + count;
        // A run that reaches the block width ends the line with no interrupting sample, matching
        // the encoder, which then writes nothing more.
        if (xEnd == params.getBlockWidths()[componentIndex]) {
            return xEnd - xStart;
        }

        int rb = line[aboveOffset() + xEnd] & 0xFF;
        // Otherwise the sample after the run is decoded from ra and the sample above it, and the
        // run index steps back. The return value counts the run plus that sample.
        line[currentOffset() + xEnd] = computeSample(ra, rb);
        decrementRunIndex();
        return xEnd - xStart + 1;
    }

    @Override
    protected int processRunModeMulti(byte[][] lines, int xStart) {

        // One run length is shared by all components and measured against the tile width.
        int count = decodeRunLength(params.getTileWidth() - xStart);
        for (int i = 0; i < params.getComponentCount(); i++) {
            byte[] line = lines[i];
            byte ra = line[currentOffset() + xStart - 1];
            for (int j = 0; j < count; j++) {
                line[currentOffset() + xStart + j] = ra;
            }
        }

        int xEnd = xStart + count;
        if (xEnd == params.getTileWidth()) {
            return xEnd - xStart;
        }

        for (int i = 0; i < params.getComponentCount(); i++) {
            byte[] line = lines[i];
            byte ra = line[currentOffset() + xStart - 1];
            byte rb = line[aboveOffset() + xEnd];
            line[currentOffset() + xEnd] = computeSample(ra & 0xFF, rb & 0xFF);
        }

        decrementRunIndex();
        return xEnd - xStart + 1;
    }

    private static int mapErrorSign(int emErrVal) {
        // Unfolds a value into a signed error: even e gives e/2 and odd e gives -(e+1)/2, so
        // 0,1,2,3,4 become 0,-1,1,-2,2.
        return emErrVal << 31 >> 31 ^ emErrVal >> 1;
    }

    private static GolombTable buildGolombTable(int k) {

        int lengthK = 0;
        int codeK = 0;
        GolombTable golombTable = new GolombTable();

        // Non-negative values
        short moduloRange = 0;
        while (true) {
            // The table keeps the signed moduloRange as the value while the code bits come from
            // its folded form, so lookups return signed errors directly.
            int errorValue = foldSign(moduloRange);
            // One-element arrays act as out parameters for splitGolomb.
            int[] lengthKWrapper = new int[] { lengthK };
            int[] codeKWrapper = new int[] { codeK };
            splitGolomb(k, errorValue, lengthKWrapper, codeKWrapper);
            lengthK = lengthKWrapper[0];
            codeK = codeKWrapper[0];

            // Values are added in order until a code exceeds 8 bits, since longer codes cannot be
            // indexed by one peeked byte.
            if (lengthK > 8) {
                break;
            }

            // The cast keeps the low 8 bits of codeK, which is all of it because the length is at
            // most 8.
            golombTable.add((byte) codeK, new GolombCode(moduloRange, lengthK).copy());
            moduloRange++;
        }

        // Negative values
        moduloRange = -1;
        while (true) {
            int errorValue = foldSign(moduloRange);
            int[] lengthKWrapper = new int[] { lengthK };
            int[] codeKWrapper = new int[] { codeK };
            splitGolomb(k, errorValue, lengthKWrapper, codeKWrapper);
            lengthK = lengthKWrapper[0];
            codeK = codeKWrapper[0];

            if (lengthK > 8) {
                break;
            }

            golombTable.add((byte) codeK, new GolombCode(moduloRange, lengthK).copy());
            moduloRange--;
        }

        return golombTable;
    }

    private static void splitGolomb(int k, int value, int[] outLength, int[] outCode) {
        // The length is the unary part (value>>k zeros and a 1) plus k remainder bits. The code is
        // those bits right-aligned, so k 2 and value 5 give length 4 and code 0b101, written as
        // 0101.
        outLength[0] = (value >> k) + k + 1;
        outCode[0] = (1 << k) | (value & ((1 << k) - 1));
    }

    private byte computeSample(int ra, int rb) {

        int errValue;
        // Unless the coding mode is 2, neighbours within near predict from ra with errorModels[1].
        // Otherwise rb predicts, and the error is multiplied by signOf(rb - ra).
        if (params.getCodingMode() != 2 && MathHelper.abs(ra - rb) <= quantizer().getNear()) {
            errValue = decodeErrorValue(errorModels[1]);
            return (byte) quantizer().unmapValue(ra, errValue);
        } else {
            errValue = decodeErrorValue(errorModels[0]);
            return (byte) quantizer().unmapValue(rb, errValue * ConditionalOperand.signOf(rb - ra));
        }
    }

    private int decodeErrorValue(OneArgOperation ctx) {
        int k = ctx.getGolombK();
        // The escape limit is reduced by the kValues entry at the current run index plus one, the
        // same reduction JpegLsEncoder.encodeErrorValue applies.
        int emErrVal = decodeGolombValue(k, quantizer().getLimit() - kValues[getRunIndex()] - 1, quantizer().getQbpp());
        int errValue = ctx.computeErrVal(emErrVal + ctx.getErrorAccumulator(), k);
        ctx.updateStatistics(errValue, emErrVal);
        return errValue;
    }

    private int decodeGolombValue(int k, int limit, int qbpp) {
        int highBits = ((JpegLsBitReader) bitStream).readGolombUnary();

        // Escape: a prefix of at least limit-qbpp-1 zeros is followed by qbpp bits holding the
        // value minus 1. With limit 32 and qbpp 8 the threshold is 23.
        if (highBits >= (limit - (qbpp + 1))) {
            return ((JpegLsBitReader) bitStream).readBits(qbpp) + 1;
        } else {
            // Normal mode of operation
            if (k == 0) {
                return highBits;
            } else {
                return (highBits << k) + ((JpegLsBitReader) bitStream).readBits(k);
            }
        }
    }

    private int decodeRunLength(int remaining) {
        int count = 0;
        // Each 1 bit adds a segment of 2^J samples, clipped to what is left, where J is the
        // kValues entry at the run index. Only full segments advance the index.
        while (((JpegLsBitReader) bitStream).readBit()) {
            int segmentLength = MathHelper.min(1 << kValues[getRunIndex()], remaining - count);
            count += segmentLength;
            DiagnosticLog.check(count <= remaining, "InvalidCompressedData");
            if (segmentLength == 1 << kValues[getRunIndex()]) {
                incrementRunIndex();
            }

            // End of line
            if (count == remaining) {
                // At the end of the line no terminating 0 or remainder follows, matching the
                // encoder's end-of-line branch.
                break;
            }
        }

        // A 0 bit ended the loop; the next J bits give the leftover run length.
        if (count != remaining) {
            count += kValues[getRunIndex()] > 0 ? ((JpegLsBitReader) bitStream).readBits(kValues[getRunIndex()]) : 0;
        }

        if (count > remaining) {
            throw new XmpException("InvalidCompressedData");
        }

        return count;
    }

    static class GolombTable {
        /**
         * Holds one entry per possible peeked byte. The static block below registers the
         * GolombCode factory before any instance builds this array.
         */
        private final GolombCode[] codes = (GolombCode[]) BaseArray.toJavaArray(BaseArray.createInstance(TypeHelper.getTypeInfo(GolombCode.class), 1 << 8));

        static {
            TypeHelper.registerFactory(GolombCode.class, new Supplier() {
                public GolombCode createCode() {
                    return new GolombCode();
                }

                @Override
                public Object create() {
                    return createCode();
                }
            });
        }

        public final void add(byte codeK, GolombCode golomb) {
            DiagnosticLog.check(golomb.getLength() <= 8, "Invalid length of the Golomb code.");

            // Fill every table entry whose leading bits match the code
            for (int free = 0; free < 1 << (8 - golomb.getLength()); free++) {
                // A code of length 4 with bits 0101 fills indices 0x50 to 0x5F.
                int startIndex = ((codeK & 255) << (8 - golomb.getLength())) + free;

                // A slot that is already filled would mean two codes share a prefix.
                DiagnosticLog.check(codes[startIndex].getLength() == 0, "The length of the unintialized Golomb code must be equal to zero.");
                golomb.copyTo(codes[startIndex]);
            }
        }

        public GolombTable() {

        }

        /**
         * The index is a peeked byte from 0 to 255; an entry of length 0 means no code of 8 bits
         * or fewer starts there.
         */
        public final GolombCode lookup(int index) {
            return codes[index];
        }
    }

    /**
     * Value and bit length of one table entry; length 0 marks an empty slot.
     */
    static class GolombCode extends Container2 {
        private int value;
        private int length;

        public GolombCode() {
        }

        public GolombCode(int value, int length) {
            this.value = value;
            this.length = length;
        }

        public final int getValue() {
            return value;
        }

        public final int getLength() {
            return length;
        }

        public void copyTo(GolombCode target) {
            if (target == null) {
                target = new GolombCode();
            }
            target.value = this.value;
            target.length = this.length;
        }

        public GolombCode copy() {
            GolombCode result = new GolombCode();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(GolombCode other) {
            return other.value == this.value && other.length == this.length;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            } else if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            } else if (!(obj instanceof GolombCode)) {
                return false;
            } else {
                return sameAs((GolombCode) obj);
            }
        }

        @Override
        public Object Clone() {
            return copy();
        }

    }
}
