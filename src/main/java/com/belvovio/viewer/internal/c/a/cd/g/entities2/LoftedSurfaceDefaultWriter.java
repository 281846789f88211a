/*
 * Binds a CadLoftedSurface to LoftedSurfaceWriter, forwarding the surface, bit value and drawing
 * header without changing any behavior.
 */
package com.belvovio.viewer.internal.c.a.cd.g.entities2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLoftedSurface;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class LoftedSurfaceDefaultWriter extends LoftedSurfaceWriter {
	public LoftedSurfaceDefaultWriter(CadLoftedSurface surface, int bit, DrawingHeader header) {
		super(surface, bit, header);
	}
}
