package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.GlyphIndexInfo;

/**
 * Renders a GlyphIndexInfo record.
 */
public class RectangleRenderer extends ObjectRenderer {

    /**
     * Render object onto the device context.
     *
     * @param block             The rendering operation block.
     * @param addToPath         Whether to add the geometry to the current path.
     * @param canvas            The rendering canvas.
     */
    @Override
    public void render(Block block, boolean addToPath, GraphicsCanvas canvas) {
        // The record handled is a GlyphIndexInfo, and only its bounds are used. Any other block
        // raises an ArgumentException naming both classes.
        GlyphIndexInfo indexInfo = TypeHelper.castTo(block, GlyphIndexInfo.class);
        if (indexInfo == null)
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(block).getName()}));

        // Path mode passes the bounds unchanged. Direct mode first converts them to a RectangleF
        // and then adds the rectangle to the state.
        if (addToPath)
            canvas.addRectangle(indexInfo.getBounds());
        else
            canvas.getState().addRectangle(RectangleF2.to_RectangleF(indexInfo.getBounds()));
    }
}
