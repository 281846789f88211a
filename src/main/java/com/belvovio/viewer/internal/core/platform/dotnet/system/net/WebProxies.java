/*
 * Gives the shared default proxy from WebRequest or a NoProxy.
 */
package com.belvovio.viewer.internal.core.platform.dotnet.system.net;

import com.belvovio.viewer.internal.core.platform.dotnet.system.misc.Uri;

@Deprecated
public class WebProxies {

	public static WebProxy getDefaultProxy() {
		return WebRequest.getDefaultProxy();
	}

	public static WebProxy createNullProxy() {
		return new NoProxy();
	}

	/**
	 * Returns every destination unchanged from resolve, answers true to shouldProxy for any
	 * destination, and reports no last proxy.
	 */
	static class NoProxy implements WebProxy {

		private Credentials lastProxy = null;

		public Credentials getLastProxy() {
			return lastProxy;
		}

		public Uri resolve(Uri destination) {
			return destination;
		}

		public boolean shouldProxy(Uri destination) {
			return true;
		}
	}
}
