/*
 * Type-51 record that stores two consecutive ints from its body, the second read 4 bytes after the
 * first; it overrides no processing method and ignores recordSize.
 */
package com.belvovio.viewer.internal.core.engine.rendering.modules.emf;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.rendering.modules.emfrecords.RecordBase;

import java.io.IOException;

public final class IntPairRecord extends RecordBase {
    int code;
    int extra;

    @Override
    public void parse(byte[] data, int offset, int recordSize) throws ViewerException, IOException {
        this.code = ByteReader.readInt(data, offset);
        // Fixed 4-byte step: each int takes 4 bytes, so extra starts where code ends.
        this.extra = ByteReader.readInt(data, offset + 4);
    }

    @Override
    public int getType() {
        return 51;
    }
}
