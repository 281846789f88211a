/*
 * Plain holder for four double radii named Tl, Tr, Br and Bl plus an int corner count. The setters
 * store values as given with no range or consistency check, so the count need not match the radii.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pathrecords;

public final class RRectRadii {
    private double radiusTl;
    private double radiusTr;
    private double radiusBr;
    private double radiusBl;
    /**
     * Stays 0, like the radii, until setCornerCount runs.
     */
    private int cornerCount;

    public final double getRadiusTl() {
        return this.radiusTl;
    }

    public final void setRadiusTl(double value) {
        this.radiusTl = value;
    }

    public final double getRadiusTr() {
        return this.radiusTr;
    }

    public final void setRadiusTr(double value) {
        this.radiusTr = value;
    }

    public final double getRadiusBr() {
        return this.radiusBr;
    }

    public final void setRadiusBr(double value) {
        this.radiusBr = value;
    }

    public final double getRadiusBl() {
        return this.radiusBl;
    }

    public final void setRadiusBl(double value) {
        this.radiusBl = value;
    }

    public final int getCornerCount() {
        return this.cornerCount;
    }

    public final void setCornerCount(int value) {
        this.cornerCount = value;
    }
}
