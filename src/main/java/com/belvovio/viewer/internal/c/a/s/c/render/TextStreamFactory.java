/*
 * Wraps a stream in a StreamWriter2 using the given encoding and CR LF line endings, and returns
 * that writer inside an AttributeKey.
 */
package com.belvovio.viewer.internal.c.a.s.c.render;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.StreamWriter2;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.core.engine.shared.system.lang.io.AttributeKey;

public class TextStreamFactory {
    public static AttributeKey createLineReader(AsyncStream stream, Encoding3 encoding) {
        StreamWriter2 writer = new StreamWriter2(stream, encoding);
        writer.setNewLine("\r\n");
        return new AttributeKey(writer);
    }
}
