/*
 * Binds a CadExtrudedSurface to ExtrudedSurfaceWriter, passing the surface, bit value and drawing
 * header through unchanged.
 */
package com.belvovio.viewer.internal.c.a.cd.g.entities2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadExtrudedSurface;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class ExtrudedSurfaceDefaultWriter extends ExtrudedSurfaceWriter {
	public ExtrudedSurfaceDefaultWriter(CadExtrudedSurface surface, int bit, DrawingHeader header) {
		super(surface, bit, header);
	}
}
