/*
 * Holds the working state of one request: an owner, a numeric state that cannot leave the aborted
 * value, and public fields for status, host, cache, streams, authentication and headers.
 */
package com.belvovio.viewer.internal.ported.dotnet.system.framework.net;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.arrays2.Version;

class RequestData {
	private LabelSize owner;

	public RequestData() {
		this.state = 0;
	}

	public RequestData(LabelSize owner) {
		this.setOwner(owner);
	}

	public LabelSize getOwner() {
		return this.owner;
	}

	public void setOwner(LabelSize value) {
		this.owner = value;
	}

	private int state;

	public int getState() {
		return this.state;
	}

	public void setState(int value) {
		// Locked on this so a concurrent setter cannot slip between the check and the write.
		synchronized (this) {
			// An aborted request cannot move to another state.
			if (this.state == 4 && value != 4) {
				throw new RenderState("Aborted", 6);
			}

			this.state = value;
		}
	}

	public int status;

	public String host;

	public AbstractTextWalker cache;

	public Version requestStream;

	public Version responseStream;

	public AsyncStream authentication;

	public String[] headers;
}
