package com.belvovio.viewer.internal.c.a.s.c.font3;

// Empty placeholder class.
class EmptyHolder {
    /**
     * A public constructor, even though the class itself is package-private.
     */
    public EmptyHolder() {
    }
}
