/*
 * Binds a CadSweptSurface to SweptSurfaceWriter, forwarding the surface, bit value and drawing
 * header without adding behavior.
 */
package com.belvovio.viewer.internal.c.a.cd.g.entities2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSweptSurface;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class SweptSurfaceDefaultWriter extends SweptSurfaceWriter {
	public SweptSurfaceDefaultWriter(CadSweptSurface surface, int bit, DrawingHeader header) {
		super(surface, bit, header);
	}
}
