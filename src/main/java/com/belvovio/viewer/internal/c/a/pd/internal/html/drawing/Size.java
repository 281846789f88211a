/*
 * Holds a width and a height as Lengths that the guarded setters keep non-null. The default is 0
 * by 0 pixels, and the int constructor builds pixel lengths through Unit.fromPixels; deepClone
 * copies shallowly and then replaces both lengths.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.validation.Guard;

public class Size implements Cloneable {
    private Length height;

    public Length getHeight()
    {
        return height;
    }

    public void setHeight(Length value)
    {
        Guard.notNull(value, "value");

        this.height = value;
    }

    private Length width;

    public Length getWidth()
    {
        return width;
    }

    public void setWidth(Length value)
    {
        Guard.notNull(value, "value");

        this.width = value;
    }

    public Size() {
        this(0, 0);
    }
    public Size(int pixelWidth, int pixelHeight)
    {
        this(Unit.fromPixels(pixelWidth), Unit.fromPixels(pixelHeight));
    }
    public Size(Length width, Length height) {
        // Checked here with the parameter names before the setters repeat the check under the name
        // "value".
        Guard.notNull(width, "width");
        Guard.notNull(height, "height");

        setWidth(width);
        setHeight(height);
    }


    /**
     * Deep clone object.
     */
    public Size deepClone()
    {
        // Shallow copy first; both lengths are replaced below, so the clone shares none with the
        // source.
        Size size = (Size)memberwiseClone();
        // The two-argument Length constructor applies DEFAULT_RESOLUTION, so a source length built
        // with another resolution clones at 72.
        size.setWidth(new Length(getWidth().getValue(), getWidth().getUnitType()));
        size.setHeight(new Length(getHeight().getValue(), getHeight().getUnitType()));
        return size;
    }

    protected Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
