/*
 * Hands out collection providers. getDefaultProvider returns the one from Providers.getDefault.
 * createProvider builds a new ComparingProvider on each call, which compares strings ordinally and
 * case-sensitively.
 */
package com.belvovio.viewer.internal.core.engine.shared.graphics.io;

import com.belvovio.viewer.internal.core.engine.shared.collections.defaults.Providers;
import com.belvovio.viewer.internal.arrays2.StringComparer;

public class ProviderFactory {
	public static com.belvovio.viewer.internal.core.engine.shared.collections.Provider getDefaultProvider() {
		return Providers.getDefault();
	}

	public static com.belvovio.viewer.internal.core.engine.shared.collections.Provider createProvider() {
		return new com.belvovio.viewer.internal.core.engine.shared.collections.ComparingProvider(StringComparer.getOrdinalCaseSensitive());
	}
}
