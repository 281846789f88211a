/*
 * Stores a point style: StyleBase's kind and attribute map to mode and scale, and the position is
 * an owned Point2 that setters write into.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.ImagePath;

public final class PointStyle extends StyleBase
{

    private int mode;
    private final Point2 position = new Point2();
    private int scale;

    @Override
    public int getKind()
    {
        return mode;
    }

    @Override
    public void setKind(int value)
    {
        mode = value;
    }

    public Point2 getPosition()
    {
        return position;
    }

    public void setPosition(Point2 value)
    {
        value.CloneTo(position);
    }

    public int getX()
    {
        return position.getX();
    }

    /**
     * Writes through the same Point2 that getPosition returns, so a reference obtained earlier
     * sees the new x.
     */
    public void setX(int value)
    {
        position.setX(value);
    }

    @Override
    public int getAttribute()
    {
        return scale;
    }

    @Override
    public void setAttribute(int value)
    {
        scale = value;
    }

    @Override
    public ImagePath deepClone()
    {
        // Adds nothing beyond the inherited clone.
        return super.deepClone();
    }
}
