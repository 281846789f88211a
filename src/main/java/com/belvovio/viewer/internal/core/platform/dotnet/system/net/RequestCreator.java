/*
 * Factory contract that builds a WebRequest for a given request Uri.
 */
package com.belvovio.viewer.internal.core.platform.dotnet.system.net;

import com.belvovio.viewer.internal.core.platform.dotnet.system.misc.Uri;

public interface RequestCreator {
	public WebRequest createRequest(Uri requestUri);
}
