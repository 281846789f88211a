/*
 * Turns a bit stream, one Byte per bit, into the module matrix of a QR or Micro QR symbol.
 * encodeData pads the stream to the symbol's capacity and appends Reed-Solomon parity, interleaved
 * across blocks for QR and as a single block for Micro. It writes the result back into
 * EncodeOptions.payload, so it must run before chooseMask. chooseMask builds one complete matrix
 * per mask pattern and keeps the one its penalty scoring prefers. Every build shares two
 * same-sized matrices: one holds module colours and the other marks cells already claimed, so
 * function patterns placed first are skipped by later patterns and by the data zigzag.
 */
package com.belvovio.viewer.internal.qrcode.encoder;

import com.belvovio.viewer.internal.barcode.engine.core.BarcodeException;
import com.belvovio.viewer.internal.barcode.settings.ErrorCorrectionLevel;
import com.belvovio.viewer.internal.imaging.formats.image.core.matrix.ByteMatrix;
import com.belvovio.viewer.internal.c.a.a.c.codec.BitUnpacker;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.reedsolomon.GaloisField;
import com.belvovio.viewer.internal.c.a.a.c.reedsolomon.ReedSolomonEncoder;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections3.ArrayList2;

/**
 * All members are static; EncodeOptions carries the state between the two public steps.
 */
class QrEncoder {
    /**
     * Replaces options.payload twice, so afterwards it holds the padded data followed by its
     * error-correction bits; options.symbolSpec must already be set.
     */
    public static void encodeData(EncodeOptions options) {
        options.payload = padData(options.symbolSpec, options.payload);
        options.payload = addErrorCorrection(options.symbolSpec, options.payload);
    }

    /**
     * Reads options.payload as it stands. The qr flag here, not symbolSpec.qr, picks which layout
     * and which family of masks is used.
     */
    public static ByteMatrix chooseMask(EncodeOptions options) {
        ByteMatrix matrix;
        if (options.qr) {
            matrix = chooseQrMask(options.symbolSpec, options.payload);
        } else {
            matrix = chooseMicroMask(options.symbolSpec, options.payload);
        }
        return matrix;
    }

    /**
     * Works in bits: capacity and every size here count list entries, each one bit. The input list
     * is copied, not changed. Example with capacity 152 and 101 bits: 4 terminator bits give 105,
     * then 47 % 8 = 7 zeros give 112, then 40 pattern bits fill to 152.
     */
    protected static ArrayList2<Byte> padData(QrTables.CapacityInfo symbolSpec, ArrayList2<Byte> payload) {
        ArrayList2<Byte> result = new ArrayList2<Byte>(payload);
        int capacity = symbolSpec.capacity();
        int bufferRemaining = capacity - result.size();
        // A payload longer than the capacity is rejected; an exact fit returns with no terminator
        // at all.
        if (bufferRemaining < 0)
            throw new BarcodeException("Message cannot be terminated.");
        if (bufferRemaining == 0)
            return result;
        int terminatorSize;
        // The terminator is cut short when less room is left, so 2 free bits get 2 zeros instead
        // of 4. Micro symbols take their terminator length from QrTables.microTerminators by
        // version.
        if (symbolSpec.qr) {
            terminatorSize = DoubleMath.min(4, bufferRemaining);
        } else {
            terminatorSize = DoubleMath.min(QrTables.microTerminators[symbolSpec.version - 1], bufferRemaining);
        }
        result.addAll(zeroPadding(terminatorSize));
        bufferRemaining = capacity - result.size();
        // This aligns the room still free, not the data length, to whole bytes, so the pad bytes
        // that follow end exactly at capacity even when capacity is not a multiple of 8.
        int bitPaddingSize = bufferRemaining % 8;
        if(bitPaddingSize != 0) {
            result.addAll(zeroPadding(bitPaddingSize));
            bufferRemaining = capacity - result.size();
        }
        // After the bit padding bufferRemaining is a multiple of 8, so this rounds to the same
        // value and the pattern fills the rest.
        int bytePaddingSize = (bufferRemaining / 8) * 8;
        if (bytePaddingSize != 0) {
            result.addAll(patternPadding(bytePaddingSize));
            bufferRemaining = capacity - result.size();
        }
        if(bufferRemaining != 0) {
            result.addAll(zeroPadding(bufferRemaining));
            bufferRemaining = capacity - result.size();
        }
        return result;
    }

    /**
     * Returns a new list of length zero bits; a length of 0 gives an empty list.
     */
    protected static ArrayList2<Byte> zeroPadding(int length) {
        ArrayList2<Byte> result = new ArrayList2<Byte>(length);
        for(int i = 0; i < length; i++)
            result.add((byte)0x00);
        return result;
    }

    /**
     * Repeats a 16-bit cycle of the two bytes 11101100 and 00010001, restarting at its first bit.
     * A length that is not a multiple of 16 ends mid-cycle, so 24 gives both bytes and then the
     * first again.
     */
    protected static ArrayList2<Byte> patternPadding(int length) {
        ArrayList2<Byte> result = new ArrayList2<Byte>(length);

        final byte[] pattern = {1,1,1,0, 1,1,0,0, 0,0,0,1, 0,0,0,1};

        int startIndex = 0;
        for(int i = 0; i < length; i++) {
            if(pattern.length <= startIndex)
                startIndex = 0;
            result.add(pattern[startIndex]);
            startIndex++;
        }

        return result;
    }

