/*
 * Flag holder that starts out both locked and visible.
 */
package com.belvovio.viewer.internal.shapes;

public class ViewFlags {
    boolean locked;
    boolean visible = true;

    ViewFlags() {
        this.locked = true;
    }
}
