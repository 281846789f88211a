/*
 * Holds the mutable state of one authentication exchange: credentials, attempt count, target,
 * headers, request and response versions, a stream, options and an int state code.
 */
package com.belvovio.viewer.internal.core.platform.dotnet.system.net;

import com.belvovio.viewer.internal.c.a.a.c.misc.Version;
import com.belvovio.viewer.internal.core.platform.dotnet.system.web.ErrorCodeException;
import com.belvovio.viewer.internal.io.Stream2;

class AuthContext {

	private AuthCredentials credentials;
	public int attempts;
	public String target;
	public WebHeaders headers;
	public Version requestUri;
	public Version responseUri;
	public Stream2 stream;
	public String[] options;
	private int state;

	public AuthContext() {
		this.state = 0;
	}

	/**
	 * State starts at zero here as well, through the field default.
	 */
	public AuthContext(AuthCredentials credentials) {
		this.credentials = credentials;
	}

	public AuthCredentials getCredentials() {
		return credentials;
	}

	public void setCredentials(AuthCredentials value) {
		this.credentials = value;
	}

	public int getState() {
		return state;
	}

	/**
	 * The check and the write happen under this object's monitor, so a concurrent setter can't
	 * overwrite 4 between them.
	 */
	public void setState(int value) {
		synchronized (this) {
			// State 4 is final; leaving it is rejected
			if (state == 4 && value != 4) {
				throw new ErrorCodeException("Aborted", 6);
			}
			state = value;
		}
	}
}
