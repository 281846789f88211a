/*
 * Registers SVGLength unit-type constants, four properties and two methods with a
 * FunctionRegistry. Reads box the int, float or String that SVGLength returns into a
 * PropertyValue. Writes and method calls push script values through ValueConverter.changeType to
 * the Java type the SVGLength call needs, then unbox them with TypeHelper. The binding declares no
 * fields of its own, so every delegate acts only on the SVGLength instance passed to it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGLength;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * Script binding that exposes the SVGLength constants, properties and methods.
 */
public class SVGLengthBinding extends ElementBinding2<SVGLength> {
    /**
     * The context is only handed to the base class; nothing in this binding reads it directly.
     */
    public SVGLengthBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "SVGLength";
    }

    @Override
    protected void registerProperties(FunctionRegistry functionRegistry) {
        // The eleven constants take the numbers 0 through 10 in declaration order. Each goes
        // through TypeHelper.castTo with the same second argument before createConstant wraps it.
        // A script can pass one of these numbers back as the first argument of
        // newValueSpecifiedUnits or convertToSpecifiedUnits, which read it as an int.
        functionRegistry.registerValue("SVG_LENGTHTYPE_UNKNOWN", createConstant(TypeHelper.castTo(Integer.valueOf(0), 8)));
        functionRegistry.registerValue("SVG_LENGTHTYPE_NUMBER", createConstant(TypeHelper.castTo(Integer.valueOf(1), 8)));
        functionRegistry.registerValue("SVG_LENGTHTYPE_PERCENTAGE", createConstant(TypeHelper.castTo(Integer.valueOf(2), 8)));
        functionRegistry.registerValue("SVG_LENGTHTYPE_EMS", createConstant(TypeHelper.castTo(Integer.valueOf(3), 8)));
        functionRegistry.registerValue("SVG_LENGTHTYPE_EXS", createConstant(TypeHelper.castTo(Integer.valueOf(4), 8)));
        functionRegistry.registerValue("SVG_LENGTHTYPE_PX", createConstant(TypeHelper.castTo(Integer.valueOf(5), 8)));
        functionRegistry.registerValue("SVG_LENGTHTYPE_CM", createConstant(TypeHelper.castTo(Integer.valueOf(6), 8)));
        functionRegistry.registerValue("SVG_LENGTHTYPE_MM", createConstant(TypeHelper.castTo(Integer.valueOf(7), 8)));
        functionRegistry.registerValue("SVG_LENGTHTYPE_IN", createConstant(TypeHelper.castTo(Integer.valueOf(8), 8)));
        functionRegistry.registerValue("SVG_LENGTHTYPE_PT", createConstant(TypeHelper.castTo(Integer.valueOf(9), 8)));
        functionRegistry.registerValue("SVG_LENGTHTYPE_PC", createConstant(TypeHelper.castTo(Integer.valueOf(10), 8)));

        // unitType is registered with 1 and a null setter, so it has no write delegate. The three
        // properties below use 3 and supply an AsyncAction2 as well.
        functionRegistry.registerProperty("unitType", 1,
                new AsyncFunc1<SVGLength, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(SVGLength svgLength) {
                        return wrapUnitType(svgLength);
                    }
                },
                null);
        // Getter and setter both delegate to private methods, so the anonymous classes hold no
        // conversion logic between PropertyValue and float.
        functionRegistry.registerProperty("value", 3,
                new AsyncFunc1<SVGLength, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(SVGLength svgLength) {
                        return wrapValue(svgLength);
                    }
                },
                new AsyncAction2<SVGLength, PropertyValue>() {
                    @Override
                    public void invoke(SVGLength svgLength, PropertyValue v) {
                        setValue(svgLength, v);
                    }
                });
        functionRegistry.registerProperty("valueInSpecifiedUnits", 3,
                new AsyncFunc1<SVGLength, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(SVGLength svgLength) {
                        return wrapValueInSpecifiedUnits(svgLength);
                    }
                },
                new AsyncAction2<SVGLength, PropertyValue>() {
                    @Override
                    public void invoke(SVGLength svgLength, PropertyValue v) {
                        setValueInSpecifiedUnits(svgLength, v);
                    }
                });
        functionRegistry.registerProperty("valueAsString", 3,
                new AsyncFunc1<SVGLength, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(SVGLength svgLength) {
                        return wrapValueAsString(svgLength);
                    }
                },
                new AsyncAction2<SVGLength, PropertyValue>() {
                    @Override
                    public void invoke(SVGLength svgLength, PropertyValue v) {
                        setValueAsString(svgLength, v);
                    }
                });

        // Methods use registerArray. The script's arguments arrive as a PropertyValue array, and
        // the delegate returns nothing to the caller.
        functionRegistry.registerArray("newValueSpecifiedUnits",
                new AsyncAction2<SVGLength, PropertyValue[]>() {
                    @Override
                    public void invoke(SVGLength svgLength, PropertyValue[] a) {
                        newValueSpecifiedUnits(svgLength, a);
                    }
                });

        functionRegistry.registerArray("convertToSpecifiedUnits",
                new AsyncAction2<SVGLength, PropertyValue[]>() {
                    @Override
                    public void invoke(SVGLength svgLength, PropertyValue[] a) {
                        convertToSpecifiedUnits(svgLength, a);
                    }
                });
    }

    private PropertyValue wrapUnitType(SVGLength svgLength) {
        // The int unit type is boxed to Integer and then through TypeHelper.box before it becomes
        // a PropertyValue. A length whose unit type is 5 is therefore read by script as the number
        // 5.
        return toPropertyValue(TypeHelper.box(Integer.valueOf(svgLength.getUnitType())));
    }

    private PropertyValue wrapValue(SVGLength svgLength) {
        return toPropertyValue(TypeHelper.box(Float.valueOf(svgLength.getValue())));
    }

    private void setValue(SVGLength svgLength, PropertyValue v) {
        // The incoming value goes through changeType to float and is then unboxed. For example, a
        // script value 3 reaches svgLength.setValue as 3.0f. setValueInSpecifiedUnits below uses
        // the same conversion chain.
        float d = TypeHelper.unbox(ValueConverter.changeType(v.getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue();
        svgLength.setValue(d);
    }

    private PropertyValue wrapValueInSpecifiedUnits(SVGLength svgLength) {
        return toPropertyValue(TypeHelper.box(Float.valueOf(svgLength.getValueInSpecifiedUnits())));
    }

    private void setValueInSpecifiedUnits(SVGLength svgLength, PropertyValue v) {
        float d = TypeHelper.unbox(ValueConverter.changeType(v.getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue();
        svgLength.setValueInSpecifiedUnits(d);
    }

    private PropertyValue wrapValueAsString(SVGLength svgLength) {
        // Unlike the numeric getters, the string goes straight to toPropertyValue without passing
        // through TypeHelper.box.
        return toPropertyValue(svgLength.getValueAsString());
    }

    private void setValueAsString(SVGLength svgLength, PropertyValue v) {
        // changeType produces the String, which is then cast. Interpreting the text is left to
        // SVGLength.setValueAsString.
        String s = (String)ValueConverter.changeType(v.getValue(), TypeHelper.typeOf(String.class));
        svgLength.setValueAsString(s);
    }

    private void newValueSpecifiedUnits(SVGLength svgLength, PropertyValue[] args) {
        // Both arguments are read with getRawValue, not the getValue that the property setters
        // use. At least two must be present, or indexing args[1] throws
        // ArrayIndexOutOfBoundsException before the SVGLength changes. Example: arguments (5,
        // 12.5) become unitType 5 and 12.5f, giving svgLength.newValueSpecifiedUnits(5, 12.5f).
        int unitType = TypeHelper.unbox(ValueConverter.changeType(args[0].getRawValue(), TypeHelper.typeOf(int.class)), int.class).intValue();
        float valueInSpecifiedUnits = TypeHelper.unbox(ValueConverter.changeType(args[1].getRawValue(), TypeHelper.typeOf(float.class)), float.class).floatValue();
        svgLength.newValueSpecifiedUnits(unitType, valueInSpecifiedUnits);
    }

    private void convertToSpecifiedUnits(SVGLength svgLength, PropertyValue[] args) {
        // Only args[0] is read, so extra arguments are ignored. An empty array throws
        // ArrayIndexOutOfBoundsException before the SVGLength is touched.
        int unitType = TypeHelper.unbox(ValueConverter.changeType(args[0].getRawValue(), TypeHelper.typeOf(int.class)), int.class).intValue();
        svgLength.convertToSpecifiedUnits(unitType);
    }
}
