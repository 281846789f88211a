/*
 * Copies dimension data from a SurfaceEntity source onto the wrapped dimension and onto its
 * angular view. read and write are left empty, so the values come in through applyDimensionData.
 * The shared dimension gets the definition point, text location, type, block translation, text and
 * two angles, and angularDimension gets the four angular points.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2LineAngularDimension;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class CadAngularDimension2 extends AngularDimensionHandler implements ObjectVisitor
{
    public CadAngularDimension2( Cad2LineAngularDimension dimension, int type, DrawingHeader header )
    {
        super( dimension, type, header );
    }

    /**
     * Consumes nothing from the bit stream and does not call super, so a dimension handled here
     * gets its values from applyDimensionData.
     */
    @Override
    public void read()
    {
    }

    @Override
    public void write( BitBuffer writer )
    {
    }

    @Override
    public final void applyDimensionData( CadReferencedEntity source )
    {
        SurfaceEntity surface = TypeHelper.cast(source, SurfaceEntity.class);
        // When the cast gives null, the method returns without changing either dimension object.
        if ( surface != null )
        {
            dimension.setDefinitionPoint( surface.getFirstPoint() );
            dimension.setMiddleTextLocation( surface.getSecondPoint() );
            // Only the low 8 bits of the flag bits are kept before narrowing to short, so 0x1A3
            // becomes 0xA3 (163).
            dimension.setDimensionType( (short) ( surface.getFlagBits() & 0xFF ) );
            dimension.setBlockTranslationVector( surface.getThirdPoint() );
            dimension.setText( surface.getName22() );
            dimension.setHorizontalDirection( surface.getValueZ() );
            dimension.setTextRotationAngle( surface.getValueB() );
            // The remaining four points go to angularDimension, not to the shared dimension object
            // set above.
            angularDimension.setDefinitionPoint1( surface.getFourthPoint() );
            angularDimension.setDefinitionPoint2( surface.getFifthPoint() );
            angularDimension.setRadiusDefinitionPoint( surface.getSixthPoint() );
            angularDimension.setAngularArcDefinitionPoint( surface.getSeventhPoint() );
        }
    }
}
