/*
 * Defines a Kind subclass that always passes 2 and "SHADE" to Kind's constructor.
 */
package com.belvovio.viewer.internal.visio;

class ShadeKind extends Kind {
    public ShadeKind() {
        super(2, "SHADE");
    }
}
