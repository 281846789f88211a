/*
 * Decodes an LZW code stream into caller-supplied buffers, one decode call per buffer, taking
 * codes from the subclass's readCode. The first call must read a clear code, which builds the
 * table, or an end code, which yields no output. Entries store only a string's first byte, last
 * byte, depth and a backward step to the entry one byte shorter, so writeString and emitPending
 * rebuild a string from last byte to first and carry bytes that overrun one buffer into the next
 * call.
 */
package com.belvovio.viewer.internal.codec.lzw;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.chart.area.render.ValueSupplier;
import com.belvovio.viewer.internal.imaging.raster3.RenderOptionsState;

abstract class LzwDecoder extends LzwCodeTable {

    /**
     * Created once on the first clear code; slots are overwritten with copyTo rather than
     * replaced.
     */
    private DictionaryEntry2[] dictionary;

    private int dictionaryCodeLimit;
    private int nextFreeCode;
    /**
     * Previous code in combined form: -1 after a clear, the byte itself for a single-byte code, or
     * dictionaryCodeLimit plus the table index for a string code.
     */
    private int suffixCode;
    /**
     * Count of bytes at the end of lastCode's string that did not fit the caller's buffer.
     */
    private int outstandingCount;
    private int lastCode;

    private boolean firstRead = true;

    static {
        TypeUtil.register(DictionaryEntry2.class, new ValueSupplier() {

            public DictionaryEntry2 create() {
                return new DictionaryEntry2();
            }

            @Override
            public Object produce() {
                return create();
            }
        });
    }

    protected LzwDecoder(int initialCodeLength, int maxTableSizeExponent) {
        super(initialCodeLength, maxTableSizeExponent);
    }

    public void reset() {
    }

