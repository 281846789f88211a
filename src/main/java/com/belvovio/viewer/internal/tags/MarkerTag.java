/*
 * Record type 31; like FooterTag, it adds nothing to QuadIntRecord.
 */
package com.belvovio.viewer.internal.tags;

public final class MarkerTag extends QuadIntRecord {
    public int getType() {
        return 31;
    }
}
