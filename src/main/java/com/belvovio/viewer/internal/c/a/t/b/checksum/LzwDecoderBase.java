/*
 * Turns LZW codes supplied by the subclass's readCode into bytes, possibly spread over several
 * decode calls. The first call must see the clear code, which builds a preallocated string table;
 * after that, codes below the clear code are literal bytes and codes from firstCode up index the
 * table. Each entry keeps its last byte, its first byte, its length and a backward distance to its
 * prefix entry, so a string is written back to front by following prefixDistance until the index
 * turns negative. When a string does not fit in the output, emitString records pendingStart and
 * pendingCount, and the next decode begins with emitPending to write the rest. decode reports
 * success, bytes written and any error message in a Settings.
 */
package com.belvovio.viewer.internal.c.a.t.b.checksum;

import com.belvovio.viewer.internal.c.a.t.b.palettes.Settings;
import com.belvovio.viewer.internal.reflection4.Supplier;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

abstract class LzwDecoderBase extends LzwCodeTableBase {
    private LzwTableEntry[] entries;
    private int pendingCount;
    private int pendingStart;
    /**
     * Number of dynamic entries filled so far; a clear code sets it back to zero.
     */
    private int stringCount;

    static {
        // Registers a factory so TypeHelper can build empty LzwTableEntry instances.
        TypeHelper.registerFactory(LzwTableEntry.class,
                new Supplier() {
                    @Override
                    public Object get() {
                        return createEntry();
                    }

                    public LzwTableEntry createEntry() {
                        return new LzwTableEntry();
                    }
                });
    }

    /**
     * No-op hook; the decoder has no final step.
     */
    public void finish() {
    }

    protected LzwDecoderBase(int tableBitsSize, int alphabetBits) {
        super(tableBitsSize, alphabetBits);
    }

    /**
     * previousCode is an internal number, not a wire code: literal bytes keep their value, table
     * entries are stored as firstDynamicCode plus their table index, and -1 means no previous
     * string.
     */
    private int previousCode;
    private int firstDynamicCode;
    private boolean firstCall = true;

