/*
 * Wraps a FontConfigSearcher as a font lookup step that can be switched on and off under the
 * shared sync object. It stays enabled only while fontconfig is available. process converts the
 * definition to native font info and asks the searcher for a match.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.FontConfigSearcher;
import com.belvovio.viewer.internal.layout7.internal.FontStreamSource;
import com.belvovio.viewer.internal.layout7.internal.FontInfo;

public class FontConfigFont extends ToggleableSyncObject
{
	private FontConfigSearcher fontConfig;

	FontConfigFont(Object syncObject)
	{
		super(syncObject);
		this.fontConfig = new FontConfigSearcher();
	}

	@Override
	public void setEnabled(boolean value) {
		synchronized (getSyncRoot()) {
			// Asking to enable on a system without fontconfig leaves the step disabled.
			super.setEnabled(value && this.isFontConfigAvailable());
		}
	}

	public boolean isFontConfigAvailable() {
		return this.fontConfig.isFontConfigAvailable();
	}

	@Override
	final FontInfo process(String path, int i, FontDefinition description, FontStreamSource stream) {
		return this.fontConfig.findFont(path, i, description.toNativeFont(), stream);
	}
}
