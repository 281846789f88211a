/*
 * Reads and writes the extruded-surface fields that follow the plane-surface fields: a class ID as
 * a bit long, then a sweep vector as a 3D point.
 */
package com.belvovio.viewer.internal.c.a.cd.g.entities2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadExtrudedSurface;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class ExtrudedSurfaceWriter extends PlaneSurfaceWriter {
	private final CadExtrudedSurface extrudedSurface;

	@Override
	public boolean readFields() {
		// If the base read fails, this returns at once and the class ID and sweep vector stay
		// unchanged.
		if (!super.readFields())
			return false;
		this.getBitPosition();
		this.getHandle();
		this.extrudedSurface.setClassId(this.readBitLong());
		this.readPoint3D(this.extrudedSurface.getSweepVector());

		return true;
	}

	@Override
	protected boolean writesExtraData(BitBuffer builder) {
		// Writes the values in the same order that readFields reads them, so a change to one side
		// needs the matching change on the other.
		if (!super.writesExtraData(builder))
			return false;

		this.bitWriter.writeBitLong(this.extrudedSurface.getClassId());
		this.bitWriter.writePoint3D(this.extrudedSurface.getSweepVector());

		return true;
	}

	public ExtrudedSurfaceWriter(CadExtrudedSurface extrudedSurface, int bit, DrawingHeader header) {
		super(extrudedSurface, bit, header);
		this.extrudedSurface = extrudedSurface;
	}
}
