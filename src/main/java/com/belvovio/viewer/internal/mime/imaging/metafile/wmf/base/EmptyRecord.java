/*
 * Base for records without parameters: parse reads nothing, so only the record type and play
 * matter.
 */
package com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base;

import com.belvovio.viewer.internal.emf.error.EmfException;

import java.io.IOException;

public abstract class EmptyRecord extends BaseRecord {
    @Override
    public void parse(byte[] bytes, int offset, int length) throws EmfException, IOException {
    }
}
