/*
 * Schema for ConnectElement that registers five attributes, connection, ref, usage, use and
 * usehref, all with the same code 3, and names the property container type as its parent.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

class UseElementSchema extends PropertyAccessHandler {

	static final RuntimeType type = TypeHelper.typeOf(ConnectElement.class);

    @Override
    public void build() {
        addAttribute("connection", 3);
        addAttribute("ref", 3);
        addAttribute("usage", 3);
        addAttribute("use", 3);
        addAttribute("usehref", 3);
    }

	@Override
    public RuntimeType getReturnType() {
        return type;
    }

    @Override
    protected RuntimeType getParentType() {
        return PropertyContainerSchema.containerType;
    }
}
