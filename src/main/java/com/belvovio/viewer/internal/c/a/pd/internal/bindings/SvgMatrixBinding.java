/*
 * Exposes SVGMatrix objects to script. The six matrix components a–f each become a property backed
 * by a getter and a setter, and seven transform operations become callable methods. Getters box
 * the float component and wrap it with wrapValue. Setters and method arguments pass each script
 * value through ValueConverter.changeType to float. Each method calls the matching SVGMatrix
 * operation, treats the result as a DOMObject, and wraps it through DomBinding.getOrCreate using
 * the context held by the base class, so the result reaches script as a bound object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * Binds the SVGMatrix host type; the generic argument fixes the receiver type that every
 * registered callback gets as its first parameter.
 */
public class SvgMatrixBinding extends ElementBinding2<SVGMatrix> {
    // region Constructor

    /**
     * Initializes a new instance of the SvgMatrixBinding class.
     *
     * @param context A JS context.
     */
    public SvgMatrixBinding(final BrowsingContext context) {
        // The context goes to ElementBinding2 and comes back through getContext(), which every
        // method below needs to wrap the matrix it returns.
        super(context);
    }

    // endregion

    // region Properties

    @Override
    public String getTypeName() {
        // The type name returned for bound matrices; it matches the host class name SVGMatrix.
        return "SVGMatrix";
    }

    // endregion

    // region Overrided methods

