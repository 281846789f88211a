/*
 * Creates CountedRecord elements and reads no bytes in parse. On finish it calls isValid on the
 * state and ignores the result. A RuntimeException from that call yields false, and a null state
 * throws BaseException.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.core.formats.graphics.hoops.model.RenderState;
import com.belvovio.viewer.internal.core.formats.graphics.hoops.records.CountedRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;

public class ValidatedRecordParser extends BaseReader {
    @Override
    public StyleElement createElement() {
        return new CountedRecord();
    }

    @Override
    public boolean parse(RenderState state, StyleElement newElement) {
        return true;
    }

    @Override
    public boolean finishRecord(RenderState state, StyleElement node) {
        if (state == null) {
            throw new BaseException("Null hoops parser.");
        }
        try
        {
            // Only an exception from this call changes the outcome.
            state.isValid();
            return true;
        }
        catch (RuntimeException e)
        {
            return false;
        }
    }
}
