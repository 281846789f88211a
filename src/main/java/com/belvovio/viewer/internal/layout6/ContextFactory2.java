/*
 * Supplies a new, empty LayoutNode2 to the ValueHelpers factory contract, ignoring the context
 * given.
 */
package com.belvovio.viewer.internal.layout6;

class ContextFactory2 implements ValueHelpers.Factory {
    public final LayoutNode2 createContext(Context context) {
        return new LayoutNode2();
    }

    @Override
	public Object create(Context context) {
		return createContext(context);
	}
}