    /**
     * Both paths expect the payload to be padded to capacity already.
     */
    protected static ArrayList2<Byte> addErrorCorrection(QrTables.CapacityInfo symbolSpec, ArrayList2<Byte> payload) {
        if(!symbolSpec.qr)
            return addMicroErrorCorrection(symbolSpec, payload);
        return addQrErrorCorrection(symbolSpec, payload);
    }

    /**
     * Micro symbols use one Reed-Solomon block: all data codewords produce eccSize parity
     * codewords. The result is the original data bits followed by 8 bits per parity codeword. The
     * check allows a bit count that ends on a half byte, unlike the QR path.
     */
    protected static ArrayList2<Byte> addMicroErrorCorrection(QrTables.CapacityInfo symbolSpec, ArrayList2<Byte> payload) {
        ArrayList2<Byte> result = new ArrayList2<Byte>();

        if ((payload.size() % 4) != 0)
            throw new BarcodeException("MicroQrEncodeRSModules data is not alignment to 4 bits");

        int eccSize = symbolSpec.ecCodewords;
        int group1Size = symbolSpec.group1Data;
        int groupsSize = symbolSpec.dataCodewords;

        // groupData, built from the bits by BitUnpacker with width 8, is what the Reed-Solomon
        // step encodes; the data bits themselves are copied into the result unchanged.
        ArrayList2<Byte> groupData = BitUnpacker.unpackBytes(payload.toArray(new Byte[0]), 8);

        byte[] ecc = reedSolomonEncode(groupData.toArray(new Byte[0]), eccSize);

        result.addAll(payload);

        for(int i = 0; i < eccSize; i++) {
            byte[] bits = BitUnpacker.toBitArray(0xFF & ecc[i], 8);
            for(byte b : bits)
                result.add(b);
        }

        return result;
    }

    /**
     * Splits the data codewords into group1Count blocks of group1Size, then group2Count blocks of
     * group2Size, and gives each block its own eccSize parity codewords. It then interleaves
     * codeword i of every block, then parity i of every block. With two blocks of 15 and two of 16
     * the stream runs b0[0], b1[0], b2[0], b3[0] … b3[14], then b2[15], b3[15], then the parity in
     * the same round-robin.
     */
    protected static ArrayList2<Byte> addQrErrorCorrection(QrTables.CapacityInfo symbolSpec, ArrayList2<Byte> payload) {
        ArrayList2<Byte> result = new ArrayList2<Byte>();

        // QR data must be whole bytes here; padData gives this when capacity is a multiple of 8.
        if ((payload.size() % 8) != 0)
            throw new BarcodeException("QREncodeRSModules data is not alignment to byte");

        int eccSize = symbolSpec.ecCodewords;
        int group1Count = symbolSpec.group1Count;
        int group1Size = symbolSpec.group1Data;
        int group2Count = symbolSpec.group2Count;
        int group2Size = symbolSpec.group2Data;
        ArrayList2<Byte> groupData = BitUnpacker.unpackBytes(payload.toArray(new Byte[0]), 8);
        ArrayList2<Block> blocks = new ArrayList2<Block>();

        for(int i = 0; i < group1Count; i++) {
            Byte[] data = new Byte[group1Size];
            groupData.copyRange(i * group1Size, data, 0, group1Size);
            byte[] ecc = reedSolomonEncode(data, eccSize);
            blocks.add(new Block(data, ecc));
        }

        // Group 2 blocks start right after all group 1 codewords.
        int blockOffset = group1Size * group1Count;
        for(int i = 0; i < group2Count; i++) {
            Byte[] data = new Byte[group2Size];
            groupData.copyRange(blockOffset + (i * group2Size), data, 0, group2Size);
            byte[] ecc = reedSolomonEncode(data, eccSize);
            blocks.add(new Block(data, ecc));
        }

        // The loop runs to the longer block length. The length check below skips any block with no
        // codeword at that index, which is how the shorter blocks drop out of the last round.
        int longBlockSize = DoubleMath.max(group1Size, group2Size);
        for(int i = 0; i < longBlockSize; i++)
            for(int b = 0; b < blocks.size(); b++) {
                Byte[] data = blocks.get(b).data;
                if (i < data.length) {
                    byte[] bits = BitUnpacker.toBitArray(0xFF & data[i], 8);
                    for (byte bit : bits)
                        result.add(bit);
                }
            }

        // Every block has eccSize parity codewords, so the parity interleave needs no length
        // check.
        for(int i = 0; i < eccSize; i++)
            for(int b = 0; b < blocks.size(); b++) {
                byte[] ecc = blocks.get(b).ecc;
                byte[] bits = BitUnpacker.toBitArray(0xFF & ecc[i], 8);
                for(byte bit : bits)
                    result.add(bit);
            }

        return result;
    }

    /**
     * Carries the request and the working payload between encodeData and chooseMask. The
     * no-argument constructor leaves symbolSpec null, so it must be assigned before either step.
     */
    static class EncodeOptions {
        public EncodeOptions() {}

        public EncodeOptions(boolean qr, int version, ErrorCorrectionLevel level) {
            this.qr = qr;
            this.version = version;
            this.level = level;
            // symbolSpec is looked up once here; changing qr, version or level afterwards does not
            // refresh it.
            this.symbolSpec = QrTables.CapacityTable.instance().lookup(this.qr, this.version, this.level);
        }