    @Override
    protected void defineMembers(final FunctionRegistry functionRegistry) {
        // All six components are registered the same way: a name, the same second argument 3, a
        // getter that delegates to getX, and a setter that delegates to setX.
        functionRegistry.registerUnary("a", 3, new AsyncFunc1<SVGMatrix, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGMatrix arg1) {
                return getA(arg1);
            }
        }, new AsyncAction2<SVGMatrix, PropertyValue>() {
            @Override
            public void invoke(SVGMatrix arg1, PropertyValue arg2) {
                setA(arg1, arg2);
            }
        });
        functionRegistry.registerUnary("b", 3, new AsyncFunc1<SVGMatrix, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGMatrix arg1) {
                return getB(arg1);
            }
        }, new AsyncAction2<SVGMatrix, PropertyValue>() {
            @Override
            public void invoke(SVGMatrix arg1, PropertyValue arg2) {
                setB(arg1, arg2);
            }
        });
        functionRegistry.registerUnary("c", 3, new AsyncFunc1<SVGMatrix, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGMatrix arg1) {
                return getC(arg1);
            }
        }, new AsyncAction2<SVGMatrix, PropertyValue>() {
            @Override
            public void invoke(SVGMatrix arg1, PropertyValue arg2) {
                setC(arg1, arg2);
            }
        });
        functionRegistry.registerUnary("d", 3, new AsyncFunc1<SVGMatrix, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGMatrix arg1) {
                return getD(arg1);
            }
        }, new AsyncAction2<SVGMatrix, PropertyValue>() {
            @Override
            public void invoke(SVGMatrix arg1, PropertyValue arg2) {
                setD(arg1, arg2);
            }
        });
        functionRegistry.registerUnary("e", 3, new AsyncFunc1<SVGMatrix, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGMatrix arg1) {
                return getE(arg1);
            }
        }, new AsyncAction2<SVGMatrix, PropertyValue>() {
            @Override
            public void invoke(SVGMatrix arg1, PropertyValue arg2) {
                setE(arg1, arg2);
            }
        });
        functionRegistry.registerUnary("f", 3, new AsyncFunc1<SVGMatrix, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGMatrix arg1) {
                return getF(arg1);
            }
        }, new AsyncAction2<SVGMatrix, PropertyValue>() {
            @Override
            public void invoke(SVGMatrix arg1, PropertyValue arg2) {
                setF(arg1, arg2);
            }
        });

        // Methods are registered with registerArray, so each callback gets the raw argument array.
        // The methods below index into it directly, so script must pass at least as many arguments
        // as each one reads, or an ArrayIndexOutOfBoundsException is thrown.
        functionRegistry.registerArray("multiply", new AsyncFunc2<SVGMatrix, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGMatrix arg1, PropertyValue[] arg2) {
                return multiply(arg1, arg2);
            }
        });
        functionRegistry.registerArray("translate", new AsyncFunc2<SVGMatrix, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGMatrix arg1, PropertyValue[] arg2) {
                return translate(arg1, arg2);
            }
        });
        functionRegistry.registerArray("scale", new AsyncFunc2<SVGMatrix, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGMatrix arg1, PropertyValue[] arg2) {
                return scale(arg1, arg2);
            }
        });
        functionRegistry.registerArray("scaleNonUniform", new AsyncFunc2<SVGMatrix, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGMatrix arg1, PropertyValue[] arg2) {
                return scaleNonUniform(arg1, arg2);
            }
        });
        functionRegistry.registerArray("rotate", new AsyncFunc2<SVGMatrix, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGMatrix arg1, PropertyValue[] arg2) {
                return rotate(arg1, arg2);
            }
        });
        functionRegistry.registerArray("skewX", new AsyncFunc2<SVGMatrix, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGMatrix arg1, PropertyValue[] arg2) {
                return skewX(arg1, arg2);
            }
        });
        functionRegistry.registerArray("skewY", new AsyncFunc2<SVGMatrix, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGMatrix arg1, PropertyValue[] arg2) {
                return skewY(arg1, arg2);
            }
        });
    }

    // endregion

    // region Private methods

    private PropertyValue getA(final SVGMatrix matrix) {
        // The float component is boxed before wrapping because wrapValue takes an object; a
        // component of 1.0f reaches script as the number 1.0.
        return wrapValue(TypeHelper.box(matrix.getA()));
    }

    private void setA(final SVGMatrix matrix, final PropertyValue value) {
        // The script value is first converted to the float type and then unboxed to a primitive. A
        // number such as 2 arrives as 2.0f, but a value with more precision than float, such as
        // 0.1, is stored as the nearest float.
        matrix.setA(TypeHelper.unboxAs(ValueConverter.changeType(value.getValue(), TypeHelper.typeOf(float.class)), float.class));
    }

    private PropertyValue getB(final SVGMatrix matrix) {
        // Same boxing path as getA, applied to component b.
        return wrapValue(TypeHelper.box(matrix.getB()));
    }

    private void setB(final SVGMatrix matrix, final PropertyValue value) {
        // Same float conversion as setA; only the target component differs.
        matrix.setB(TypeHelper.unboxAs(ValueConverter.changeType(value.getValue(), TypeHelper.typeOf(float.class)), float.class));
    }

    private PropertyValue getC(final SVGMatrix matrix) {
        return wrapValue(TypeHelper.box(matrix.getC()));
    }

    private void setC(final SVGMatrix matrix, final PropertyValue value) {
        matrix.setC(TypeHelper.unboxAs(ValueConverter.changeType(value.getValue(), TypeHelper.typeOf(float.class)), float.class));
    }

    private PropertyValue getD(final SVGMatrix matrix) {
        // Reads component d through the same boxing path as the other getters.
        return wrapValue(TypeHelper.box(matrix.getD()));
    }

    private void setD(final SVGMatrix matrix, final PropertyValue value) {
        matrix.setD(TypeHelper.unboxAs(ValueConverter.changeType(value.getValue(), TypeHelper.typeOf(float.class)), float.class));
    }

    private PropertyValue getE(final SVGMatrix matrix) {
        // Component e is read the same way as a–d.
        return wrapValue(TypeHelper.box(matrix.getE()));
    }

    private void setE(final SVGMatrix matrix, final PropertyValue value) {
        matrix.setE(TypeHelper.unboxAs(ValueConverter.changeType(value.getValue(), TypeHelper.typeOf(float.class)), float.class));
    }

    private PropertyValue getF(final SVGMatrix matrix) {
        // Reads component f through the same boxing and wrapping as the other getters.
        return wrapValue(TypeHelper.box(matrix.getF()));
    }

    private void setF(final SVGMatrix matrix, final PropertyValue value) {
        // Writes f with the same float conversion and precision loss as the other setters.
        matrix.setF(TypeHelper.unboxAs(ValueConverter.changeType(value.getValue(), TypeHelper.typeOf(float.class)), float.class));
    }

    private PropertyValue multiply(final SVGMatrix matrix, final PropertyValue[] args) {
        // The first argument's host object is cast straight to SVGMatrix, so passing any other
        // kind of object throws ClassCastException before multiply runs. The product is then cast
        // to DOMObject so it can be wrapped.
        final DOMObject value = TypeHelper.castAs(matrix.multiply((SVGMatrix) args[0].toHostObject()), DOMObject.class);

        // A null from castAs makes script receive null. Otherwise the result is wrapped through
        // DomBinding.getOrCreate with this binding's context and returned as its script value.
        return value != null ? DomBinding.getOrCreate(value, getContext()).asValue() : null;
    }

    private PropertyValue translate(final SVGMatrix matrix, final PropertyValue[] args) {
        // Both offsets come from toHostObject rather than getValue as in the setters, and each
        // goes through the same float conversion; args[0] is the first argument to translate and
        // args[1] the second.
        final DOMObject value = TypeHelper.castAs(matrix.translate(
                TypeHelper.unboxAs(ValueConverter.changeType(args[0].toHostObject(), TypeHelper.typeOf(float.class)), float.class),
                TypeHelper.unboxAs(ValueConverter.changeType(args[1].toHostObject(), TypeHelper.typeOf(float.class)), float.class)),
                DOMObject.class);

        // Wraps the translated matrix the same way multiply does, returning null when the result
        // is not a DOMObject.
        return value != null ? DomBinding.getOrCreate(value, getContext()).asValue() : null;
    }

    private PropertyValue scale(final SVGMatrix matrix, final PropertyValue[] args) {
        // Only args[0] is read, as the single factor; any extra arguments are ignored.
        final DOMObject value = TypeHelper.castAs(matrix.scale(
                TypeHelper.unboxAs(ValueConverter.changeType(args[0].toHostObject(), TypeHelper.typeOf(float.class)), float.class)),
                DOMObject.class);

        // Same null check and wrapping as the other methods.
        return value != null ? DomBinding.getOrCreate(value, getContext()).asValue() : null;
    }

    private PropertyValue scaleNonUniform(final SVGMatrix matrix, final PropertyValue[] args) {
        // Reads two factors, args[0] and args[1], each converted to float in order, so a call with
        // only one argument fails on args[1].
        final DOMObject value = TypeHelper.castAs(
                matrix.scaleNonUniform(
                TypeHelper.unboxAs(ValueConverter.changeType(args[0].toHostObject(), TypeHelper.typeOf(float.class)), float.class),
                TypeHelper.unboxAs(ValueConverter.changeType(args[1].toHostObject(), TypeHelper.typeOf(float.class)), float.class)),
                DOMObject.class);

        // Result wrapping matches translate and scale.
        return value != null ? DomBinding.getOrCreate(value, getContext()).asValue() : null;
    }

    private PropertyValue rotate(final SVGMatrix matrix, final PropertyValue[] args) {
        // The single argument is converted to float and passed unchanged to SVGMatrix.rotate; any
        // unit handling happens inside rotate.
        final DOMObject value = TypeHelper.castAs(matrix.rotate(
                TypeHelper.unboxAs(ValueConverter.changeType(args[0].toHostObject(), TypeHelper.typeOf(float.class)), float.class)),
                DOMObject.class);

        // Wraps the rotated matrix, or returns null if castAs yields null.
        return value != null ? DomBinding.getOrCreate(value, getContext()).asValue() : null;
    }

    private PropertyValue skewX(final SVGMatrix matrix, final PropertyValue[] args) {
        // Reads one float from args[0] for skewX; extra arguments are ignored.
        final DOMObject value = TypeHelper.castAs(matrix.skewX(
                TypeHelper.unboxAs(ValueConverter.changeType(args[0].toHostObject(), TypeHelper.typeOf(float.class)), float.class)),
                DOMObject.class);

        // Same wrapping step as the other transforms.
        return value != null ? DomBinding.getOrCreate(value, getContext()).asValue() : null;
    }

    private PropertyValue skewY(final SVGMatrix matrix, final PropertyValue[] args) {
        // Mirrors skewX: one float from args[0], passed to skewY.
        final DOMObject value = TypeHelper.castAs(matrix.skewY(
                TypeHelper.unboxAs(ValueConverter.changeType(args[0].toHostObject(), TypeHelper.typeOf(float.class)), float.class)),
                DOMObject.class);

        // As in every method here, a result is returned only when castAs yields a DOMObject;
        // otherwise script gets null.
        return value != null ? DomBinding.getOrCreate(value, getContext()).asValue() : null;
    }

    // endregion
}
