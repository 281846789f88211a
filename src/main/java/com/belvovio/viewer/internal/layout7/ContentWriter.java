/*
 * A named reference whose stream is built from an in-memory string. openStream encodes the content
 * with the source's charset info into a new ByteBuffer2 on each call.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.core.engine.layout.internal.EncodingWriter;

final class ContentWriter extends NamedReference
{
    private String content;

    ContentWriter(final CharsetInfo charsetInfo, final String s, final String s2, final String content) {
        super(charsetInfo, s, s2);
        this.content = content;
    }

    @Override
    final ByteBuffer2 openStream() throws Exception {
        final ByteBuffer2 buffer = new ByteBuffer2();
        final EncodingWriter writer = new EncodingWriter(buffer, this.getSource());
        writer.write(this.content);
        writer.flush();
        // Rewinds to zero so readers start at the first encoded byte instead of the end of the
        // written data.
        buffer.setPosition(0L);
        return buffer;
    }

    final String getContent() {
        return this.content;
    }
}