        /**
         * chooseMask branches on this flag, while padding and error correction branch on
         * symbolSpec.qr.
         */
        public boolean qr = false;
        public int version = 1;
        public ErrorCorrectionLevel level = ErrorCorrectionLevel.LEVEL_L;
        public QrTables.CapacityInfo symbolSpec = null;
        /**
         * One list entry per bit, 0 or 1; encodeData replaces it with the padded and
         * error-corrected stream.
         */
        public ArrayList2<Byte> payload = null;
    }

    /**
     * One Reed-Solomon block: its data codewords and the parity computed from them, kept together
     * so addQrErrorCorrection can interleave both by index.
     */
    protected static class Block {
        public Block() {}

        public Block(Byte[] data, byte[] ecc) {
            this.data = data;
            this.ecc = ecc;
        }

        public Byte[] data = null;
        public byte[] ecc = null;
    }

    /**
     * Copies the codewords as unsigned values into an array with eccSize extra slots and runs the
     * GF(256) encoder on it. The parity is read from those last slots after encode. The input
     * block is not changed.
     */
    protected static byte[] reedSolomonEncode(Byte[] dataBlock, int eccSize) {
        int dataSize = dataBlock.length;
        Integer[] data = new Integer[dataSize + eccSize];
        for(int i = 0; i < dataSize; i++) {
            // 0xFF & keeps a byte such as (byte)0xEC as 236 rather than a negative int.
            data[i] = 0xFF & dataBlock[i];
        }
        new ReedSolomonEncoder(GaloisField.getGf256()).encode(data, eccSize);
        byte[] ecc = new byte[eccSize];
        for(int i = 0; i < eccSize; i++) {
            ecc[i] = (byte)(0xFF & data[dataSize + i]);
        }
        return ecc;
    }

    /**
     * Builds a full matrix for each of the 8 masks and sums the four penalties. The lowest total
     * wins, and because the comparison is strict a tie keeps the lower mask number.
     */
    protected static ByteMatrix chooseQrMask(QrTables.CapacityInfo symbolSpec, ArrayList2<Byte> payload) {
        int minPenalty = Integer.MAX_VALUE;
        ByteMatrix maskMatrix = null;
        for(int mask = 0; mask < 8; mask++) {
            ByteMatrix matrix = buildQrMatrix(symbolSpec, mask, payload);
            int penalty = 0;
            penalty+=runPenalty(matrix);
            penalty+=blockPenalty(matrix);
            penalty+=finderLikePenalty(matrix);
            penalty+=darkRatioPenalty(matrix);
            if(penalty < minPenalty) {
                minPenalty = penalty;
                maskMatrix = matrix;
            }
        }
        return maskMatrix;
    }

    /**
     * Micro selection runs the other way: the highest microPenalty score wins. Starting from -1
     * means the first mask is always taken, since scores are never negative, and ties keep the
     * earlier mask.
     */
    protected static ByteMatrix chooseMicroMask(QrTables.CapacityInfo symbolSpec, ArrayList2<Byte> payload) {
        int maxPenalty = -1;
        ByteMatrix maskMatrix = null;
        for (int mask = 0; mask < 4; mask++) {
            ByteMatrix matrix = buildMicroMatrix(symbolSpec, mask, payload);
            int penalty = microPenalty(matrix);
            if (maxPenalty < penalty) {
                maxPenalty = penalty;
                maskMatrix = matrix;
            }
        }
        return maskMatrix;
    }

    /**
     * Counts dark modules in the right column and the bottom row, skipping index 0 of each, where
     * the timing patterns sit. The smaller count is weighted by 16 and the larger is added, so 5
     * and 7 give 5*16+7 = 87.
     */
    protected static int microPenalty(ByteMatrix matrix) {
        int density0x = 0;
        int density0y = 0;
        for(int i = 1; i < matrix.height; i++) {
            if(0 < (0xFF & matrix.get(matrix.width - 1, i))) {
                density0x++;
            }
        }
        for(int i = 1; i < matrix.width; i++) {
            if(0 < (0xFF & matrix.get(i, matrix.height -1))) {
                density0y++;
            }
        }
        int penalty;
        if(density0x <= density0y)
            penalty = density0x*16 + density0y;
        else penalty = density0y*16 + density0x;
        return penalty;
    }

    /**
     * Sum of the run penalties along rows and along columns.
     */
    protected static int runPenalty(ByteMatrix matrix) {
        return runLengthPenalty(matrix, true) +
               runLengthPenalty(matrix, false);
    }

    /**
     * Within a line, a run that reaches 5 same-coloured modules adds 3, and each module beyond
     * that adds 1, so a run of 7 costs 3+1+1 = 5. With horizontal set it walks rows through
     * matrix.get(j, i); otherwise it walks columns.
     */
    protected static int runLengthPenalty(ByteMatrix matrix, boolean horizontal) {
        int runCount = 0,
            runColor = -1,
            iterSize = horizontal ? matrix.width : matrix.height,
            jterSize = horizontal ? matrix.height : matrix.width;
        int penalty = 0;
        for(int i = 0; i < iterSize; i++) {
            for(int j = 0; j < jterSize; j++) {
                // Any non-zero cell counts as dark.
                int color = 0 < (horizontal ? 0xFF & matrix.get(j, i) : 0xFF & matrix.get(i, j)) ? 1 : 0;
                if(color == runColor) {
                    if(++runCount == 5) penalty += 3;
                    else if(runCount > 5) penalty += 1;
                } else {
                    runCount = 1;
                    runColor = color;
                }
            }
            // Clearing runCount restarts counting at the next line. If that line's first module
            // matches the old runColor, ++runCount yields 1, the same as a fresh run.
            runCount = 0;
        }
        return penalty;
    }