    public final RenderOptionsState decode(byte[] buffer, int bufferLength) {
        boolean success = true;
        String errorMessage = null;
        int finalCode;
        int outputStoreLength = 0;

        if (firstRead) {
            RenderOptionsState result = readCode().createCopy();
            if (!result.flag) {
                success = false;
                errorMessage = result.name;
            } else {
                finalCode = result.value;
                if (finalCode == this.getClearCode()) {
                    this.resetCodeWidth();
                    // Table indexes are code minus first code, so 4096 minus the first code slots
                    // reach code 4095.
                    this.dictionary = createTable(4096 - getFirstCode());

                    this.nextFreeCode = 0;
                    this.suffixCode = -1;

                    this.dictionaryCodeLimit = 1 << this.getCodeSize();
                } else if (finalCode == this.getEndCode()) {
                    // Nothing to decode
                    bufferLength = 0;
                } else {
                    success = false;
                    errorMessage = "Failed to decode. The first compression code should be <CC>. Table is not ready.";
                }
            }

            firstRead = false;
        } else {
            int[] arg = new int[1];
            // With nothing pending, output starts at index 0.
            emitPending(buffer, arg, bufferLength);

            outputStoreLength = arg[0];
        }

        if (success) {
            while (outputStoreLength < bufferLength) {
                // Make sure that there is room for next code in table
                if (nextFreeCode >= this.getGrowThreshold()) {
                    // Expand table
                    this.increaseCodeWidth();
                }

                RenderOptionsState codeParseResult = this.readCode().createCopy();
                if (!codeParseResult.flag) {
                    success = false;
                    errorMessage = codeParseResult.name;
                    break;
                }

                finalCode = codeParseResult.value;
                // After a clear there is no previous code, so a string code that is not yet in the
                // table fails until a single-byte code arrives.
                if (finalCode == this.getClearCode()) {
                    this.resetCodeWidth();
                    this.suffixCode = -1;
                    this.nextFreeCode = 0;
                    continue;
                }

                // Check for end of input
                if (finalCode == this.getEndCode()) {
                    break;
                }

                if (finalCode < this.getClearCode()) // single byte
                {
                    // Write data to current buffer
                    byte dataByte = (byte) finalCode;
                    buffer[outputStoreLength++] = dataByte;

                    // Add new dictionary entry
                    int[] arg = new int[1];
                    arg[0] = nextFreeCode;
                    addEntry(dataByte, dictionary, arg, suffixCode, dictionaryCodeLimit);
                    nextFreeCode = arg[0];

                    suffixCode = finalCode;
                    continue;
                }

                // Index of the code in the dictionary
                finalCode = finalCode - this.getFirstCode();

                // Known code: its string is written, then previous string plus that string's first
                // byte is added.
                if (finalCode < nextFreeCode) {
                    int[] arg = new int[1];
                    arg[0] = outputStoreLength;
                    byte finalByte = this.writeString(finalCode, buffer, arg, bufferLength);
                    outputStoreLength = arg[0];

                    // Update the dictionary with a new suffix based on the entry just read

                    int[] arg1 = new int[1];
                    arg1[0] = nextFreeCode;
                    addEntry(finalByte, dictionary, arg1, suffixCode, dictionaryCodeLimit);
                    nextFreeCode = arg1[0];
                } else {
                    // Code not yet in the table: its string is the previous string plus the
                    // previous string's first byte, so the entry is added first and then written
                    // from slot nextFreeCode - 1.
                    finalCode = nextFreeCode;

                    DictionaryEntry2 entry;
                    if (suffixCode >= dictionaryCodeLimit) {
                        entry = dictionary[suffixCode - dictionaryCodeLimit].copy();

                        int[] arg = new int[1];
                        arg[0] = nextFreeCode;
                        addEntry(entry.prefix, dictionary, arg, suffixCode, dictionaryCodeLimit);
                        nextFreeCode = arg[0];
                    } else if (suffixCode >= 0) {
                        int[] arg = new int[1];
                        arg[0] = nextFreeCode;
                        addEntry((byte) suffixCode, dictionary, arg, suffixCode, dictionaryCodeLimit);
                        nextFreeCode = arg[0];
                    } else {
                        success = false;
                        errorMessage =
                                "The first compressed code is incorrect. String table is not created yet.";
                        break;
                    }

                    // Write the string to the output

                    int[] arg1 = new int[1];
                    arg1[0] = outputStoreLength;
                    this.writeString(nextFreeCode - 1, buffer, arg1, bufferLength);
                    outputStoreLength = arg1[0];
                }

                // finalCode is a table index in both branches here, so this stores the combined
                // form.
                suffixCode = dictionaryCodeLimit + finalCode;
            }
        }

        RenderOptionsState state = new RenderOptionsState();
        state.flag = success;
        state.value = outputStoreLength;
        state.name = errorMessage;
        return state;
    }

    private static DictionaryEntry2[] createTable(int tableSize) {
        DictionaryEntry2[] arr = new DictionaryEntry2[tableSize];
        for (int next = 0; next < tableSize; next++) {
            arr[next] = new DictionaryEntry2();
        }
        return arr;
    }

    protected abstract RenderOptionsState readCode();

    /**
     * Appends nextByte to the string named by suffixEntry at slot nextFreeCode[0] and advances it;
     * does nothing when the table is full or suffixEntry is -1. prefix keeps the first byte, depth
     * is string length minus one.
     */
    private static void addEntry(byte nextByte, DictionaryEntry2[] dictionary,
                                 final int[] nextFreeCode, int suffixEntry, int dictionaryCodeLimit) {
        if (nextFreeCode[0] >= dictionary.length) {
            return;
        }

        // Extend an existing dictionary string, or start one from a single-byte code.
        if (suffixEntry >= dictionaryCodeLimit) {
            int entryKey = suffixEntry - dictionaryCodeLimit;
            DictionaryEntry2 existingEntry = dictionary[entryKey].copy();

            DictionaryEntry2 temp = new DictionaryEntry2();
            temp.suffix = nextByte;
            temp.depth = existingEntry.depth + 1;
            // Example: extending index 5 into slot 9 gives length 4, and 9 - 4 walks back to 5.
            temp.length = nextFreeCode[0] - entryKey;
            temp.prefix = existingEntry.prefix;

            temp.copyTo(dictionary[nextFreeCode[0]++]);
        } else if (suffixEntry >= 0) {
            DictionaryEntry2 temp = new DictionaryEntry2();
            temp.suffix = nextByte;
            temp.prefix = (byte) suffixEntry;
            // Slot minus this step is -(byte + 1), always negative, which ends any walk at this
            // two-byte entry.
            temp.length = nextFreeCode[0] + suffixEntry + 1;
            temp.depth = 1;

            temp.copyTo(dictionary[nextFreeCode[0]++]);
        }
    }

