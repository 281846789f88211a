/*
 * A loader that copies the whole input stream into memory and returns it as a one-entry dictionary
 * under the fixed name from getResourceName.
 */
package com.belvovio.viewer.internal.c.a.cd.g.graphics2;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.document.layout.ColorMapper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class GraphicResourceLoader implements ColorMapper {
    public static String getResourceName() {
        return "GraphicResource";
    }

    @Override
    public final Dictionary2<String, OutputSink> load(OutputSink stream) {
        if (stream == null) throw new ArgumentNullException2("stream");

        // The buffer size comes from the stream's reported length, narrowed to int, and one read
        // call is issued for the whole buffer.
        byte[] bs = new byte[(int) stream.getLength()];
        stream.read(bs, 0, bs.length);

        Dictionary2<String, OutputSink> dictionary = new Dictionary2<String, OutputSink>();
        dictionary.addItem(getResourceName(), new ByteStream(bs));

        return dictionary;
    }
}
