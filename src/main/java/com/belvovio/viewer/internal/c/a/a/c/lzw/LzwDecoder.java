/*
 * Decodes an LZW code stream into a caller's byte buffer over repeated decode calls, with the
 * subclass supplying codes through readCode and LzwCodecBase governing code values and widths.
 * Each string-table entry keeps only its first and last byte plus a backward offset to its prefix
 * entry, so outputString rebuilds a string by walking that chain from its end to its start. When a
 * string does not fit in the requested size, its leftover tail is remembered in pendingCount and
 * tailIndex, and emitPending writes it first on the next call. The first call must see a clear
 * code or end-of-information.
 */
package com.belvovio.viewer.internal.c.a.a.c.lzw;

/**
 * Implements LZW decompression
 */
public abstract class LzwDecoder extends LzwCodecBase {
    /**
     * Preallocated string table whose entries are filled in place with copyTo. Entry i stands for
     * code getFirstTableCode() + i.
     */
    private LzwEntry[] table;
    private int tableSize;
    /**
     * Holds the previous code as a literal byte value as is, as a table index plus maxCode, or as
     * -1 after a clear code when there is no previous string.
     */
    private int lastCode;
    /**
     * Offset added to table indexes stored in lastCode, equal to 1 << getCodeSize(). addEntry
     * treats lastCode >= maxCode as a table reference.
     */
    private int maxCode;
    private boolean firstCall = true;
    /**
     * Number of bytes of the last decoded string that did not fit in the caller's buffer and are
     * still owed to the next decode call. tailIndex is the table index of that string.
     */
    private int pendingCount;
    private int tailIndex;

    /// <summary>
    /// Initializes a new instance of the LzwDecoder class.
    /// </summary>
    /// <param name="codeSize">The code length, in bits.</param>
    /// <param name="bitOrder">The bit order.</param>
    protected LzwDecoder(int codeSize, int bitOrder) {
        super(codeSize, bitOrder);
    }

    public void reset() {
    }


    /**
     * Fills every slot with its own LzwEntry so the in-place copyTo calls have a target.
     */
    private static LzwEntry[] createTable(int length) {
        LzwEntry[] entries = new LzwEntry[length];
        for (int i = 0; i < length; i++) {
            entries[i] = new LzwEntry();
        }
        return entries;
    }


