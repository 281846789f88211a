/*
 * Buffers content in a temporary stream and then copies it to a target OutputStream. Subclasses
 * fill the stream in writeContent. flush opens the stream, calls writeContent and copies
 * everything from position 0 to the output. It then closes the stream and deletes the temporary
 * file if a path was given.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.streams4;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.io.File;
import java.io.OutputStream;

public abstract class TempFileWriter {
    private OutputStream output;
    private String tempPath;
    /**
     * 0 means no buffer size was given, which selects the FileStream2 constructor without one.
     */
    private int tempBufferSize;
    private Stream tempStream;

    public TempFileWriter(OutputStream output) {
        this.output = output;
    }

    public TempFileWriter(OutputStream output, String tempPath) {
        this.output = output;
        this.tempPath = tempPath;
    }

    public TempFileWriter(OutputStream output, String tempPath, int tempBufferSize) {
        this.output = output;
        this.tempPath = tempPath;
        this.tempBufferSize = tempBufferSize;
    }

    public abstract void writeContent(Stream stream);

    public void flush() {
        Stream stream = openStream();
        try {
            writeContent(stream);

            // copyTo reads from position 0, so content is copied whole even though writeContent
            // leaves the stream positioned at its end.
            StreamUtils.copyTo(stream, output);
        } finally {
            // Cleanup runs even when writeContent or the copy throws. output is cleared, so this
            // writer cannot copy again after one flush.
            stream.close();
            output = null;
            if (tempPath != null) {
                File file = new File(tempPath);
                // Only a regular file at tempPath is deleted, and a directory or a missing path is
                // left alone.
                if (file.isFile() && file.exists())
                    file.delete();
            }
        }
    }

    // Uses a temporary file when a path is given, otherwise an in-memory stream
    private Stream openStream() {
        // The stream is created once and reused on later calls.
        if (tempStream != null)
            return tempStream;

        if (tempPath != null && tempBufferSize != 0) {
            return tempStream = new FileStream2(tempPath, 2, 3, 3, tempBufferSize);
        } else if (tempPath != null) {
            return tempStream = new FileStream2(tempPath, 2, 3, 3);
        }

        return tempStream = new MemoryStream2();
    }
}
