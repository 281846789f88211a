/*
 * Mutable holder for an input and an output code page, an integer limit and an enabled flag; both
 * code pages start at CodePage.Default, the limit at zero and the flag on.
 */
package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.codepages.CodePage;

public class EntityProperties {
	private CodePage outputMode = CodePage.Default;
	private CodePage inputMode = CodePage.Default;
	private int limit = 0;
	private boolean enabled = true;

	public final CodePage getInputMode() {
		return inputMode;
	}

	public final void setInputMode(CodePage value) {
		inputMode = value;
	}

	public final int getLimit() {
		return limit;
	}

	public final void setLimit(int value) {
		limit = value;
	}

	public final CodePage getOutputMode() {
		return outputMode;
	}

	public final void setOutputMode(CodePage value) {
		outputMode = value;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean value) {
		enabled = value;
	}
}
