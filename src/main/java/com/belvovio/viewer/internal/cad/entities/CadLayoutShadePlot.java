/*
 * Layout variant that fills three hooks of CadLayoutBase: a plot-flag bit that is read and dropped
 * and written as false, then mode, resolution level and custom DPI as bit shorts, and a bit long
 * after the extents that is read and dropped and written as 0.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadShadePlotMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadShadePlotResolutionLevel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class CadLayoutShadePlot extends CadLayoutBase
{
    public CadLayoutShadePlot( CadLayout viewer, int type, DrawingHeader header )
    {
        super( viewer, type, header );
    }

    @Override
    protected void readPlotFlags()
    {
        readBit();
    }

    @Override
    protected void writePlotFlags()
    {
        streamHelper.writeBit( false );
    }
 
    @Override
    protected void readShadePlot()
    {
        // Mode and resolution are stored as enum ordinals, so a stored 2 picks the third declared
        // constant, and writeShadePlot gives back the same number through ordinal().
        getLayout().setShadePlotMode( CadShadePlotMode.values()[ readBitShort() ] );
        getLayout().setShadePlotResolutionLevel( CadShadePlotResolutionLevel.values()[readBitShort()] );
        getLayout().setShadePlotCustomDpi( readBitShort() );
    }
    
    @Override
    protected void writeShadePlot()
    { 
        streamHelper.writeBitShort( (short)getLayout().getShadePlotMode().ordinal() );
        streamHelper.writeBitShort( (short)getLayout().getShadePlotResolutionLevel().ordinal() );
        streamHelper.writeBitShort( getLayout().getShadePlotCustomDpi() );
    }
    
    @Override
    protected void readExtents()
    {
        readBitLong();
    }
    
    @Override
    protected void writeExtents()
    {
        streamHelper.writeBitLong( 0 );
    }
}
