/*
 * Supplies the tag ids that TiffTagWriter dispatches on, in call order.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tags;

public interface TagIdProvider {
    int[] getTagIds();
}
