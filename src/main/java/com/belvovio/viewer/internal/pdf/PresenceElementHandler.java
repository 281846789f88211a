/*
 * Property-access handler for FillElement under the shared property container parent type; it
 * registers the presence, use and usehref properties, each with the same value 3.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class PresenceElementHandler extends PropertyAccessHandler {

	static final RuntimeType elementType = TypeHelper.getType(FillElement.class);

	@Override
	public void build() {
		addProperty("presence", 3);
		addProperty("use", 3);
		addProperty("usehref", 3);
	}

	@Override
	public RuntimeType getReturnType() {
		return elementType;
	}

	@Override
	protected RuntimeType getParentType() {
		return PropertyContainerSchema.containerType;
	}
}
