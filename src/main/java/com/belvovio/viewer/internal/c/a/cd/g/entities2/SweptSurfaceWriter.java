/*
 * Reads and writes two bit longs after the plane-surface fields and keeps only the second one, as
 * the swept entity ID.
 */
package com.belvovio.viewer.internal.c.a.cd.g.entities2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSweptSurface;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class SweptSurfaceWriter extends PlaneSurfaceWriter {
	private CadSweptSurface sweptSurface;

	@Override
	public boolean readFields() {
		if (!super.readFields())
			return false;

		// This first value is read only to move past it.
		this.readBitLong();
		this.sweptSurface.setSweptEntityId(this.readBitLong());

		return true;
	}

	@Override
	protected boolean writesExtraData(BitBuffer builder) {
		if (!super.writesExtraData(builder))
			return false;

		// A zero fills the slot of the skipped value, so whatever was read there is always written
		// back as 0.
		this.bitWriter.writeBitLong(0);
		this.bitWriter.writeBitLong(this.sweptSurface.getSweptEntityId());

		return true;
	}

	public SweptSurfaceWriter(CadSweptSurface sweptSurface, int bit, DrawingHeader header) {
		super(sweptSurface, bit, header);
		this.sweptSurface = sweptSurface;
	}
}
