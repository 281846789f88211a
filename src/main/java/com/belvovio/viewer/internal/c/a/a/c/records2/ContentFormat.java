/*
 * Format record that adds no members and is built from another FormatBase.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

public class ContentFormat extends BaseRecordB {

    public ContentFormat(FormatBase owner) {
        super(owner);
    }
}
