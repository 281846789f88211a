/*
 * Base for records whose payload is one short, read at the given offset into value; subclasses
 * choose the type code and the painter call that uses it.
 */
package com.belvovio.viewer.internal.metafile.records2;

import com.belvovio.viewer.internal.vector.graphics.export.common.records.MetafileRecord;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.codec.ByteReader;
import java.io.IOException;

abstract class ShortBase extends MetafileRecord {
    /**
     * Starts at 0 and is set either by read or directly by some subclass constructors.
     */
    short value;

    @Override
    public void read(byte[] data, int type, int size) throws StreamException, IOException {
        this.value = ByteReader.readShort(data, type);
    }
}
