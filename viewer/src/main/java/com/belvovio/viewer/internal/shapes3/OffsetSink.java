/*
 * Write-only target for a long timestamp and a float scale.
 */
package com.belvovio.viewer.internal.shapes3;

public interface OffsetSink {
    void setTimestamp(long timestamp);

    void setScale(float scale);
}
