/*
 * Turns an SVG component-transfer function element into a TransferFunction, choosing the class by
 * the element's type code and passing the current animated values of the attributes that type
 * uses. The codes follow the SVG constants: 1 identity, 2 table, 3 discrete, 4 linear, 5 gamma.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGComponentTransferFunctionElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGNumberList;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class TransferFunctionFactory {
    public static TransferFunction create(SVGComponentTransferFunctionElement element)
    {
        switch (element.getType().getAnimVal().intValue())
        {
            case 1:
                return new IdentityTransferFunction();
            case 2:
                return new CurveLookup(toArray(element.getTableValues().getAnimVal()));
            case 3:
                return new DiscreteTransferFunction(toArray(element.getTableValues().getAnimVal()));
            case 4:
                return new LinearTransferFunction(
                        element.getSlope().getAnimVal().floatValue(),
                        element.getIntercept().getAnimVal().floatValue());
            case 5:
                return new GammaTransferFunction(
                        element.getAmplitude().getAnimVal().floatValue(),
                        element.getExponent().getAnimVal().floatValue(),
                        element.getOffset().getAnimVal().floatValue());
            // Code 0, the SVG unknown type, and any other unlisted value throw instead of falling
            // back to identity.
            default:
                throw new ArgumentOutOfRangeException2(StringHelper.format(
                        "Unknown type '{0}' of the transfer function element is declared ",
                        element.getType().getAnimVal()));
        }
    }

    private static float[] toArray(SVGNumberList list)
    {
        // Copies the animated number list into a plain float array of the same length, so table
        // and discrete get their own values; an empty list gives an empty array.
        float[] arr = new float[(int)list.getLength()];
        for (int i = 0; i < (int)list.getLength(); i++)
        {
            arr[i] = list.getItem(TypeHelper.convertToIndex(i, 9)).getValue();
        }
        return arr;
    }
}
