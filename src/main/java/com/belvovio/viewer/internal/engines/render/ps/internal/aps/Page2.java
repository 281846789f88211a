/*
 * Holds one page's size, rotation and visibility, and acts as a container node whose children are
 * visited between the visitor's enter and leave calls. Size lives in a private SizeF2 that the
 * constructor and setter copy into, and the pixel dimensions are the size rounded to integers.
 */
package com.belvovio.viewer.internal.engines.render.ps.internal.aps;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.engines.render.ps.internal.drawing.SizeF2;
import com.belvovio.viewer.internal.engines.render.ps.internal.math.MathFunctions;
import com.belvovio.viewer.internal.engines.render.ps.common.PublicApi;

@PublicApi
public class Page2 extends Countable {
    /**
     * Owned copy: values are copied in, but getSize hands out this instance, so changing the
     * returned object changes the page.
     */
    private SizeF2 size;
    private int defaultRotation;
    private static final int rotation = 0;
    private boolean visible;

    /**
     * Rotation defaults to 0, and visibility starts false for either constructor.
     */
    public Page2(float width, float height) {
        this(new SizeF2(width, height), 0);
    }

    public Page2(SizeF2 size, int rotation) {
        this.size = SizeF2.EMPTY.copy();
        this.defaultRotation = 0;
        this.visible = false;
        size.copyTo(this.size);
        this.defaultRotation = rotation;
    }

    public SizeF2 getSize() {
        return this.size;
    }

    public void setSize(SizeF2 value) {
        value.copyTo(this.size);
    }

    public float getWidth() {
        return this.size.getWidth();
    }

    public float getHeight() {
        return this.size.getHeight();
    }

    public int getWidthPixels() {
        // Rounds through MathFunctions.roundToInt; a width of 612.4 gives 612.
        return MathFunctions.roundToInt(this.getWidth());
    }

    public int getHeightPixels() {
        return MathFunctions.roundToInt(this.getHeight());
    }

    public int getRotation() {
        return this.defaultRotation;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    @Override
    public void accept(ItemCollection3 visitor) {
        if (this.shouldRender()) {
            visitor.enter(this);

            // A ConnectionFilter thrown while visiting children still reaches leave before it is
            // rethrown, so the visitor's enter and leave stay paired for that exception.
            try {
                super.accept(visitor);
            } catch (ConnectionFilter ex) {
                visitor.leave(this);
                throw ex;
            }

            visitor.leave(this);
        }

    }

    @Override
    public String toString() {
        return StringFormatter.format("ApsPage Size = \"{0}\"", new Object[]{this.size});
    }
}
