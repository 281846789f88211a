/*
 * Abstract type whose single member, getSerializedSize, reports a record's size in bytes.
 */
package com.belvovio.viewer.internal.brush;

public abstract class SizedRecord {
    public abstract int getSerializedSize();
}
