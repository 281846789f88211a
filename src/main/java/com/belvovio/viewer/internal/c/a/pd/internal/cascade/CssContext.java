/*
 * Carries what CSS processing needs from a browsing context: the document, a location string, a
 * mode number and a base URL. It resolves relative URLs against that base through the document's
 * network service. The service and the default base URL both come from Lazy factories, so neither
 * lookup runs in the constructor. resolveContext derives a child context whose base is a URL
 * resolved against the current one, with the same document, location and mode.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cascade;

import com.belvovio.viewer.internal.c.a.pd.internal.functional.Func0;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Lazy;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.html.services.DeviceInformation;
import com.belvovio.viewer.internal.html.services.INetworkService;
import com.belvovio.viewer.internal.c.a.pd.internal.parsing.NameIndex;

public class CssContext {
	private Lazy<INetworkService> networkService;
	private static final NameIndex publicId = new NameIndex("-//W3C//DTD HTML 4.01//EN");
	private Lazy<Url> baseUrl;
	private BrowsingContext document;
	private int mode;
	private String baseLocation;

	/**
	 * Runs the public constructor first, then replaces its document-derived base URL factory with
	 * one that returns the given url.
	 */
	private CssContext(BrowsingContext document, Url url, String baseLocation, int mode) {
		this(document, baseLocation, mode);
		
		this.baseUrl = new Lazy<Url>(new Func0() {
			public Url createUrl() {
				return url;
			}

			@Override
			public Object invoke() {
				return createUrl();
			}
		});
	}

	public CssContext(BrowsingContext document, String baseLocation, int mode) {
		setDocument(document);
		setBaseLocation(baseLocation);
		setMode(mode);
		
		networkService = new Lazy<INetworkService>(new Func0() {
			public INetworkService createService() {
				return document.getService(INetworkService.class);
			}

			@Override
			public Object invoke() {
				return createService();
			}
		});
		
		// By default the base comes from the active document's base URI, which is read when the
		// factory runs rather than when the context is built.
		baseUrl = new Lazy<Url>(new Func0() {
			public Url createUrl() {
				return new Url(document.getActiveDocument().getBaseURI());
			}

			@Override
			public Object invoke() {
				return createUrl();
			}
		});
	}

	public CssContext resolveContext(String baseLocation) {
		return new CssContext(getDocument(), resolveUrl(baseLocation), getBaseLocation(), getMode());
	}

	public BrowsingContext getDocument() {
		return document;
	}

	private void setDocument(BrowsingContext value) {
		document = value;
	}

	public int getMode() {
		return mode;
	}

	private void setMode(int value) {
		mode = value;
	}

	public String getBaseLocation() {
		return baseLocation;
	}

	private void setBaseLocation(String value) {
		baseLocation = value;
	}

	public Url getBaseUrl() {
		return baseUrl.getValue();
	}

	public DeviceInformation getDeviceInformation() {
		return getDocument().getDeviceInformation();
	}

	public Url resolveUrl(String url) {
		return resolve(getBaseUrl(), url);
	}

	public Url resolve(Url baseUrl, String url) {
		return getNetworkService().getUrlResolver().resolve(baseUrl, url);
	}

	/**
	 * True unless the active document's quirks mode value is exactly 1.
	 */
	public boolean isStandardsMode() {
		return getDocument().getActiveDocument().getQuirksMode() != 1;
	}

	private INetworkService getNetworkService() {
		return networkService.getValue();
	}

}