    /**
     * Fills output from index 0 up to count bytes per call. Each call resumes where the last one
     * stopped, including a string that was cut off at the end of the previous buffer.
     */
    public final Settings decode(byte[] output, int count) {
        boolean result = true;
        String errMessage = null;
        int outputIndex = 0;
        // The first code of a stream must be the clear code or the end code; anything else fails
        // without decoding.
        if (firstCall) {
            Settings u = readCode().deepCopy();
            if (!u.enabled) {
                result = false;
                errMessage = u.name;
            } else {
                int code = u.size;
                if (code == getClearCode()) {
                    resetTable();
                    // The table is sized for every code a 12-bit stream can define above
                    // firstCode, for example 4096 - 258 = 3838 entries for 8-bit roots. It is kept
                    // and overwritten after later clear codes.
                    entries = createEntries(4096 - getFirstCode());
                    stringCount = 0;
                    previousCode = -1;
                    firstDynamicCode = 1 << getCodeSize();
                } else if (code == getEndCode()) {
                    // An end code before any data leaves count at 0, so the loop is skipped and
                    // zero bytes are reported.
                    count = 0;
                } else {
                    result = false;
                    errMessage = "Failed to decode. The first compression code should be <CC>. Table is not ready.";
                }
            }

            firstCall = false;
        } else {
            // Later calls first write out the tail of a string that did not fit last time.
            int[] ptr = new int[]{outputIndex};
            emitPending(output, ptr, count);
            outputIndex = ptr[0];
        }

        int[] ptr;

        if (result) {
            while (outputIndex < count) {
                // The width is widened before reading, because once the table has reached the
                // limit the next code is already written with the wider width.
                if (stringCount >= getCodeLimit()) {
                    growCodeBits();
                }

                Settings u = readCode().deepCopy();
                if (!u.enabled) {
                    result = false;
                    errMessage = u.name;
                    break;
                }

                int code = u.size;
                if (code == getClearCode()) {
                    // A clear code mid-stream resets the width and the entry count; the entries
                    // array itself is overwritten as new strings are added.
                    resetTable();
                    previousCode = -1;
                    stringCount = 0;
                } else {
                    if (code == getEndCode()) {
                        break;
                    }

                    if (code < getClearCode()) {
                        // Literal byte: it is written directly, and the previous string plus this
                        // byte becomes a new entry.
                        byte newChar = (byte) code;
                        output[outputIndex++] = newChar;
                        ptr = new int[]{stringCount};
                        addEntry(newChar, entries, ptr, previousCode, firstDynamicCode);
                        stringCount = ptr[0];
                        previousCode = code;
                        continue;
                    }

                    int index = code - getFirstCode();
                    // Known string: its first byte completes the entry for the previous string.
                    if (index < stringCount) {
                        ptr = new int[]{outputIndex};
                        byte newChar = emitString(index, output, ptr, count);
                        outputIndex = ptr[0];
                        ptr = new int[]{stringCount};
                        addEntry(newChar, entries, ptr, previousCode, firstDynamicCode);
                        stringCount = ptr[0];
                    } else {
                        // Code not in the table yet: it is the previous string plus its own first character.
                        index = stringCount;

                        byte newChar;
                        // Taking the first byte from the previous string creates the code's own
                        // entry before it is written out.
                        if (previousCode >= firstDynamicCode) {
                            LzwTableEntry e = entries[previousCode - firstDynamicCode].copy();
                            newChar = e.firstChar;
                            ptr = new int[]{stringCount};
                            addEntry(newChar, entries, ptr, previousCode, firstDynamicCode);
                            stringCount = ptr[0];
                        } else {
                            if (previousCode < 0) {
                                result = false;
                                errMessage = "The first compressed code is incorrect. String table is not created yet.";
                                break;
                            }

                            // When the previous code is a literal, that byte is also the first
                            // byte of the new string.
                            newChar = (byte) previousCode;
                            ptr = new int[]{stringCount};
                            addEntry(newChar, entries, ptr, previousCode, firstDynamicCode);
                            stringCount = ptr[0];
                        }

                        ptr = new int[]{outputIndex};
                        // The entry just added is the string for this code, so it is emitted from
                        // index stringCount - 1.
                        emitString(stringCount - 1, output, ptr, count);
                        outputIndex = ptr[0];
                    }

                    // For example, with 8-bit roots table index 0 is stored as 256, which addEntry
                    // and the branch above read back as index 0.
                    previousCode = firstDynamicCode + index;
                }
            }
        }

        // enabled reports success, size the number of bytes placed in output, and name the error
        // message if there is one.
        Settings r = new Settings();
        r.enabled = result;
        r.size = outputIndex;
        r.name = errMessage;
        return r;
    }

    /**
     * Every slot is preallocated so that copyTo can fill entries in place.
     */
    private static LzwTableEntry[] createEntries(int capacity) {
        LzwTableEntry[] tableEntries = new LzwTableEntry[capacity];
        for (int i = 0; i < capacity; ++i) {
            tableEntries[i] = new LzwTableEntry();
        }

        return tableEntries;
    }

    /**
     * Subclasses return the next code in size, or enabled false with a message in name when
     * reading fails.
     */
    protected abstract Settings readCode();

