/*
 * Reads the plane-surface fields that follow the base solid fields. The extruded, lofted and swept
 * writers call this first and then read their own data after it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.entities2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPlaneSurface;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.entities.AcisSolid3DObject;

public class PlaneSurfaceWriter extends AcisSolid3DObject {
	private CadPlaneSurface planeSurface;

	@Override
	public boolean readFields() {
		// If the base read fails, none of the three plane-surface values are set.
		if (!super.readFields())
			return false;

		// Reads three bit shorts in a fixed order: modeler format version, then the U isoline
		// count, then the V isoline count.
		this.planeSurface.setModelerFormatVersion(this.readBitShort());
		this.planeSurface.setCountIsolinesU(this.readBitShort());
		this.planeSurface.setCountIsolinesV(this.readBitShort());

		return true;
	}

	public PlaneSurfaceWriter(CadPlaneSurface planeSurface, int bit, DrawingHeader header) {
		super(planeSurface, bit, header);
		this.planeSurface = planeSurface;
	}
}
