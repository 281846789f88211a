/*
 * Script schema for Items objects that exposes presence, ref, save, use and usehref, with Items'
 * runtime type and BinaryBase.containerType as parent.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

class PresenceElementSchema extends PresentationDocument {
	/**
	 * Resolved once when the class loads and shared by every call.
	 */
	static final RuntimeType typeRef = TypeHelper.getRuntimeType(Items.class);

	@Override
	public void build() {
		addAttribute("presence", 3);
		addAttribute("ref", 3);
		addAttribute("save", 3);
		addAttribute("use", 3);
		addAttribute("usehref", 3);
	}

	@Override
	public RuntimeType getReturnType() {
		return typeRef;
	}

	@Override
	protected RuntimeType getParentType() {
		return BinaryBase.containerType;
	}
}
