/*
 * Base for records with nothing to decode; readData ignores its arguments and leaves all state
 * untouched.
 */
package com.belvovio.viewer.internal.c.a.a.c.records3;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;

import java.io.IOException;

public abstract class PassiveRecordParser extends RecordParser {
    @Override
    public void readData(byte[] recordView, int offset, int size) throws StreamException, IOException {
    }
}
