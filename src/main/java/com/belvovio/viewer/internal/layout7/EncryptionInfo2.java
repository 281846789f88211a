/*
 * Holds one revision number for an encryption record. The reader constructor skips three fields,
 * reads the revision as an int and closes the reader. accept writes the shorts 0, 36, 2 and the
 * revision, followed by an int 0.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class EncryptionInfo2 implements Node4 {
    private int revision;

    EncryptionInfo2() {
        this(0);
    }

    private EncryptionInfo2(final int revision) {
        this.revision = 0;
    }

    EncryptionInfo2(final BinaryReader reader) throws Exception {
        reader.skipField();
        reader.skipField();
        reader.skipField();
        this.revision = reader.readInt();
        reader.close();
    }

    @Override
    public final void accept(final BinaryOutput writer) throws Exception {
        writer.writeShort((short) 0);
        writer.writeShort((short) 36);
        writer.writeShort((short) 2);
        // The revision is read as an int but written as a short, so only its low 16 bits are
        // written.
        writer.writeShort((short) this.revision);
        writer.writeInt(0);
    }

    final int getRevision() {
        return this.revision;
    }

    final void setRevision(final int revision) {
        this.revision = revision;
    }
}
