package com.belvovio.viewer.internal.c.a.pd.internal.lzw;

import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayCopy;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.EndOfStreamException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.predictor2.PredictorDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.BitStreamReader;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
* LZW decoder.<br>
* Reads LZW coded data from a source stream and decodes it.<br>
* The algorithm takes code words with a variable number of bits, translates<br>
* them using an extensible table, and writes the corresponding sequence of bytes<br>
* to an output stream.<br>
*/
public class LzwInputStream extends Stream implements PredictorDecoder.ByteSource {
    /**
     * Logger.
     */
    private static final Logger logger = Diagnostics.createLogger(LzwInputStream.class.getName());

    /**
    * A predictor decoder.
    */
    private PredictorDecoder predictor;
    private int earlyChange;
    private boolean endOfData;
    private BitStreamReader bitReader;
    private Stream source;

    /**
     * Use predictor byte source.
     * @return A byte read from the stream.
     */
    public int readPredicted()
    {
        if (predictor != null)
            return predictor.nextByte();
        return readByte();
    }

    public static final int EOF = -1;

    /**
    * LZW table
    */
    private final GenericList<Object> table = new GenericList<Object>();

    private int codeBits = 9;
    private byte[] currentEntry = null;
    private int entryLength = 0;
    private int entryPos = 0;
    private int previousCode;

    /**
    * Initializes a new instance of the <see cref="LzwInputStream"/> class.
    * @param underlying An input stream.
    * @param predictor A predictor.
    * @param columns Number of columns.
    * @param colors Number of colors.
    * @param bitsPerComponent Number of bits per color component.
    * @param earlyChange The EarlyChange value.
    */
    public LzwInputStream(Stream underlying, int predictor, int columns, int colors, int bitsPerComponent, int earlyChange) {
        source = underlying;
        if (predictor != 1 /* NONE */) {
            this.predictor = new PredictorDecoder(this, predictor, columns, colors, bitsPerComponent);
        } else {
            this.predictor = null;
        }
        this.earlyChange = earlyChange;

        endOfData = false;

        bitReader = new BitStreamReader(source);
        bitReader.seek(0, 0);

        resetTable();
    }

    /**
    * Reset the decoder to the initial state.
    */
    public void reset()
    {
        source.seek(0, 0);

        endOfData = false;

        resetTable();
    }

    /**
    * Reads a byte from the stream
    * @return A byte read from the stream.
    * @throws EndOfStreamException at the end of data.
    */
    @Override
    public int readByte()
    {
        if (!endOfData && entryPos >= entryLength)
            decodeNextEntry();

        if (endOfData)
            throw new EndOfStreamException();

        return ((int)currentEntry[entryPos++]) & 0xff;
    }

    /**
    * Decodes the next entry from the bit source
    */
    private void decodeNextEntry()
    {
        try
        {
            currentEntry = null;

            int[] code = {0};
            int read = 0;
            boolean readOK = ((read = bitReader.readBits(code, 0, codeBits)) == codeBits) && (code[0] != 257); //EOD code

            if (readOK)
            {
                if (code[0] == 256) // clear-table code
                {
                    resetTable();

                    //re-read and set currentEntry
                    while (code[0] == 256) //eat all clear-table codes
                    {
                        read = bitReader.readBits(code, 0, codeBits);
                    }

                    //invalid, exit
                    if (read != codeBits || code[0] == 0x101)
                        currentEntry = null;

                    else
                    {
                        //add first data as CurrentEntry
                        currentEntry = (byte[]) table.get_Item(code[0]);
                    }
                }
                else if (code[0] < table.size())
                {
                    currentEntry = (byte[]) table.get_Item(code[0]);

                    //add a copy of CurrentEntry to the table
                    //with one extra byte, being the
                    //first byte of CurrentEntry
                    if (this.previousCode >= 0)
                        addEntry(appendByte((byte[]) table.get_Item(this.previousCode), currentEntry[0]));
                }
                else
                {
                    //re-set CurrentEntry to be equal to the
                    //previous entry In the table
                    currentEntry = (byte[]) table.get_Item(this.previousCode);

                    //add a copy of CurrentEntry to the table
                    //with one extra byte, being the
                    //first byte of CurrentEntry
                    currentEntry = appendByte(currentEntry, currentEntry[0]);
                    addEntry(currentEntry);
                }

                this.previousCode = code[0];
            }

            endOfData = (currentEntry == null);
            if (currentEntry != null)
            {
                entryLength = ArrayUtil.wrap(currentEntry).getLength();
                entryPos = 0;
            }
        }
        catch (RuntimeException ex)
        {
            logger.log(Level.INFO, "Exception occur", ex);
            throw new CorruptedFileException("LZW decoder fails.");
        }
    }

    /**
    * Resets the LZW table to it's original state
    */
    private void resetTable()
    {
        //reset table to
        //"InitialLZWTableState"
        table.clear();

        //add standard 0-255 entries
        for (int i = 0; i < 256; i++)
        {
            table.addItem(new byte[]{(byte) i});
        }

        //add clear-table and EOD pseudo-table entries
        table.addItem("clear-table");
        table.addItem("EOD");

        //reset to 9 bits per code
        codeBits = 9;

        //no previous code yet
        previousCode = -1;
    }

    /**
    * Adds an entry to the table
    */
    private void addEntry(byte[] entry)
    {
        table.addItem(entry);

        if (table.size() == 512 - this.earlyChange)
            codeBits = 10;
        else if (table.size() == 1024 - this.earlyChange)
            codeBits = 11;
        else if (table.size() == 2048 - this.earlyChange)
            codeBits = 12;
    }

    /**
    * Returns a string plus an extra character
    */
    private static byte[] appendByte(byte[] baseBytes, byte newByte)
    {
        int length = baseBytes.length;
        byte[] newBytes = new byte[length + 1];
        ArrayCopy.copy(ArrayUtil.wrap(baseBytes), 0, ArrayUtil.wrap(newBytes), 0, length);
        newBytes[length] = newByte;

        return newBytes;
    }


    @Override
    public void flush() {
    }

    @Override
    public long seek(long offset, int origin) {
        return 0;
    }

    @Override
    public void setLength(long value) {
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        int read = 0;
        if (false) {
        } else {
            int res;
            for (int i = 0; i < count; i++) {
                try {
                    res = readPredicted();
                } catch (EndOfStreamException ioe) {
                    // EOD code.
                    logger.log(Level.INFO, "Exception occur", ioe);
                    break;
                }
                read++;
                buffer[offset + i] = (byte) res;
            }
        }
        return read;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
    }

    @Override
    public boolean canRead() {
        return true;
    }

    @Override
    public boolean canSeek() {
        return false;
    }

    @Override
    public boolean canWrite() {
        return false;
    }

    @Override
    public long getLength()
    {
        return 0;
    }

    @Override
    public long getPosition()
    {
        return 0;
    }
    @Override
    public void setPosition(long value)
    {
    }
}