    /**
     * Every 2x2 square of one colour adds 3, and overlapping squares each count, so a 3x3 dark
     * area costs 4 * 3 = 12. Height is taken from width, which holds for the square matrices built
     * here.
     */
    protected static int blockPenalty(ByteMatrix matrix) {
        int penalty = 0;
        int width = matrix.width, height = matrix.width;
        for(int y = 0; y < height - 1; y++)
            for(int x = 0; x < width - 1; x++)
                if((0xFF & matrix.get(x, y)) == (0xFF & matrix.get(x + 1, y)) &&
                   (0xFF & matrix.get(x, y)) == (0xFF & matrix.get(x, y + 1)) &&
                   (0xFF & matrix.get(x, y)) == (0xFF & matrix.get(x + 1, y + 1)))
                    penalty += 3;
        return penalty;
    }

    /**
     * For each dark module, checks whether it centres a 1,0,1,1,1,0,1 run along its row or column,
     * with the three cells on each side matching 1,0,1. That run must also have four light modules
     * on at least one side, or touch the edge (centre at 3 or width-4). Each match adds 40.
     */
    protected static int finderLikePenalty(ByteMatrix matrix) {
        int penalty = 0;
        int width = matrix.width;
        int height = matrix.width;
        byte[] stripe0 = { 1, 0, 1};
        byte[] stripe1 = { 0, 0, 0, 0 };
        for(int y = 0; y < height; y++) {
            for(int x = 0; x < width; x++) {
                if((0xFF & matrix.get(x, y)) != 0) {
                    // The non-short-circuit | evaluates all three tests; spans outside the matrix
                    // simply return false.
                    if((x == 3 | x == width - 4) |
                        matchRowPattern(matrix, stripe1, y, x - 7, x - 4) |
                        matchRowPattern(matrix, stripe1, y, x + 4, x + 7)) {
                        if(matchRowPattern(matrix, stripe0, y, x - 3, x - 1) &&
                            matchRowPattern(matrix, stripe0, y, x + 1, x + 3))
                            penalty += 40;
                    }
                    if((y == 3 | y == width - 4) |
                        matchColumnPattern(matrix, stripe1, x, y - 7, y - 4) |
                        matchColumnPattern(matrix, stripe1, x, y + 4, y + 7)) {
                        if (matchColumnPattern(matrix, stripe0, x, y - 3, y - 1) &&
                            matchColumnPattern(matrix, stripe0, x, y + 1, y + 3))
                            penalty += 40;
                    }
                }
            }
        }
        return penalty;
    }

    /**
     * Compares pattern with cells start..end of one row, both ends included, so pattern must be
     * end-start+1 long. A span past either edge returns false instead of reading outside. Values
     * are compared exactly, so cells must hold 0 or 1, which setModule gives.
     */
    protected static boolean matchRowPattern(ByteMatrix matrix, byte[] pattern, int row, int start, int end) {
        if(start < 0 || matrix.width <= end)
            return false;
        int j = 0;
        for(int i = start; i <= end; i++, j++) {
            if((pattern[j] & 0xFF) != (0xFF & matrix.get(i, row)))
                return false;
        }
        return true;
    }

    /**
     * Column counterpart of matchRowPattern, bounded by height.
     */
    protected static boolean matchColumnPattern(ByteMatrix matrix, byte[] pattern, int col, int start, int end) {
        if(start < 0 || matrix.height <= end)
            return false;
        int j = 0;
        for(int i = start; i <= end; i++, j++) {
            if((pattern[j] & 0xFF) != (0xFF & matrix.get(col, i)))
                return false;
        }
        return true;
    }

    /**
     * ratio is the distance of the dark percentage from 50, computed through CharFactory helpers.
     * Its rounded absolute value is cut to whole steps of 5, and each step costs 10. A distance
     * that rounds to 12 gives 12 / 5 = 2, so 20; anything under 5 costs 0.
     */
    public static int darkRatioPenalty(ByteMatrix matrix) {
        int darkCells = 0;
        int width = matrix.width;
        int height = matrix.width;
        for(int y = 0; y < height; y++)
            for(int x = 0; x < width; x++)
                if((0 < (0xFF & matrix.get(x, y))))
                    darkCells++;
        double ratio = CharFactory.roundDigits(CharFactory.scaleDigits(darkCells,9)/(width * height)*100 - 50,14);
        int penalty = DoubleMath.round(Math.abs(ratio));
        penalty /= 5;
        penalty *= 10;
        return penalty;
    }


    /**
     * Function patterns go in first and mark reserved, so placeMicroData fills only the cells left
     * over. The format bits depend on the mask, so each mask candidate gets a fresh matrix.
     */
    protected static ByteMatrix buildMicroMatrix(QrTables.CapacityInfo symbolSpec, int mask, ArrayList2<Byte> payload) {
        int size = QrTables.microSizes[symbolSpec.version - 1];
        ByteMatrix matrix = new ByteMatrix(size, size);
        ByteMatrix reserved = new ByteMatrix(size, size);
        placeMicroFinders(matrix, reserved);
        placeMicroTiming(matrix, reserved);
        placeFormatCopy(encodeMicroFormat(symbolSpec.level, mask, symbolSpec.version), matrix, reserved);
        placeMicroData(payload, mask, matrix, reserved);
        return matrix;
    }