    /// <summary>
    /// Decodes up to dataSize bytes into data, first emitting bytes left pending by the previous call.
    /// </summary>
    /// <param name="data">The data.</param>
    /// <param name="dataSize">The number of bytes requested.</param>
    /// <returns>The result with the number of decoded bytes or an error message.</returns>
    public com.belvovio.viewer.internal.buffers.Attributes decode(byte[] data, int dataSize) {
        // Returns an Attributes whose value is the count of bytes written into data, or valid
        // false with errorMessage on a bad stream. Bytes written before an error are still
        // counted.
        int bytesDecoded = 0;
        String errorMessage = null;
        boolean isValid = true;

        // The first call checks the opening code, allocates the table and sets maxCode. Later
        // calls start by writing the pending tail of the previous call's last string.
        if (firstCall) {
            // The first code should be <CC>
            com.belvovio.viewer.internal.buffers.Attributes peekResult = fetchCode().copy();
            if (!peekResult.valid) {
                errorMessage = peekResult.errorMessage;
                isValid = false;
            } else {
                int value = peekResult.value;
                if (value == getClearCode()) //clear code
                {
                    resetCodeLength();
                    // Sized for 12-bit codes, that is 4096 codes minus those below the first table
                    // code.
                    table = createTable(4096 - getFirstTableCode());
                    tableSize = 0;
                    lastCode = -1;
                    maxCode = 1 << getCodeSize();
                } else {
                    // An immediate end-of-information code makes the call return zero bytes as a
                    // valid result.
                    if (value == getEndOfInformationCode()) //EOF
                    {
                        // nothing to decode
                        dataSize = 0;
                    } else {
                        isValid = false;
                        errorMessage =
                                "Failed to decode. The first compression code should be <CC>. Table is not ready.";
                    }
                }
            }
            firstCall = false;
        } else {
            int[] decodedHolder = {0};
            emitPending(data, decodedHolder, dataSize);
            bytesDecoded = decodedHolder[0];
        }

        if (isValid) {
            while (bytesDecoded < dataSize) {
                // The width is widened before the read, so the code is read at the width that
                // matches the current table size.
                if (tableSize >= getCodeLimit()) {
                    increaseCodeLength();
                }
                com.belvovio.viewer.internal.buffers.Attributes readResult = readCode().copy();
                if (!readResult.valid) {
                    errorMessage = readResult.errorMessage;
                    isValid = false;
                    break;
                }
                int code = readResult.value;

                // A clear code resets the table logically: old entries stay in memory, but with
                // tableSize at 0 they get overwritten.
                if (code == getClearCode()) //clear code
                {
                    resetCodeLength();
                    lastCode = -1;
                    tableSize = 0;
                    continue;
                }
                if (code == getEndOfInformationCode()) //EOF
                {
                    break;
                }
                // Literal codes are written directly and extend the table with the previous string
                // plus this byte.
                if (code < getClearCode()) {
                    byte codeByteValue = (byte) code;
                    data[bytesDecoded++] = codeByteValue;
                    int[] sizeHolder = {tableSize};
                    addEntry(codeByteValue, table, sizeHolder, lastCode, maxCode); //add new to table
                    tableSize = sizeHolder[0];
                    lastCode = code;
                    continue;
                }
                int characterId = code - getFirstTableCode();
                byte b;
                // For a known code, outputString writes the string and returns its first byte,
                // which completes the new entry of the previous string plus that byte.
                if (characterId < tableSize) {
                    int[] decodedHolder = {bytesDecoded};
                    b = outputString(characterId, data, decodedHolder, dataSize);
                    bytesDecoded = decodedHolder[0];
                    //add item to table
                    int[] sizeHolder = {tableSize};
                    addEntry(b, table, sizeHolder, lastCode, maxCode); //add new
                    tableSize = sizeHolder[0];
                } else {
                    // A code not yet in the table must be the next one to be added. Its string is
                    // the previous string plus that string's own first byte, so the entry is added
                    // first and then written from index tableSize - 1.
                    characterId = tableSize;
                    if (lastCode >= maxCode) {
                        // For a table code, prefixByte is the first byte of the previous string,
                        // while for a literal the literal itself is that byte.
                        LzwEntry lastEntry = table[lastCode - maxCode].copy(); //special case
                        int[] sizeHolder = {tableSize};
                        addEntry(lastEntry.prefixByte, table, sizeHolder, lastCode, maxCode); //add new
                        tableSize = sizeHolder[0];
                    } else {
                        if (lastCode >= 0) {
                            int[] sizeHolder = {tableSize};
                            addEntry((byte) lastCode, table, sizeHolder, lastCode, maxCode);
                            tableSize = sizeHolder[0];
                        } else {
                            // Without a previous code, the unknown code cannot be resolved.
                            isValid = false;
                            errorMessage =
                                    "The first compressed code is incorrect. String table is not created yet.";
                            break;
                        }
                    }
                    int[] decodedHolder = {bytesDecoded};
                    outputString(tableSize - 1, data, decodedHolder, dataSize);
                    bytesDecoded = decodedHolder[0];
                }
                // Stored offset by maxCode so the next addEntry reads it as a table reference.
                lastCode = characterId + maxCode;
            }
        }
        com.belvovio.viewer.internal.buffers.Attributes result;
        result = new com.belvovio.viewer.internal.buffers.Attributes();
        result.valid = isValid;
        result.value = bytesDecoded;
        result.errorMessage = errorMessage;
        return result;
    }


    /**
     * Returns a copy of the readCode result, and decode uses it only for the opening code.
     */
    protected com.belvovio.viewer.internal.buffers.Attributes fetchCode() {
        com.belvovio.viewer.internal.buffers.Attributes attributes = readCode();
        return attributes.copy();
    }

    /// <summary>
    /// Reads the next code.
    /// </summary>
    protected abstract com.belvovio.viewer.internal.buffers.Attributes readCode();

