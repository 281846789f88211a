/*
 * Exposes an SVGTransform to scripts as the SVGTransform interface by filling a FunctionRegistry
 * with seven numeric kind constants, three getters and six setters. Getters box the transform's
 * number values and wrap them for the script side, while the matrix goes through DomBinding so it
 * reaches scripts as a bound DOM object. Setters receive the raw PropertyValue array, convert
 * positional arguments to float (or cast the first to SVGMatrix) and call the matching method on
 * the transform. The browsing context given to the constructor is the one getMatrixValue uses when
 * it attaches the matrix.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * Binding of browser's SVGTransform object.
 */
public class SVGTransformBinding extends ElementBinding2<SVGTransform> {
    /**
     * Initializes a new instance of the {@link SVGTransformBinding} class.
     *  
     * @param context The browsing context.
     */
    public SVGTransformBinding(BrowsingContext context) {
        // The base binding keeps this context; getMatrixValue reads it back through getContext()
        // when it attaches the matrix object.
        super(context);
    }

    /**
     * Gets the name of the interface to expose.
     *  
     * @return The name of the interface to expose.
     */
    @Override
    public String getName() {
        return "SVGTransform";
    }

    /**
     * Registers the members to expose.
     *  
     * @param registry The registry with elements to expose.
     */
    @Override
    protected void registerMembers(FunctionRegistry registry) {
        // The seven kind constants get the values 0 through 6 in the order listed, each converted
        // by TypeHelper.convert and wrapped with wrapConstant before registration.
        registry.registerValue("SVG_TRANSFORM_UNKNOWN", wrapConstant(TypeHelper.convert(0, 8)));
        registry.registerValue("SVG_TRANSFORM_MATRIX", wrapConstant(TypeHelper.convert(1, 8)));
        registry.registerValue("SVG_TRANSFORM_TRANSLATE", wrapConstant(TypeHelper.convert(2, 8)));
        registry.registerValue("SVG_TRANSFORM_SCALE", wrapConstant(TypeHelper.convert(3, 8)));
        registry.registerValue("SVG_TRANSFORM_ROTATE", wrapConstant(TypeHelper.convert(4, 8)));
        registry.registerValue("SVG_TRANSFORM_SKEWX", wrapConstant(TypeHelper.convert(5, 8)));
        registry.registerValue("SVG_TRANSFORM_SKEWY", wrapConstant(TypeHelper.convert(6, 8)));

        // type, matrix and angle all go through registerUnary with 1 and null; each handler only
        // forwards the target transform to a private getter and takes no script arguments.
        registry.registerUnary("type", 1, new AsyncFunc1<SVGTransform, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGTransform arg1) {
                return SVGTransformBinding.this.getType(arg1);
            }
        }, null);

        registry.registerUnary("matrix", 1, new AsyncFunc1<SVGTransform, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGTransform arg1) {
                return SVGTransformBinding.this.getMatrixValue(arg1);
            }
        }, null);

        registry.registerUnary("angle", 1, new AsyncFunc1<SVGTransform, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGTransform arg1) {
                return SVGTransformBinding.this.getAngleValue(arg1);
            }
        }, null);

        // Each setter is registered through registerArgs as an AsyncAction2, so its handler gets
        // the target transform plus the whole argument array and produces no return value.
        registry.registerArgs("setMatrix", new AsyncAction2<SVGTransform, PropertyValue[]>() {
            @Override
            public void invoke(SVGTransform arg1, PropertyValue[] arg2) {
                SVGTransformBinding.this.setMatrix(arg1, arg2);
            }
        });

        registry.registerArgs("setTranslate", new AsyncAction2<SVGTransform, PropertyValue[]>() {
            @Override
            public void invoke(SVGTransform arg1, PropertyValue[] arg2) {
                SVGTransformBinding.this.setTranslate(arg1, arg2);
            }
        });

        registry.registerArgs("setScale", new AsyncAction2<SVGTransform, PropertyValue[]>() {
            @Override
            public void invoke(SVGTransform arg1, PropertyValue[] arg2) {
                SVGTransformBinding.this.setScale(arg1, arg2);
            }
        });

        registry.registerArgs("setRotate", new AsyncAction2<SVGTransform, PropertyValue[]>() {
            @Override
            public void invoke(SVGTransform arg1, PropertyValue[] arg2) {
                SVGTransformBinding.this.setRotate(arg1, arg2);
            }
        });

        registry.registerArgs("setSkewX", new AsyncAction2<SVGTransform, PropertyValue[]>() {
            @Override
            public void invoke(SVGTransform arg1, PropertyValue[] arg2) {
                SVGTransformBinding.this.setSkewX(arg1, arg2);
            }
        });

        registry.registerArgs("setSkewY", new AsyncAction2<SVGTransform, PropertyValue[]>() {
            @Override
            public void invoke(SVGTransform arg1, PropertyValue[] arg2) {
                SVGTransformBinding.this.setSkewY(arg1, arg2);
            }
        });
    }

    private PropertyValue getType(SVGTransform transform) {
        // The transform's type is boxed with TypeHelper.box and then wrapped, so the script side
        // receives a wrapped value rather than a Java primitive.
        return wrapValue(TypeHelper.box(transform.getType()));
    }

    private PropertyValue getMatrixValue(SVGTransform transform) {
        // When asType yields null the getter returns null; otherwise getOrAttach finds or attaches
        // a DomBinding for the matrix in this binding's context, and that binding's member is what
        // scripts receive.
        DOMObject o = TypeHelper.asType(transform.getMatrix(), DOMObject.class);
        return o != null ? DomBinding.getOrAttach(o, getContext()).getMember() : null;
    }

    private PropertyValue getAngleValue(SVGTransform transform) {
        return wrapValue(TypeHelper.box(transform.getAngle()));
    }

    private void setMatrix(SVGTransform transform, PropertyValue[] args) {
        // args[0] is cast straight to SVGMatrix with no conversion: an empty array throws
        // ArrayIndexOutOfBoundsException and a value of another type throws ClassCastException.
        transform.setMatrix((SVGMatrix) args[0].getValue());
    }

    private void setTranslate(SVGTransform transform, PropertyValue[] args) {
        // Each argument is converted to float with ValueConverter.changeType, cast with castTo and
        // unboxed; for setTranslate(5, 7) the transform receives 5f and 7f. Both args[0] and
        // args[1] must be present.
        transform.setTranslate(TypeHelper.castTo(ValueConverter.changeType(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
                TypeHelper.castTo(ValueConverter.changeType(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }

    private void setScale(SVGTransform transform, PropertyValue[] args) {
        // Same conversion as setTranslate: setScale(2, 0.5) passes 2f and 0.5f.
        transform.setScale(TypeHelper.castTo(ValueConverter.changeType(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
                TypeHelper.castTo(ValueConverter.changeType(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }

    private void setRotate(SVGTransform transform, PropertyValue[] args) {
        // Three floats are passed in argument order, so setRotate(45, 10, 20) becomes 45f, 10f,
        // 20f; fewer than three arguments throws ArrayIndexOutOfBoundsException.
        transform.setRotate(TypeHelper.castTo(ValueConverter.changeType(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
                TypeHelper.castTo(ValueConverter.changeType(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue(),
                TypeHelper.castTo(ValueConverter.changeType(args[2].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }

    private void setSkewX(SVGTransform transform, PropertyValue[] args) {
        // Only args[0] is read; any further arguments are ignored.
        transform.setSkewX(TypeHelper.castTo(ValueConverter.changeType(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }

    private void setSkewY(SVGTransform transform, PropertyValue[] args) {
        // Mirrors setSkewX but calls setSkewY.
        transform.setSkewY(TypeHelper.castTo(ValueConverter.changeType(args[0].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }
}
