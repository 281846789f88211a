/*
 * Format element with empty use and usehref attributes; it creates new instances of itself and
 * accepts only extras and picture children.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class FormatElement extends ElementContainer {

	public FormatElement() {

		ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
		ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);
	}

	@Override
	ContentElement2 newElement() {
		return new FormatElement();
	}

	static String tagName() {
		return "format";
	}

	@Override
	String getElementName() {
		return tagName();
	}

	@Override
	String[] getChildNames() {
		return new String[] { Extras.getName82(), Picture.getElementName11() };
	}
}
