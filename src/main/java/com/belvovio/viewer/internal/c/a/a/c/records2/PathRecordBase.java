package com.belvovio.viewer.internal.c.a.a.c.records2;

/**
 * Adds no state or behaviour; it only serves as a common supertype.
 */
public abstract class PathRecordBase extends FormatBase {
    protected PathRecordBase(FormatBase context) {
        super(context);
    }
}
