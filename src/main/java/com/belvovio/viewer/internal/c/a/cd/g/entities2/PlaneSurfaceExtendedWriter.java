/*
 * Plane-surface variant that rewinds the handle before reading, seeks to the handle before the
 * inherited beforeRead, and reads text with readString2. Writing and setText are inherited
 * unchanged.
 */
package com.belvovio.viewer.internal.c.a.cd.g.entities2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPlaneSurface;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class PlaneSurfaceExtendedWriter extends PlaneSurfaceDefaultWriter {
	@Override
	public void read() {
		this.rewindHandle();
		super.read();
	}

	@Override
	public String getText() {
		return this.readString2();
	}

	@Override
	protected void beforeRead() {
		this.seekToHandle();
		super.beforeRead();
	}

	public PlaneSurfaceExtendedWriter(CadPlaneSurface surface, int bit, DrawingHeader header) {
		super(surface, bit, header);
	}
}
