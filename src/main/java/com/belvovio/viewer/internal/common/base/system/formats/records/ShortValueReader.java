/*
 * Abstract record base that parses its body as a single short read at the given offset and keeps
 * it in wordValue for subclasses; recordSize is not consulted.
 */
package com.belvovio.viewer.internal.common.base.system.formats.records;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.rendering.modules.wmfrecords.RecordBase;

import java.io.IOException;

abstract class ShortValueReader extends RecordBase {
    /**
     * Package-visible, so subclasses in this package read the parsed value directly; it stays 0
     * until parseBody runs.
     */
    short wordValue;

    @Override
    public void parseBody(byte[] data, int offset, int recordSize) throws ViewerException, IOException {
        this.wordValue = ByteReader.readShort(data, offset);
    }
}
