/*
 * A function that takes exactly one argument and returns its boolean negation, so true gives
 * false. acceptsType rejects every parameter type.
 */
package com.belvovio.viewer.internal.layout7;

final class ShapeOperandSpec extends CompositeFunction
{
    @Override
    protected final NumberValue aggregate(Arguments args)
    {
        return new BoolValue(!args.get(0).asBoolean());
    }

    @Override
    protected final int minCount()
    {
        return 1;
    }

    @Override
    protected final int maxCount()
    {
        return 1;
    }

    @Override
    protected final boolean acceptsType(int param)
    {
        return false;
    }
}
