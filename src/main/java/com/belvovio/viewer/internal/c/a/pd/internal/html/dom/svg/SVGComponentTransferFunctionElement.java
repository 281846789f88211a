package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumberList;
import com.belvovio.viewer.internal.properties.AnimatedNumberList;
import com.belvovio.viewer.internal.properties.FloatAttribute;
import com.belvovio.viewer.internal.values2.TransferTypeAttribute;

/**
 * Element describing a component transfer function.
 * 
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGComponentTransferFunctionElement")
public class SVGComponentTransferFunctionElement extends SVGElement {
    /**
     * The transfer function type is not one of the type defined.
     * 
     */
    @DOMNameAttribute(name = "SVG_FECOMPONENTTRANSFER_TYPE_UNKNOWN")
    public static final int SVG_FECOMPONENTTRANSFER_TYPE_UNKNOWN = 0;

    /**
     * Identity transfer function type.
     * 
     */
    @DOMNameAttribute(name = "SVG_FECOMPONENTTRANSFER_TYPE_IDENTITY")
    public static final int SVG_FECOMPONENTTRANSFER_TYPE_IDENTITY = 1;

    /**
     * Table transfer function type.
     * 
     */
    @DOMNameAttribute(name = "SVG_FECOMPONENTTRANSFER_TYPE_TABLE")
    public static final int SVG_FECOMPONENTTRANSFER_TYPE_TABLE = 2;

    /**
     * Discrete transfer function type.
     * 
     */
    @DOMNameAttribute(name = "SVG_FECOMPONENTTRANSFER_TYPE_DISCRETE")
    public static final int SVG_FECOMPONENTTRANSFER_TYPE_DISCRETE = 3;

    /**
     * Linear transfer function type.
     * 
     */
    @DOMNameAttribute(name = "SVG_FECOMPONENTTRANSFER_TYPE_LINEAR")
    public static final int SVG_FECOMPONENTTRANSFER_TYPE_LINEAR = 4;

    /**
     * Gamma transfer function type.
     * 
     */
    @DOMNameAttribute(name = "SVG_FECOMPONENTTRANSFER_TYPE_GAMMA")
    public static final int SVG_FECOMPONENTTRANSFER_TYPE_GAMMA = 5;

    /**
     * Each attribute object is bound to this element when the instance is created. The getters
     * below return that object's current value, so no state is duplicated here.
     */
    private final TransferTypeAttribute type = new TransferTypeAttribute(this);
    /**
     * The attribute name "tableValues" must match the DOM name used by getTableValues.
     */
    private final AnimatedNumberList tableValues = new AnimatedNumberList(this, "tableValues");
    /**
     * Slope, amplitude and exponent are given "1" as their default. Intercept and offset are built
     * without a default argument, so FloatAttribute decides their value when the attribute is
     * absent.
     */
    private final FloatAttribute slope = new FloatAttribute(this, "slope", "1");
    private final FloatAttribute intercept = new FloatAttribute(this, "intercept");
    private final FloatAttribute amplitude = new FloatAttribute(this, "amplitude", "1");
    private final FloatAttribute exponent = new FloatAttribute(this, "exponent", "1");
    private final FloatAttribute offset = new FloatAttribute(this, "offset");

    /**
     * The field initializers above run after super(name, doc) returns, so the superclass
     * constructor cannot reach these attributes.
     */
    public SVGComponentTransferFunctionElement(QualifiedElementName name, Document2 doc) {
        super(name, doc);

    }

    /**
     * Gets the type of component transfer function, in the range of the
     * constants defined above.
     *
     * @return The return value is a value of type {@link SVGAnimatedEnumeration}.
     */
    @DOMNameAttribute(name = "type")
    public SVGAnimatedEnumeration getType() {
        // The cast assumes TransferTypeAttribute yields an SVGAnimatedEnumeration. Any other value
        // type would throw ClassCastException here.
        return (SVGAnimatedEnumeration) type.getValue();
    }

    /**
     * Gets the list of numbers that correspond to the type of component
     * transfer function.
     * 
     * @return The return value is a value of type {@link SVGAnimatedNumberList}.
     */
    @DOMNameAttribute(name = "tableValues")
    public SVGAnimatedNumberList getTableValues() {
        // Callers receive the animated list object itself, not a snapshot of the numbers.
        return (SVGAnimatedNumberList) tableValues.getValue();
    }

    /**
     * Corresponds to attribute slope, defaulting to a value of 1.
     * 
     * @return The return value is a value of type {@link SVGAnimatedNumber}.
     */
    @DOMNameAttribute(name = "slope")
    public SVGAnimatedNumber getSlope() {
        // When the slope attribute is missing, the value comes from the "1" default given at
        // construction.
        return (SVGAnimatedNumber) slope.getValue();
    }

    /**
     * Corresponds to attribute intercept.
     * 
     * @return The return value is a value of type {@link SVGAnimatedNumber}.
     */
    @DOMNameAttribute(name = "intercept")
    public SVGAnimatedNumber getIntercept() {
        return (SVGAnimatedNumber) intercept.getValue();
    }

    /**
     * Corresponds to attribute amplitude, defaulting to a value of 1.
     * 
     * @return The return value is a value of type {@link SVGAnimatedNumber}.
     */
    @DOMNameAttribute(name = "amplitude")
    public SVGAnimatedNumber getAmplitude() {
        return (SVGAnimatedNumber) amplitude.getValue();
    }

    /**
     * Corresponds to attribute exponent, defaulting to a value of 1.
     * 
     * @return The return value is a value of type {@link SVGAnimatedNumber}.
     */
    @DOMNameAttribute(name = "exponent")
    public SVGAnimatedNumber getExponent() {
        return (SVGAnimatedNumber) exponent.getValue();
    }

    /**
     * Corresponds to attribute offset.
     * 
     * @return The return value is a value of type {@link SVGAnimatedNumber}.
     */
    @DOMNameAttribute(name = "offset")
    public SVGAnimatedNumber getOffset() {
        return (SVGAnimatedNumber) offset.getValue();
    }


}