    /**
     * Writes the pending tail of lastCode's string to buffer from index 0, back to front. Bytes
     * still past bufferLength are skipped and stay pending; outputStoreLength[0] gets the count
     * written.
     */
    private void emitPending(byte[] buffer, final int[] outputStoreLength, int bufferLength) {
        if (this.outstandingCount > 0) {
            int outputCode = this.lastCode;

            final DictionaryEntry2[] localDictionary = this.dictionary;

            DictionaryEntry2 dictEntry = localDictionary[outputCode].copy();

            int skipped = 0;

            // Skip the characters that still do not fit in the buffer; they stay pending.
            while (this.outstandingCount > bufferLength) {
                this.outstandingCount--;
                outputCode -= dictEntry.length;
                skipped++;

                if (outputCode < 0) {
                    break;
                }

                localDictionary[outputCode].copyTo(dictEntry);
            }

            // Copy to the output buffer the characters remaining to be output.
            int offset = this.outstandingCount - 1;
            while (offset >= 0) {
                buffer[offset--] = dictEntry.suffix;
                outputCode -= dictEntry.length;

                if (outputCode < 0) {
                    break;
                }

                localDictionary[outputCode].copyTo(dictEntry);
            }

            outputStoreLength[0] = this.outstandingCount;
            // The skipped bytes are the string's final ones, so the next call walking from
            // lastCode's end reaches exactly them.
            this.outstandingCount = skipped;
        }
    }

    /**
     * Writes entry outputCode's string at outIndex[0], last byte first, and returns its first
     * byte. Example: slot 0 = A,B and slot 1 = slot 0 plus C (depth 2, length 1) from index 0: C
     * at 2, B at 1, the step goes negative, A goes to 0, outIndex becomes 3.
     */
    private byte writeString(int outputCode, byte[] buffer, final int[] outIndex, int bufferLength) {
        // All code other than single-byte codes pass through here.

        final DictionaryEntry2[] localDictionary = this.dictionary;

        DictionaryEntry2 dictEntry = localDictionary[outputCode].copy();

        int position = outIndex[0] + dictEntry.depth;

        int count = dictEntry.depth + 1;

        // When the last byte lands at or past bufferLength, count works out to bufferLength -
        // outIndex[0], so decode stops with the buffer full.
        if (position >= bufferLength) {
            this.outstandingCount = position - bufferLength + 1;
            count += -outstandingCount;
            this.lastCode = outputCode;

            // Skip the characters that will not fit in the current buffer.
            while (position >= bufferLength) {
                position--;
                outputCode -= dictEntry.length;
                if (outputCode < 0) {
                    break;
                }
                localDictionary[outputCode].copyTo(dictEntry);
            }
        } else {
            outstandingCount = 0;

            buffer[position--] = dictEntry.suffix;
            outputCode -= dictEntry.length;
        }

        // Copy to the output buffer the characters that will fit.
        while (outputCode >= 0) {
            localDictionary[outputCode].copyTo(dictEntry);
            buffer[position--] = dictEntry.suffix;

            outputCode -= dictEntry.length;
        }

        // Every entry in a chain carries the string's first byte as prefix, so the last one read
        // supplies it.
        buffer[outIndex[0]] = dictEntry.prefix;

        outIndex[0] += count;
        return dictEntry.prefix;
    }

}
