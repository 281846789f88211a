/*
 * Accepts only EscapeRecord nodes and does no drawing: after the type check it logs a warning and
 * returns. Nothing is added to the canvas bounds even when clipMod asks for bounds only, so these
 * records contribute no extent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records.EscapeRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PathNode;

public class EscapeRecordRenderer extends ObjectRenderer
{    

    @Override
    public void render(PathNode node, boolean clipMod, GraphicsCanvas canvas)
    {
        EscapeRecord record = TypeHelper.asType(node, EscapeRecord.class);

        // A null from the type lookup means a record of another type reached this renderer, which
        // is treated as an argument error rather than a silent skip.
        if (record == null)
        {
            throw new ArgumentException(StringUtils.concat(new String[]{
            		ObjectUtils.getType(this).getFullName(), 
            		" don't render object ", 
            		ObjectUtils.getType(node).getFullName()}));
        }

        Logger2.warn("render WmfEscape not implemented.");
    }
}