    /**
     * Order matters. Finders reserve their corners before the alignment patterns, so alignment
     * centres that land on them are skipped. Alignment comes before timing, because
     * placeAlignmentPattern throws on any reserved cell while timing skips reserved ones. Version
     * information exists only from version 7 on, and data goes last.
     */
    protected static ByteMatrix buildQrMatrix(QrTables.CapacityInfo symbolSpec, int mask, ArrayList2<Byte> payload) {
        int size = QrTables.qrSizes[symbolSpec.version - 1];
        ByteMatrix matrix = new ByteMatrix(size, size);
        ByteMatrix reserved = new ByteMatrix(size, size);
        placeFinderPatterns(matrix, reserved);
        placeDarkModule(matrix, reserved);
        placeAlignmentPatterns(symbolSpec.version, matrix, reserved);
        placeQrTiming(matrix, reserved);
        placeFormatCopies(encodeQrFormat(symbolSpec.level, mask), matrix, reserved);
        if (7 <= symbolSpec.version)
            placeVersionInfo(encodeVersionInfo(symbolSpec.version), matrix, reserved);
        placeQrData(payload, mask, matrix, reserved);
        return matrix;
    }

    /**
     * One finder at the top-left, with a separator on row 7 (columns 0..7) and one on column 7
     * (rows 0..6).
     */
    protected static void placeMicroFinders(ByteMatrix matrix, ByteMatrix reserved) {
        int size = matrix.width;
        int patternLen = QrTables.finderPattern[0].length;
        placeFinderPattern(0, 0, matrix, reserved);
        placeHorizontalSeparator(0, QrTables.horizontalSeparator[0].length - 1, matrix, reserved);
        placeVerticalSeparator(QrTables.verticalSeparator.length, 0, matrix, reserved);
    }

    /**
     * Timing runs along row 0 and column 0 from index 8 to the edge. It is dark on even indexes,
     * where (i+1)%2 is 1, and leaves already reserved cells alone.
     */
    protected static void placeMicroTiming(ByteMatrix matrix, ByteMatrix reserved) {
        int size = matrix.width;
        for(int i = 8; i < size; i++) {
            int v = (i + 1) % 2;
            if(0 == (0xFF & reserved.get(i, 0))) setModule(matrix, reserved, v, 0, i);
            if(0 == (0xFF & reserved.get(0, i))) setModule(matrix, reserved, v, i, 0);
        }
    }

    /**
     * Fills two-column strips from the bottom-right, moving up and down in turn, right column
     * before left in each row, and skips reserved cells. Strips stop before column 0, which holds
     * timing. There is no remainder fallback, so the payload must supply one bit per free module.
     */
    protected static void placeMicroData(ArrayList2<Byte> payload, int mask, ByteMatrix matrix, ByteMatrix reserved) {
        int size = matrix.width;
        int bitIndex = 0;
        int direction = -1;
        int y = size - 1;
        int x = size - 1;

        while (x > 1) {
            while (y >= 0 && y < size) {
                for (int i = 0; i < 2; i++) {
                    int xx = x - i;
                    if (0 == (0xFF & reserved.get(xx, y))) {
                        int bit = 0xFF & payload.get(bitIndex);
                        bitIndex++;
                        bit = applyMicroMask(mask, bit, xx, y);
                        setModule(matrix, reserved, bit, y, xx);
                    }
                }
                y += direction;
            }
            // When y steps past the top or bottom, the direction flips and one step back puts y on
            // the edge row, so y = -1 becomes 0 and the next strip starts where this one ended.
            direction *= -1;
            y += direction;
            x -= 2;
        }
    }

    protected static void placeQrData(ArrayList2<Byte> payload, int mask, ByteMatrix matrix, ByteMatrix reserved) {
        int size = matrix.width;
        int bitIndex = 0;
        int direction = -1;
        int y = size - 1;
        int x = size - 1;

        // x is the right column of the current strip. For size 21 the strips are 20/19, 18/17 …
        // 8/7, then the shift at 6 gives 5/4, 3/2 and 1/0.
        while (x > 0) {
            // skip the column of the vertical timing pattern
            if (x == 6)
                x--;
            while (y >= 0 && y < size) {
                for (int i = 0; i < 2; i++) {
                    int xx = x - i;
                    if (0 == (0xFF & reserved.get(xx, y))) {
                        int bit;
                        // Cells beyond the payload get 0 and are still masked below, so they can
                        // end up dark.
                        if (bitIndex < payload.size()) {
                            bit = 0xFF & payload.get(bitIndex);
                            bitIndex++;
                        } else {
                            // remainder bits
                            bit = 0;
                        }
                        bit = applyQrMask(mask, bit, xx, y);
                        setModule(matrix, reserved, bit, y, xx);
                    }
                }
                y += direction;
            }
            direction *= -1;
            y += direction;
            x -= 2;
        }
    }

    /**
     * Writes the 18 bits, from the last list entry to the first, into two 3x6 blocks. One is
     * columns 0..5 of rows size-11..size-9, above the bottom-left finder; the other is the mirror,
     * rows 0..5 of columns size-11..size-9, left of the top-right finder.
     */
    protected static void placeVersionInfo(ArrayList2<Byte> versionInfo, ByteMatrix matrix, ByteMatrix reserved) {
        int size = matrix.width;
        int index = 17;
        for(int i = 0; i < 6; i++)
            for(int j = 0; j < 3; j++) {
                int v = 0xFF & versionInfo.get(index); index--;
                setModule(matrix, reserved, v, size - 11 + j, i);
                setModule(matrix, reserved, v, i, size - 11 + j);
            }
    }

