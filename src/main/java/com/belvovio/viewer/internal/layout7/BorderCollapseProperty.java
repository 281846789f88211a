/*
 * Binds the name border-collapse to the value SEPARATE and the value set COLLAPSE, SEPARATE.
 */
package com.belvovio.viewer.internal.layout7;

final class BorderCollapseProperty extends ChildSelectorBase {
		BorderCollapseProperty() {
			super("border-collapse", true, CssValue.SEPARATE
					, CssValueSet.of(CssValue.COLLAPSE, CssValue.SEPARATE));
		}
	}
