/*
 * Counts nested scopes and, while any is open, holds a font's stream proxy by acquiring it and
 * recording the font. When the outermost scope ends, each recording is released once and the list
 * is emptied.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script;

import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class DeferredNotifier {
	private int depth = 0;
	private GenericList<Font2> pending = new GenericList<Font2>();

	public void beginScope() {
		depth++;
	}

	// While a scope is open, the font's stream proxy is held until the outermost scope ends.
	public void addPending(Font2 font) {
		// Outside any scope, or when the first entry's stream is not a CachingStreamProxy, the
		// font is neither acquired nor recorded.
		if (depth > 0) {
			CachingStreamProxy proxy = null;
			proxy = TypeHelper.as(font.getDescriptor().getEntries()[0].getStream(), CachingStreamProxy.class);
			if (proxy != null) {
				proxy.acquire();
				pending.addItem(font);
			}
		}
	}

	public void endScope() {
		// Clamped at 0, so an unmatched endScope cannot make depth negative.
		if (depth > 0) {
			depth--;
		}

		if (depth == 0) {
			for (Font2 font : pending) {
				CachingStreamProxy proxy = TypeHelper.as(
						font.getDescriptor().getEntries()[0].getStream(),
						CachingStreamProxy.class);
				if (proxy != null) {
					proxy.release();
				}
			}
			pending = new GenericList<Font2>();
		}
	}
}
