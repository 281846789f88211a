/*
 * Reads a float tolerance and then an int antialias flag into render flags.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.c.a.t.b.model.RenderFlags;

public class TextReader {

    /**
     * Reads rendering flags.
     *
     * @param reader RecordReader
     */
    public static RenderFlags readText(RecordReader reader) {
        RenderFlags text = new RenderFlags();
        text.setTolerance(reader.readFloat());
        // Any positive int counts as true; zero or a negative value is false.
        text.setAntialias(reader.readInt() > 0); // Antialiasing
        return text;
    }
}
