/*
 * Keeps named output files as in-memory streams so they can be read back or replayed into another
 * factory. getOutputFile registers a fresh stream under the name, getFile rewinds it and wraps it
 * for reading, and copyTo writes each stream into a target factory. close releases nothing, so the
 * streams stay available.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import java.io.IOException;

public class MemoryFileFactory implements OutputFileFactory {
    private java.util.Map<String, com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream> streams = new java.util.HashMap<String, com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream>();

    @Override
    public CountingInputStream getFile(String name, boolean ignoreDirectories) {
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream res = streams.get(name);
        // An unknown name still gives a CountingInputStream, built over null.
        if (null == res)
            return new CountingInputStream(null, name);
        // Rewinding makes every call read from the start, even after earlier reads.
        res.setPosition(0);
        return new CountingInputStream(res.toInputStream(), name, res.getLength());
    }

    @Override
    public OutputFile getOutputFile(String name) {
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream res = new InMemoryStream();
        streams.put(name, res);
        // Reopening an existing name replaces its stream with an empty one, written from
        // position 0.
        res.setPosition(0);
        return new OutputFile(res.toOutputStream(), name);
    }

    @Override
    public void close() {
    }

    void copyTo(OutputFileFactory factory) throws IOException {
        for (String name : streams.keySet()) {
            CountingInputStream in = getFile(name, false);
            OutputFile outFile = factory.getOutputFile(name);
            try {
                byte[] buffer = new byte[4096];
                int read;
                // Copies in 4096-byte chunks until read returns zero or less, and the output file
                // is closed even when a read or write throws.
                while ((read = in.read(buffer, 0, buffer.length)) > 0)
                    outFile.getStream().write(buffer, 0, read);
            } finally {
                if (null != outFile)
                    outFile.close();
            }
        }
    }
}
