/*
 * Keeps render settings in an inherited keyed store, using integer keys from 3010 to 3900, and
 * supplies a shared static defaults instance through getDefaultSettings. Typed getters and setters
 * wrap fetchValue, getValue and setValue for each key, including eight BorderInfo entries and one
 * LayoutStyle. Render-mode writes go either to this object or to a Revision session's properties,
 * depending on the session id. getRootSettings and getWritableSettings choose between the
 * session's copy and this object. The PropertyAccessor methods delegate directly to the inherited
 * store operations.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.SimpleMap;

final class RenderSettings5 extends CachedObjectStore implements PropertyAccessor
{
    /**
     * Shared through getDefaultSettings and getDefaultValue. The static block gives zero to 3010
     * and to 3030 through 3100, AUTO to 3020, TRUE to 3180, FALSE to 3190 and 3220, a fresh
     * BorderInfo or LayoutStyle to the object keys, and 1 to 3900.
     */
    private static RenderSettings5 defaults;

    // Maps slot numbers to the keys of the border values copied by copyInto.
    static SimpleMap<Integer, Integer> textureSlotMap = new SimpleMap<Integer, Integer>();

    /**
     * Holds the same eight keys that receive a BorderInfo default, in a different order;
     * textureSlotMap covers only six of them and leaves out 3200 and 3210.
     */
    static int[] optionKeys = { 3120, 3140, 3110, 3130, 3210, 3200, 3150, 3160 };

    static
    {
        defaults = new RenderSettings5();
        
        defaults.putValue( 3010, Integer.valueOf( 0 ) );
        defaults.putValue( 3020, PreferredWidth.AUTO );
        defaults.putValue( 3030, Integer.valueOf( 0 ) );
        defaults.putValue( 3040, Integer.valueOf( 0 ) );
        defaults.putValue( 3050, Integer.valueOf( 0 ) );
        defaults.putValue( 3060, Integer.valueOf( 0 ) );
        defaults.putValue( 3070, Integer.valueOf( 0 ) );
        defaults.putValue( 3080, Integer.valueOf( 0 ) );
        defaults.putValue( 3090, Integer.valueOf( 0 ) );
        defaults.putValue( 3100, Integer.valueOf( 0 ) );
        defaults.putValue( 3180, Boolean.TRUE );
        defaults.putValue( 3220, Boolean.FALSE );
        defaults.putValue( 3190, Boolean.FALSE );
        defaults.putValue( 3110, new BorderInfo() );
        defaults.putValue( 3120, new BorderInfo() );
        defaults.putValue( 3130, new BorderInfo() );
        defaults.putValue( 3140, new BorderInfo() );
        defaults.putValue( 3150, new BorderInfo() );
        defaults.putValue( 3160, new BorderInfo() );
        defaults.putValue( 3200, new BorderInfo() );
        defaults.putValue( 3210, new BorderInfo() );
        defaults.putValue( 3170, new LayoutStyle() );
        defaults.putValue( 3900, Integer.valueOf( 1 ) );

        textureSlotMap.put( 3, 3110 );
        textureSlotMap.put( 1, 3120 );
        textureSlotMap.put( 0, 3130 );
        textureSlotMap.put( 2, 3140 );
        textureSlotMap.put( 6, 3150 );
        textureSlotMap.put( 7, 3160 );
    }

    /**
     * Makes the target's six slot-mapped border keys mirror this object's. A key present here
     * reaches the target as a new BorderInfo filled by copyFrom, so the two objects never hold the
     * same BorderInfo instance; a key absent here is removed from the target. Keys 3200 and 3210
     * are not in the map, so they stay as they are.
     */
    final void copyInto( RenderSettings5 target )
    {
        for ( int ndx : textureSlotMap.values() )
        {
            if ( containsKey( ndx ) )
            {
                BorderInfo border = new BorderInfo();
                border.copyFrom( (BorderInfo) get( ndx ) );
                target.set( ndx, border );
            }
            else
            {
                target.remove( ndx );
            }
        }
    }

    /**
     * Fills in the unit scale only when it is zero or less and the layout is not compact, and
     * returns true only in that case. A pixel page size that has a value supplies the scale;
     * anything else, including null from getValue, gives 1440. For example, scale 0, both modes 0
     * and a non-pixel page size give 1440 and return true.
     */
    final boolean applyDefaultPageSize()
    {
        PreferredWidth pageSize = (PreferredWidth) getValue( 3020 );

        if ( getUnitScale() <= 0 && !isCompactLayout() )
        {
            if ( pageSize != null && pageSize.isPixels() && pageSize.hasValue() )
            {
                setUnitScale( pageSize.getPixelValue() );
            }
            else
            {
                setUnitScale( 1440 );
            }
            return true;
        }

        return false;
    }

    /**
     * Stores the page size first, then overwrites the unit scale only when the size is in pixels.
     * A null argument reaches setPageSetting and then throws NullPointerException at isPixels.
     */
    final void setPageSettings( PreferredWidth pageSize )
    {
        setPageSetting( pageSize );

        if ( pageSize.isPixels() )
        {
            setUnitScale( pageSize.getPixelValue() );
        }
    }

    /**
     * The cast unboxes the result, so a null lookup throws NullPointerException; the same holds
     * for the other int and boolean getters here.
     */
    final int getUnitScale()
    {
        return (Integer) fetchValue( 3010 );
    }

    final void setUnitScale( int zoomValue )
    {
        setValue( 3010, zoomValue );
    }

    final PreferredWidth getPageSetting()
    {
        return (PreferredWidth) fetchValue( 3020 );
    }

    final void setPageSetting( PreferredWidth pageSize )
    {
        setValue( 3020, pageSize );
    }

    final int getCoordinateMode()
    {
        return (Integer) fetchValue( 3040 );
    }

    final void setCoordinateMode( int mode )
    {
        setValue( 3040, mode );
    }

    final int getRenderMode()
    {
        return (Integer) fetchValue( 3030 );
    }

    final void setRenderMode( int mode )
    {
        setValue( 3030, mode );
    }

    /**
     * With sessionId 0, the value goes to this object's 3030 key. If a session exists whose
     * properties lack 3030, the current value is first copied there with copyValueTo. Any other
     * sessionId returns early when the value from getFromCacheOrSource already equals the new one.
     * Otherwise it creates an empty Revision session if none exists and writes 3030 only into that
     * session's properties.
     */
    final void setRenderOption( int option, Object value, int sessionId )
    {
        if ( sessionId == 0 )
        {
            if ( getSession() != null && !getSession().getRevProperties().containsKey( 3030 ) )
            {
                copyValueTo( getSession().getRevProperties(), 3030 );
            }
            setValue( 3030, value );
        }
        else
        {
            Object mode = getFromCacheOrSource( 3030, sessionId );
            if ( ArchiveUtil.areEqual( mode, value ) )
            {
                return;
            }

            if ( getSession() == null )
            {
                setSession( new Revision( new RenderSettings5(), "", FixedDecimal.getDefault() ) );
            }

            getSession().getRevProperties().setValue( 3030, value );
        }
    }

    /**
     * True when either the coordinate mode or the render mode is 2; in that case
     * applyDefaultPageSize leaves the unit scale alone.
     */
    final boolean isCompactLayout()
    {
        return getCoordinateMode() == 2 || getRenderMode() == 2;
    }

    final int getDepthBuffer()
    {
        return (Integer) fetchValue( 3050 );
    }

    final int getLineWidth()
    {
        return (Integer) fetchValue( 3060 );
    }

    final void setLineWidth( int fixedWidth )
    {
        setValue( 3060, fixedWidth );
    }

    final boolean isSmoothing()
    {
        return (Boolean) fetchValue( 3190 );
    }

    final boolean isCulling()
    {
        return (Boolean) fetchValue( 3220 );
    }

    final void setCulling( boolean culling )
    {
        setValue( 3220, culling );
    }

    final boolean isLighting()
    {
        return (Boolean) fetchValue( 3180 );
    }

    final int getStencilSize()
    {
        return (Integer) fetchValue( 3070 );
    }

    final int getDepthSize()
    {
        return (Integer) fetchValue( 3080 );
    }

    final int getAlphaSize()
    {
        return (Integer) fetchValue( 3090 );
    }

    final int getSamples()
    {
        return (Integer) fetchValue( 3100 );
    }

    final BorderInfo getLightA()
    {
        return (BorderInfo) getValue( 3110 );
    }

    final void setLightA( BorderInfo border )
    {
        setValue( 3110, border );
    }

    final BorderInfo getLightB()
    {
        return (BorderInfo) getValue( 3130 );
    }

    final void setLightB( BorderInfo border )
    {
        setValue( 3130, border );
    }

    final BorderInfo getLightC()
    {
        return (BorderInfo) getValue( 3120 );
    }

    final void setLightC( BorderInfo border )
    {
        setValue( 3120, border );
    }

    final BorderInfo getLightD()
    {
        return (BorderInfo) getValue( 3140 );
    }

    final void setLightD( BorderInfo border )
    {
        setValue( 3140, border );
    }

    final BorderInfo getLightE()
    {
        return (BorderInfo) getValue( 3150 );
    }

    final void setLightE( BorderInfo border )
    {
        setValue( 3150, border );
    }

    final BorderInfo getLightF()
    {
        return (BorderInfo) getValue( 3160 );
    }

    final void setLightF( BorderInfo border )
    {
        setValue( 3160, border );
    }

    final BorderInfo getLightG()
    {
        return (BorderInfo) getValue( 3200 );
    }

    final BorderInfo getLightH()
    {
        return (BorderInfo) getValue( 3210 );
    }

    final LayoutStyle getShading()
    {
        return (LayoutStyle) getValue( 3170 );
    }

    final void setShading( LayoutStyle style )
    {
        setValue( 3170, style );
    }

    /**
     * When a revision exists, returns the session's property object cast to RenderSettings5;
     * otherwise returns this object.
     */
    final RenderSettings5 getRootSettings()
    {
        if ( hasRevision() )
        {
            return (RenderSettings5) getSession().getRevProperties();
        }
        else
        {
            return this;
        }
    }

    /**
     * Without a revision, this object itself is returned. With one, the method returns a clone
     * from createClone after calling detachRevision on it, so callers must work on the returned
     * object rather than on this.
     */
    final RenderSettings5 getWritableSettings()
    {
        if ( !hasRevision() )
        {
            return this;
        }
        else
        {
            RenderSettings5 settings = this;
            settings = (RenderSettings5) createClone();
            settings.detachRevision();
            return settings;
        }
    }

    final int getMaxThreads()
    {
        return (Integer) fetchValue( 3900 );
    }

    final void setMaxThreads( int maxThreads )
    {
        setValue( 3900, maxThreads );
    }
    
    @Override
    protected final Disposable getDefaultSettings()
    {
        return defaults;
    }

    /**
     * Reads from the shared defaults instance, not from any instance's own settings.
     */
    static Object getDefaultValue( int key )
    {
        return defaults.fetchValue( key );
    }

    /**
     * These PropertyAccessor methods forward one to one to the inherited getValue, fetchValue,
     * resolveValue, setValue and clear.
     */
    @Override
    public final Object getProperty( int key )
    {
        return super.getValue( key );
    }

    @Override
    public final Object fetchProperty( int key )
    {
        return super.fetchValue( key );
    }

    @Override
    public final Object resolveProperty( int key )
    {
        return super.resolveValue( key );
    }

    @Override
    public final void setProperty( int key, Object value )
    {
        super.setValue( key, value );
    }

    @Override
    public final void clearProperties()
    {
        super.clear();
    }
}
