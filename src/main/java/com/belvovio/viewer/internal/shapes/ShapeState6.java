/*
 * Holds two flags, both starting false, and the render context passed at construction.
 */
package com.belvovio.viewer.internal.shapes;

class ShapeState6 {
    boolean enabled;
    private RenderContext2 owner;
    boolean active;

    ShapeState6(RenderContext2 owner) {
        this.enabled = false;
        this.active = false;
        this.owner = owner;
    }
}
