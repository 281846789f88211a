/*
 * A final ItemCollection of RowInfo items that adds no members of its own.
 */
package com.belvovio.viewer.internal.records2;

public final class FrameCollection extends ItemCollection<FrameCollection, RowInfo> {
    public FrameCollection() {
    }
}
