/*
 * Base for records that fix a header length at construction.
 */
package com.belvovio.viewer.internal.mime;

public abstract class BaseRecord {
    private final int headerLength;

    protected BaseRecord(int i) {
        headerLength = i;
    }
}
