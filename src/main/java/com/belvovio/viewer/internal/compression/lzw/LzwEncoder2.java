/*
 * Compresses rows of byte values into LZW codes and hands each code to the subclass through
 * writeCode. start must run first to set the widths and build the table. encode then walks the
 * table one byte at a time, emitting a code whenever the open string cannot be extended. flush
 * emits the code of the string still open.
 */
package com.belvovio.viewer.internal.compression.lzw;

import com.belvovio.viewer.internal.imaging.buffers.ArrayUtils;
import com.belvovio.viewer.internal.jpeg.decoder2.ImageSink;
import com.belvovio.viewer.internal.ext.media.core.system.exceptions.ArgumentNullException2;

// LZW encoder that keeps the string table as a hash of prefix offsets.
public abstract class LzwEncoder2 extends LzwTableBase
{
    private final ImageSink writer;
    private int[] hashTable;
    /**
     * Stays -1 until initTable runs, which encode uses to detect a missing start call.
     */
    private int entryCount=-1;
    private int nextOffset;
    private int clearCode4;
    private int endCode4;
    private boolean started;
    private int currentPrefix;

    protected LzwEncoder2(ImageSink bufferProcessor, int codeBitsSize, int min)
    {
        super(codeBitsSize, min);
        if (bufferProcessor == null)
            throw new ArgumentNullException2("bufferProcessor");

        writer = bufferProcessor;
    }

    protected ImageSink getWriter()
    {
        return writer;
    }

    public void start()
    {
        setCodeSize(getCodeBits() + 1);
        clearCode4 = 1 << getCodeBits();
        endCode4 = clearCode4 + 1;
        initTable();
        resetMaxCode();
        started = false;
    }

    public void flush(int rowsPerBlock)
    {
        writeCode(hashTable[currentPrefix]);
    }

    public void encode(byte[] srcRow, int bitsPerRow)
    {
        if (srcRow == null)
            throw new ArgumentNullException2("values");

        if (entryCount == -1)
            throw new IllegalArgumentException("LzwCompressorException:StartEncoding method was not called first.");

        if (bitsPerRow > 0)
        {
            int indexPixel = 0;
            if (!started)
            {
                writeCode(getClearCode());
                // The first byte of the first row opens a string after a clear code; later rows
                // continue the string left open by the previous one.
                currentPrefix = (srcRow[indexPixel] & 0xFF) * endCode4;
                indexPixel++;
                started = true;
            }

            while (indexPixel < bitsPerRow)
            {
                int index = srcRow[indexPixel] & 0xFF;
                int pos = currentPrefix + index + 1; // slot 0 of each row holds the prefix code itself
                // Each string owns a row of endCode4 ints; slot 1 + b holds the distance to the
                // row of that string extended by byte b, and zero means no such string yet.
                int offset = hashTable[pos];

                if (offset != 0)
                    currentPrefix = pos + offset;
                else
                {
                    // New strings get rows after the literal rows, stored as a positive distance
                    // so zero stays free for empty slots.
                    int hashPos = nextOffset - pos;
                    hashTable[pos] = hashPos;
                    hashTable[nextOffset] = entryCount++ + getFirstCode(); // codes of new strings start after the end code

                    nextOffset = (clearCode4 + entryCount) * endCode4;
                    writeCode(hashTable[currentPrefix]);

                    // The width grows after the code is written once the entry count exceeds the
                    // limit.
                    if (entryCount > getMaxCode())
                        incrementCodeSize();

                    if (getCodeSize() == 12 && entryCount == getMaxCode())
                    {
                        // the 12-bit code range is full: emit a clear code and start over
                        writeCode(getClearCode());
                        resetCodeSize();
                        initTable();
                    }
                    // start a new prefix from the current byte
                    currentPrefix = index * endCode4;
                }
                indexPixel++;
            }
        }
    }

    private void initTable()
    {
        if (hashTable == null)
            hashTable = new int[endCode4 * 4095];
        else
            ArrayUtils.clear(hashTable, 0, hashTable.length);

        for (int i = 0; i < clearCode4; i++) // single-byte strings map to their own values
            hashTable[i * endCode4] = i;

        nextOffset = clearCode4 * endCode4;
        entryCount = 0;
    }

    protected abstract void writeCode(int value);
}
