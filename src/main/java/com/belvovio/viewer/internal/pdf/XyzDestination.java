package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.logging.Logger;

/**
 * <p>A class that represents Destination which positions the page at the specified coordinates,
 * with the specified magnification. </p><br>
 * /D [pageNumber /XYZ left top zoom].
 */
public final class XyzDestination extends Destination2 {
    private static final Logger LOGGER = Diagnostics.createLogger(XyzDestination.class.getName());

    /**
     * Gets the x-coordinate of the origin of the positioned on the page.
     */
    public double getLeft() {
        // The destination array reads [page /XYZ left top zoom], so left, top and zoom sit at
        // indexes 2, 3 and 4.
        return getNumberAt(2);
    }

    /**
     * Gets the y-coordinate of the origin of the positioned on the page.
     */
    public double getTop() {
        return getNumberAt(3);
    }

    /**
     * Gets the zoom (magnification) factor.
     */
    public double getZoom() {
        return getNumberAt(4);
    }

    /**
     * Creates Destination which positions the page at the specified coordinates,
     * with the specified magnification.
     *
     * @param page      PDF document's page
     * @param left      x-coordinate of the origin of the positioned on the page
     * @param top       y-coordinate of the origin of the positioned on the page
     * @param magnifier the magnification factor
     */
    public XyzDestination(Page2 page, double left, double top, double magnifier) {
        super(page, 0, left, top, magnifier);
    }


    private static DoublePoint rotatePoint(Page2 page, DoublePoint point) {
        DoublePoint pgPoint = point;
        int degress = page.getRotation();
        // With rotation 0 the point is returned unchanged.
        if (degress != 0) {
            // The page's rotated box is transformed with the same rotation to find where its
            // corner ends up.
            Matrix2 matrix = Matrix2.rotation(Matrix2.quarterTurnAngle(page.getRotation()));
            // translate back to origin
            Rectangle3 transformedMB = matrix.transformRect(page.getRotatedBox(true));

            // Subtracting the transformed lower-left corner moves that corner back to the origin,
            // so the point is relative to the rotated page.
            matrix.setE(matrix.getE() - transformedMB.getLowerLeftX());
            matrix.setF(matrix.getF() - transformedMB.getLowerLeftY());
            pgPoint = matrix.transform(point);
        }

        return pgPoint;
    }

    public static XyzDestination create(Page2 page, double left, double top, double magnifier, boolean needRotate) {
        DoublePoint point = new DoublePoint(left, top);
        // When needRotate is false, left and top are used exactly as given.
        if (needRotate) {
            point = rotatePoint(page, point);
        }
        return new XyzDestination(page, point.getX(), point.getY(), magnifier);
    }

    /**
     * Creates Destination which positions the page at the specified coordinates,
     * with the specified magnification.
     *
     * @param pageNumber page number in PDF document
     * @param left       x-coordinate of the origin of the positioned on the page
     * @param top        y-coordinate of the origin of the positioned on the page
     * @param magnifier  the magnification factor
     */
    public XyzDestination(int pageNumber, double left, double top, double magnifier) {
        super(pageNumber, 0, left, top, magnifier);
    }

    /**
     * Creates destination from the given destination array.
     *
     * @param destinationArray the <see cref="PdfArray"/> that contains destination coordinates.
     */
    XyzDestination(PdfArray destinationArray) {
        super(destinationArray);
    }

    @Override
    public String toString() {
        // The output follows the array layout, e.g. "0 XYZ 10 20 1" for page index 0, left 10, top
        // 20 and zoom 1.
        return StringHelper.format(objectFactory, "{0} XYZ {1} {2} {3}", getPageIndex(), getLeft(), getTop(), getZoom());
    }
}
