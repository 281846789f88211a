/*
 * Exposes an SVG point to script as x and y properties that can be read and written, plus a
 * matrixTransform method. registerProperties adds both coordinate pairs through registerUnary and
 * the method through registerArray, which hands the raw argument array to invokeMatrixTransform.
 * Coordinate helpers convert between the point's floats and PropertyValue. The transform helper
 * passes the first argument to the point's matrixTransform and wraps the returned object in a
 * DomBinding tied to this bridge's browsing context. Unlike the path segment bridges, this class
 * does not override getSuperClassName, so the parent name comes from ElementBinding2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class SVGPointBridge extends ElementBinding2<SVGPoint> {
    public SVGPointBridge(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "SVGPoint";
    }

    @Override
    protected void registerProperties(FunctionRegistry registry) {
        registry.registerUnary("x", 3, new AsyncFunc1<SVGPoint, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPoint el) {
                return getX(el);
            }
        }, new AsyncAction2<SVGPoint, PropertyValue>() {
            @Override
            public void invoke(SVGPoint el, PropertyValue value) {
                setX(el, value);
            }
        });
        registry.registerUnary("y", 3, new AsyncFunc1<SVGPoint, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPoint el) {
                return getY(el);
            }
        }, new AsyncAction2<SVGPoint, PropertyValue>() {
            @Override
            public void invoke(SVGPoint el, PropertyValue value) {
                setY(el, value);
            }
        });
        // registerArray passes every script argument as one PropertyValue array and applies no
        // count check, so invokeMatrixTransform must check them itself.
        registry.registerArray("matrixTransform", new AsyncFunc2<SVGPoint, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPoint el, PropertyValue[] params) {
                return invokeMatrixTransform(el, params);
            }
        });
    }

    private PropertyValue getX(SVGPoint el) {
        // The float is boxed with TypeHelper.toObject and then wrapped by toPropertyValue.
        return toPropertyValue(TypeHelper.toObject(el.getX()));
    }

    private void setX(SVGPoint el, PropertyValue value) {
        // The script value is converted to float by ValueConverter and unboxed by castTo; value
        // must be non-null since getValue is called on it.
        el.setX(TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(Float.TYPE)), Float.TYPE));
    }

    private PropertyValue getY(SVGPoint el) {
        return toPropertyValue(TypeHelper.toObject(el.getY()));
    }

    private void setY(SVGPoint el, PropertyValue value) {
        el.setY(TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(Float.TYPE)), Float.TYPE));
    }

    private PropertyValue invokeMatrixTransform(SVGPoint el, PropertyValue[] params) {
        // params must hold at least one element, otherwise the index throws, and that element's
        // object must be an SVGMatrix or null for the cast to succeed. The returned point is
        // viewed through TypeHelper.asType as a DOMObject.
        DOMObject result = TypeHelper.asType(el.matrixTransform((SVGMatrix) params[0].getObject()), DOMObject.class);
        // A null from asType is returned to script as null; otherwise getOrAttach uses getContext
        // to bind the result, and its member is what script receives.
        if (result != null)
            return DomBinding.getOrAttach(result, getContext()).getMember();
        else
            return null;
    }
}
