/*
 * Short-value record of type 263 that overrides only the type code.
 */
package com.belvovio.viewer.internal.imaging.drawing.metafiles.core.records;

/**
 * Represents SETSTRETCHBLTMODE
 */
public final class StretchMode extends ShortBase {
    @Override
    public int getRecordType() {
        return 263;
    }
}
