/*
 * Shared base for the two color records: readData decodes one java.awt.Color into a
 * package-visible field, and each subclass's parseRecord passes that field to a different recorder
 * setter.
 */
package com.belvovio.viewer.internal.tags;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;
import java.awt.Color;
import java.io.IOException;

abstract class ColorTagBase extends RecordParser {
    Color color;

    @Override
    public void readData(byte[] dataBuffer, int dataSize, int offset) throws StreamException, IOException {
        this.color = ByteReader.readColor(dataBuffer, dataSize);
    }
}
