/*
 * Returns one property of a property bag as an int, picked by a kind code fixed at construction.
 * Index properties are converted through toInt and boolean ones through booleanToInt.
 */
package com.belvovio.viewer.internal.layout7;

final class FunctionArgument extends IntSource
{
    private int kind;
    private PropertyBag2 source;

    public FunctionArgument(int kind, PropertyBag2 source)
    {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final int getNodeCount() {
        switch (this.kind)
        {
            case 1: return source.getSpacing();
            case 2: return source.getAlignment();
            case 7: return source.getMode();
            case 4: return source.getFirstIndex().toInt();
            case 5: return source.getSecondIndex().toInt();
            case 6: return source.getLevel();
            case 3: return booleanToInt(source.isHidden());
            case 8: return booleanToInt(source.getEnabled());
            case 9: return source.getCount();
        }

        // Any kind outside 1 to 9 reaches this line and throws.
        throw new IllegalStateException("Unexpected function argument.");
    }
}