    /// <summary>
    /// Adds the entry to table, if possible
    /// </summary>
    /// <param name="byteValue">The byte value.</param>
    /// <param name="table">The table.</param>
    /// <param name="tableSize">Size of the table, incremented when an entry is added.</param>
    /// <param name="lastCode">The last code.</param>
    /// <param name="maxCode">The offset at which table codes are stored in lastCode.</param>
    private static void addEntry(byte byteValue, LzwEntry[] table, int[] tableSize, int lastCode, int maxCode) {
        // Once the table is full no entry is added and tableSize stays unchanged. A new entry
        // stores the previous string's first byte, this byte as its last byte and a length one
        // greater. For a literal previous code, prevOffset makes index minus prevOffset negative,
        // which ends every chain walk.
        if (tableSize[0] < table.length) //add new
        {
            if (lastCode >= maxCode) {
                int lastPosition = lastCode - maxCode;
                LzwEntry entry = table[lastPosition].copy();
                LzwEntry newEntry = new LzwEntry();
                newEntry.suffixByte = byteValue;
                newEntry.length = entry.length + 1;
                // For example, adding at index 10 after lastPosition 4 gives prevOffset 6, so 10 -
                // 6 leads back to entry 4.
                newEntry.prevOffset = tableSize[0] - lastPosition;
                newEntry.prefixByte = entry.prefixByte;
                newEntry.copyTo(table[tableSize[0]++]);
            } else {
                if (lastCode >= 0) //check for negative codes. lastCode = -1 at the beginning of decoding
                {
                    //code is right, let's create new entry in the table
                    LzwEntry newEntry = new LzwEntry();
                    newEntry.suffixByte = byteValue;
                    newEntry.prevOffset = tableSize[0] + lastCode + 1;
                    newEntry.length = 1;
                    newEntry.prefixByte = (byte) lastCode;
                    newEntry.copyTo(table[tableSize[0]++]);
                }
            }
        }
    }

    /// <summary>
    /// Emits the pending.
    /// </summary>
    /// <param name="data">The data.</param>
    /// <param name="bytesDecoded">The number of bytes decoded.</param>
    /// <param name="totalBytesDecoded">The number of bytes requested.</param>
    private void emitPending(byte[] data, int[] bytesDecoded, int totalBytesDecoded) {
        // Writes the owed tail bytes of the string at tailIndex into data from index 0, walking
        // the chain backward from the last byte. If more bytes are owed than requested, the last
        // ones are skipped and stay pending. For example, 2 pending bytes and a request of 8 fill
        // data[1] and then data[0], and the count becomes 2.
        if (pendingCount > 0) {
            LzwEntry entry = table[tailIndex].copy();
            int newPendingCount = 0;
            int codeForPending = tailIndex;
            while (pendingCount > totalBytesDecoded) {
                pendingCount--;
                codeForPending -= entry.prevOffset;
                newPendingCount++;
                if (codeForPending < 0) {
                    break;
                }
                table[codeForPending].copyTo(entry);
            }
            // Writes from the highest position down because the chain yields bytes from last to
            // first.
            bytesDecoded[0] = pendingCount - 1;
            while (bytesDecoded[0] >= 0) {
                data[bytesDecoded[0]--] = entry.suffixByte;
                codeForPending -= entry.prevOffset;
                if (codeForPending < 0) {
                    break;
                }
                table[codeForPending].copyTo(entry);
            }
            bytesDecoded[0] = pendingCount;
            pendingCount = newPendingCount;
        }
    }


    /**
     * Writes the string of entry characterId starting at data[bytesDecoded] and returns its first
     * byte. The last byte goes at bytesDecoded + length, each step back along prevOffset fills the
     * position before, and prefixByte supplies the first byte. A string running past
     * expectedLength has its end skipped and recorded as pending.
     */
    private byte outputString(int characterId, byte[] data, int[] bytesDecoded, int expectedLength
    ) {
        LzwEntry entry = table[characterId].copy();
        int outputIndex = bytesDecoded[0] + entry.length;
        int limitedBytesDecoded = entry.length + 1;


        if (outputIndex >= expectedLength) {
            // For example, a 4-byte string (length 3) at bytesDecoded 6 with expectedLength 8
            // gives outputIndex 9 and pendingCount 2, so only positions 6 and 7 are written and
            // bytesDecoded becomes 8.
            pendingCount = outputIndex - expectedLength + 1;
            limitedBytesDecoded -= pendingCount;
            tailIndex = characterId;

            // After this walk, characterId points at the entry whose last byte belongs at the
            // final position that fits, and the loop below writes it.
            while (outputIndex >= expectedLength) {
                outputIndex--;
                characterId -= entry.prevOffset;
                if (characterId < 0) {
                    break;
                }
                table[characterId].copyTo(entry);
            }
        } else {
            pendingCount = 0;
            data[outputIndex--] = entry.suffixByte;
            characterId -= entry.prevOffset;
        }

        while (characterId >= 0) {
            table[characterId].copyTo(entry);
            data[outputIndex--] = entry.suffixByte;
            characterId -= entry.prevOffset;
        }
        // The chain ends at an entry whose prefixByte is the string's first byte.
        data[bytesDecoded[0]] = entry.prefixByte;
        bytesDecoded[0] += limitedBytesDecoded;
        return entry.prefixByte;
    }
}
