/*
 * Credential object that answers every getCredential call with itself, whatever the uri and auth
 * type; its scheme, host and path getters fall back to StringUtil.DEFAULT_FONT when the field is
 * null.
 */
package com.belvovio.viewer.internal.ported.dotnet.system.framework.net;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UriScheme;

public class RequestOptions implements bitsPerPixel {

	private String scheme;
	private String host;
	private String path;

	public String getPath() {
		String result = this.path;
		// A null field becomes the shared default string, so callers never receive null.
		if (result == null) {
			result = StringUtil.DEFAULT_FONT;
		}

		return result;
	}

	public String getScheme() {
		String result = this.scheme;
		if (result == null) {
			result = StringUtil.DEFAULT_FONT;
		}

		return result;
	}

	public String getHost() {
		String result = this.host;
		if (result == null) {
			result = StringUtil.DEFAULT_FONT;
		}

		return result;
	}

	@Override
	public RequestOptions getCredential(UriScheme uri, String authType) {
		return this;
	}

}
