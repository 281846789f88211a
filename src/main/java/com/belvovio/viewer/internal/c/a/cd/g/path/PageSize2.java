/*
 * Page element that stores a page size, an index and a flipped flag, and converts width and height
 * to rounded pixels through UnitConverter. When visible, it wraps the base class's accept between
 * beginContainer and endContainer on the visitor.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.encoding.UnitConverter;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

@MarkerAttribute
public class PageSize2 extends CompositeElement {
    public PageSize2(float width, float height) {
        // The width-and-height form always uses index 0.
        this(new FloatDimension(width, height), 0);
    }

    public PageSize2(FloatDimension size, int index) {
        // The size field initializer has already run, so the given size is copied into this page's
        // own instance; setSize also copies.
        size.copyTo(this.size);
        this.index = index;
    }

    private FloatDimension size = FloatDimension.Empty.copy();

    public FloatDimension getSize() {
        return size;
    }

    public void setSize(FloatDimension value) {
        value.copyTo(size);
    }

    public float getWidth() {
        return size.getWidth();
    }

    public float getHeight() {
        return size.getHeight();
    }

    public int getWidthPixels() {
        return UnitConverter.toRoundedPixels(getWidth());
    }

    public int getHeightPixels() {
        return UnitConverter.toRoundedPixels(getHeight());
    }

    private int index = 0;

    public int getIndex() {
        return index;
    }

    private boolean flipped;

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean value) {
        flipped = value;
    }

    @Override
    public void accept(ElementVisitor visitor) {
        if (isVisible()) {
            visitor.beginContainer(this);
            try {
                // On VisitException, endContainer still runs before the exception is rethrown. Any
                // other exception skips endContainer.
                super.accept(visitor);
            } catch (VisitException ex) {
                visitor.endContainer(this);
                throw ex;
            }
            visitor.endContainer(this);
        }
    }

    @Override
    public String toString() {
        return Strings.format("ApsPage Size = \"{0}\"", new Object[]{size});
    }
}
