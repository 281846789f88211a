/*
 * Checks that the node is a ColorModeData record and then only logs a warning; no fill is drawn
 * and the canvas is left unchanged. The clipMod flag is ignored, so in a bounds-only pass this
 * record adds no bounds.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ColorModeData;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PathNode;

public class ExtFloodFillRecordRenderer extends ObjectRenderer
{
	@Override
	public void render(PathNode node, boolean clipMod, GraphicsCanvas canvas)
	{
        ColorModeData record = TypeHelper.asType(node, ColorModeData.class);

        if (record == null)
        {
            throw new ArgumentException(StringUtils.concat(new String[]{
            		ObjectUtils.getType(this).getFullName(), 
            		" don't render object ", 
            		ObjectUtils.getType(node).getFullName()}));
        }

        // The warning is logged on every call and the method returns without throwing, so the
        // record is skipped rather than failing the render.
        Logger2.warn("render WmfExtFloodFill not implemented.");
	}
}
