package com.belvovio.viewer.internal.archive2;

import com.belvovio.viewer.internal.c.a.i.internal.compression.BitWriter;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.io5.FontUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.io.stream2.FileStream2;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves list of files in a PAK file.
 *
 */
public class PakWriter {
    /**
     * Readers compare the first MAGIC.length() bytes, decoded as ASCII, against this value.
     */
    public static final String MAGIC = "PAK";

    /**
     * Saves list of files in a PAK file.
     *
     * @param filePaths file paths to be added to PAK file
     * @param output    stream where to save PAK file
     */
    public static void writeFiles(String[] filePaths, Stream2 output) {
        List<AdaptiveResampler> files = new ArrayList<AdaptiveResampler>();
        try {
            for (String collectFile : filePaths) {
                // Only the file name is stored, so paths in different folders with the same name give
                // duplicate entries; findEntry returns the first one.
                FileStream2 s = FileUtil.openRead(collectFile);
                files.add(new AdaptiveResampler(FontUtils.getFileName(collectFile), s));
            }
            writeEntries(files, output);
            output.flush();
        } finally {
            for (AdaptiveResampler item : files) {
                item.getStream().close();
            }
        }
    }

    /**
     * Saves entries to a PAK file.
     *
     * @param files  set of pak items
     * @param output stream where to save PAK file
     */
    public static void writeEntries(List<AdaptiveResampler> files, Stream2 output) {

        output.write(Encoding2.getAscii().getBytes(MAGIC), 0, MAGIC.length());
        // Written for the header layout only; PakReader reads this value and discards it.
        output.write(ByteConverter2.getBytesInt64(System.currentTimeMillis()), 0, 8);
        output.write(ByteConverter2.getBytesInt32(files.size()), 0, 4);

        for (AdaptiveResampler item : files) {
            byte[] nameBytes = Encoding2.getUtf8().getBytes(item.getName());
            output.write(ByteConverter2.getBytesInt32(nameBytes.length), 0, 4);
            output.write(nameBytes, 0, nameBytes.length);
            writeEntry(item.getStream(), output);
        }

        output.flush();
    }

    private static void writeEntry(Stream2 inputStream, Stream2 output) {
        // Compressed into memory first because the compressed length has to be written before the
        // data.
        MemoryStream2 outInternal = new MemoryStream2();
        try
        {
            writeDeflated(inputStream, outInternal);
            // writeDeflated closes the compressor before returning, so the length taken here
            // covers all of its output.
            outInternal.setPosition(0);
            // compressed length
            output.write(ByteConverter2.getBytesInt32((int)outInternal.getLength()), 0, 4);

            // copy data
            PakReader.copyStream(outInternal, output);
        }
        finally
        {
            outInternal.close();
        }
    }

    private static void writeDeflated(Stream2 inputStream, Stream2 output) {
        // mode 0: compress, level 9
        BitWriter deflateStream = new BitWriter(output, 0, 9, true);
        try
        {
            // Copies getLength() bytes from the input's current position into the compressor.
            PakReader.copyStream(inputStream, deflateStream);
        }
        finally
        {
            deflateStream.close();
        }
    }
}
