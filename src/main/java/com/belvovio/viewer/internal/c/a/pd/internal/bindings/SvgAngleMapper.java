/*
 * Exposes an SVGAngle to script by registering five named unit-type constants, four properties and
 * two methods on a FunctionRegistry in describeProperties. Each registered delegate forwards to a
 * private wrap, set or apply helper. Getters box the angle's primitive or string result and pass
 * it to toPropertyValue. Setters and methods run incoming values through ValueConverter, and
 * through TypeHelper.unbox for primitives, before they call the angle. The class keeps no fields
 * of its own, so every call reads or writes the SVGAngle handed to the delegate.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAngle;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class SvgAngleMapper extends ElementBinding2<SVGAngle> {

    public SvgAngleMapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        // Type name reported for this binding, spelled as the SVG DOM interface it mirrors.
        return "SVGAngle";
    }

    /**
     * Registers constants, properties and methods in one pass. The five constants take codes 0
     * through 4 in the order the SVG DOM standard lists the angle unit types, so script can pass
     * them to newValueSpecifiedUnits and convertToSpecifiedUnits.
     */
    @Override
    protected void describeProperties(FunctionRegistry registry) {
        //
        // Properties
        //
        registry.registerValue("SVG_ANGLETYPE_UNKNOWN", toPropertyValue(TypeHelper.createConstant(0, 8)));
        registry.registerValue("SVG_ANGLETYPE_UNSPECIFIED", toPropertyValue(TypeHelper.createConstant(1, 8)));
        registry.registerValue("SVG_ANGLETYPE_DEG", toPropertyValue(TypeHelper.createConstant(2, 8)));
        registry.registerValue("SVG_ANGLETYPE_RAD", toPropertyValue(TypeHelper.createConstant(3, 8)));
        registry.registerValue("SVG_ANGLETYPE_GRAD", toPropertyValue(TypeHelper.createConstant(4, 8)));
        // unitType is registered with flag 1 and a null setter, while the writable properties
        // below pass 3 together with a setter.
        registry.registerProperty("unitType", 1, new AsyncFunc1<SVGAngle, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGAngle p) {
                return wrapUnitType(p);
            }
        }, null);
        // value is read and written as a float through wrapValue and setValue.
        registry.registerProperty("value", 3, new AsyncFunc1<SVGAngle, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGAngle p) {
                return wrapValue(p);
            }
        }, new AsyncAction2<SVGAngle, PropertyValue>() {
            @Override
            public void invoke(SVGAngle p, PropertyValue v) {
                setValue(p, v);
            }
        });
        registry.registerProperty("valueInSpecifiedUnits", 3, new AsyncFunc1<SVGAngle, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGAngle p) {
                return wrapValueInSpecifiedUnits(p);
            }
        }, new AsyncAction2<SVGAngle, PropertyValue>() {
            @Override
            public void invoke(SVGAngle p, PropertyValue v) {
                setValueInSpecifiedUnits(p, v);
            }
        });
        // valueAsString goes through String conversion rather than the float path used by the two
        // properties above.
        registry.registerProperty("valueAsString", 3, new AsyncFunc1<SVGAngle, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGAngle p) {
                return wrapValueAsString(p);
            }
        }, new AsyncAction2<SVGAngle, PropertyValue>() {
            @Override
            public void invoke(SVGAngle p, PropertyValue v) {
                setValueAsString(p, v);
            }
        });

        //
        // Methods
        //
        registry.registerArray("newValueSpecifiedUnits", new AsyncAction2<SVGAngle, PropertyValue[]>() {
            @Override
            public void invoke(SVGAngle p, PropertyValue[] a) {
                applyNewValueSpecifiedUnits(p, a);
            }
        });
        // Methods are registered with registerArray, so their delegate receives the whole argument
        // array and each helper picks out positional arguments itself.
        registry.registerArray("convertToSpecifiedUnits", new AsyncAction2<SVGAngle, PropertyValue[]>() {
            @Override
            public void invoke(SVGAngle p, PropertyValue[] a) {
                applyConvertToSpecifiedUnits(p, a);
            }
        });
    }

    /**
     * Boxes the int unit code with TypeHelper.box before wrapping it, as the float getters also
     * do.
     */
    private PropertyValue wrapUnitType(SVGAngle source) {
        int obj = source.getUnitType();

        return toPropertyValue(TypeHelper.box(obj));
    }

    private PropertyValue wrapValue(SVGAngle source) {
        float obj = source.getValue();

        return toPropertyValue(TypeHelper.box(obj));
    }

    /**
     * The incoming value is read with p.getValue(), converted to float by ValueConverter, unboxed,
     * and then stored. The method helpers below read getObject() on each argument instead.
     */
    private void setValue(SVGAngle target, PropertyValue p) {
        float data = TypeHelper.unbox(ValueConverter.convert(p.getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue();
        target.setValue(data);
    }

    private PropertyValue wrapValueInSpecifiedUnits(SVGAngle source) {
        float obj = source.getValueInSpecifiedUnits();

        return toPropertyValue(TypeHelper.box(obj));
    }

    private void setValueInSpecifiedUnits(SVGAngle target, PropertyValue p) {
        float data = TypeHelper.unbox(ValueConverter.convert(p.getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue();
        target.setValueInSpecifiedUnits(data);
    }

    /**
     * The (Object) cast passes the string to toPropertyValue unchanged and unboxed, and a null
     * string is passed on as null.
     */
    private PropertyValue wrapValueAsString(SVGAngle source) {
        String obj = source.getValueAsString();

        return toPropertyValue((Object) obj);
    }

    /**
     * The converted result is cast straight to String, so a non-String result from ValueConverter
     * throws ClassCastException, while null is stored as null.
     */
    private void setValueAsString(SVGAngle target, PropertyValue p) {
        String data = (String) ValueConverter.convert(p.getValue(), TypeHelper.typeOf(String.class));
        target.setValueAsString(data);
    }

    /**
     * Reads args[0] as the int unit code and args[1] as the float value. For example, arguments
     * [2, 90] become (2, 90.0f) and are passed in that order. Fewer than two arguments raise
     * ArrayIndexOutOfBoundsException, and any extra arguments are ignored.
     */
    private void applyNewValueSpecifiedUnits(SVGAngle target, PropertyValue[] args) {
        int p0 = TypeHelper.unbox(ValueConverter.convert(args[0].getObject(), TypeHelper.typeOf(int.class)), int.class).intValue();
        float p1 = TypeHelper.unbox(ValueConverter.convert(args[1].getObject(), TypeHelper.typeOf(float.class)), float.class).floatValue();

        target.newValueSpecifiedUnits(p0, p1);
    }

    /**
     * Only args[0] is read and converted to int, so an empty array throws
     * ArrayIndexOutOfBoundsException and any further arguments are ignored.
     */
    private void applyConvertToSpecifiedUnits(SVGAngle target, PropertyValue[] args) {
        int p0 = TypeHelper.unbox(ValueConverter.convert(args[0].getObject(), TypeHelper.typeOf(int.class)), int.class).intValue();

        target.convertToSpecifiedUnits(p0);
    }

}
