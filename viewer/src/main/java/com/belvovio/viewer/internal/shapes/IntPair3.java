/*
 * A mutable start/end int pair whose fields Shape3 reads directly when it copies pairs.
 */
package com.belvovio.viewer.internal.shapes;

public class IntPair3 {
    int start;
    int end;

    IntPair3(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
