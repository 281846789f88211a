/*
 * A filtered collector whose filter accepts a layout node only when its TYPE_4_OBJ flag is false
 * and its TYPE_113_OBJ flag is true.
 */
package com.belvovio.viewer.internal.layout6;

class ExcludeFilterContainer extends FilteredCollector {

	public ExcludeFilterContainer() {
		super(new ExcludeFilter());
	}

	private static class ExcludeFilter implements Filter {

		public final boolean matches(LayoutNode x) {
			return !x.<FlagPair> getAttrTyped(FlagPair.class, FieldTypeCodes.TYPE_4_OBJ.getKey()).getValue()
					&& x.<FlagPair> getAttrTyped(FlagPair.class, FieldTypeCodes.TYPE_113_OBJ.getKey()).getValue();
		}

                @Override
                public boolean accept(Object argument0) {
                    // Any argument that is not a LayoutNode fails this cast.
                    return this.matches((LayoutNode)argument0);
                }
	}
}
