/*
 * Base for records whose payload is a pair of shorts, decoded into a Dimension that subclasses
 * pass to a painter call on write.
 */
package com.belvovio.viewer.internal.metafile.records2;

import com.belvovio.viewer.internal.vector.graphics.export.common.records.MetafileRecord;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.codec.ByteReader;
import java.awt.Dimension;
import java.io.IOException;

public abstract class DimensionBase extends MetafileRecord {
    /**
     * Null until read runs, since no constructor sets it.
     */
    protected Dimension size;

    /**
     * Both parts come from readShort, so each lies in the short range before it is widened into
     * the Dimension.
     */
    @Override
    public void read(byte[] data, int type, int size) throws StreamException, IOException {
        // The height is stored before the width.
        this.size = new Dimension(ByteReader.readShort(data, type + 2), ByteReader.readShort(data, type));
    }


}
