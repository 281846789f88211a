/*
 * Groups two margins and two guards as Size2 values with a BarcodeRenderSettings context; each
 * Size2 setter and getter goes through copy() instead of storing or returning the reference it was
 * handed.
 */
package com.belvovio.viewer.internal.c.a.a.c.barcode;

import com.belvovio.viewer.internal.drawing.Size2;

public class BarcodeLayoutSizes {
    private BarcodeRenderSettings context;
    private Size2 startGuard = new Size2();
    private Size2 leftMargin = new Size2();
    private Size2 rightMargin = new Size2();
    private Size2 endGuard = new Size2();

    /**
     * Each Size2 argument is dereferenced for copy(), so a null one throws NullPointerException;
     * the field initializers are always replaced here, while context is kept as given and may be
     * null.
     */
    public BarcodeLayoutSizes(Size2 leftMargin, Size2 rightMargin, Size2 startGuard, Size2 endGuard, BarcodeRenderSettings context) {
        this.setLeftMargin(leftMargin);
        this.setRightMargin(rightMargin);
        this.setStartGuard(startGuard);
        this.setEndGuard(endGuard);

        this.setContext(context);
    }

    public BarcodeRenderSettings getContext() {
        return context;
    }

    public void setContext(BarcodeRenderSettings context) {
        this.context = context;
    }

    public Size2 getStartGuard() {
        return startGuard.copy();
    }

    public void setStartGuard(Size2 startGuard) {
        this.startGuard = startGuard.copy();
    }

    public Size2 getLeftMargin() {
        return leftMargin.copy();
    }

    public void setLeftMargin(Size2 leftMargin) {
        this.leftMargin = leftMargin.copy();
    }

    public Size2 getRightMargin() {
        return rightMargin.copy();
    }

    public void setRightMargin(Size2 rightMargin) {
        this.rightMargin = rightMargin.copy();
    }

    public Size2 getEndGuard() {
        return endGuard.copy();
    }

    public void setEndGuard(Size2 endGuard) {
        this.endGuard = endGuard.copy();
    }
}
