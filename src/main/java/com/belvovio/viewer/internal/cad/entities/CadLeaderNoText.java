/*
 * Leader variant that empties both text-width hooks, so neither read nor write carries the pair of
 * doubles that CadLeaderTextWidth handles.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLeader;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class CadLeaderNoText extends CadLeaderTextWidth
{
    public CadLeaderNoText( CadLeader leader, int type, DrawingHeader header )
    {
        super( leader, type, header );
    }
    
    @Override
    protected void writeColor() 
    { 
    }
    
    @Override
    protected void writeTextWidth() 
    { 
    }
}
