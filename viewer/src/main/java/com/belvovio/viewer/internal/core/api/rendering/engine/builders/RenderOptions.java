package com.belvovio.viewer.internal.core.api.rendering.engine.builders;

/**
 *         Used to render metafile Page Contents.
 */
public class RenderOptions {
	/**
	 * False until setEnabled is called.
	 */
	private boolean enabled;

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean value) {
		enabled = value;
	}

}
