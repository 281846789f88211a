/*
 * Holds an image together with its current session, which RasterImage3 reads through getSession;
 * setSession replaces it with no checks.
 */
package com.belvovio.viewer.internal.imaging.raster3;

public class RasterImageOwner {
	private RasterImage3 owner;
	private RasterImageSession session;

	public RasterImageOwner(RasterImage3 image) {
		super();
		setOwner(image);
	}

	public final RasterImage3 getOwner() {
		return owner;
	}

	private void setOwner(RasterImage3 owner) {
		this.owner = owner;
	}

	public final RasterImageSession getSession() {
		return session;
	}

	public final void setSession(RasterImageSession session) {
		this.session = session;
	}
}
