package com.belvovio.viewer.internal.rendering.adapters;

import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PageElement;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.PageSettingsBase;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

/**
 * Implements adapter to convert CAD raster options to page element
 */
final class CadRasterOptionsAdapter extends PageElement
{
    /**
     * Initializes a new instance of the {@link CadRasterOptionsAdapter} class.
     *
     * @param cadRastrOpt CAD raster options to convert to page element.
     */
    public CadRasterOptionsAdapter(PageSettingsBase cadRastrOpt)
    {
        // Rejected up front. The background and secondary colors must also be non-null, since both
        // are read for their ARGB value.
        if (cadRastrOpt == null)
        {
            throw new ArgumentNullException2("cadRastrOpt == null");
        }

        setLeft(cadRastrOpt.getBorderX());
        setTop(cadRastrOpt.getBorderY());
        setHeight(cadRastrOpt.getPageHeight());
        setWidth(cadRastrOpt.getPageWidth());
        copyBorderStyleTo(cadRastrOpt.getBackgroundColor().toArgb());
        copyFillStyleTo(cadRastrOpt.getSecondaryColor().toArgb());
    }

    @Override
    protected Object memberwiseClone()
    {
        // memberwiseClone declares no checked exception, so CloneNotSupportedException is rethrown
        // wrapped in IllegalStateException.
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
