package com.belvovio.viewer.internal.c.a.t.b.lzw;

import com.belvovio.viewer.internal.c.a.t.b.imaging.Settings;

/**
 * Class that defines base behavior of LZW decoder. Subclasses read the codes
 * from the actual data source.
 */
public abstract class LzwDecoder extends LzwCodec {
    /**
     * True until the first decode call, which requires the data to open with the clear code or the
     * end code.
     */
    private boolean first = true;
    /**
     * Slot i holds the string for wire code firstCode + i.
     */
    private LzwEntry[] table;
    private int tableSize;
    private int nextCode;
    private int lastCode;

    /**
     * Bytes of the last expanded string that did not fit in the buffer. lastPrefix is that
     * string's table index.
     */
    private int pendingLength;
    private int lastPrefix;

    /**
     * Initializes the new instance of class.
     *
     * @param codeWidth
     *            Number of bits in codeword
     * @param earlyChange
     *            The early change value.
     */
    protected LzwDecoder(int codeWidth, int earlyChange) {
        super(codeWidth, earlyChange);
    }

    /**
     * Reset the object to its initial state.
     */
    public void reset() {
    }

    private static LzwEntry[] createTable(int capacity) {
        // Every slot is preallocated so copyTo can fill it in place.
        LzwEntry[] table = new LzwEntry[capacity];
        for (int pos = 0; pos < capacity; pos++) {
            table[pos] = new LzwEntry();
        }

        return table;
    }

