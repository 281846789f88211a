/*
 * Base for items that serialize themselves through writeTo; toStream runs writeTo against a fresh
 * in-memory stream and returns that stream.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.truetype;

import com.belvovio.viewer.internal.c.a.ps.internal.common.BinaryWriter;
import com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream;

public abstract class PathSource {
    abstract void writeTo(BinaryWriter writer);

    ByteArrayStream toStream() {
        ByteArrayStream stream = new ByteArrayStream();
        this.writeTo(new BinaryWriter(stream));
        return stream;
    }
}
