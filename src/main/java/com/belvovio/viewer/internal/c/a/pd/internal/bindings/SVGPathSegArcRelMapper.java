/*
 * Exposes an SVGPathSegArcRel to the script layer as seven read-write properties. Five of them are
 * float values (x, y, r1, r2, angle) and two are boolean flags (largeArcFlag, sweepFlag).
 * defineProperties registers each name with a getter AsyncFunc1 and a setter AsyncAction2, and
 * both forward to private methods. Getters box the primitive read from the segment and wrap it
 * with wrapValue. Setters take the raw value out of the incoming PropertyValue, convert it with
 * ValueConverter to the primitive type the segment expects, unbox it and store it. Unlike the
 * element bindings, nothing is looked up through DomBinding, since every value is a primitive.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegArcRel;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * Typed on SVGPathSegArcRel through ElementBinding2. Its parent type is reported as SVGPathSeg.
 */
public class SVGPathSegArcRelMapper extends ElementBinding2<SVGPathSegArcRel> {
    public SVGPathSegArcRelMapper(BrowsingContext browsingContext) {
        super(browsingContext);
    }

    @Override
    public String getTypeName() {
        return "SVGPathSegArcRel";
    }

    @Override
    public String getParentTypeName() {
        return "SVGPathSeg";
    }

