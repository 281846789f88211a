package com.belvovio.viewer.internal.external.lib.engine.core.records;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;

import java.io.IOException;

/// <summary>
/// Base class for records that do not need to play.
/// </summary>
public abstract class NoOpRecord extends MetafileRecord {
    /**
     * The bytes are never read, so any count, including zero, is accepted.
     */
    @Override
    public void parse(byte[] bytes, int offset, int count) throws StreamException, IOException {
        // This record does not contains data
    }
}
