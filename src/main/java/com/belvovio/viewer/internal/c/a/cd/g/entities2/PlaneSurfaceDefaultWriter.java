/*
 * Binds a CadPlaneSurface to PlaneSurfaceWriter, passing the surface, bit value and drawing header
 * straight through with no extra behavior.
 */
package com.belvovio.viewer.internal.c.a.cd.g.entities2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPlaneSurface;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class PlaneSurfaceDefaultWriter extends PlaneSurfaceWriter {
	public PlaneSurfaceDefaultWriter(CadPlaneSurface surface, int bit, DrawingHeader header) {
		super(surface, bit, header);
	}
}
