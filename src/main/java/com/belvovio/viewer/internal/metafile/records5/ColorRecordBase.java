/*
 * Package-private base for records whose payload begins with a colour: read decodes it with
 * DataReader.readColor and stores it where subclasses' renderContent can use it.
 */
package com.belvovio.viewer.internal.metafile.records5;

import java.awt.Color;
import java.io.IOException;

import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;

abstract class ColorRecordBase extends Record {
    /**
     * Null until read runs.
     */
    Color color;
    @Override public void read(byte[] data, int offset, int dx) throws EmfException, IOException {
        this.color = DataReader.readColor(data, offset);
    }
}
