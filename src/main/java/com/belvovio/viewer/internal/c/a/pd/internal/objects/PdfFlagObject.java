/*
 * Holds a PointF2 bounds value with visible and hidden flags for a PdfObject built from a
 * GuideItem. The two flags are stored separately, so both may be true or both false; nothing here
 * keeps them opposite. Bounds passes through Clone() on set and get and starts as a new PointF2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;

/**
 * Represents the <see cref="PdfFlagObject"/> class.
 */
public class PdfFlagObject extends PdfObject {

    private PointF2 bounds = new PointF2();
    private boolean visible;
    private boolean hidden;

    public PdfFlagObject(final GuideItem item) {
        super(item);
    }

    /**
     * Gets the bounds.
     */
    public PointF2 getBounds() {
        return this.bounds.Clone();
    }

    /**
     * Sets the bounds.
     */
    public void setBounds(final PointF2 value) {
        this.bounds = value.Clone();
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(final boolean value) {
        this.visible = value;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void setHidden(final boolean value) {
        this.hidden = value;
    }
}
