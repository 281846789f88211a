package com.belvovio.viewer.internal.c.a.cd.g.records5;

import com.belvovio.viewer.internal.codepages.Point2;

/**
 * Both boxes pass through copy() on get and set, so a null argument throws NullPointerException.
 */
public class ExtentRecord extends RegionHolder {
    private Point2 mainBox = new Point2();
    private Point2 auxBox = new Point2();

    /**
     * @return The main box.
     */
    public Point2 getMainBox() {
        return this.mainBox.copy();
    }

    /**
     * @param value The main box.
     */
    public void setMainBox(Point2 value) {
        this.mainBox = value.copy();
    }

    /**
     * @return The aux box.
     */
    public Point2 getAuxBox() {
        return this.auxBox.copy();
    }

    /**
     * @param value The aux box.
     */
    public void setAuxBox(Point2 value) {
        this.auxBox = value.copy();
    }
}
