package com.belvovio.viewer.internal.c.a.cd.g.graphics.convert;

import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.Titled;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.c.a.cd.i.io.StreamWriter;

/**
 * Represents the text writer factory
 */
public final class TextWriterFactory
{
    //region Public methods

    /**
     * Make a new text writer over a stream with the given encoding.
     *
     * @param path Output stream.
     * @param encoding Stream encoding.
     * @return Return a new text writer that uses CR LF line breaks.
     */
    public static Titled createTextWriter(OutputSink path, Charsets encoding)
    {
        StreamWriter streamWriter = new StreamWriter(path, encoding);

        // Line breaks are set explicitly, so every written line ends with "\r\n" rather than the
        // writer's default.
        streamWriter.setNewLine("\r\n");
        return new Titled(streamWriter);
    }
    //endregion
}
