// Stand-in for an absent class of the bundled engine: a rectangle in PDF user space (lower-left and upper-right corners), read from Apache PDFBox boxes and text positions.
package com.belvovio.viewer.internal.pdf;

import org.apache.pdfbox.pdmodel.common.PDRectangle;

/**
 * A rectangle in PDF user space.
 */
public class Rectangle {
    private final double llx;
    private final double lly;
    private final double urx;
    private final double ury;

    /**
     * Creates a rectangle from its corners.
     *
     * @param llx lower-left x
     * @param lly lower-left y
     * @param urx upper-right x
     * @param ury upper-right y
     */
    public Rectangle(final double llx, final double lly, final double urx, final double ury) {
        this.llx = llx;
        this.lly = lly;
        this.urx = urx;
        this.ury = ury;
    }

    Rectangle(final PDRectangle box) {
        this(box.getLowerLeftX(), box.getLowerLeftY(), box.getUpperRightX(), box.getUpperRightY());
    }

    /** @return the lower-left x */
    public double getLLX() { return this.llx; }

    /** @return the lower-left y */
    public double getLLY() { return this.lly; }

    /** @return the upper-right x */
    public double getURX() { return this.urx; }

    /** @return the upper-right y */
    public double getURY() { return this.ury; }

    /** @return the width */
    public double getWidth() { return this.urx - this.llx; }

    /** @return the height */
    public double getHeight() { return this.ury - this.lly; }
}
