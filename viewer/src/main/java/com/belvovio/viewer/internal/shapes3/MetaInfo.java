/*
 * Read-only metadata: integer size, validity flag, name and long timestamp.
 */
package com.belvovio.viewer.internal.shapes3;

public interface MetaInfo {
    int getSize();

    boolean isValid();

    String getName();

    long getTimestamp();
}
