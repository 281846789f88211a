/*
 * Empty record of type 53 that overrides only the type code and keeps the inherited parse and
 * play.
 */
package com.belvovio.viewer.internal.imaging.drawing.metafiles.core.records;

/**
 * Represents NOP.
 */
public final class NoOp extends com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.EmptyRecord {
    @Override
    public int getRecordType() {
        return 53;
    }
}
