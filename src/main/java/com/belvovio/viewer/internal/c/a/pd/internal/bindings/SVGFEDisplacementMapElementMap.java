/*
 * Exposes a displacement-map filter element to scripts under the name SVGFEDisplacementMapElement,
 * with SVGElement as its parent. addProperties registers five channel constants and five property
 * callbacks, and each callback hands its element to a private mapper on this instance. Every
 * mapper reads one attribute and casts it to DOMObject. It then either wraps the result through
 * DomBinding with this binding's browsing context, or returns null when the cast gives null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEDisplacementMapElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;

public class SVGFEDisplacementMapElementMap extends ElementBinding2<SVGFEDisplacementMapElement> {

	public SVGFEDisplacementMapElementMap(BrowsingContext context) {
		super(context);
	}

	@Override
	public String getName() {
		return "SVGFEDisplacementMapElement";
	}

	@Override
	public String getParentName() {
		return "SVGElement";
	}

	@Override
	protected void addProperties(FunctionRegistry registry) {
		// Channel constants run from 0 to 4 in declaration order: UNKNOWN is 0, then R, G, B and A
		// are 1 through 4. Each one is converted and wrapped the same way before being registered
		// as a fixed value.
		registry.registerValue("SVG_CHANNEL_UNKNOWN", wrapValue(TypeHelper.convert(Integer.valueOf(0), 8)));
		registry.registerValue("SVG_CHANNEL_R", wrapValue(TypeHelper.convert(Integer.valueOf(1), 8)));
		registry.registerValue("SVG_CHANNEL_G", wrapValue(TypeHelper.convert(Integer.valueOf(2), 8)));
		registry.registerValue("SVG_CHANNEL_B", wrapValue(TypeHelper.convert(Integer.valueOf(3), 8)));
		registry.registerValue("SVG_CHANNEL_A", wrapValue(TypeHelper.convert(Integer.valueOf(4), 8)));

		// Each name is tied to its own anonymous callback. The callback forwards the received
		// element to the mapper with the matching name, through the enclosing instance so that
		// getContext is available.
		registry.registerUnary("in1", 1, new AsyncFunc1<SVGFEDisplacementMapElement, PropertyValue>() {
			@Override
			public PropertyValue invoke(SVGFEDisplacementMapElement element) {
				return SVGFEDisplacementMapElementMap.this.mapIn1(element);
			}
		}, null);
		registry.registerUnary("in2", 1, new AsyncFunc1<SVGFEDisplacementMapElement, PropertyValue>() {
			@Override
			public PropertyValue invoke(SVGFEDisplacementMapElement element) {
				return SVGFEDisplacementMapElementMap.this.mapIn2(element);
			}
		}, null);
		registry.registerUnary("scale", 1, new AsyncFunc1<SVGFEDisplacementMapElement, PropertyValue>() {
			@Override
			public PropertyValue invoke(SVGFEDisplacementMapElement element) {
				return SVGFEDisplacementMapElementMap.this.mapScale(element);
			}
		}, null);
		registry.registerUnary("xChannelSelector", 1, new AsyncFunc1<SVGFEDisplacementMapElement, PropertyValue>() {
			@Override
			public PropertyValue invoke(SVGFEDisplacementMapElement element) {
				return SVGFEDisplacementMapElementMap.this.mapXChannelSelector(element);
			}
		}, null);
		registry.registerUnary("yChannelSelector", 1, new AsyncFunc1<SVGFEDisplacementMapElement, PropertyValue>() {
			@Override
			public PropertyValue invoke(SVGFEDisplacementMapElement element) {
				return SVGFEDisplacementMapElementMap.this.mapYChannelSelector(element);
			}
		}, null);
	}
	
	/**
	 * Casts the first input to DOMObject; a non-null result is wrapped with this binding's context
	 * and its PropertyValue returned, and a null result makes the property read as null.
	 */
	private PropertyValue mapIn1(SVGFEDisplacementMapElement svgFEDisplacementMapElement)
	{
		DOMObject domObject = TypeHelper.castAs(svgFEDisplacementMapElement.getIn1(), DOMObject.class);
		return (domObject != null) ? DomBinding.wrap(domObject, getContext()).getValue() : null;
	}

	private PropertyValue mapIn2(SVGFEDisplacementMapElement svgFEDisplacementMapElement)
	{
		DOMObject domObject = TypeHelper.castAs(svgFEDisplacementMapElement.getIn2(), DOMObject.class);
		return (domObject != null) ? DomBinding.wrap(domObject, getContext()).getValue() : null;
	}

	/**
	 * No numeric conversion happens here; whatever the scale getter returns reaches scripts only
	 * through the DOMObject cast and the DomBinding wrap.
	 */
	private PropertyValue mapScale(SVGFEDisplacementMapElement svgFEDisplacementMapElement)
	{
		DOMObject domObject = TypeHelper.castAs(svgFEDisplacementMapElement.getScale(), DOMObject.class);
		return (domObject != null) ? DomBinding.wrap(domObject, getContext()).getValue() : null;
	}

	/**
	 * Selector values are not matched against the SVG_CHANNEL constants here. They take the same
	 * cast-and-wrap path, and the x and y mappers differ only in the getter they call.
	 */
	private PropertyValue mapXChannelSelector(SVGFEDisplacementMapElement svgFEDisplacementMapElement)
	{
		DOMObject domObject = TypeHelper.castAs(svgFEDisplacementMapElement.getXChannelSelector(), DOMObject.class);
		return (domObject != null) ? DomBinding.wrap(domObject, getContext()).getValue() : null;
	}

	private PropertyValue mapYChannelSelector(SVGFEDisplacementMapElement svgFEDisplacementMapElement)
	{
		DOMObject domObject = TypeHelper.castAs(svgFEDisplacementMapElement.getYChannelSelector(), DOMObject.class);
		return (domObject != null) ? DomBinding.wrap(domObject, getContext()).getValue() : null;
	}
}
