/*
 * Collects text or bytes in an in-memory buffer that is created on the first getWriter or
 * getStream call. writeFile copies that buffer line by line into the file fileName + ".trm",
 * obtained from the output factory. One of the getters must have been called before writeFile, and
 * the buffer's stream must be a ByteArrayOutputStream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class TrmFileWriter implements OutputFile, OutputSink {
    private String fileName;
    private MemoryBuffer buffer;
    private OutputFileFactory outputFactory;

    public TrmFileWriter(OutputFileFactory outputFactory) {
        this.outputFactory = outputFactory;
    }

    @Override
    public String getFileName() {
        return this.fileName;
    }

    @Override
    public void setFileName(String value) {
        this.fileName = value;
    }

    @Override
    public BufferedWriter getWriter() {
        if (this.buffer == null) {
            this.buffer = new MemoryBuffer();
        }

        return this.buffer.getWriter();
    }

    @Override
    public OutputStream getStream() {
        if (this.buffer == null) {
            this.buffer = new MemoryBuffer();
        }

        return this.buffer.getStream();
    }

    @Override
    public void writeFile() throws IOException {
        // The writer is flushed so that buffered text reaches the byte stream before its bytes are
        // taken.
        this.buffer.getWriter().flush();
        ByteArrayInputStream inputStream = new ByteArrayInputStream(((ByteArrayOutputStream) this.buffer.getStream()).toByteArray());
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(this.outputFactory.getOutputFile(StringHelper.concat(new String[]{this.fileName, ".trm"})).getStream()));

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            try {
                String s;
                // readLine drops each line ending and newLine writes the platform separator, so
                // line endings are normalized. Reader and writer use the platform default charset.
                while ((s = reader.readLine()) != null) {
                    writer.write(s);
                    writer.newLine();
                }
            } finally {
                // The reader is closed before the writer, and the writer is closed even when
                // reading fails.
                reader.close();
            }
        } finally {
            writer.close();
        }

    }
}
