/*
 * Builds the LZW dictionary as a trie packed into one int array and turns input bytes into codes,
 * leaving bit packing to writeCode in a subclass. startEncoding must run first. compress can then
 * be called repeatedly with successive chunks, since the current prefix survives between calls,
 * and finish writes the code of whatever prefix is still pending. When the table fills at 12 bits
 * it emits a clear code and starts a new dictionary.
 */
package com.belvovio.viewer.internal.c.a.s.c.lzw;

import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.core.lib.shared.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.BufferedFeeder;

public abstract class LzwCompressor extends LzwBase
{
    private final BufferedFeeder output;
    /**
     * Each node takes stride = clear + 1 ints: slot 0 holds the node's code and slot b + 1 holds
     * the offset from that slot to the child row for byte b, 0 meaning no child yet. Rows 0 to
     * clear - 1 are the single-byte roots.
     */
    private int[] table;
    private int stride;
    private int clearCodeValue;
    private int tableEnd;
    /**
     * Start index of the row for the string matched so far.
     */
    private int currentPrefix;
    /**
     * Entries added since the last reset; it stays -1 until startEncoding, and compress checks for
     * that.
     */
    private int entryCount = -1;
    /**
     * False until the first byte is seen, so the leading clear code is written once per stream.
     */
    private boolean started;

    protected LzwCompressor(final BufferedFeeder bufferProcessor, int aBitsSize, int aReservedCodesStages)
    {
        super(aBitsSize, aReservedCodesStages);

        if (bufferProcessor == null)
        {
            throw new ArgumentNullException3("bufferProcessor");
        }

        this.output = bufferProcessor;
    }

    protected BufferedFeeder getOutput()
    {
        return output;
    }

    /**
     * Resets width, dictionary and limit so the encoder can be reused for a new stream; the next
     * compress call writes a leading clear code again.
     */
    public void startEncoding()
    {
        setCodeWidth(getCodeSize() + 1);

        clearCodeValue = 1 << getCodeSize();

        stride = clearCodeValue + 1;

        resetDictionary();

        updateLimit();

        started = false;
    }

    public void finish(final int sourceHash)
    {
        // Writes the code of the last matched string, which the compress loop has not emitted yet.
        writeCode(table[currentPrefix]);
    }

    public void compress(final byte[] values, final int valuesLength)
    {
        if (values == null)
        {
            throw new ArgumentNullException3("values");
        }

        if (entryCount == -1)
        {
            throw new IllegalArgumentException("LzwCompressorException:StartEncoding method was not called first.");
        }

        if (valuesLength > 0)
        {
            int index = 0;

            if (!started)
            {
                writeCode(getClearCode());

                currentPrefix = (values[0] & 0xff) * stride;

                index++;

                started = true;
            }

            for (int i = index; i < valuesLength; i++)
            {
                // Slot for input byte b in the current row; a nonzero value is the relative jump
                // to the row of the longer string.
                final int currentDictionaryItem = currentPrefix + (values[i] & 0xff) + 1;
                final int code = table[currentDictionaryItem];
                if (code != 0)
                {
                    currentPrefix = currentDictionaryItem + code;
                }
                else
                {
                    // Example, code size 8 (stride 257), first new entry: tableEnd is 256 * 257,
                    // the parent slot stores tableEnd minus its own index, the new row's slot 0
                    // gets code 258, and tableEnd moves to 257 * 257.
                    table[currentDictionaryItem] = tableEnd - currentDictionaryItem;
                    table[tableEnd] = getFirstFreeCode() + entryCount++;
                    tableEnd = (clearCodeValue + entryCount) * stride;
                    // Outputs the code of the longest match; matching then restarts at the root
                    // row for the current byte.
                    writeCode(table[currentPrefix]);

                    // Once entryCount passes the limit, later codes may not fit the current width;
                    // with code size 8 the 255th entry gets code 512 and the width becomes 10.
                    if (entryCount > getLimit())
                    {
                        increaseCodeWidth();
                    }

                    // At 12 bits the table is full when entryCount equals the limit. The clear
                    // code is written at 12 bits before resetTable shrinks the width, so the
                    // reader decodes it at the width it expects.
                    if (getCodeWidth() == 12 && entryCount == getLimit())
                    {
                        writeCode(getClearCode());
                        resetTable();
                        resetDictionary();
                    }
                    currentPrefix = (values[i] & 0xff) * stride;
                }
            }
        }
    }

    protected abstract void writeCode(int code);

    private void resetDictionary()
    {
        if (table == null)
        {
            // Allocated once for 4095 rows and zeroed on later resets.
            table = new int[4095 * stride];
        }
        else
        {
            SystemArray.clearInts(table, 0, table.length);
        }

        for (int i = 0; i < clearCodeValue; i++)
        {
            table[stride * i] = i;
        }

        entryCount = 0;
        tableEnd = clearCodeValue * stride;
    }
}
