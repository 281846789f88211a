/*
 * Property-access handler that reports HyphenationElement as its return type under the shared
 * property container parent type, and registers no properties of its own.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class EmptyElementHandler extends PropertyAccessHandler {

	static final RuntimeType elementType = TypeHelper.getType(HyphenationElement.class);

	@Override
	public void build() {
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
