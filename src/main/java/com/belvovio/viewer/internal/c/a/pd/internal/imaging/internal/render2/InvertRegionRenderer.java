/*
 * Accepts a RegionHolder record for rendering but draws nothing. After checking the record's type
 * it only logs a warning, leaving the canvas and its path untouched whatever pathMode is.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.RegionHolder;

public class InvertRegionRenderer extends ObjectRenderer
{

    @Override
    public void render(Block data, boolean pathMode, GraphicsCanvas canvas)
    {
        RegionHolder points = TypeHelper.tryCast(data, RegionHolder.class);
        // The type check still runs, so a record of any other type throws an ArgumentException
        // instead of reaching the warning.
        if (points == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName()," don't render object ", ObjectUtils.getType(data).getName()}));
        }	
        // Only a warning is written; the region data in the record is never read.
        Logger2.warn("render WmfInvertRegion not implemented");
    }

}
