/*
 * Keeps one Rectangle2, which starts as a new instance, and passes it through copy() on every read
 * and every write.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layout2;

import com.belvovio.viewer.internal.drawing3.Rectangle2;

class PathHolder {
    private Rectangle2 path = new Rectangle2();

    public Rectangle2 getPath() {
        return path.copy();
    }

    public void setPath(Rectangle2 value) {
        path = value.copy();
    }
}
