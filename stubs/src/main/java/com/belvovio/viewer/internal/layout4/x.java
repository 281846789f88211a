// Stand-in for an absent class of the bundled engine: told when an HTML save of a OneNote page stores a style sheet.
package com.belvovio.viewer.internal.layout4;

public interface x {

    /** Stores the resource. */
    void a(J resource);
}
