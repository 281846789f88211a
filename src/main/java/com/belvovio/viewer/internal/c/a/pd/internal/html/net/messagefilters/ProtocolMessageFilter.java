/*
 * Matches a request when its URI protocol equals one of the schemes given to the constructor;
 * handlers in this package add it through getFilters() with the schemes they serve.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.net.messagefilters;

import com.belvovio.viewer.internal.c.a.pd.internal.html.net.INetworkOperationContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.MessageFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class ProtocolMessageFilter extends MessageFilter {
	private final String[] protocols;

	public ProtocolMessageFilter(String... protocols) {
		this.protocols = new String[protocols.length];
		for (int i = 0; i < protocols.length; i++) {
			// Each scheme is stored with a trailing colon, so "http" and "http:" both become
			// "http:" before being compared with the request URI's protocol.
			this.protocols[i] = StringHelper.endsWith(protocols[i], ":") ? protocols[i] : StringHelper.concat(new Object[]{protocols[i], Character.valueOf(':')});
		}
	}

	@Override
	public boolean match(INetworkOperationContext context) {
		for (String str : protocols) {
            // Stops at the first scheme that matches, so a filter built with no schemes matches no
            // request.
            if (StringHelper.equals(str, context.getRequest().getRequestUri().getProtocol(), (short) 5)) {
                return true;
            }
		}
		return false;
	}
}
