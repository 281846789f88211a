/*
 * Serves as the base for code-page encodings whose mapping data lives in the bundled resource
 * codepages.nlp, which is read through one shared static stream. Loading the class reads the
 * 44-byte header, whose int16 at offset 40 gives the number of 40-byte directory entries that
 * follow it. Each constructor stores the code page and then calls initialize. That method scans
 * the directory for the code page, reads its 48-byte record, and works out where its data block
 * starts and how long it is. Only after that does it call the subclass's initializeDecoder. Every
 * read of the shared stream holds lock, because each read moves its position.
 */
package com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding;

import com.belvovio.viewer.internal.libs.core.system.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.libs.core.system.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ByteConverter2;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.libs.core.system.lang.types.CastHelper;

public abstract class CodePageEncoding extends EncodingBase {

    protected int codePage;
    protected int offset = 0;

    protected char[] charBuffer;
    protected char[] decodeBuffer;

    /**
     * Must stay declared before dataFile. Static initializers run in order, and loadTable writes
     * the header into this array.
     */
    private static byte[] tableBytes = new byte[44];
    protected static Stream2 dataFile = loadTable("codepages.nlp");

    protected static final Object lock = new Object();

    /**
     * Filled by findCodePage with the matching record. dataOffset is then the stream position just
     * after it.
     */
    protected byte[] recordBytes = new byte[48];
    protected int dataOffset;
    protected int dataLength;

    public CodePageEncoding(int bytesPerChar, int codePage) {
        super(bytesPerChar, new DecoderFallback(null), new EncoderFallback(null));
        // Sets the owner of both fallbacks to this before initialize runs.
        attachHandlers();
        this.codePage = codePage;
        // initializeDecoder is called from here, so a subclass's version runs before that
        // subclass's own field initializers.
        initialize();
    }

    public CodePageEncoding(int bytesPerChar, int codePage, Fallback decoderFallback, Replacement encoderFallback) {
        super(bytesPerChar, decoderFallback, encoderFallback);
        this.codePage = codePage;
        initialize();
    }

    private void attachHandlers() {
        CastHelper.coerce(getDecoderFallback(), DecoderFallback.class).owner = this;
        CastHelper.coerce(getEncoderFallback(), EncoderFallback.class).owner = this;
    }

    public static Stream2 loadTable(String name) {
        Stream2 stream = Stream2.fromInputStream(CodePageEncoding.class.getResourceAsStream(name));
        if (stream == null)
            throw new InvalidOperationException();
        stream.read(tableBytes, 0, tableBytes.length);
        return stream;
    }

    private void initialize() {
        if (!findCodePage(codePage))
            throw new NotSupportedException(MessageFormatter.format(
                    "No data is available for encoding {0}. " +
                            "For information on defining a custom encoding, " +
                            "see the documentation for the Encoding.RegisterProvider method.", getCodePage()));
        initializeDecoder();
    }

    // Looks up the code page in the table and locates the offset and size of its data block.
    private boolean findCodePage(int codePage) {
        byte[] tempBytes = new byte[40];

        synchronized (lock) {
            dataFile.seek(44L, 0);
            int index = 0;
            int numCodePages = ByteConverter2.readInt16(tableBytes, 40);

            while (index < numCodePages) {
                dataFile.read(tempBytes, 0, tempBytes.length);
                // Entry layout: code page as int16 at 32, flags as int16 at 34, record offset as
                // int32 at 36.
                if (ByteConverter2.readInt16(tempBytes, 32) == codePage) {
                    long afterPosition = dataFile.getPosition();
                    int recordOffset = ByteConverter2.readInt32(tempBytes, 36);
                    dataFile.seek(recordOffset, 0);
                    dataFile.read(recordBytes, 0, recordBytes.length);
                    dataOffset = (int) dataFile.getPosition();
                    // The data block ends at the next entry's record offset, or at the end of the
                    // file for the last entry. In both cases the 48-byte record is subtracted.
                    if (index == numCodePages - 1)
                        dataLength = (int) (dataFile.getLength() - recordOffset - recordBytes.length);
                    else {
                        // Returns to the following directory entry and reads it again to get its
                        // record offset.
                        dataFile.seek(afterPosition, 0);
                        dataFile.read(tempBytes, 0, tempBytes.length);
                        dataLength = ByteConverter2.readInt32(tempBytes, 36) - recordOffset - recordBytes.length;
                    }
                    return true;
                }
                index++;
            }
            return false;
        }
    }

    public static int getCodePageFlags(int codePage) {
        int codePageFlags = 0;
        byte[] tempBytes = new byte[40];

        synchronized (lock) {
            dataFile.seek(44L, 0);
            int index = 0;
            int numCodePages = ByteConverter2.readInt16(tableBytes, 40);
            while (index < numCodePages) {
                dataFile.read(tempBytes, 0, tempBytes.length);
                if (ByteConverter2.readInt16(tempBytes, 32) == codePage) {
                    codePageFlags = ByteConverter2.readInt16(tempBytes, 34);
                    break;
                }
                index++;
            }
        }

        // Returns 0 when the code page has no entry.
        return codePageFlags;
    }

    protected abstract void initializeDecoder();

    protected abstract void resetDecoder();
}
