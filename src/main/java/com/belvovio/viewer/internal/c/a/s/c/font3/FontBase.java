/*
 * Declares a package-private subclass of FontException3 with only a no-argument constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class FontBase extends FontException3 {
    public FontBase() {
    }
}