    /**
     * Places the 15 masked format bits, last entry first, at the Micro positions in QrTables; each
     * position holds the column first and the row second.
     */
    protected static void placeFormatCopy(ArrayList2<Byte> formatBits, ByteMatrix matrix, ByteMatrix reserved) {
        for(int i = 0; i < formatBits.size(); i++) {
            int v = 0xFF & formatBits.get(formatBits.size() - 1 - i);
            int column = QrTables.microFormatPositions[i][0];
            setModule(matrix, reserved, v, QrTables.microFormatPositions[i][1], column);
        }
    }

    /**
     * The first copy goes to QrTables.qrFormatPositions. The second runs along row 8 from the
     * right edge for bits 0..7, then down column 8 from row size-7 for bits 8..14. For size 21,
     * bit 0 lands at row 8, column 20, and bit 8 at row 14, column 8.
     */
    protected static void placeFormatCopies(ArrayList2<Byte> formatBits, ByteMatrix matrix, ByteMatrix reserved) {
        int size = matrix.width;
        for(int i = 0; i < formatBits.size(); i++) {
            int v = 0xFF & formatBits.get(formatBits.size() - 1 - i);
            int column = QrTables.qrFormatPositions[i][0];
            setModule(matrix, reserved, v, QrTables.qrFormatPositions[i][1], column);
            if(i < 8) setModule(matrix, reserved, v, 8, size - i - 1);
            else      setModule(matrix, reserved, v, size - 7 + (i - 8), 8);
        }
    }

    /**
     * Timing runs along row 6 and column 6 for indexes 8..size-9, dark on even indexes. Reserved
     * cells, such as those of alignment patterns, keep their values.
     */
    protected static void placeQrTiming(ByteMatrix matrix, ByteMatrix reserved) {
        int size = matrix.width;
        for(int i = 8; i < size - 8; i++) {
            int v = (i + 1) % 2;
            if(0 == (0xFF & reserved.get(i, 6))) setModule(matrix, reserved, v, 6, i);
            if(0 == (0xFF & reserved.get(6, i))) setModule(matrix, reserved, v, i, 6);
        }
    }

    /**
     * One dark module at row size-8, column 8, just above the second format copy's column run.
     */
    protected static void placeDarkModule(ByteMatrix matrix, ByteMatrix reserved) {
        setModule(matrix, reserved, 1, matrix.width - 8, 8);
    }

    /**
     * Alignment centres pair every table position with every other, one as the row and one as the
     * column. Entries of -1 are skipped, as are centres already reserved, such as those inside the
     * finders. Version 1 has none.
     */
    protected static void placeAlignmentPatterns(int version, ByteMatrix matrix, ByteMatrix reserved) {
        if(version < 2) return;
        int index = version - 1;
        int[] positions = QrTables.alignmentPositions[index];
        int len = QrTables.alignmentPositions[index].length;
        for(int i = 0; i < len; i++)
            for(int j = 0; j < len; j++) {
                int y = positions[i];
                int x = positions[j];
                if(x == -1 || y == -1) continue;
                if(0 != (0xFF & reserved.get(x, y))) continue;
                // The pattern is 5x5 around the centre, so its top-left corner is two modules up
                // and two modules left of it.
                placeAlignmentPattern(x - 2, y - 2, matrix, reserved);
            }
    }

    /**
     * Throws if any of the 25 cells is already reserved, so this must run before timing claims
     * cells on row and column 6.
     */
    protected static void placeAlignmentPattern(int x, int y, ByteMatrix matrix, ByteMatrix reserved){
        if(5 != QrTables.alignmentPattern[0].length || 5 != QrTables.alignmentPattern.length)
                throw new BarcodeException("Error. PAP LEN.");
        for(int i = 0; i < 5; i++)
            for(int j = 0; j < 5; j++) {
                if(0 != (0xFF & reserved.get(x + j, y + i)))
                    throw new BarcodeException();
                setModule(matrix, reserved, QrTables.alignmentPattern[i][j], y + i, x + j);
            }
    }

    /**
     * Finders go at the top-left, top-right and bottom-left corners, each with an 8-cell separator
     * row and a 7-cell separator column on its inner sides. For size 21 the top-right finder
     * covers columns 14..20 of rows 0..6, with separators on row 7 (columns 13..20) and column 13
     * (rows 0..6).
     */
    protected static void placeFinderPatterns(ByteMatrix matrix, ByteMatrix reserved) {
        int size = matrix.width;
        int patternLen = QrTables.finderPattern[0].length;
        placeFinderPattern(0, 0, matrix, reserved);
        placeFinderPattern(size - patternLen, 0, matrix, reserved);
        placeFinderPattern(0, size - patternLen, matrix, reserved);

        patternLen = QrTables.horizontalSeparator[0].length;
        placeHorizontalSeparator(0, patternLen - 1, matrix, reserved);
        placeHorizontalSeparator(size - patternLen, patternLen - 1, matrix, reserved);
        placeHorizontalSeparator(0, size - patternLen, matrix, reserved);

        patternLen = QrTables.verticalSeparator.length;
        placeVerticalSeparator(patternLen, 0, matrix, reserved);
        placeVerticalSeparator(size - patternLen - 1,  0, matrix, reserved);
        placeVerticalSeparator(patternLen, size - patternLen, matrix, reserved);
    }

