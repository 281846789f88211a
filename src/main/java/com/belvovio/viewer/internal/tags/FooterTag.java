/*
 * Record type 32; all reading and handling come from QuadIntRecord.
 */
package com.belvovio.viewer.internal.tags;

public final class FooterTag extends QuadIntRecord {
    public int getType() {
        return 32;
    }
}
