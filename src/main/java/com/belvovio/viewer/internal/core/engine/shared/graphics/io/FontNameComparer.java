/*
 * Font name comparer that wraps either the ordinal or the case-insensitive string comparer; the
 * no-argument constructor picks ordinal.
 */
package com.belvovio.viewer.internal.core.engine.shared.graphics.io;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ComparerBase;

public class FontNameComparer extends ComparerBase {

	public FontNameComparer() {
		this(true);
	}

	public FontNameComparer(boolean asOrdinal) {
		super(asOrdinal ? OrdinalComparer.INSTANCE : CaseInsensitiveComparer.INSTANCE);
	}
}