    /**
     * x is the column and y the row of the top-left corner; the size check covers the 7x7 table in
     * QrTables.
     */
    protected static void placeFinderPattern(int x, int y, ByteMatrix matrix, ByteMatrix reserved) {
        if(7 != QrTables.finderPattern[0].length || 7 != QrTables.finderPattern.length)
            throw new BarcodeException("Error. PDP LEN.");
        for(int i = 0; i < 7; i++)
            for(int j = 0; j < 7; j++)
                setModule(matrix, reserved, QrTables.finderPattern[i][j], y + i, x + j);
    }

    /**
     * Writes a 7-cell column at column x, rows y..y+6.
     */
    protected static void placeVerticalSeparator(int x, int y, ByteMatrix matrix, ByteMatrix reserved) {
        if (1 != QrTables.verticalSeparator[0].length || 7 != QrTables.verticalSeparator.length)
            throw new BarcodeException("Error. VSP LEN.");
        for(int i = 0; i < 7; i++)
            setModule(matrix, reserved, QrTables.verticalSeparator[i][0], y + i, x);
    }

    /**
     * Writes an 8-cell row at row y, columns x..x+7.
     */
    protected static void placeHorizontalSeparator(int x, int y, ByteMatrix matrix, ByteMatrix reserved) {
        if(8 != QrTables.horizontalSeparator[0].length || 1 != QrTables.horizontalSeparator.length)
            throw new BarcodeException("Error. HSP LEN.");
        for(int i = 0; i < 8; i++)
            setModule(matrix, reserved, QrTables.horizontalSeparator[0][i], y, x + i);
    }

    /**
     * Callers pass the row as x and the column as y. The swap here gives matrix.set and
     * reserved.set the (column, row) order that get uses throughout this class. Any non-zero v is
     * stored as 1, and the cell is marked reserved, which is how later steps know to skip it.
     */
    protected static void setModule(ByteMatrix matrix, ByteMatrix reserved, int v, int x, int y) {
        if(0 != v) v = 1;
        matrix.set(y, x, (byte)v);
        reserved.set(y, x, (byte)1);
    }

    /**
     * x is the column and y the row. A mask flips the module where its formula gives 0, and
     * (~module) & 1 turns 0 into 1 and 1 into 0. The four cases use the same formulas as QR masks
     * 1, 4, 6 and 7; any other mask number leaves the module unchanged.
     */
    protected static int applyMicroMask(int mask, int module, int x, int y) {
        int result = module;
        switch(mask) {
            case 0: {
                int maskResult = y%2;
                if (maskResult == 0) result = (~module) & 0x1;
                break;
            }
            case 1: {
                // Column 4, row 3 gives 3/2 + 4/3 = 2, which is even, so the module is flipped.
                int maskResult = y/2 + x/3;
                maskResult %= 2;
                if (maskResult == 0) result = (~module) & 0x1;
                break;
            }
            case 2: {
                int maskResult = (y*x) % 2 + (y*x) % 3;
                maskResult %= 2;
                if (maskResult == 0) result = (~module) & 0x1;
                break;
            }
            case 3: {
                int maskResult = ((y+x)%2 + ((y*x)%3));
                maskResult %= 2;
                if (maskResult == 0) result = (~module) & 0x1;
                break;
            }
        }
        return result;
    }

    /**
     * Same convention as applyMicroMask: x is the column, y the row, flip where the formula is 0,
     * and unknown mask numbers change nothing.
     */
    protected static int applyQrMask(int mask, int module, int x, int y) {
        int result = module;
        switch(mask) {
            case 0: {
                int maskResult = (y + x) % 2;
                if(maskResult == 0) result = (~module) & 0x1;
                break;
            }
            case 1: {
                int maskResult = y % 2;
                if(maskResult == 0) result = (~module) & 0x1;
                break;
            }
            case 2: {
                int maskResult = x % 3;
                if(maskResult == 0) result = (~module) & 0x1;
                break;
            }
            case 3: {
                int maskResult = (y + x) % 3;
                if(maskResult == 0) result = (~module) & 0x1;
                break;
            }
            case 4: {
                int maskResult = y/2 + x/3;
                maskResult %= 2;
                if(maskResult == 0) result = (~module) & 0x1;
                break;
            }
            case 5: {
                // Flips only where both remainders are 0, as at column 2, row 3 (product 6);
                // column 1, row 1 gives 1 + 1 = 2 and is kept.
                int maskResult = (y*x) % 2 + (y*x) % 3;
                if(maskResult == 0) result = (~module) & 0x1;
                break;
            }
            case 6: {
                int maskResult = (y*x) % 2 + (y*x) % 3;
                maskResult %= 2;
                if(maskResult == 0) result = (~module) & 0x1;
                break;
            }
            case 7: {
                int maskResult = ((y+x)%2 + ((y*x)%3));
                maskResult %= 2;
                if(maskResult == 0) result = (~module) & 0x1;
                break;
            }
        }
        return result;
    }

    /**
     * 18 bits: the 6-bit version number followed by the 12-bit BCH remainder over the generator
     * 0x1f25.
     */
    protected static ArrayList2<Byte> encodeVersionInfo(int version) {
        ArrayList2<Byte> result = new ArrayList2<Byte>();
        int versionBits = bchEncode(version, 0x1f25);
        byte[] bv = BitUnpacker.toBitArray(version, 6);
        byte[] bs = BitUnpacker.toBitArray(versionBits, 12);
        for(byte v : bv)
            result.add(v);
        for(byte v : bs)
            result.add(v);
        return result;
    }

