package com.belvovio.viewer.internal.ported.dotnet.system.framework.net;

import com.belvovio.viewer.internal.arrays2.UriScheme;

/**
 * Builds a WebRequest for a uri; WebRequest registers these per scheme prefix.
 */
public interface XPathNode {
	WebRequest createRequest(UriScheme requestUri);
}
