/*
 * Base for records that carry one short value, set by the constructor, which cuts it to 16 bits,
 * or read by parse from offset.
 */
package com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base;

import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.error.EmfException;

import java.io.IOException;

public abstract class ShortValueRecord extends BaseRecord {
    protected short value;

    protected ShortValueRecord() {
    }

    protected ShortValueRecord(int value) {
        this.value = (short) value;
    }

    @Override
    public void parse(byte[] bytes, int offset, int length) throws EmfException, IOException {
        value = DataReader.readShort(bytes, offset);
    }

    /**
     * Reports type 0 unless a subclass overrides this method.
     */
    @Override
    public int getRecordType() {
        return 0;
    }
}
