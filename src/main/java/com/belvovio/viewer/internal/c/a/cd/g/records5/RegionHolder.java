/*
 * Keeps one rectangle that is copied on every read and write, so callers never share it; passing
 * null to setRegion throws on the copy call.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

import com.belvovio.viewer.internal.codepages.Rectangle2;

public class RegionHolder extends BaseRecord {

    private Rectangle2 region = new Rectangle2();

    public Rectangle2 getRegion() {
        return region.copy();
    }

    public void setRegion(Rectangle2 region) {
        this.region = region.copy();
    }
}
