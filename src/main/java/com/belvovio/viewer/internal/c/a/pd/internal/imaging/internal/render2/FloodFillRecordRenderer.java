/*
 * Validates that the node is a BlendRecord and then logs a warning instead of filling anything.
 * The canvas, its bounds and the graphics state are left unchanged, and the clipMod flag is not
 * consulted.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BlendRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PathNode;

public class FloodFillRecordRenderer extends ObjectRenderer
{

	@Override
	public void render(PathNode node, boolean clipMod, GraphicsCanvas canvas)
	{
        BlendRecord record = TypeHelper.asType(node, BlendRecord.class);

        // Any other node type throws ArgumentException carrying this renderer's full type name and
        // the node's full type name.
        if (record == null)
        {
            throw new ArgumentException(StringUtils.concat(new String[]{
            		ObjectUtils.getType(this).getFullName(), 
            		" don't render object ", 
            		ObjectUtils.getType(node).getFullName()}));
        }

        Logger2.warn("render WmfFloodFill not implemented");
	}
}
