/*
 * Base request type with a static registry mapping lower-cased scheme prefixes to XPathNode
 * creators, seeded so http and https share one creator, plus file and ftp. create and
 * createRequest resolve a uri's scheme to the creator with the longest matching prefix, which
 * builds the concrete request. Almost every instance member throws NotSupportedException2 through
 * notImplemented, so subclasses must override what they support. A default proxy is derived from
 * the Java platform ProxySelector and cached for later callers.
 */
package com.belvovio.viewer.internal.ported.dotnet.system.framework.net;

import com.belvovio.viewer.internal.ported.dotnet.system.collections.IDictionaryEnumerator;
import com.belvovio.viewer.internal.ported.dotnet.system.collections.specialized.ArchiveException;
import com.belvovio.viewer.internal.ported.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.ported.dotnet.system.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.ported.dotnet.system.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.ported.dotnet.system.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.ported.dotnet.system.framework.serialization.ANSI_ENCODING;
import com.belvovio.viewer.internal.ported.dotnet.system.framework.serialization.AdaptiveResampler;
import com.belvovio.viewer.internal.ported.dotnet.system.framework.serialization.StreamingContext;
import com.belvovio.viewer.internal.arrays2.AsyncInvoker;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UriScheme;
import com.belvovio.viewer.internal.arrays2.ValueSource;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.List;

@ReflectedAttribute
public abstract class WebRequest implements AdaptiveResampler {
	/**
	 * Registry shared across threads; registerPrefix locks on its sync root while checking and
	 * adding.
	 */
	static ArchiveException prefixCreators = new ArchiveException();
	static boolean proxyResolved;
	static CaretAnnotation defaultProxy;
	/**
	 * Guards creation of defaultProxy.
	 */
	static final Object lock = new Object();

	static {
		// Register HTTP by default
		ColorHolder creator = new ColorHolder();
		// Runs when the class loads, so create finds these schemes without setup; a later
		// registerPrefix for the same prefix returns false.
		registerPrefix("http", creator);
		registerPrefix("https", creator);

		registerPrefix("file", new LongHash());
		registerPrefix("ftp", new ByteRecord());
	}

	protected WebRequest() {
	}

	/**
	 * Returns rather than throws, so each caller writes throw notImplemented() and the compiler
	 * sees the method end there.
	 */
	static InvalidStateException notImplemented() {
		return new NotSupportedException2("This method must be implemented in derived classes");
	}

	public long getContentLength() {
		throw notImplemented();
	}

	public bitsPerPixel getCredentials() {
		throw notImplemented();
	}

	public void setCredentials(bitsPerPixel value) {
		throw notImplemented();
	}

	public AbstractTextWalker getCachePolicy() {
		throw notImplemented();
	}

	public String getMethod() {
		throw notImplemented();
	}

	public void setMethod(String value) {
		throw notImplemented();
	}

	public CaretAnnotation getProxy() {
		throw notImplemented();
	}

	public void setProxy(CaretAnnotation value) {
		throw notImplemented();
	}

	public UriScheme getRequestUri() {
		throw notImplemented();
	}

	/**
	 * Creates the default proxy under the lock the first time it is missing; later calls return
	 * the cached instance.
	 */
	public static CaretAnnotation getDefaultProxy() {
		if (!proxyResolved) {
			synchronized (lock) {
				if (defaultProxy == null) {
					defaultProxy = createDefaultProxy();
				}
			}
		}

		return defaultProxy;
	}

	static CaretAnnotation createDefaultProxy() {
		return getSystemProxy();
	}

	public void abort() {
		throw notImplemented();
	}

	public ValueSource getResponse(AsyncInvoker invoker, Object state) {
		throw notImplemented();
	}

	/**
	 * A null string throws; otherwise parsing is left to UriScheme and the result goes through
	 * createRequest.
	 */
	public static WebRequest create(String requestUriString) {
		if (requestUriString == null) {
			throw new ArgumentNullException("requestUriString");
		}

		return createRequest(new UriScheme(requestUriString));
	}

	public static WebRequest createRequest(UriScheme requestUri) {
		if (requestUri == null) {
			throw new ArgumentNullException("requestUri");
		}

		// findCreator throws FontFormatException2 when no registered prefix matches the scheme.
		return findCreator(requestUri.getScheme()).createRequest(requestUri);
	}

	public AutoShape2 getRequestStream(ValueSource ar) {
		throw notImplemented();
	}

	public AutoShape2 getResponseStream() {
		throw notImplemented();
	}

	public static CaretAnnotation getSystemProxy() {
		ProxySelector.getDefault();

		try {
			// Asks the platform selector which proxy it would use for a sample http address; the
			// address is only a probe.
			List<Proxy> proxyList = ProxySelector.getDefault().select(new URI("http://google.com/"));

			Proxy proxy = null;

			// Takes the first entry that has an address; a direct entry has none and is skipped.
			for (Proxy p : proxyList) {
				if (p.address() != null) {
					proxy = p;
					break;
				}
			}

			if (proxy != null) {
				InetSocketAddress addr = (InetSocketAddress) proxy.address();
				// Keeps only host and port; the proxy is addressed as http whatever type the
				// selector reported.
				WebProxy proxyInfo = new WebProxy(addr.getHostName(), addr.getPort());
				return proxyInfo;
			}

		} catch (Exception ex) {
		}

		// Reached when no entry has an address or the lookup throws, e.g. on a failed cast, giving
		// a proxy that bypasses everything.
		return ProxyFactory.createNoProxy();
	}

	@Override
	public void getObjectData(ANSI_ENCODING info, StreamingContext context) {
		throw notImplemented();
	}

	/**
	 * Prefixes are stored lower-cased under the invariant culture, so "HTTP" and "http" collide;
	 * the first registration wins and a duplicate returns false without replacing it.
	 */
	public static boolean registerPrefix(String prefix, XPathNode creator) {
		if (prefix == null) {
			throw new ArgumentNullException("prefix");
		}

		if (creator == null) {
			throw new ArgumentNullException("creator");
		}

		synchronized (prefixCreators.getSyncRoot()) {
			prefix = StringUtil.toLower(prefix, CultureInfo2.getInvariantCulture());
			if (prefixCreators.contains(prefix)) {
				return false;
			}
			prefixCreators.addItem(prefix, creator);
		}

		return true;
	}

	// Picks the creator registered under the longest prefix of the given scheme.
	private static XPathNode findCreator(String uri) {
		int max = -1;
		XPathNode target = null;
		uri = StringUtil.toLower(uri, CultureInfo2.getInvariantCulture());
		IDictionaryEnumerator e = prefixCreators.getEntryEnumerator();
		while (e.hasNext()) {
			String key = TypeUtil.cast(e.getKey(), String.class);
			// A key no longer than the best match so far cannot win, so it is skipped before the
			// prefix test.
			if (key.length() <= max) {
				continue;
			}

			// Example: for scheme "https", "http" matches with length 4 and "https" with 5, so
			// "https" wins whatever order the entries come in.
			if (StringUtil.startsWith(uri, key)) {
				max = key.length();
				target = (XPathNode) e.getValue();
			}
		}

		if (target == null) {
			throw new FontFormatException2(uri);
		}
		return target;
	}
}
