/*
 * Holds the device metrics used for rendering: the screen size, the window size, two resolutions
 * and a value picked from how the screen's width compares with its height, along with a few
 * settings that are simply stored. The screen metrics are filled lazily by a one-shot initializer
 * kept in a field. The screen, window, resolution and width-to-height accessors run that
 * initializer first while it is still present, and it clears itself after its first run. The
 * method taking rendering options runs the initializer, clones the object, and then replaces the
 * clone's media type, window size and resolutions with values from the options.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.l49f;

import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Length;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Page;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Resolution;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Size;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.html.rendering.RenderingOptions;
import com.belvovio.viewer.internal.html.services.IDeviceInformationService;
import com.belvovio.viewer.internal.html.services.l0h;
import com.belvovio.viewer.internal.html.services.l0p;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

public class ld extends l0p implements IDeviceInformationService, l0h, Cloneable {
    /**
     * One-shot initializer: a non-null value means the screen metrics have not been read yet. It
     * sets this field to null at the end of its own run, so after that each accessor's check is
     * just a null test.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.lf lI;
    private Size lf_3;
    /**
     * Starts as a fresh default instance and is overwritten when the lazy initializer runs, even
     * if no accessor has set it.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.l30f.lj lj_3 = new com.belvovio.viewer.internal.c.a.pd.internal.l30f.lj();
    private Size lt;
    private Resolution lb_3;
    private Resolution ld_3;
    private com.belvovio.viewer.internal.c.a.pd.internal.l30f.lf lu;
    private com.belvovio.viewer.internal.c.a.pd.internal.l30f.lI le;
    private com.belvovio.viewer.internal.c.a.pd.internal.l30f.lt lh;
    /**
     * Plain flag, stored and returned only through the boolean accessor pair.
     */
    private boolean lk;

    /**
     * No screen query happens here; the initializer object is only created, so construction does
     * not touch the display.
     */
    public ld() {
        lI(new com.belvovio.viewer.internal.c.a.pd.internal.l30f.lI());
        lI(com.belvovio.viewer.internal.c.a.pd.internal.l30f.lf.l0t);
        // Screen metrics are read lazily on first access; without a display 1024x768 at 96 DPI is assumed.
        lI = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.lf() {
            @Override
            public void lI(Object value) {
                try {
                    if (GraphicsEnvironment.isHeadless()) {
                        // Throwing here reuses the catch block, so a headless environment gets the
                        // same fallback values as a screen query that is denied.
                        throw new SecurityException();
                    }

                    Toolkit toolkit = Toolkit.getDefaultToolkit();
                    Dimension dimension = toolkit.getScreenSize();
                    // The screen size is stored as integers, so the double width and height are
                    // rounded to whole pixels; for example, 1920.0 becomes 1920.
                    ld.this.lf_3 = new Size((int) Math.round((double) dimension.getWidth()), (int) Math.round((double) dimension.getHeight()));
                    ld.this.lb_3 = Resolution.to_Resolution(toolkit.getScreenResolution());
                    ld.this.ld_3 = Resolution.to_Resolution(toolkit.getScreenResolution());
                } catch (SecurityException ex) {
                    ld.this.lf_3 = new Size(1024, 768);
                    ld.this.lb_3 = Resolution.to_Resolution(96f);
                    ld.this.ld_3 = Resolution.to_Resolution(96f);
                }

                // The window size is initialized from the screen's pixel width and height, each
                // passed through the same helper with the argument 14.
                ld.this.lt = new Size(com.belvovio.viewer.internal.c.a.pd.internal.l88p.lb.lb(Double.valueOf(ld.this.lf_3.getWidth().getValue(UnitType.PX)), 14), com.belvovio.viewer.internal.c.a.pd.internal.l88p.lb.lb(Double.valueOf(ld.this.lf_3.getHeight().getValue(UnitType.PX)), 14));
                // If the width is greater than or equal to the height, lj.lt is chosen, otherwise
                // lj.lf; the 1024x768 fallback and a square screen both give lj.lt.
                ld.this.lj_3 = Length.op_GreaterThanOrEqual(ld.this.lf_3.getWidth(), ld.this.lf_3.getHeight()) ? com.belvovio.viewer.internal.c.a.pd.internal.l30f.lj.lt : com.belvovio.viewer.internal.c.a.pd.internal.l30f.lj.lf;
                // Clearing the field makes the initialization run at most once per instance, and
                // any clone taken afterwards also holds null here.
                ld.this.lI = null;
            }
        };
    }

    @Override
    public l0h lI(RenderingOptions options) {
        // The anonymous initializer writes into the instance that created it. It must therefore
        // run before cloning, or a clone still holding it would fill the original instead of
        // itself.
        if (lI != null) {
            lI.lI(this);
        }

        l0h copy = (l0h) ld();
        // Every call below goes through a setter that assigns a field of the copy, so the original
        // keeps its own values.
        copy.lI(com.belvovio.viewer.internal.c.a.pd.internal.l47h.lb.lI(options.getCss().getMediaType()));

        Page firstPage_Rename_Namesake = options.getPageSetup().getFirstPage_Rename_Namesake();

        // Only margins that are not auto are subtracted. For example, a page 800px wide with a
        // 50px left margin and an auto right margin gives a width of 750px.
        Length width = firstPage_Rename_Namesake.getSize().getWidth();
        if (!firstPage_Rename_Namesake.getMargin().getLeft().isAuto()) {
            width = Length.op_Subtraction(width, firstPage_Rename_Namesake.getMargin().getLeft().getLength());
        }

        if (!firstPage_Rename_Namesake.getMargin().getRight().isAuto()) {
            width = Length.op_Subtraction(width, firstPage_Rename_Namesake.getMargin().getRight().getLength());
        }

        // The height follows the same rule, using the top and bottom margins.
        Length height = firstPage_Rename_Namesake.getSize().getHeight();
        if (!firstPage_Rename_Namesake.getMargin().getTop().isAuto()) {
            height = Length.op_Subtraction(height, firstPage_Rename_Namesake.getMargin().getTop().getLength());
        }

        if (!firstPage_Rename_Namesake.getMargin().getBottom().isAuto()) {
            height = Length.op_Subtraction(height, firstPage_Rename_Namesake.getMargin().getBottom().getLength());
        }

        // The copy's initializer field is already null, so this setter assigns the value directly
        // without reading the screen.
        copy.setWindowSize(new Size(width, height));

        // The resolutions come from the options and replace the measured values on the copy only;
        // the screen size keeps its measured or fallback value.
        copy.setHorizontalResolution(options.getHorizontalResolution());
        copy.setVerticalResolution(options.getVerticalResolution());
        return copy;
    }

    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.l30f.lf lI() {
        return lu;
    }

    @Override
    public void lI(com.belvovio.viewer.internal.c.a.pd.internal.l30f.lf value) {
        this.lu = value;
    }

    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.l30f.lI lf() {
        return this.le;
    }

    private void lI(com.belvovio.viewer.internal.c.a.pd.internal.l30f.lI value) {
        this.le = value;
    }

    @Override
    public Size getScreenSize() {
        if (lI != null) {
            lI.lI(this);
        }

        return this.lf_3;
    }

    @Override
    public void setScreenSize(Size value) {
        // Running the initializer before assigning keeps a later lazy run from overwriting the
        // value set here; the other metric setters follow the same pattern.
        if (lI != null) {
            lI.lI(this);
        }

        this.lf_3 = value;
    }

    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.l30f.lj lb() {
        if (lI != null) {
            lI.lI(this);
        }

        return lj_3;
    }

    @Override
    public void lI(com.belvovio.viewer.internal.c.a.pd.internal.l30f.lj value) {
        if (lI != null) {
            lI.lI(this);
        }

        lj_3 = value;
    }

    @Override
    public Size getWindowSize() {
        if (lI != null) {
            lI.lI(this);
        }

        return lt;
    }

    @Override
    public void setWindowSize(Size value) {
        if (lI != null) {
            lI.lI(this);
        }

        this.lt = value;
    }

    @Override
    public Resolution getHorizontalResolution() {
        if (lI != null) {
            lI.lI(this);
        }

        return lb_3;
    }

    @Override
    public void setHorizontalResolution(Resolution value) {
        if (lI != null) {
            lI.lI(this);
        }

        this.lb_3 = value;
    }

    @Override
    public Resolution getVerticalResolution() {
        if (lI != null) {
            lI.lI(this);
        }

        return ld_3;
    }

    @Override
    public void setVerticalResolution(Resolution value) {
        if (lI != null) {
            lI.lI(this);
        }

        this.ld_3 = value;
    }

    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.l30f.lt lj() {
        return lh;
    }

    @Override
    public void lI(com.belvovio.viewer.internal.c.a.pd.internal.l30f.lt value) {
        this.lh = value;
    }

    @Override
    public boolean dP_() {
        return lk;
    }

    @Override
    public void lI(boolean value) {
        this.lk = value;
    }


    /**
     * Object.clone copies each field's reference, so the copy shares the referenced objects with
     * this instance. Because the class implements Cloneable, the checked exception is not expected
     * and is rethrown as an unchecked one.
     */
    protected Object ld() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

}
