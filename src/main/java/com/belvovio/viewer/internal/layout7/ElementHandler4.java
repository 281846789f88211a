/*
 * Single-method callback that is given a Measure and declares no checked exceptions.
 */
package com.belvovio.viewer.internal.layout7;

public interface ElementHandler4 {
    void handle(Measure output);
}
