/*
 * Exposes a composite filter element to scripts under the name SVGFECompositeElement, with
 * SVGElement as its parent. addProperties fills the given registry with seven numbered operator
 * constants and seven property callbacks. Each callback passes the element it receives to a
 * private mapper on this instance. Every mapper reads one attribute from the element and casts it
 * to DOMObject. A non-null result is wrapped through DomBinding with this binding's browsing
 * context, and a null result makes the property read as null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFECompositeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;

/**
 * The type argument fixes the element type that every registered callback receives and that each
 * mapper reads from.
 */
public class SVGFECompositeElementMap extends ElementBinding2<SVGFECompositeElement> {

	public SVGFECompositeElementMap(BrowsingContext context) {
		super(context);
	}

	@Override
	public String getName() {
		return "SVGFECompositeElement";
	}

	@Override
	public String getParentName() {
		return "SVGElement";
	}

	/**
	 * Constants are registered first as fixed values, then each attribute is registered under its
	 * own name with a callback.
	 */
	@Override
	protected void addProperties(FunctionRegistry registry) {
		// ---- Constants ----
		registry.registerValue("SVG_FECOMPOSITE_OPERATOR_UNKNOWN", wrapValue(TypeHelper.convert(Integer.valueOf(0), 8)));
		// Values rise by one from UNKNOWN's 0, so OVER is 1 and ARITHMETIC, the last, is 6; every
		// constant goes through the same TypeHelper.convert call and wrapValue.
		registry.registerValue("SVG_FECOMPOSITE_OPERATOR_OVER", wrapValue(TypeHelper.convert(Integer.valueOf(1), 8)));
		registry.registerValue("SVG_FECOMPOSITE_OPERATOR_IN", wrapValue(TypeHelper.convert(Integer.valueOf(2), 8)));
		registry.registerValue("SVG_FECOMPOSITE_OPERATOR_OUT", wrapValue(TypeHelper.convert(Integer.valueOf(3), 8)));
		registry.registerValue("SVG_FECOMPOSITE_OPERATOR_ATOP", wrapValue(TypeHelper.convert(Integer.valueOf(4), 8)));
		registry.registerValue("SVG_FECOMPOSITE_OPERATOR_XOR", wrapValue(TypeHelper.convert(Integer.valueOf(5), 8)));
		registry.registerValue("SVG_FECOMPOSITE_OPERATOR_ARITHMETIC", wrapValue(TypeHelper.convert(Integer.valueOf(6), 8)));

		// All seven properties pass the same second and fourth arguments; only the name and the
		// target mapper change from one registration to the next.
		registry.registerUnary("in1", 1, new AsyncFunc1<SVGFECompositeElement, PropertyValue>() {
			@Override
			public PropertyValue invoke(SVGFECompositeElement element) {
				// The qualified this reaches the enclosing binding, whose getContext the mapper
				// needs for wrapping.
				return SVGFECompositeElementMap.this.mapIn1(element);
			}
		}, null);
		registry.registerUnary("in2", 1, new AsyncFunc1<SVGFECompositeElement, PropertyValue>() {
			@Override
			public PropertyValue invoke(SVGFECompositeElement element) {
				return SVGFECompositeElementMap.this.mapIn2(element);
			}
		}, null);
		registry.registerUnary("operator", 1, new AsyncFunc1<SVGFECompositeElement, PropertyValue>() {
			@Override
			public PropertyValue invoke(SVGFECompositeElement element) {
				return SVGFECompositeElementMap.this.mapOperator(element);
			}
		}, null);
		registry.registerUnary("k1", 1, new AsyncFunc1<SVGFECompositeElement, PropertyValue>() {
			@Override
			public PropertyValue invoke(SVGFECompositeElement element) {
				return SVGFECompositeElementMap.this.mapK1(element);
			}
		}, null);
		registry.registerUnary("k2", 1, new AsyncFunc1<SVGFECompositeElement, PropertyValue>() {
			@Override
			public PropertyValue invoke(SVGFECompositeElement element) {
				return SVGFECompositeElementMap.this.mapK2(element);
			}
		}, null);
		registry.registerUnary("k3", 1, new AsyncFunc1<SVGFECompositeElement, PropertyValue>() {
			@Override
			public PropertyValue invoke(SVGFECompositeElement element) {
				return SVGFECompositeElementMap.this.mapK3(element);
			}
		}, null);
		registry.registerUnary("k4", 1, new AsyncFunc1<SVGFECompositeElement, PropertyValue>() {
			@Override
			public PropertyValue invoke(SVGFECompositeElement element) {
				return SVGFECompositeElementMap.this.mapK4(element);
			}
		}, null);
	}

	/**
	 * Casts the first input to DOMObject; a non-null result is wrapped with this binding's context
	 * and the wrapper's PropertyValue returned, while a null cast result is returned as null
	 * without wrapping.
	 */
	private PropertyValue mapIn1(SVGFECompositeElement svgFECompositeElement)
	{
		DOMObject domObject = TypeHelper.castAs(svgFECompositeElement.getIn1(), DOMObject.class);
		return (domObject != null) ? DomBinding.wrap(domObject, getContext()).getValue() : null;
	}

	private PropertyValue mapIn2(SVGFECompositeElement svgFECompositeElement)
	{
		DOMObject domObject = TypeHelper.castAs(svgFECompositeElement.getIn2(), DOMObject.class);
		return (domObject != null) ? DomBinding.wrap(domObject, getContext()).getValue() : null;
	}

	/**
	 * Follows the mapIn1 pattern; the operator constants registered above are not consulted when
	 * reading this value.
	 */
	private PropertyValue mapOperator(SVGFECompositeElement svgFECompositeElement)
	{
		DOMObject domObject = TypeHelper.castAs(svgFECompositeElement.getOperator(), DOMObject.class);
		return (domObject != null) ? DomBinding.wrap(domObject, getContext()).getValue() : null;
	}

	/**
	 * The four coefficient mappers, mapK1 through mapK4, differ only in which getter they call, so
	 * any change to the null handling has to be repeated in each.
	 */
	private PropertyValue mapK1(SVGFECompositeElement svgFECompositeElement)
	{
		DOMObject domObject = TypeHelper.castAs(svgFECompositeElement.getK1(), DOMObject.class);
		return (domObject != null) ? DomBinding.wrap(domObject, getContext()).getValue() : null;
	}

	private PropertyValue mapK2(SVGFECompositeElement svgFECompositeElement)
	{
		DOMObject domObject = TypeHelper.castAs(svgFECompositeElement.getK2(), DOMObject.class);
		return (domObject != null) ? DomBinding.wrap(domObject, getContext()).getValue() : null;
	}

	private PropertyValue mapK3(SVGFECompositeElement svgFECompositeElement)
	{
		DOMObject domObject = TypeHelper.castAs(svgFECompositeElement.getK3(), DOMObject.class);
		return (domObject != null) ? DomBinding.wrap(domObject, getContext()).getValue() : null;
	}

	private PropertyValue mapK4(SVGFECompositeElement svgFECompositeElement)
	{
		DOMObject domObject = TypeHelper.castAs(svgFECompositeElement.getK4(), DOMObject.class);
		return (domObject != null) ? DomBinding.wrap(domObject, getContext()).getValue() : null;
	}

}
