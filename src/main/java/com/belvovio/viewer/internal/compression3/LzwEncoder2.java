package com.belvovio.viewer.internal.compression3;

import com.belvovio.viewer.internal.c.a.n.internal.core.ArrayUtils;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ControlledWriter;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

/**
 * LZW compressor.
 */
public abstract class LzwEncoder2 extends LzwState {

    /**
     * The number of codes added to the table, -1 until start is called
     */
    private int nextCode = -1;
    /**
     * The clear code
     */
    private int clearCode;
    /**
     * The end of stream code, also the row width of the table
     */
    private int endCode6;
    /**
     * The code table, one row of endCode6 entries per code
     */
    private int[] codeTable;
    /**
     * The offset where to add a new complex entry to the table
     */
    private int tableEnd;
    /**
     * Indicates that the initial clear code has been written
     */
    private boolean headerWritten;
    /**
     * Start index of the row of the string matched so far, not its code; codeTable[currentPrefix]
     * holds the code.
     */
    private int currentPrefix;
    private final ControlledWriter bufferProcessor;

    /**
     * Create LZW compressor
     *
     * @param bufferProcessor Compressed data output stream
     * @param minimumBits     The minimum bit count to use
     * @param maximumBits     The maximum bit count to use
     */
    protected LzwEncoder2(ControlledWriter bufferProcessor, int minimumBits, int maximumBits) {
        super(minimumBits, maximumBits);
        if (bufferProcessor == null) {
            throw new ArgumentNullException("bufferProcessor");
        }
        this.bufferProcessor = bufferProcessor;
    }

    /**
     * The compressed data output stream
     *
     * @return Returns the compressed data output stream
     */
    protected ControlledWriter getBufferProcessor() {
        return bufferProcessor;
    }

    /**
     * Start LZW stream
     */
    public void start() {
        // Codes start one bit wider than the root codes
        setCurrentBits(getCodeBits() + 1);

        // With 8 code bits, clearCode is 256 and endCode6 257: each row has a code slot followed
        // by one child slot per byte value, so input bytes must be below clearCode.
        clearCode = 1 << getCodeBits();
        endCode6 = clearCode + 1;
        initTable();
        resetMaxCode();
        headerWritten = false;
    }

    /**
     * End LZW stream
     *
     * @param level The compression level
     */
    public void flush(int level) {
        writeCode(codeTable[currentPrefix]);
    }

    /**
     * Initialize encode table.
     */
    private void initTable() {
        if (codeTable == null) {
            // 4095 rows of endCode6 ints, 1,052,415 ints for rows of 257.
            codeTable = new int[(4096 - 1) * endCode6];
        } else {
            // Zero marks an absent child, so clearing removes every added string.
            ArrayUtils.clearInts(codeTable, 0, codeTable.length);
        }
        for (int i = 0; i < clearCode; i++) {
            // Create a table for "root" codes.
            codeTable[i * endCode6] = i;
        }
        nextCode = 0;
        // Rows below clearCode are the single byte roots; new strings start right after them.
        tableEnd = clearCode * endCode6;
    }

    /**
     * Encode data buffer to
     *
     * @param values data buffer
     * @param count  The values count to encode
     */
    public void encode(byte[] values, int count) {
        if (values == null) {
            throw new ArgumentNullException("values");
        }
        if (nextCode == -1) {
            throw new IllegalArgumentException("LzwCompressorException:" + "StartEncoding method was not called first.");
        }
        if (count > 0) {
            int bytePos = 0;
            if (!headerWritten) {
                // Write clear code
                writeCode(getClearCode());
                // The first byte only starts the prefix; no code is written until the prefix stops
                // matching.
                currentPrefix = (values[bytePos] & 0xFF) * endCode6;
                bytePos = 1;
                headerWritten = true;
            }
            // Loop through all remaining bytes in buffer
            for (; bytePos < count; bytePos++) {
                int value = values[bytePos] & 0xFF;
                int index = currentPrefix + value + 1;
                int indexValue = codeTable[index];
                if (indexValue != 0) {
                    // A nonzero slot holds the distance from the slot to the child row; zero can
                    // mean "no child" because child rows always lie after the slot.
                    currentPrefix = index + indexValue;
                } else {
                    // Next prefix
                    int nextPrefix = tableEnd - index;
                    codeTable[index] = nextPrefix;
                    // nextCode is the next available table position
                    codeTable[tableEnd] = getFirstCode() + nextCode++;
                    tableEnd = (clearCode + nextCode) * endCode6;
                    // output the prefix string
                    writeCode(codeTable[currentPrefix]);

                    // Exceeded last possible code , need to change to 1 bit more?
                    if (nextCode > getMaxCode()) {
                        growBits();
                    }
                    // Maximum reached, need re-init table
                    if (getCurrentBits() == 12) {
                        if (nextCode == getMaxCode()) {
                            // Send clear code then init table
                            writeCode(getClearCode());
                            setInitialBits(); // Reset starting bit lengths
                            initTable();
                        }
                    }
                    // Set the next prefix to be the current value
                    currentPrefix = value * endCode6;
                }
            }
        }
    }

    /**
     * Compress code. This method implement on particular writer, e.g. bit stream writer, buffer writer
     *
     * @param code The code
     */
    protected abstract void writeCode(int code);
}
