/*
 * Property-access handler for FormatElement under the shared property container parent type; it
 * registers the use and usehref properties, both with value 3.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class UseHrefHandler extends PropertyAccessHandler {

	static final RuntimeType elementType = TypeHelper.getType(FormatElement.class);

	@Override
	public void build() {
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