    /**
     * 15 bits: the 5 data bits from microFormatBits, then the 10-bit BCH remainder over 0x537,
     * XOR-ed position by position with mask1.
     */
    protected static ArrayList2<Byte> encodeMicroFormat(ErrorCorrectionLevel level, int mask, int version) {
        ArrayList2<Byte> result = new ArrayList2<Byte>();

        int formatBits = microFormatBits(level, mask, version);
        int formatCode = bchEncode(formatBits, 0x537);
        byte[] bitsArray = BitUnpacker.toBitArray(formatBits, 5);
        byte[] codeArray = BitUnpacker.toBitArray(formatCode, 10);

        for(byte v : bitsArray)
            result.add(v);
        for(byte v :codeArray)
            result.add(v);

        int[] mask1 = { 1,0,0,0, 1,0,0,0, 1,0,0,0, 1,0,1 };
        result = maskFormatBits(result, mask1);
        return result;
    }

    /**
     * Puts a symbol number in the top three of five bits and the mask below it, so mask must fit
     * in two bits (0..3). Version 3, level M, mask 2 gives (4 << 2) | 2 = 18. A level not listed
     * for the version leaves the number at 0.
     */
    protected static int microFormatBits(ErrorCorrectionLevel level, int mask, int version) {
        int formatBits = 0;
        switch(version) {
            case 1: formatBits = 0; break;
            case 2:
                if (level == ErrorCorrectionLevel.LEVEL_L) formatBits = 1;
                if (level == ErrorCorrectionLevel.LEVEL_M) formatBits = 2;
                break;
            case 3:
                if (level == ErrorCorrectionLevel.LEVEL_L) formatBits = 3;
                if (level == ErrorCorrectionLevel.LEVEL_M) formatBits = 4;
                break;
            case 4:
                if (level == ErrorCorrectionLevel.LEVEL_L) formatBits = 5;
                if (level == ErrorCorrectionLevel.LEVEL_M) formatBits = 6;
                if (level == ErrorCorrectionLevel.LEVEL_Q) formatBits = 7;
                break;
            default: throw new BarcodeException("Incorrect MicroQR version");
        }
        return (formatBits << 2) | mask;
    }

    /**
     * Same layout as encodeMicroFormat, with data bits from qrFormatBits and a different XOR mask.
     */
    protected static ArrayList2<Byte> encodeQrFormat(ErrorCorrectionLevel level, int mask) {
        ArrayList2<Byte> result = new ArrayList2<Byte>();
        int formatBits = qrFormatBits(level, mask);
        int formatCode = bchEncode(formatBits, 0x537);
        byte[] bitsArray = BitUnpacker.toBitArray(formatBits, 5);
        byte[] codeArray = BitUnpacker.toBitArray(formatCode, 10);
        for(byte v : bitsArray)
            result.add(v);
        for(byte v :codeArray)
            result.add(v);
        result = maskFormatBits(result, new int[] { 1,0,1,0, 1,0,0,0, 0,0,1,0, 0,1,0 });
        return result;
    }

    /**
     * The level goes in the top two of five bits and the mask (0..7) in the low three. Every level
     * other than L, M and Q takes 0x10. Level Q, mask 3 gives 0x18 | 3 = 0x1B, bits 11011.
     */
    protected static int qrFormatBits(ErrorCorrectionLevel level, int mask) {
        int formatBits;
        switch (level) {
            case LEVEL_L: formatBits = 0x8; break;
            case LEVEL_M: formatBits = 0x0; break;
            case LEVEL_Q: formatBits = 0x18; break;
            default: formatBits = 0x10;
        }
        return formatBits | mask;
    }

    /**
     * Returns a copy and leaves the input untouched. Bit i is XOR-ed with mask[i], so mask must be
     * at least as long as the list, and the final & 1 keeps each entry 0 or 1.
     */
    protected static ArrayList2<Byte> maskFormatBits(ArrayList2<Byte> formatBits, int[] mask) {
        ArrayList2<Byte> maskedBits = new ArrayList2<Byte>();
        maskedBits.addAll(formatBits);
        for(int i = 0; i < maskedBits.size(); i++)
            maskedBits.set(i, (byte)((0xFF & maskedBits.get(i) ^ mask[i]) & 1));
        return maskedBits;
    }

    /**
     * Polynomial division over GF(2). The bits are shifted up by the divisor's degree, then the
     * divisor is XOR-ed in under the highest set bit until fewer bits remain than the divisor has.
     * Only the remainder is returned. With 0x537 (11 bits), 1 becomes 0x400, and 0x400 ^ 0x537 =
     * 0x137, which has 9 bits, so 0x137 is returned.
     */
    protected static int bchEncode(int bits, int divisor) {
        int code = bits;
        int divisorLength = bitLength(divisor);
        code = code << (divisorLength - 1);
        while(bitLength(code) >= divisorLength) {
            code ^= divisor << (bitLength(code) - divisorLength);
        }
        return code;
    }

    /**
     * Position of the highest set bit, counted from 1: 0x537 gives 11 and 0 gives 0.
     */
    protected static int bitLength(int v) {
        int length = 0;
        while(v != 0) {
            v = v >> 1;
            length++;
        }
        return length;
    }
}
