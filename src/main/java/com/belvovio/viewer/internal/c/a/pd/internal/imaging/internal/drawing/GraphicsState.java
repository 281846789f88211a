/*
 * Holds drawing state on top of GraphicsStateBase and adds a scale and a page unit code, which
 * start at 1.0 and 2 and are carried into copies. setTransform builds a matrix from a unit code,
 * an offset and a scale pair, then passes it to the base class through setPathSource. copy first
 * builds a new instance with the copy constructor, which copies both fields, and then runs the
 * base copyTo on that instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.GraphicsStateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;

public final class GraphicsState extends GraphicsStateBase
{
    /**
     * Plain scale value with no range check; the constructor and resetFields set it to 1.0.
     */
    private float scale;
    /**
     * Unit code; setPageUnit refuses 0, and resetFields sets it to 2.
     */
    private int pageUnit;

    public GraphicsState(GraphicsStateBase.StateChangeHandler stateChangeHandler)
    {
        super(stateChangeHandler);
        // Runs after super, so scale and pageUnit get their defaults of 1.0 and 2 for every new
        // instance.
        resetFields();
    }

    public byte getOrCreateTransform()
    {
        throw new NotImplementedException();
    }

    public void setByteValue(byte value)
    {
        throw new NotImplementedException();
    }

    public byte notifyListener()
    {
        throw new NotImplementedException();
    }

    public void setByteValue2(byte value)
    {
        throw new NotImplementedException();
    }

    public float getFloatValue18()
    {
        throw new NotImplementedException();
    }

    public float getFloatValue19()
    {
        throw new NotImplementedException();
    }

    public byte getByteValue20()
    {
        throw new NotImplementedException();
    }

    public void setByteValue3(byte value)
    {
        throw new NotImplementedException();
    }

    public float getScale()
    {
        return scale;
    }

    public void setScale(float value)
    {
        scale = value;
    }

    public int getPageUnit()
    {
        return pageUnit;
    }

    public void setPageUnit(int value)
    {
        // Only code 0 is refused, because its message calls it World, which is not a physical
        // unit. Any other value is stored as it is, including negative or unknown codes.
        if (value == 0)
        {
            throw new ArgumentOutOfRangeException("PageUnit is set to World, which is not a physical unit.");
        }

        pageUnit = value;
    }

    public byte getByteValue23()
    {
        throw new NotImplementedException();
    }

    public void setByteValue4(byte value)
    {
        throw new NotImplementedException();
    }

    public Point2 getMatrixObject()
    {
        throw new NotImplementedException();
    }

    public void setMatrixObject(Point2 value)
    {
        throw new NotImplementedException();
    }

    public byte getByteValue25()
    {
        throw new NotImplementedException();
    }

    public void setByteValue5(byte value)
    {
        throw new NotImplementedException();
    }

    public boolean getFlag26()
    {
        throw new NotImplementedException();
    }

    public void setFlag(boolean value)
    {
        throw new NotImplementedException();
    }

    public short getShortValue27()
    {
        throw new NotImplementedException();
    }

    public void setShortValue(short value)
    {
        throw new NotImplementedException();
    }

    public byte getByteValue28()
    {
        throw new NotImplementedException();
    }

    public void setByteValue6(byte value)
    {
        throw new NotImplementedException();
    }

    public RectangleF2 getRectangleObject()
    {
        throw new NotImplementedException();
    }

    /**
     * Builds the matrix with createTransformMatrix and hands it to the base class. An unknown
     * dstUnit gives a unit factor of 1, while dstUnit 0 throws before setPathSource is reached.
     */
    public void setTransform(int dstUnit, float dx, float dy, float sx, float sy)
    {
        setPathSource(createTransformMatrix(dstUnit, dx, dy, sx, sy));
    }

    public GraphicsState copy()
    {
        // cloneState runs the protected copy constructor, so scale and pageUnit are already
        // copied; copyTo then copies whatever the base class carries.
        final GraphicsState copy = (GraphicsState) cloneState();
        copyTo(copy);
        return copy;
    }

    @Override
    protected void resetFields()
    {
        // The base fields are reset first, then this class puts back its own defaults.
        super.resetFields();
        scale = 1.0f;
        pageUnit = 2;
    }

    @Override
    protected Matrix2 createPath()
    {
        return new Matrix2();
    }

    // Scale factor for the given unit code; code 0 (world) is not a physical unit.
    private static float getUnitScale(int dstUnit)
    {
        // Codes 1 and 2 give 1.0, codes 3 to 5 give fixed constants, and code 6 takes
        // MathUtil.convertMillimeters(1.0). Negative codes and codes above 6 fall to the default
        // of 1.
        final float scale;
        switch (dstUnit)
        {
            case 0:
                throw new ArgumentOutOfRangeException();

            case 1:
            case 2:
                scale = 1.0f;
                break;
            case 3:
                scale = 0.35277778f;
                break;
            case 4:
                scale = 25.4f;
                break;
            case 5:
                scale = 0.08466667f;
                break;
            case 6:
                scale = (float) MathUtil.convertMillimeters(1.0);
                break;
            default:
                scale = 1;
                break;
        }

        return scale;
    }

    private static Matrix2 createTransformMatrix(int dstUnit, float dx, float dy, float sx, float sy)
    {
        // Example: dstUnit 4 with sx 2 and sy 3 scales both axes by 25.4 and then by 2 and 3. That
        // is a combined scale of 50.8 on x and 76.2 on y, plus the offset dx, dy. dstUnit 0 throws
        // here.
        final float unitScale = getUnitScale(dstUnit);
        final Matrix2 transform = new Matrix2();
        transform.translate(dx, dy);
        transform.scale(unitScale, unitScale);
        transform.scale(sx, sy);
        return transform;
    }

    protected Object cloneState()
    {
        // The cast in copy relies on this returning a GraphicsState.
        return new GraphicsState(this);
    }

    protected GraphicsState(GraphicsState source)
    {
        super(source);
        scale = source.scale;
        pageUnit = source.pageUnit;
    }
}
