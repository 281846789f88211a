/*
 * Shared base for the size records DimensionTag and SecondSizeTag: readData decodes one
 * java.awt.Dimension into the protected size field, and each subclass's parseRecord forwards it to
 * a different recorder setter.
 */
package com.belvovio.viewer.internal.tags;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;
import java.awt.Dimension;
import java.io.IOException;

public abstract class DimensionTagBase extends RecordParser {
    protected Dimension size;

    @Override
    public void readData(byte[] dataBuffer, int dataSize, int offset) throws StreamException, IOException {
        this.size = ByteReader.readDimension(dataBuffer, dataSize);
    }
}
