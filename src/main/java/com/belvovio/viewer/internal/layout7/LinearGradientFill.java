/*
 * Builds the argument list of a CSS linear gradient for a CssValueContainer. The value-based
 * constructors collect their non-null arguments into a CssValueList in argument order, silently
 * dropping nulls, and pass that list to the superclass. Only the list constructor wraps its list
 * in a CssFunction named linear-gradient. The two copy constructors hand an existing fill straight
 * to the superclass.
 */
package com.belvovio.viewer.internal.layout7;

class LinearGradientFill extends CssValueContainer
{
    LinearGradientFill(final CssValue cssValue, final CssValue cssValue2)
    {
        super(buildStops(cssValue, cssValue2));
    }

    LinearGradientFill(final LinearGradientFill linearGradientFill)
    {
        super(linearGradientFill);
    }

    /**
     * Keeps the given order and skips nulls: (a, null) gives [a], and two nulls give an empty
     * list.
     */
    private static CssValueList buildStops(final CssValue cssValue, final CssValue cssValue2)
    {
        final CssValueList list = new CssValueList();
        if (cssValue != null)
        {
            list.add(cssValue);
        }
        if (cssValue2 != null)
        {
            list.add(cssValue2);
        }
        list.trimToSize();
        return list;
    }

    /**
     * Up to four values followed by an optional direction pair.
     */
    LinearGradientFill(final CssValue cssValue, final CssValue cssValue2, final CssValue cssValue3, final CssValue cssValue4, final DirectionPair directionPair)
    {
        super(buildStopsWithAngle(cssValue, cssValue2, cssValue3, cssValue4, directionPair));
    }

    LinearGradientFill(final CssValueList list)
    {
        super(new CssFunction("linear-gradient", list));
    }

    /**
     * The direction pair becomes two separate entries after the values. For example, (a, b, null,
     * null, pair of x and y) gives [a, b, x, y]; a null pair adds nothing.
     */
    private static CssValueList buildStopsWithAngle(final CssValue cssValue,
                                                    final CssValue cssValue2,
                                                    final CssValue cssValue3,
                                                    final CssValue cssValue4,
                                                    final DirectionPair directionPair)
    {
        final CssValueList list = new CssValueList();
        if (cssValue != null)
        {
            list.add(cssValue);
        }
        if (cssValue2 != null)
        {
            list.add(cssValue2);
        }
        if (cssValue3 != null)
        {
            list.add(cssValue3);
        }
        if (cssValue4 != null)
        {
            list.add(cssValue4);
        }
        if (directionPair != null)
        {
            list.add(directionPair.getFirst());
            list.add(directionPair.getSecond());
        }
        list.trimToSize();
        return list;
    }


    LinearGradientFill(final CssValue cssValue, final CssValue cssValue2, final CssValue cssValue3)
    {
        super(buildThreeStops(cssValue, cssValue2, cssValue3));
    }

    /**
     * Passes the fill to the superclass just as the single-argument copy constructor does; the
     * byte only selects this overload.
     */
    LinearGradientFill(final LinearGradientFill linearGradientFill, final byte marker)
    {
        super(linearGradientFill);
    }

    /**
     * Same null-skipping rule for three values: (null, b, c) gives [b, c].
     */
    private static CssValueList buildThreeStops(final CssValue cssValue, final CssValue cssValue2, final CssValue cssValue3)
    {
        final CssValueList list = new CssValueList();
        if (cssValue != null)
        {
            list.add(cssValue);
        }
        if (cssValue2 != null)
        {
            list.add(cssValue2);
        }
        if (cssValue3 != null)
        {
            list.add(cssValue3);
        }
        list.trimToSize();
        return list;
    }
}
