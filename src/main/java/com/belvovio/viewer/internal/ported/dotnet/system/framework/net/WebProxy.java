/*
 * Routes requests through one proxy uri unless isBypassed sends them direct. The bypass check
 * looks, in order, at loopback and local hosts, at whether a proxy is set at all, and then at
 * regular-expression patterns tested against the request's scheme and host. Each pattern is first
 * built in the constructor, so a pattern Regex2 rejects surfaces there.
 */
package com.belvovio.viewer.internal.ported.dotnet.system.framework.net;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ObjectArrayList;
import com.belvovio.viewer.internal.ported.dotnet.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.ported.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.regex.Regex2;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UriScheme;

public class WebProxy implements CaretAnnotation {
	private UriScheme proxyUri;
	private boolean bypassLocal;
	private ObjectArrayList bypassList;
	private bitsPerPixel credentials;

	public WebProxy() {
		this((UriScheme) null, false, null, null);
	}

	public WebProxy(UriScheme proxyUri) {
		this(proxyUri, false, null, null);
	}

	public WebProxy(String host, int port) {
		this(new UriScheme("http://" + host + ":" + port));
	}

	/**
	 * The bypass array is copied into a new list, so later changes to the caller's array do not
	 * reach this proxy; a null array leaves the list null.
	 */
	public WebProxy(UriScheme proxyUri, boolean bypassLocal, String[] bypassList, bitsPerPixel credentials) {
		this.proxyUri = proxyUri;
		this.bypassLocal = bypassLocal;

		if (bypassList != null) {
			ObjectArrayList list = new ObjectArrayList(bypassList.length);
			for (int i = 0; i < bypassList.length; i++) {
				list.addItem(bypassList[i]);
			}
			this.bypassList = list;
		}

		this.credentials = credentials;

		// Runs last because it reads the bypass list set above.
		compileBypassList();
	}

	@Override
	public bitsPerPixel getCredentials() {
		return this.credentials;
	}

	@Override
	public UriScheme getProxy(UriScheme uri) {
		// A bypassed uri comes back unchanged, meaning a direct connection; every other uri maps
		// to the same proxy uri.
		if (this.isBypassed(uri)) {
			return uri;
		}

		return this.proxyUri;
	}

	@Override
	public boolean isBypassed(UriScheme uri) {
		if (uri == null) {
			// A null uri throws ArgumentNullException.
			throw new ArgumentNullException("host");
		}

		// Special case for loopback.
		if (uri.isLoopback() && this.bypassLocal) {
			return true;
		}

		// Means proxy was turned off.
		if (this.proxyUri == null) {
			return true;
		}

		String host = uri.getDnsSafeHost();

		// With bypassLocal on, a host with no dot, such as a bare machine name, goes direct.
		if (this.bypassLocal && host.indexOf('.') == -1) {
			return true;
		}

		if (!this.bypassLocal) {
			if (0 == StringUtil.compare(host, "localhost", true, CultureInfo2.getInvariantCulture())) {
				return true;
			}

			if (0 == StringUtil.compare(host, "loopback", true, CultureInfo2.getInvariantCulture())) {
				return true;
			}
			
	        ArgbPacker[] address = new ArgbPacker[1];
			if (ArgbPacker.tryParse(host, address) && ArgbPacker.isValid(address[0])) {
				return true;
            }
		}

		if (this.bypassList == null || this.bypassList.size() == 0) {
			return false;
		}

		try {
			String schemeAndHost = uri.getSchemeName() + "://" + uri.getHost();
			int i = 0;
			for (; i < this.bypassList.size(); i++) {
				// Stops at the first matching pattern; i then marks where the second loop resumes.
				Regex2 regex = new Regex2((String) this.bypassList.get_Item(i), 66);
				if (regex.isMatch(schemeAndHost)) {
					break;
				}
			}
			
			// Reaching the end means no pattern matched, so the request uses the proxy.
			if (i == this.bypassList.size()) {
				return false;
			}

			// The remaining patterns are still built so that an invalid one is reported.
			for (; i < this.bypassList.size(); i++) {
				new Regex2((String) this.bypassList.get_Item(i));
			}
		} catch (ArgumentException2 ex) {
			// A pattern Regex2 rejects makes the whole check report not bypassed.
			return false;
		}

		return true;
	}

	/**
	 * Builds each pattern once and discards it, only so that a rejected pattern fails here; a null
	 * list builds nothing.
	 */
	void compileBypassList() {
		if (this.bypassList == null) {
			return;
		}

		for (int i = 0; i < this.bypassList.size(); i++) {
			new Regex2((String) this.bypassList.get_Item(i));
		}
	}
}
