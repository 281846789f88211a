/*
 * Wraps a moniker PropertyValue stored as a 16-byte type identifier followed by the moniker body.
 * Reading turns the identifier into a key and lets MonikerFactory build the matching moniker from
 * the bytes that follow. Writing emits getType's bytes and then the body, so a round trip depends
 * on the moniker reporting the same identifier that was read.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

public final class MonikerHolder {
    private PropertyValue moniker;

    /**
     * Rejecting null here keeps getMonikerType, getSize and write from failing on first use.
     */
    public MonikerHolder(PropertyValue linkTarget) {
        if (linkTarget == null) {
            throw new ArgumentNullException("moniker");
        }
        this.moniker = linkTarget;
    }

    public MonikerHolder(BinaryReader reader) {
        read(reader);
    }

    public final StyleGuid getMonikerType() {
        return this.moniker.getType();
    }

    public final PropertyValue getMoniker() {
        return this.moniker;
    }

    public final long getSize() {
        // 16 fixed bytes plus the moniker size, wrapped to unsigned 32 bits. A moniker size of
        // 0xFFFFFFF0 gives 0.
        return 16 + (this.moniker.getSize() & 4294967295L) & 4294967295L;
    }

    public final void read(BinaryReader reader) {
        // The identifier must be read before the body, because the factory uses its key to decide
        // how the remaining bytes are parsed.
        this.moniker = MonikerFactory.read(new StyleGuid(reader.readBytes(16)).toKey(), reader);
    }

    public final void write(RecordWriter writer) {
        writer.write(getMonikerType().toByteArray());
        this.moniker.writeBody(writer);
    }
}
