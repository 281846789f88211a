/*
 * Implements OutputFileFactory on top of an in-memory archive. getOutputFile creates an
 * OutputBuffer for each new file name, registers it with the PdfContentWriter, and remembers it in
 * entries. getFile reads back an entry written earlier through this writer. finish flushes the
 * archive into the memory stream and copies it to the wrapped output, and close disposes of the
 * memory stream and closes the output, so finish has to run before close for the archive to reach
 * the output.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.PdfContentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class ZipOutputWriter implements OutputFileFactory {
    private OutputStream output;
    private Stream memoryStream = new MemoryStream2();
    private PdfContentWriter archive;
    private Map<String, Stream> entries = new HashMap<String, Stream>();

    public ZipOutputWriter(OutputStream output) {
        this.output = output;
        archive = new PdfContentWriter(this.memoryStream);
    }

    @Override
    public CountingInputStream getFile(String fileName, boolean searchSubdirectories) {
        Stream entry = entries.get(fileName);

        // An unknown name returns a CountingInputStream with no underlying stream instead of
        // throwing.
        if (entry == null)
            return new CountingInputStream(null, fileName);

        Stream stream = StreamUtils.copy(entry, true);
        return new CountingInputStream(stream.toInputStream(), fileName, stream.getLength());
    }

    @Override
    public OutputFile getOutputFile(String fileName) {
        Stream entry = entries.get(fileName);
        // Requesting a name that already exists rewinds its buffer to position 0 so new writes
        // start from the beginning, and no second archive entry is registered.
        if (entry != null) {
            entry.setPosition(0);
            return new OutputFile(entry.toOutputStream(), fileName);
        }

        OutputBuffer buffer = new OutputBuffer();
        archive.writeStream(fileName, buffer);
        entries.put(fileName, buffer);

        return new OutputFile(buffer.toOutputStream(), fileName);
    }

    // Completes the archive and copies its bytes to the output stream.
    public void finish() {
        this.archive.flush();

        // Rewinding after the archive's writes makes the copy start from the first archived byte.
        memoryStream.setPosition(0);

        byte[] buffer = new byte[4096];

        int bytesRead = 0;
        try {
            // The copy runs in chunks of up to 4096 bytes and stops when read returns 0.
            while ((bytesRead = memoryStream.read(buffer, 0, buffer.length)) != 0) {
                this.output.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            // Write errors are rethrown unchecked, so finish does not return normally after a
            // failed copy.
            throw new RuntimeException(e);
        }
    }


    @Override
    public void close() throws IOException {
        memoryStream.dispose();
        output.close();
    }
}
