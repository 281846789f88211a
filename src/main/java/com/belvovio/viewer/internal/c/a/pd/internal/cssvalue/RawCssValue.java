/*
 * Keeps the type code and text of one parsed component as a CSS value of kind 3. The text is
 * returned verbatim as its CSS text, and setting it is rejected with a not-supported error. Two
 * instances are equal only when both the type code and the text match.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssvalue;

import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ShortHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

public class RawCssValue extends CSSValue {
	private short typeCode;
	private String text;

	public RawCssValue(ComponentValue component) {
		super(3);
		// Both values are copied into fields at construction and the component itself is not kept,
		// so later reads do not go back to it.
		this.typeCode = component.getTypeCode();
		this.text = component.getText();
	}

	@Override
	public String getCSSText() {
		return text;
	}

	@Override
	public void setCSSText(String value) {
		throw DomExceptions.notSupportedError();
	}

	@Override
	protected boolean equals(CSSValue obj) {
		RawCssValue rcss = TypeHelper.cast(obj, RawCssValue.class);

		if (ObjectHelper.referenceEquals(null, rcss))
			return false;

		if (ObjectHelper.referenceEquals(this, rcss))
			return true;

		// Objects.equals treats two null texts as equal.
		return ShortHelper.areEqual(typeCode, rcss.typeCode) && java.util.Objects.equals(text, rcss.text);
	}

}
