/*
 * Viewport writer whose initDefaults hook writes one zero byte, placed after the xdata and before
 * the zero modular int.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class ViewportEntityDefault extends ViewportEntity
{
	public ViewportEntityDefault(BitBuffer objectStream, CadViewport initializer, DrawingHeader header)
	{
		super(objectStream, initializer, header);
	}

	@Override
	protected void initDefaults()
	{
		writeByte((byte)0);
	}
}
