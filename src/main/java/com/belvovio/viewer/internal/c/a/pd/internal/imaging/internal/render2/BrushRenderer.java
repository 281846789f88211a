/*
 * Applies a ClipBlock to the canvas state. The block's clip mode and the canvas go to
 * ClipRegionHelper, and any region it returns is set as the state's clip path. The addToPath flag
 * is never read, so both modes behave the same here.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.ClipRegionHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ClipBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.ClipPathInfo;

/**
 * Renders a ClipBlock.
 */
public class BrushRenderer extends ObjectRenderer {

    /**
     * Render object onto the device context.
     *
     * @param block             The rendering operation block.
     * @param addToPath         Whether to add the geometry to the current path.
     * @param canvas            The rendering canvas.
     */
    @Override
    public void render(Block block, boolean addToPath, GraphicsCanvas canvas) {
        // A block that is not a ClipBlock comes back as null and leads to the ArgumentException
        // below, whose message names this renderer and the block's class.
        ClipBlock clipBlock = TypeHelper.castTo(block, ClipBlock.class);
        if (clipBlock == null)
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(block).getName()}));

        // The helper receives the canvas as well as the mode, and may return null instead of a
        // region.
        ClipPathInfo clipRegion = ClipRegionHelper.getClipRegion(clipBlock.getClipMode(), canvas);
        // When the helper returns null, setClipPath is not called, so this block leaves the
        // state's current clip path as it was.
        if (clipRegion != null)
            canvas.getState().setClipPath(5, clipRegion);
    }
}