    /**
     * Decodes the next block with codes.
     *
     * @param buffer
     *            The buffer to store decoded data.
     * @param limit
     *            The limit of bytes that can be written to buffer.
     * @return The result holding the number of bytes written to buffer, or the
     *         error message.
     */
    public Settings decode(byte[] buffer, int limit) {
        String msg = null;
        boolean success = true;

        int bufferPosition = 0;

        // check if current block is first in the encoded sequence
        if (first) {
            // first code is expected to be ClearCode (as it must contain string
            // table info).
            Settings result = nextDecoded().copy();

            if (!result.enabled) {
                success = false;
                msg = result.name;
            } else {
                int code = result.size;
                if (code == getClearCode()) {
                    // grow current bitWidth to the initial value
                    growCodeBits();

                    // ClearCode instructs to initialise the string table
                    table = createTable(4096 - getFirstCode());

                    tableSize = 0;
                    lastCode = -1;
                    // lastCode values below nextCode are literal bytes. Values from nextCode up
                    // are table indices offset by nextCode, not wire codes, which are offset by
                    // firstCode.
                    nextCode = 1 << getCodeSize();
                } else if (code == getEndCode()) {
                    // End code first means empty data: the loop is skipped and 0 bytes are
                    // reported.
                    limit = 0;
                } else {
                    success = false;
                    msg = "Failed to decode. The first compression code should be <CC>. Table is not ready.";
                }
            }

            // Only the first call looks for the clear code. Later calls begin by writing the
            // leftover tail.
            first = false;
        } else {
            // write out the rest of the string that did not fit into the
            // buffer on the previous pass
            int[] tempp = new int[] { 0 };
            // The leftover tail is written from index 0, and bufferPosition continues after it.
            emitStrings(buffer, tempp, limit);
            bufferPosition = tempp[0];
        }

        if (success) {
            while (bufferPosition < limit) {
                // The width grows before the next read once the entries reach the mask. At 9 bits
                // that happens after 254 entries, and 10 bits then allows 1024 - 258 = 766.
                if (tableSize >= getMask()) {
                    growTable();
                }

                Settings result = readCode().copy();

                if (!result.enabled) {
                    success = false;
                    msg = result.name;
                    break;
                }

                int code = result.size;

                if (code == getClearCode()) {
                    // ClearCode instructs to initialise the string table and
                    // reset mask.
                    growCodeBits();

                    // With lastCode at -1, the next literal adds no entry. Old entries are
                    // overwritten in place from index 0.
                    lastCode = -1;

                    // ensure the table is reset by claiming it is cleared
                    tableSize = 0;

                    // continue string processing from scratch
                    continue;
                }

                // if EOD then decompression is completed
                if (code == getEndCode()) {
                    // The end code stops decoding. Bytes already written are still reported.
                    break;
                }

                // Literal byte: written directly.
                if (code < getClearCode()) {
                    // push next byte from file to string and add it to
                    // dictionary
                    byte value = (byte) code;
                    buffer[bufferPosition++] = value;

                    // add STRING_TABLE from previously read code and lastly
                    // added string
                    int[] tempp = new int[] { tableSize };
                    // After a literal the new entry is the previous string plus this byte. Nothing
                    // is added right after a clear code, because lastCode is -1.
                    addEntry(value, table, tempp, lastCode, nextCode);
                    tableSize = tempp[0];

                    // set last read code as last expanded at current pass
                    lastCode = code;
                } else {
                    // we have code. string is already in dictionary

                    // check if code is in dictionary range boundaries
                    int index = code - getFirstCode();
                    // The code is already in the table.
                    if (index < tableSize) {
                        // resolve code into string table
                        int[] tempp = new int[] { bufferPosition };
                        // The string may be cut at limit, with the rest kept in pendingLength for
                        // the next call.
                        byte first = expandEntry(index, buffer, tempp, limit);
                        bufferPosition = tempp[0];
                        // add the string of the last code followed by the first
                        // symbol of the current entry.
                        int[] tempp1 = new int[] { tableSize };
                        addEntry(first, table, tempp1, lastCode, nextCode);
                        tableSize = tempp1[0];
                    } else {
                        // special case code==index
                        // enter code that is equal to index
                        index = tableSize;
                        // The code is not yet in the table, so it must be the previous string
                        // followed by its own first byte.
                        if (lastCode >= nextCode) {
                            // save first symbol of the last expanded entry
                            LzwEntry lastExpanded = table[lastCode - nextCode].copy();

                            // add string to STRING_TABLE from previously
                            // read code and saved first symbol.
                            int[] tempp = new int[] { tableSize };
                            addEntry(lastExpanded.firstByte, table, tempp, lastCode, nextCode);
                            tableSize = tempp[0];
                        } else if (lastCode < 0) {
                            // Failed to get correct last expanded entry.
                            // Abort processing
                            success = false;
                            msg = "The first compressed code is incorrect. String table is not created yet.";
                            break;
                        } else {
                            // add string to STRING_TABLE from the last read
                            // symbol
                            int[] tempp = new int[] { tableSize };
                            // The previous code was a literal, so the new entry is that byte
                            // repeated.
                            addEntry((byte) lastCode, table, tempp, lastCode, nextCode);
                            tableSize = tempp[0];
                        }
                        // push the new entry from table to output.
                        int[] tempp = new int[] { bufferPosition };
                        // Writes the entry just added, which is the string for this code.
                        expandEntry(tableSize - 1, buffer, tempp, limit);
                        bufferPosition = tempp[0];
                    }

                    // set last read code as last expanded at current pass
                    lastCode = nextCode + index;
                }
            }
        }

        // size counts all bytes written in this call, including the leftover tail.
        Settings output = new Settings();
        output.enabled = success;
        output.size = bufferPosition;
        output.name = msg;
        return output;
    }

    /**
     * Reads and extracts next code that can be decoded.
     *
     * @return The next code to decode.
     */
    protected Settings nextDecoded() {
        return readCode().copy();
    }

    /**
     * Read the next code from the stream.
     *
     * @return The next code, or the error message.
     */
    protected abstract Settings readCode();

    /**
     * Adds the 'putAfter' and 'putBefore' codes to the value, and creates a new
     * string which will be added to the string table dictionary.
     */
    private static void addEntry(byte value, LzwEntry[] output, int[] limit, int code1, int code2) {
        // Once the table is full, new strings are dropped.
        if (limit[0] < output.length) {
            // The previous code was a table entry. prefixCode is the offset back to it: a new slot
            // 10 with prefix 4 stores 6.
            if (code1 >= code2) {
                // save first symbol of the entry before last
                LzwEntry lastExpanded = output[code1 - code2].copy();

                // create new entry with last expanded code from the previous
                // pass which represents the output string and last symbol is
                // as input byte.
                LzwEntry entry = new LzwEntry();
                entry.lastByte = value;
                entry.length = lastExpanded.length + 1;
                entry.prefixCode = limit[0] - (code1 - code2);
                entry.firstByte = lastExpanded.firstByte;

                entry.copyTo(output[limit[0]++]);
            } else if (code1 >= 0) {
                // last expanded code from the previous pass represents the
                // output string and last symbol is as input byte.
                LzwEntry entry = new LzwEntry();
                entry.lastByte = value;
                // The previous code was a literal. The offset points below index 0, so walking
                // back from this entry stops after it. length 1 means two bytes, as expandEntry
                // writes length + 1 bytes.
                entry.prefixCode = limit[0] + code1 + 1;
                entry.length = 1;
                entry.firstByte = (byte) code1;

                entry.copyTo(output[limit[0]++]);
            }
        }
    }

