/*
 * Transforms samples by replacing arrays inside the given structure; nothing is returned.
 */
package com.belvovio.viewer.internal.jpeg3;

public interface ComponentFilter {
    void filter(byte[][][] samples);
}
