/*
 * A callback taking one object; after a search, ByteMatcher passes itself to its next listener.
 */
package com.belvovio.viewer.internal.c.a.cd.support.matching;

public interface Listener {
    void onEvent(Object data);
}
