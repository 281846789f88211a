/*
 * Adds no behavior to DbColor; its constructor only forwards the color, common flags and header.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDbColor;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class DbColorWithIndex extends DbColor
{
	public DbColorWithIndex(CadDbColor dbColor, int commonFlags, DrawingHeader header) {
        super(dbColor, commonFlags, header);
    }
}
