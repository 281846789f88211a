/*
 * Type-48 record that stores one int read at the start of its body; recordSize is ignored and no
 * processing method is overridden.
 */
package com.belvovio.viewer.internal.core.engine.rendering.modules.emf;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.rendering.modules.emfrecords.RecordBase;

import java.io.IOException;

public final class IntRecord extends RecordBase {
    int code;

    @Override
    public void parse(byte[] data, int offset, int recordSize) throws ViewerException, IOException {
        // Reads only the first 4 bytes, whatever recordSize says.
        this.code = ByteReader.readInt(data, offset);
    }

    @Override
    public int getType() {
        return 48;
    }
}
