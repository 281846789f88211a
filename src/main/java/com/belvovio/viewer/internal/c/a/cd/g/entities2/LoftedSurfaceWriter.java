/*
 * Reads and writes a lofted surface's extra data after the plane-surface fields: sixteen doubles,
 * kept in the list that parseAcisData returns.
 */
package com.belvovio.viewer.internal.c.a.cd.g.entities2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLoftedSurface;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.system.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class LoftedSurfaceWriter extends PlaneSurfaceWriter {
	private CadLoftedSurface loftedSurface;

	@Override
	public boolean readFields() {
		if (!super.readFields())
			return false;

		// Each call reads exactly 16 values and appends them to the list. The list is never
		// cleared here, so each further call adds another 16.
		for (int i = 0; i < 16; i++)
			this.loftedSurface.parseAcisData().addItem(this.readDouble());

		return true;
	}

	@Override
	protected boolean writesExtraData(BitBuffer builder) {
		if (!super.writesExtraData(builder))
			return false;

		// Writes every list element in iteration order, unboxing each one to a double, so the
		// number of values written is the list size rather than a fixed 16.
		Iterator iterator = this.loftedSurface.parseAcisData().iterator();
		try {
			while (iterator.hasNext()) {
				final double value = TypeHelper.unbox(iterator.next(), double.class).doubleValue();
				this.bitWriter.writeDouble(value);
			}
		} finally {
			// The iterator is disposed when it implements Disposable, even if writing throws.
			if (TypeHelper.is(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		return true;
	}

	public LoftedSurfaceWriter(CadLoftedSurface loftedSurface, int bit, DrawingHeader header) {
		super(loftedSurface, bit, header);
		this.loftedSurface = loftedSurface;
	}
}
