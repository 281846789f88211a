/*
 * Loader contract: canLoad checks a stream; load builds a Resource from it.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;

public interface ResourceLoader
{
	boolean canLoad(StreamContainer2 data);

	Resource load(StreamContainer2 data);
}
