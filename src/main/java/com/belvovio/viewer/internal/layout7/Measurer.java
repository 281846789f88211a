/*
 * Callback that computes an int from a ResourceData and may throw checked exceptions.
 */
package com.belvovio.viewer.internal.layout7;

public interface Measurer {
    int measure(ResourceData d) throws Exception;
}
