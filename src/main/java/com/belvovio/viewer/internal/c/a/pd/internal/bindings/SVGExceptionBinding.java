/*
 * Exposes an SVGException to script as SVGException, registering three numeric error-code
 * constants and a read-only code property. Unlike the other bindings here, it does not override
 * getBaseName. The code getter passes exception.getCode() through TypeHelper.asObject and then
 * wrapValue.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGException;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class SVGExceptionBinding extends ElementBinding2<SVGException> {
    public SVGExceptionBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getInterfaceName() {
        return "SVGException";
    }

    @Override
    protected void defineMembers(FunctionRegistry functions) {
        // The error-code constants take the values 0, 1 and 2 in order, each built with the same
        // TypeHelper.wrap and toValue calls as the color-type constants.
        functions.registerValue("SVG_WRONG_TYPE_ERR", toValue(TypeHelper.wrap(0, 8)));
        functions.registerValue("SVG_INVALID_VALUE_ERR", toValue(TypeHelper.wrap(1, 8)));
        functions.registerValue("SVG_MATRIX_NOT_INVERTABLE", toValue(TypeHelper.wrap(2, 8)));
        functions.registerUnary("code", 1, new AsyncFunc1<SVGException, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGException exception) {
                return getCode(exception);
            }
        }, null);
    }

    private PropertyValue getCode(SVGException exception) {
        return wrapValue(TypeHelper.asObject(exception.getCode()));
    }
}
