/*
 * Base for protocol requests: the static part maps URI scheme prefixes to RequestCreator factories
 * and finds the system proxy, while every instance method throws NotImplementedException2 until a
 * subclass overrides it. createFromString and createFromUri normalize the scheme, pick the creator
 * with the longest matching prefix and let it build the request. The class initializer registers
 * http and https to one shared HttpCreator, plus file and ftp.
 */
package com.belvovio.viewer.internal.core.platform.dotnet.system.net;

import com.belvovio.viewer.internal.core.platform.dotnet.system.registry.CreatorRegistry;
import com.belvovio.viewer.internal.c.a.a.c.misc.ActionBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.IValueSource;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.core.platform.dotnet.system.misc.Uri;
import com.belvovio.viewer.internal.core.platform.dotnet.system.serialization.RequestSender;
import com.belvovio.viewer.internal.c.a.a.c.serialization.SerializedObject;
import com.belvovio.viewer.internal.c.a.a.c.serialization.ValueHolder;
import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.core.platform.dotnet.system.collections.EntryEnumerator;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.ExceptionBase;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.List;

@ArrayMarker
public abstract class WebRequest implements RequestSender {

	/**
	 * Maps normalized prefixes to creators; registerCreator adds entries under its sync root.
	 */
	static CreatorRegistry registry = new CreatorRegistry();
	static boolean proxyLoaded;
	static WebProxy defaultProxy;
	static final Object proxyLock = new Object();

	static {
		HttpCreator creator = new HttpCreator();
		registerCreator("http", creator);
		registerCreator("https", creator);
		registerCreator("file", new FileCreator());
		registerCreator("ftp", new FtpCreator());
	}

	protected WebRequest() {
	}

	static ExceptionBase notImplemented() {
		return new NotImplementedException2("This method must be implemented in derived classes");
	}

	public long getTimeout() {
		throw notImplemented();
	}

	public Credentials getCredentials() {
		throw notImplemented();
	}

	public void setCredentials(Credentials value) {
		throw notImplemented();
	}

	public WebHeaders getHeaders() {
		throw notImplemented();
	}

	public String getMethod() {
		throw notImplemented();
	}

	public void setMethod(String value) {
		throw notImplemented();
	}

	public WebProxy getProxy() {
		throw notImplemented();
	}

	public void setProxy(WebProxy value) {
		throw notImplemented();
	}

	public Uri getUri() {
		throw notImplemented();
	}

	/**
	 * The proxy is loaded lazily under proxyLock; once defaultProxy is non-null, later calls keep
	 * returning the same instance.
	 */
	public static WebProxy getDefaultProxy() {
		if (!proxyLoaded) {
			synchronized (proxyLock) {
				if (defaultProxy == null) {
					defaultProxy = loadDefaultProxy();
				}
			}
		}
		return defaultProxy;
	}

	static WebProxy loadDefaultProxy() {
		return detectSystemProxy();
	}

	public void abort() {
		throw notImplemented();
	}

	public IValueSource beginRequest(ActionBase callback, Object state) {
		throw notImplemented();
	}

	public static WebRequest createFromString(String requestUriString) {
		if (requestUriString == null) {
			throw new ArgumentNullException2("requestUriString");
		}
		// A null string is rejected here; anything else goes through the Uri constructor before
		// the creator lookup.
		return createFromUri(new Uri(requestUriString));
	}

	public static WebRequest createFromUri(Uri requestUri) {
		if (requestUri == null) {
			throw new ArgumentNullException2("requestUri");
		}
		// The scheme, not the full URI, selects the creator, which then receives the whole Uri.
		return findCreator(requestUri.getScheme()).createRequest(requestUri);
	}

	public WebResponse getResponseAsync(IValueSource state) {
		throw notImplemented();
	}

	public WebResponse getResponse() {
		throw notImplemented();
	}

	/**
	 * Asks the default ProxySelector which proxies apply to a fixed http URI and uses the first
	 * one with an address, building a HostProxy from its host name and port. With none, or on any
	 * exception, it falls back to a NoProxy.
	 */
	public static WebProxy detectSystemProxy() {
		ProxySelector.getDefault();

		try {
			List<Proxy> proxies = ProxySelector.getDefault().select(new URI("http://google.com/"));
			Proxy selected = null;
			for (Proxy proxy : proxies)
				if (proxy.address() != null) {
					selected = proxy;
					break;
				}
			if (selected != null) {
				return new HostProxy(((InetSocketAddress)selected.address()).getHostName(),
						((InetSocketAddress)selected.address()).getPort());

			}
			return WebProxies.createNullProxy();
		} catch (Exception e) {
			return WebProxies.createNullProxy();
		}
	}

	public void sendRequest(SerializedObject data, ValueHolder response) {
		throw notImplemented();
	}

	/**
	 * The first registration of a normalized prefix wins; a later one with the same prefix is
	 * ignored and returns false.
	 */
	public static boolean registerCreator(String prefix, RequestCreator creator) {
		if (prefix == null) {
			throw new ArgumentNullException2("prefix");
		}
		if (creator == null) {
			throw new ArgumentNullException2("creator");
		}
		synchronized (registry.getSyncRoot()) {
			String normalized = StringUtils.normalize(prefix, Culture.getInvariant());
			if (registry.hasKey(normalized)) {
				return false;
			}
			registry.add2(normalized, creator);
			return true;
		}
	}

	// Picks the creator with the longest registered prefix matching the scheme
	private static RequestCreator findCreator(String input) {
		// Keys no longer than the best match so far are skipped, so the result doesn't depend on
		// enumeration order: for scheme https both http and https match, and https wins with
		// length 5 over 4. No match throws NotSupportedException2 naming the scheme.
		int length = -1;
		RequestCreator creator = null;
		String scheme = StringUtils.normalize(input, Culture.getInvariant());
		EntryEnumerator it = registry.entryEnumerator();
		while (it.hasNext()) {
			String key = CharFactory.cast(it.getKey(), String.class);
			if (key.length() <= length) {
				continue;
			}
			if (StringUtils.startsWith(scheme, key)) {
				length = key.length();
				creator = (RequestCreator)it.getValue();
			}
		}
		if (creator == null) {
			throw new NotSupportedException2(scheme);
		}
		return creator;
	}
}
