/*
 * Handler element with no child list of its own: its type attribute defaults to optional, and its
 * use, usehref and version attributes start empty. newElement makes a fresh instance, and the
 * element name is handler.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class HandlerElement extends ContentElement2 {
	public HandlerElement() {
		ElementAttributeFactory.createObjectAttribute(this, "type", TypeHelper.toObject(EnumLookup.RequiredState.optional));
		ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
		ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);
		ElementAttributeFactory.createStringAttribute(this, "version", StringHelper.EMPTY);

	}

	@Override
	ContentElement2 newElement() {
		return new HandlerElement();
	}

	static String tagName() {
		return "handler";
	}

	@Override
	String getElementName() {
		return tagName();
	}
}
