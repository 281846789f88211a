/*
 * Ties an attribute name, an optional alternate name and an index to an SVG element, and registers
 * the binding with the element as it is constructed. Name resolution checks the element's
 * attributes on every call, so the result follows attributes that are added or removed.
 */
package com.belvovio.viewer.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.AttributeBinding;

public class SVGAttribute<T> extends AttributeBinding<SVGElement, T> implements SVGAttributeBinding {
	private String alternateName;
	private int index;

	protected SVGAttribute(SVGElement element, String attributeName, String defaultValue, int index) {
		this(element, attributeName, defaultValue, (String) null, index);
	}

	protected SVGAttribute(SVGElement element, String attributeName, String defaultValue, String alternateName, int index) {
		super(element, attributeName, defaultValue);
		this.alternateName = alternateName;
		// The element receives this binding before any subclass field initializer has run.
		this.index = index;
		((SVGElement) getElement()).addSVGAttributeBinding(this);
	}

	// Falls back to the alternate name only when the element carries that attribute instead.
	@Override
	public String getAttributeName() {
		// Example with name "x" and alternate "y": an element with only y gives "y", one with both
		// gives "x", and one with neither gives "x".
		String attributeName = super.getAttributeName();
		if (((SVGElement) getElement()).hasAttribute(attributeName))
			return attributeName;
		if (!StringHelper.isNullOrEmpty(this.alternateName) && ((SVGElement) getElement()).hasAttribute(this.alternateName))
			return this.alternateName;
		return attributeName;
	}

	@Override
	public String getSerializedValue() {
		// Raw attribute text; AttributeBase overrides this with its compact serialization.
		return getAttributeValue();
	}

	@Override
	public int getIndex() {
		return this.index;
	}
}
