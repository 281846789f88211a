/*
 * Sums squared differences of the pairs passed in, optionally weighted. createStartPoint returns
 * the running sum as a NumberValue.
 */
package com.belvovio.viewer.internal.shapes;

// Referenced classes of package com.belvovio.viewer.internal.shapes:
//            PointFactory, BooleanValue, ErrorValue, Expression, 
//            NumberValue

class SquaredErrorAccumulator extends PointFactory
{

    private double sum = 0.0D;

    SquaredErrorAccumulator()
    {
    }

    @Override
    public Expression createPoint(double a, double b)
    {
        double x = a - b;
        sum += x * x;
        return null;
    }

    /**
     * Equal inputs return BooleanValue.EQUAL and add nothing. Otherwise the square is weighted by
     * index: a=5, b=2, index=3 adds 27.
     */
    @Override
    public Expression createIndexedPoint(double a, double b, int index)
    {
        if (a == b)
            return BooleanValue.EQUAL;
        double x = a - b;
        sum += x * x * index;
        return null;
    }

    @Override
    public Expression createStartPoint()
    {
        return new NumberValue(sum);
    }

    @Override
    public Expression createEndPoint()
    {
        // Returns DIV0 whatever has been summed.
        return ErrorValue.DIV0;
    }
}
