// Stand-in for an absent class of the bundled engine: told when an HTML save of a OneNote page stores an image.
package com.belvovio.viewer.internal.layout4;

public interface v {

    /** Stores the resource. */
    void a(k resource);
}
