/*
 * Decodes a B-spline curve header: the order and the closed and rational flags from byte 36, and
 * the curve type from byte 37. The pole and knot elements are attached afterwards through setters;
 * scaleAndShift forwards to whichever of them is set, and the bounds come wholly from the pole
 * element.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnPoint;

public class DgnBSplineCurveElement extends DgnDrawingElementBase {

    private final byte flags;
    private byte order;
    private byte curveType;
    private DgnSplineKnotElement knotElement;
    private DgnSplinePoleElement poleElement;

    public DgnBSplineCurveElement(byte[] data) {
        // The low nibble plus 2 gives the order; for example, byte 0x82 gives order 4.
        this.setOrder((byte) (((int) (data[36] & 0xff) & 0x0F) + 2));
        // Only the high nibble is kept; bit 0x80 is read by isClosed and bit 0x40 by isRational.
        flags = (byte) (data[36] & (int) 0xff & 0xF0);
        this.setCurveType(data[37]);
    }

    public byte getOrder() {
        return order;
    }

    private void setOrder(byte value) {
        order = value;
    }

    public boolean isClosed() {
        return (flags & (int) 0xff & 0x80) > 0;
    }

    public boolean isRational() {
        return (flags & (int) 0xff & 0x40) > 0;
    }

    public byte getCurveType() {
        return curveType;
    }

    private void setCurveType(byte value) {
        curveType = value;
    }

    public DgnSplineKnotElement getKnotElement() {
        return knotElement;
    }

    public void setKnotElement(DgnSplineKnotElement value) {
        knotElement = value;
    }

    public DgnSplinePoleElement getPoleElement() {
        return poleElement;
    }

    public void setPoleElement(DgnSplinePoleElement value) {
        poleElement = value;
    }

    @Override
    public void scaleAndShift(double actualMultiplier, DgnPoint actualShift) {
        super.scaleAndShift(actualMultiplier, actualShift);
        // Each part is attached separately and may still be null, so each one is checked before it
        // is transformed.
        if (getPoleElement() != null) {
            getPoleElement().scaleAndShift(actualMultiplier, actualShift);
        }
        if (getKnotElement() != null) {
            getKnotElement().scaleAndShift(actualMultiplier, actualShift);
        }
    }

    @Override
    public Cad3DPoint getMinPoint() {
        // The pole element must be set before this is called; otherwise the call throws
        // NullPointerException. The same holds for getMaxPoint.
        return getPoleElement().getMinPoint();
    }

    @Override
    public Cad3DPoint getMaxPoint() {
        return getPoleElement().getMaxPoint();
    }

}