    /**
     * Appends the previous string plus newChar; a full table or previousCode -1 adds nothing. With
     * previous table index 0 and five entries, the new entry at 5 gets distance 5 and so points
     * back to 0. For a literal previous byte 65 at slot 0 the distance is 0 + 65 + 1 = 66, so the
     * backward walk reaches -66 and stops, leaving 65 in firstChar.
     */
    private static void addEntry(byte newChar, LzwTableEntry[] entries, int[] stringsCount, int previousCode, int firstDynamicCode) {
        if (stringsCount[0] < entries.length) {
            if (previousCode >= firstDynamicCode) {
                int index = previousCode - firstDynamicCode;
                LzwTableEntry previous = entries[index].copy();
                LzwTableEntry added = new LzwTableEntry();
                added.suffixChar = newChar;
                added.length = previous.length + 1;
                added.prefixDistance = stringsCount[0] - index;
                added.firstChar = previous.firstChar;
                added.copyTo(entries[stringsCount[0]++]);
            } else if (previousCode >= 0) {
                LzwTableEntry added = new LzwTableEntry();
                added.suffixChar = newChar;
                added.prefixDistance = stringsCount[0] + previousCode + 1;
                added.length = 1;
                added.firstChar = (byte) previousCode;
                added.copyTo(entries[stringsCount[0]++]);
            }
        }
    }

    /**
     * pendingCount holds how many trailing bytes of the string at pendingStart are still owed. If
     * those exceed outputSize, the walk first skips the bytes that still do not fit and keeps
     * their count as the new pendingCount. The rest is written backward from index pendingCount -
     * 1 to 0, and ptr ends on the number of bytes written. These are all suffix bytes, since
     * emitString always writes the first byte itself.
     */
    private void emitPending(byte[] output, int[] ptr, int outputSize) {
        if (pendingCount > 0) {
            LzwTableEntry e = entries[pendingStart].copy();
            int numCharsProcessed = 0;
            int index = pendingStart;

            while (pendingCount > outputSize) {
                --pendingCount;
                index -= e.prefixDistance;
                ++numCharsProcessed;
                if (index < 0) {
                    break;
                }

                entries[index].copyTo(e);
            }

            ptr[0] = pendingCount - 1;

            while (ptr[0] >= 0) {
                output[ptr[0]--] = e.suffixChar;
                index -= e.prefixDistance;
                if (index < 0) {
                    break;
                }

                entries[index].copyTo(e);
            }

            ptr[0] = pendingCount;
            pendingCount = numCharsProcessed;
        }
    }

    /**
     * Writes an entry's string back to front, ending with its first byte at ptr, advances ptr by
     * the bytes written and returns the first byte. Example: a 5-byte string (length 4) at output
     * index 8 with maxOutputSize 10 gives maxOutputPos 12 and pendingCount 3. Bytes 8 and 9 are
     * written, ptr becomes 10, and three bytes are left for emitPending.
     */
    private byte emitString(int entryIndex, byte[] output, int[] ptr, int maxOutputSize) {
        LzwTableEntry e = entries[entryIndex].copy();
        int maxOutputPos = ptr[0] + e.length;
        int charsProcessed = e.length + 1;
        if (maxOutputPos >= maxOutputSize) {
            // The string does not fit; remember where to resume on the next call.
            pendingCount = maxOutputPos - maxOutputSize + 1;
            charsProcessed -= pendingCount;
            pendingStart = entryIndex;

            // Walking back past the bytes beyond the buffer leaves e at the entry for the last
            // position that fits.
            while (maxOutputPos >= maxOutputSize) {
                --maxOutputPos;
                entryIndex -= e.prefixDistance;
                if (entryIndex < 0) {
                    break;
                }

                entries[entryIndex].copyTo(e);
            }
        } else {
            pendingCount = 0;
            output[maxOutputPos--] = e.suffixChar;
            entryIndex -= e.prefixDistance;
        }

        while (entryIndex >= 0) {
            entries[entryIndex].copyTo(e);
            output[maxOutputPos--] = e.suffixChar;
            entryIndex -= e.prefixDistance;
        }

        // The first byte comes from firstChar, because the walk stops at the entry whose prefix is
        // a literal.
        output[ptr[0]] = e.firstChar;
        ptr[0] += charsProcessed;
        return e.firstChar;
    }
}