    /**
     * Emits the strings that were expanded on previous pass and cut because of
     * buffer overflow.
     *
     * @param lastExpansion
     *            The buffer to write to.
     * @param first
     *            Receives the buffer position after the written bytes.
     * @param bufferLen
     *            The buffer length.
     */
    private void emitStrings(byte[] lastExpansion, int[] first, int bufferLen) {
        // Writes the tail left from the previous call to the start of the buffer, last byte first,
        // following prefixes backward.
        if (pendingLength > 0) {
            LzwEntry entry = table[lastPrefix].copy();

            int length = 0;
            int code = lastPrefix;
            // If the tail is still longer than the buffer, its last bytes are skipped first and
            // counted into the new pendingLength.
            while (pendingLength > bufferLen) {
                pendingLength -= 1;

                // move prefix
                code -= entry.prefixCode;
                length += 1;

                if (code < 0) {
                    break;
                }

                table[code].copyTo(entry);
            }
            first[0] = pendingLength - 1;
            while (first[0] >= 0) {
                lastExpansion[first[0]--] = entry.lastByte;

                // move to prefix
                code -= entry.prefixCode;
                if (code < 0) {
                    break;
                }

                table[code].copyTo(entry);
            }
            // The buffer position after the written tail.
            first[0] = pendingLength;
            pendingLength = length;
        }
    }

    /**
     * Expands code from string table, but not more than the buffer left allows
     * for. Write output to the first 'first' bytes of the provided buffer.
     *
     * @param code
     *            The code to expand.
     * @param buffer
     *            The buffer to expand code into.
     * @param first
     *            The buffer position to start writing to.
     * @param limit
     *            The limit of buffer.
     * @return The first symbol of the string corresponded to processed code.
     */
    private byte expandEntry(int code, byte[] buffer, int[] first, int limit) {
        // Entries link only to their prefixes, so the string is written backward from its last
        // byte.
        LzwEntry entry = table[code].copy();
        // Index of the last byte of the string.
        int writeCursor = first[0] + entry.length;
        int length = entry.length + 1;
        int codeOffset = code;

        // check if current code expansion fits in buffer left
        if (writeCursor >= limit) {
            // no, the code cannot be fully expanded to fit in current buffer.
            // save how many bytes cannot be fully written
            this.pendingLength = writeCursor - limit + 1;
            length -= this.pendingLength;
            this.lastPrefix = code;

            while (writeCursor >= limit) {
                writeCursor -= 1;

                // get index of the previous symbol
                codeOffset -= entry.prefixCode;

                if (codeOffset < 0) {
                    // no prefix symbols available
                    break;
                }

                table[codeOffset].copyTo(entry);
            }
        } else {
            this.pendingLength = 0;

            // 1st reverse symbol is the last letter of the string.
            // write it into buffer from the end down to the current position
            // where code expansion starts (cursor)
            buffer[writeCursor--] = entry.lastByte;

            // move to prefix
            codeOffset -= entry.prefixCode;
        }

        while (codeOffset >= 0) {
            table[codeOffset].copyTo(entry);
            buffer[writeCursor--] = entry.lastByte;

            codeOffset -= entry.prefixCode;
        }

        // The walk ends on an entry whose prefix is a literal. Its firstByte is the string's first
        // byte.
        buffer[first[0]] = entry.firstByte;
        // Advances by the number of bytes actually written.
        first[0] += length;

        return entry.firstByte;
    }
}
