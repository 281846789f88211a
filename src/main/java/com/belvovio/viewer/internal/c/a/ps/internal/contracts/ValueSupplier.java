/*
 * Declares one accessor that yields an ImageSource on request.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.contracts;

import com.belvovio.viewer.internal.c.a.ps.platform.media.ImageSource;

public interface ValueSupplier {
	ImageSource getValue();
}
