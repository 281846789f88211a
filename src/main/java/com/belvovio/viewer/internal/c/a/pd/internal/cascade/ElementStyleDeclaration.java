/*
 * Fills a declaration for an element on demand by asking the style engine to apply styles for the
 * stored name. Values the declaration does not hold implicitly are computed through valueComputer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cascade;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.StyledElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;

public class ElementStyleDeclaration extends StyleDeclarationBase {
	private String propertyName;
	private StyledElement element;
	
	public ElementStyleDeclaration(StyledElement element, String propertyName) {
		super(element.getBrowsingContext().getStyleEngine());
		this.propertyName = propertyName;
		this.element = element;
	}

	@Override
	public CSSValue getItemValue(int index) {
		PropertyValue value = getItem(index);
		// Only implicit entries return their stored value; a missing entry or a non-implicit one
		// goes through valueComputer with an empty string argument.
		if (value != null && value.isImplicit()) return value.getValue();
		return valueComputer.computeValueFromStyle(this, "", index);
	}

	@Override
	public PropertyValue getItem(int index) {
		// The declarations are filled in once, on first access.
		if (!flags.isSet(StyleDeclarationBase.State.LOADED)
			&& !flags.isSet(StyleDeclarationBase.State.LOADING)) {
			// LOADING keeps a nested getItem call made during applyPseudoStyle from starting a
			// second load. If applyPseudoStyle throws, LOADING stays set and no later call retries
			// the load.
			flags.set(StyleDeclarationBase.State.LOADING);
			if (getLength() != 0) {
				clear();
			}
			element.getBrowsingContext().getStyleEngine()
				.applyPseudoStyle(this, propertyName, "");
			flags.set(StyleDeclarationBase.State.LOADED);
			flags.unset(StyleDeclarationBase.State.LOADING);
		}
		return super.getItem(index);
	}
}
