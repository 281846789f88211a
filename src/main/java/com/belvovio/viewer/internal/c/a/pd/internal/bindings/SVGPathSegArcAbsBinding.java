/*
 * Binds an absolute arc path segment to script, publishing seven read/write properties and naming
 * SVGPathSeg as its parent binding. defineProperties pairs each property name with an anonymous
 * getter and setter that call back into this binding's private accessor pairs. Getters box the
 * segment's primitive field and wrap it with toPropertyValue. Setters take the raw script value,
 * convert it to float or boolean through ValueConverter, unbox it and write it to the segment. The
 * class declares no fields, so one binding can serve every segment passed in as instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegArcAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * The SVGPathSegArcAbs binding.
 */
public class SVGPathSegArcAbsBinding extends ElementBinding2<SVGPathSegArcAbs> {
    public SVGPathSegArcAbsBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGPathSegArcAbs";
    }

    @Override
    public String getParentName() {
        return "SVGPathSeg";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // Each anonymous class reaches the binding through SVGPathSegArcAbsBinding.this. The five
        // float properties are registered first and the two flags after them. All seven share the
        // same second argument, 3, and each gets both a getter and a setter.
        registry.registerUnary("x", 3, new AsyncFunc1<SVGPathSegArcAbs, PropertyValue>() { @Override public PropertyValue invoke(SVGPathSegArcAbs instance) { return SVGPathSegArcAbsBinding.this.getXValue(instance); } }, new AsyncAction2<SVGPathSegArcAbs, PropertyValue>() { @Override public void invoke(SVGPathSegArcAbs instance, PropertyValue value) { SVGPathSegArcAbsBinding.this.setXValue(instance, value); } });
        registry.registerUnary("y", 3, new AsyncFunc1<SVGPathSegArcAbs, PropertyValue>() { @Override public PropertyValue invoke(SVGPathSegArcAbs instance) { return SVGPathSegArcAbsBinding.this.getYValue(instance); } }, new AsyncAction2<SVGPathSegArcAbs, PropertyValue>() { @Override public void invoke(SVGPathSegArcAbs instance, PropertyValue value) { SVGPathSegArcAbsBinding.this.setYValue(instance, value); } });
        registry.registerUnary("r1", 3, new AsyncFunc1<SVGPathSegArcAbs, PropertyValue>() { @Override public PropertyValue invoke(SVGPathSegArcAbs instance) { return SVGPathSegArcAbsBinding.this.getR1Value(instance); } }, new AsyncAction2<SVGPathSegArcAbs, PropertyValue>() { @Override public void invoke(SVGPathSegArcAbs instance, PropertyValue value) { SVGPathSegArcAbsBinding.this.setR1Value(instance, value); } });
        registry.registerUnary("r2", 3, new AsyncFunc1<SVGPathSegArcAbs, PropertyValue>() { @Override public PropertyValue invoke(SVGPathSegArcAbs instance) { return SVGPathSegArcAbsBinding.this.getR2Value(instance); } }, new AsyncAction2<SVGPathSegArcAbs, PropertyValue>() { @Override public void invoke(SVGPathSegArcAbs instance, PropertyValue value) { SVGPathSegArcAbsBinding.this.setR2Value(instance, value); } });
        registry.registerUnary("angle", 3, new AsyncFunc1<SVGPathSegArcAbs, PropertyValue>() { @Override public PropertyValue invoke(SVGPathSegArcAbs instance) { return SVGPathSegArcAbsBinding.this.getAngleValue(instance); } }, new AsyncAction2<SVGPathSegArcAbs, PropertyValue>() { @Override public void invoke(SVGPathSegArcAbs instance, PropertyValue value) { SVGPathSegArcAbsBinding.this.setAngleValue(instance, value); } });
        registry.registerUnary("largeArcFlag", 3, new AsyncFunc1<SVGPathSegArcAbs, PropertyValue>() { @Override public PropertyValue invoke(SVGPathSegArcAbs instance) { return SVGPathSegArcAbsBinding.this.getLargeArcFlagValue(instance); } }, new AsyncAction2<SVGPathSegArcAbs, PropertyValue>() { @Override public void invoke(SVGPathSegArcAbs instance, PropertyValue value) { SVGPathSegArcAbsBinding.this.setLargeArcFlagValue(instance, value); } });
        registry.registerUnary("sweepFlag", 3, new AsyncFunc1<SVGPathSegArcAbs, PropertyValue>() { @Override public PropertyValue invoke(SVGPathSegArcAbs instance) { return SVGPathSegArcAbsBinding.this.getSweepFlagValue(instance); } }, new AsyncAction2<SVGPathSegArcAbs, PropertyValue>() { @Override public void invoke(SVGPathSegArcAbs instance, PropertyValue value) { SVGPathSegArcAbsBinding.this.setSweepFlagValue(instance, value); } });
    }

    /**
     * The float field is boxed with Float.valueOf, passed through TypeHelper.toObject and then
     * wrapped by toPropertyValue, the same path every getter in this binding follows.
     */
    private PropertyValue getXValue(SVGPathSegArcAbs instance) {
        return toPropertyValue(TypeHelper.toObject(Float.valueOf(instance.getX())));
    }

    /**
     * The incoming value is read with getValue, converted by ValueConverter to the float type,
     * unboxed to a Float and narrowed with floatValue before setX is called. For example, a
     * converted 2.5 is stored as 2.5f. How input that is not numeric is handled is left entirely
     * to ValueConverter.
     */
    private void setXValue(SVGPathSegArcAbs instance, PropertyValue value) {
        instance.setX(TypeHelper.unbox(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }

    private PropertyValue getYValue(SVGPathSegArcAbs instance) {
        return toPropertyValue(TypeHelper.toObject(Float.valueOf(instance.getY())));
    }

    private void setYValue(SVGPathSegArcAbs instance, PropertyValue value) {
        instance.setY(TypeHelper.unbox(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }

    /**
     * r1 and r2 follow the same float round trip as x and y, and each reads and writes only its
     * own field.
     */
    private PropertyValue getR1Value(SVGPathSegArcAbs instance) {
        return toPropertyValue(TypeHelper.toObject(Float.valueOf(instance.getR1())));
    }

    private void setR1Value(SVGPathSegArcAbs instance, PropertyValue value) {
        instance.setR1(TypeHelper.unbox(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }

    private PropertyValue getR2Value(SVGPathSegArcAbs instance) {
        return toPropertyValue(TypeHelper.toObject(Float.valueOf(instance.getR2())));
    }

    private void setR2Value(SVGPathSegArcAbs instance, PropertyValue value) {
        instance.setR2(TypeHelper.unbox(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }

    /**
     * angle is a float like the coordinates. No range is applied here, so any converted value,
     * such as 450, reaches setAngle unchanged.
     */
    private PropertyValue getAngleValue(SVGPathSegArcAbs instance) {
        return toPropertyValue(TypeHelper.toObject(Float.valueOf(instance.getAngle())));
    }

    private void setAngleValue(SVGPathSegArcAbs instance, PropertyValue value) {
        instance.setAngle(TypeHelper.unbox(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }

    /**
     * Flags use Boolean.valueOf instead of Float.valueOf but otherwise take the same wrapping path
     * as the numeric getters.
     */
    private PropertyValue getLargeArcFlagValue(SVGPathSegArcAbs instance) {
        return toPropertyValue(TypeHelper.toObject(Boolean.valueOf(instance.getLargeArcFlag())));
    }

    /**
     * The value is converted to the boolean type and unboxed with booleanValue. Whether script
     * values such as 0 or 1 become true or false depends on ValueConverter, not on this binding.
     */
    private void setLargeArcFlagValue(SVGPathSegArcAbs instance, PropertyValue value) {
        instance.setLargeArcFlag(TypeHelper.unbox(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(boolean.class)), boolean.class).booleanValue());
    }

    private PropertyValue getSweepFlagValue(SVGPathSegArcAbs instance) {
        return toPropertyValue(TypeHelper.toObject(Boolean.valueOf(instance.getSweepFlag())));
    }

    /**
     * sweepFlag mirrors largeArcFlag, converting the value and writing only the sweep flag field.
     */
    private void setSweepFlagValue(SVGPathSegArcAbs instance, PropertyValue value) {
        instance.setSweepFlag(TypeHelper.unbox(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(boolean.class)), boolean.class).booleanValue());
    }
}
