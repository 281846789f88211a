/*
 * Single-method callback that is given a StreamEntry and may throw checked exceptions.
 */
package com.belvovio.viewer.internal.layout7;

public interface ElementVisitor3 {
    void handle(StreamEntry context) throws Exception;
}
