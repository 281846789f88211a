/*
 * Writes a leader like TextLeaderWriter but with writeTextDimensions emptied. As a result, the two
 * doubles that would sit between the optional point and the hook-line flag are left out of the
 * record.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLeader;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class BlankTextLeaderWriter extends TextLeaderWriter
{

    public BlankTextLeaderWriter(BitBuffer stream, CadLeader entity, DrawingHeader header)
    {
        super(stream, entity, header);
    }

    /**
     * With nothing written here, the hook-line flag follows the optional point directly, because
     * SimpleLeaderWriter also leaves the first optional block empty.
     */
    @Override
    protected void writeTextDimensions()
    {
        // do nothing
    }
}
