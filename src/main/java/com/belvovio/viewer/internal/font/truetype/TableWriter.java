/*
 * Base class for table serializers: subclasses implement writeTo, and toStream runs it into a new
 * in-memory ByteStream and returns that stream.
 */
package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.encoding.DataWriter;
import com.belvovio.viewer.internal.io.file.ByteStream;

public abstract class TableWriter {
    abstract void writeTo(DataWriter stream);

    ByteStream toStream(){
        ByteStream stream = new ByteStream();
        writeTo(new DataWriter(stream));
        return stream;
    }
}
