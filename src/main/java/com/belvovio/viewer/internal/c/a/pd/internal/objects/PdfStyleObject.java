package com.belvovio.viewer.internal.c.a.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;

/**
 * Represents the <see cref="PdfStyleObject"/> class.
 */
public class PdfStyleObject extends PdfObject {

    /**
     * bounds is a single PointF2 starting as a new one; its setter stores Clone() and throws on
     * null, and enabled starts false.
     */
    private PointF2 bounds = new PointF2();
    private boolean enabled;

    public PdfStyleObject(final GuideItem item) {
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

    /**
     * Gets the enabled flag.
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Sets the enabled flag.
     */
    public void setEnabled(final boolean value) {
        this.enabled = value;
    }
}
