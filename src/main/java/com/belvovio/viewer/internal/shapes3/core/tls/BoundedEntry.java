/*
 * A Bounds subclass with only a no-argument constructor and no members of its own.
 */
package com.belvovio.viewer.internal.shapes3.core.tls;

public class BoundedEntry extends Bounds {
    public BoundedEntry() {
    }
}