    @Override
    protected void defineProperties(FunctionRegistry functionRegistry) {
        // Each registration passes 3 as the second argument together with both a getter and a
        // setter action, where the read-only bindings pass 1 and null. A new property must supply
        // both callbacks in the same order: getter, then setter.
        functionRegistry.registerUnary("x", 3, new AsyncFunc1<SVGPathSegArcRel, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegArcRel t) {
                return getX(t);
            }
        }, new AsyncAction2<SVGPathSegArcRel, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegArcRel t, PropertyValue propertyValue) {
                setX(t, propertyValue);
            }
        });
        functionRegistry.registerUnary("y", 3, new AsyncFunc1<SVGPathSegArcRel, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegArcRel t) {
                return getY(t);
            }
        }, new AsyncAction2<SVGPathSegArcRel, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegArcRel t, PropertyValue propertyValue) {
                setY(t, propertyValue);
            }
        });
        functionRegistry.registerUnary("r1", 3, new AsyncFunc1<SVGPathSegArcRel, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegArcRel t) {
                return getR1(t);
            }
        }, new AsyncAction2<SVGPathSegArcRel, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegArcRel t, PropertyValue propertyValue) {
                setR1(t, propertyValue);
            }
        });
        functionRegistry.registerUnary("r2", 3, new AsyncFunc1<SVGPathSegArcRel, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegArcRel t) {
                return getR2(t);
            }
        }, new AsyncAction2<SVGPathSegArcRel, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegArcRel t, PropertyValue propertyValue) {
                setR2(t, propertyValue);
            }
        });
        functionRegistry.registerUnary("angle", 3, new AsyncFunc1<SVGPathSegArcRel, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegArcRel t) {
                return getAngle(t);
            }
        }, new AsyncAction2<SVGPathSegArcRel, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegArcRel t, PropertyValue propertyValue) {
                setAngle(t, propertyValue);
            }
        });
        functionRegistry.registerUnary("largeArcFlag", 3, new AsyncFunc1<SVGPathSegArcRel, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegArcRel t) {
                return getLargeArcFlag(t);
            }
        }, new AsyncAction2<SVGPathSegArcRel, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegArcRel t, PropertyValue propertyValue) {
                setLargeArcFlag(t, propertyValue);
            }
        });
        functionRegistry.registerUnary("sweepFlag", 3, new AsyncFunc1<SVGPathSegArcRel, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGPathSegArcRel t) {
                return getSweepFlag(t);
            }
        }, new AsyncAction2<SVGPathSegArcRel, PropertyValue>() {
            @Override
            public void invoke(SVGPathSegArcRel t, PropertyValue propertyValue) {
                setSweepFlag(t, propertyValue);
            }
        });
    }

    /**
     * Traced for a segment whose x is 2.5f: Float.valueOf gives a Float of 2.5, TypeHelper.box
     * boxes it, and wrapValue returns it as the property value.
     */
    private PropertyValue getX(SVGPathSegArcRel svgPathSegArcRel) {
        return wrapValue(TypeHelper.box(Float.valueOf(svgPathSegArcRel.getX())));
    }

    /**
     * propertyValue must be non-null, because getValue is called on it directly. The raw value is
     * converted to the float type first, then unboxed as Float.TYPE, and floatValue yields the
     * primitive passed to setX. The conversion has to come before the unbox so that the unbox sees
     * a value of the target type.
     */
    private void setX(SVGPathSegArcRel svgPathSegArcRel, PropertyValue propertyValue) {
        svgPathSegArcRel.setX(TypeHelper.unbox(ValueConverter.convert(propertyValue.getValue(), TypeHelper.typeOf(Float.TYPE)), Float.TYPE).floatValue());
    }

    private PropertyValue getY(SVGPathSegArcRel svgPathSegArcRel) {
        return wrapValue(TypeHelper.box(Float.valueOf(svgPathSegArcRel.getY())));
    }

    /**
     * Follows the same convert, unbox and store sequence as setX. Only the target field differs.
     */
    private void setY(SVGPathSegArcRel svgPathSegArcRel, PropertyValue propertyValue) {
        svgPathSegArcRel.setY(TypeHelper.unbox(ValueConverter.convert(propertyValue.getValue(), TypeHelper.typeOf(Float.TYPE)), Float.TYPE).floatValue());
    }

    private PropertyValue getR1(SVGPathSegArcRel svgPathSegArcRel) {
        return wrapValue(TypeHelper.box(Float.valueOf(svgPathSegArcRel.getR1())));
    }

    /**
     * Radius values pass through unchanged: the shown code applies no range or sign check before
     * storing r1.
     */
    private void setR1(SVGPathSegArcRel svgPathSegArcRel, PropertyValue propertyValue) {
        svgPathSegArcRel.setR1(TypeHelper.unbox(ValueConverter.convert(propertyValue.getValue(), TypeHelper.typeOf(Float.TYPE)), Float.TYPE).floatValue());
    }

    private PropertyValue getR2(SVGPathSegArcRel svgPathSegArcRel) {
        return wrapValue(TypeHelper.box(Float.valueOf(svgPathSegArcRel.getR2())));
    }

    private void setR2(SVGPathSegArcRel svgPathSegArcRel, PropertyValue propertyValue) {
        svgPathSegArcRel.setR2(TypeHelper.unbox(ValueConverter.convert(propertyValue.getValue(), TypeHelper.typeOf(Float.TYPE)), Float.TYPE).floatValue());
    }

    private PropertyValue getAngle(SVGPathSegArcRel svgPathSegArcRel) {
        return wrapValue(TypeHelper.box(Float.valueOf(svgPathSegArcRel.getAngle())));
    }

    /**
     * angle is stored as the converted float as is. No normalisation into a range is done in this
     * binding.
     */
    private void setAngle(SVGPathSegArcRel svgPathSegArcRel, PropertyValue propertyValue) {
        svgPathSegArcRel.setAngle(TypeHelper.unbox(ValueConverter.convert(propertyValue.getValue(), TypeHelper.typeOf(Float.TYPE)), Float.TYPE).floatValue());
    }

    /**
     * Flags are read as primitive booleans and boxed through Boolean.valueOf, so the script side
     * always receives a boxed Boolean, never a number.
     */
    private PropertyValue getLargeArcFlag(SVGPathSegArcRel svgPathSegArcRel) {
        return wrapValue(TypeHelper.box(Boolean.valueOf(svgPathSegArcRel.getLargeArcFlag())));
    }

    private void setLargeArcFlag(SVGPathSegArcRel svgPathSegArcRel, PropertyValue propertyValue) {
        // The incoming value is converted to Boolean.TYPE before unboxing, then booleanValue gives
        // the primitive for the segment. This ordering matches the float setters with the type
        // swapped.
        svgPathSegArcRel.setLargeArcFlag(TypeHelper.unbox(ValueConverter.convert(propertyValue.getValue(), TypeHelper.typeOf(Boolean.TYPE)), Boolean.TYPE).booleanValue());
    }

    private PropertyValue getSweepFlag(SVGPathSegArcRel svgPathSegArcRel) {
        return wrapValue(TypeHelper.box(Boolean.valueOf(svgPathSegArcRel.getSweepFlag())));
    }

    /**
     * Follows the same boolean conversion path as setLargeArcFlag, applied to the sweep flag.
     */
    private void setSweepFlag(SVGPathSegArcRel svgPathSegArcRel, PropertyValue propertyValue) {
        svgPathSegArcRel.setSweepFlag(TypeHelper.unbox(ValueConverter.convert(propertyValue.getValue(), TypeHelper.typeOf(Boolean.TYPE)), Boolean.TYPE).booleanValue());
    }
}
