/*
 * A brush of one solid color: it keeps its own Color2, filled through copyTo, and hands an AWT
 * Paint built from it to the Brush2 base. The package-visible modifiable flag, cleared by
 * SystemBrushes for its shared brushes, makes setColor and setModified(true) throw, while
 * deepClone and copyAsMutable return new brushes that start modifiable.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

import java.awt.Paint;

public final class SolidBrush2 extends Brush2
{
    boolean modifiable = true;
    private final Color2 color = new Color2();

    @Override
    protected Paint getPaint()
    {
        return color.toPaint();
    }

    public SolidBrush2( Color2 color )
    {
        color.copyTo( this.color );
    }

    public Color2 getColor()
    {
        // Returns the held instance, not a copy, so edits made through it skip the modifiable
        // check.
        return color;
    }

    public void setColor( Color2 value )
    {
        if ( this.modifiable )
        {
            value.copyTo( this.color );
        }
        else
        {
            throw new ArgumentException( "This SolidBrush object can't be modified." );
        }
    }

    @Override
    public Object deepClone()
    {
        if ( this.isImmutable() )
            throw new ArgumentException( "Parameter is invalid." );
        Color2 clonedColor = this.color.copy();
        clonedColor.name = StringUtils
                .format( "{0:x}", new Object[] { clonedColor
                        .getArgb() } );
        SolidBrush2 result = new SolidBrush2( clonedColor );
        return result;
    }

    public SolidBrush2 copyAsMutable()
    {
        if ( isImmutable() )
            throw new ArgumentException( "Parameter is invalid." );
        return new SolidBrush2( color.copy() );
    }

    @Override
    protected void setModified( boolean value )
    {
        // Only a request to mark the brush as modified is refused; setModified(false) still
        // notifies.
        if ( !modifiable && value )
        {
            throw new ArgumentException( "This SolidBrush object can't be modified." );
        }
        else
        {
            notifyChanged();
        }
    }
}
