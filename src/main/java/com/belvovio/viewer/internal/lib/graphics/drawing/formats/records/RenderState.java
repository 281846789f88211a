/*
 * Holds a record's drawing state on top of MetaRecord. The point, rectangle and float rectangle
 * fields start non-null and are never replaced; the copy methods pass them to the argument's
 * copyTo instead. Getters hand out these objects and the int arrays themselves, so callers writing
 * through them change this record.
 */
package com.belvovio.viewer.internal.lib.graphics.drawing.formats.records;

import com.belvovio.viewer.internal.lib.graphics.drawing.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public final class RenderState extends MetaRecord {
    private Point2 settings = new Point2();
    private int width;
    private int height;
    private Rectangle2 layout = new Rectangle2();
    private String name;
    private int[] offsets;
    private int[] sizes;
    private RectangleF2 matrix = RectangleF2.getEmpty();

    public final Point2 getSettings() {
        return this.settings;
    }

    /**
     * Passes this record's own settings object as the target of the argument's copyTo; layout and
     * matrix use the same pattern.
     */
    public final void copySettingsTo(Point2 value) {
        value.copyTo(this.settings);
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        this.width = value;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        this.height = value;
    }

    public final Rectangle2 getLayout() {
        return this.layout;
    }

    public final void copyLayoutTo(Rectangle2 value) {
        value.copyTo(this.layout);
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        // Invalidation runs only when both the old and new names are non-null, so a first
        // assignment or a null leaves sizes and width intact. For example, going from name A to B
        // with areEqual false clears sizes and zeroes width, but keeps height and offsets.
        if (this.name != null && value != null) {
            // a different name invalidates the cached sizes and width
            if (!Strings.areEqual(this.name, value, (short) 3)) {
                this.sizes = null;
                this.width = 0;
            }
        }
        this.name = value;
    }


    public final int[] getOffsets() {
        return this.offsets;
    }

    public final void setOffsets(int[] value) {
        this.offsets = value;
    }

    public final int[] getSizes() {
        return this.sizes;
    }

    public final void setSizes(int[] value) {
        this.sizes = value;
    }

    public final RectangleF2 getMatrix() {
        return this.matrix;
    }

    public final void copyMatrixTo(RectangleF2 value) {
        value.copyTo(this.matrix);
    }

}
