/*
 * Holds a Rectangle2 margin that starts as a new Rectangle2 and passes through Rectangle2.copy()
 * on every get and set.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

import com.belvovio.viewer.internal.codepages.Rectangle2;

public class RefHolder extends BaseRecord {

    private Rectangle2 margin = new Rectangle2();

    public Rectangle2 getMargin() {
        return margin.copy();
    }

    public void setMargin(Rectangle2 rect) {
        this.margin = rect.copy();
    }
}
