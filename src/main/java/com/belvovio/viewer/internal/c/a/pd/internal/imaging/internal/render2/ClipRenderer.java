package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.GlyphRunBuilder;

/**
 * Renders a Clip object.
 */
public class ClipRenderer extends ObjectRenderer {

    /**
     * Render object onto the canvas.
     *
     * @param block             The rendering operation block.
     * @param addToPath         Whether to add the geometry to the current path.
     * @param canvas            The rendering canvas.
     */
    @Override
    public void render(Block block, boolean addToPath, GraphicsCanvas canvas) {
        // Only a GlyphRunBuilder is accepted; any other block raises an ArgumentException naming
        // both classes.
        GlyphRunBuilder builder = TypeHelper.castTo(block, GlyphRunBuilder.class);
        if (builder == null)
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(block).getName()}));

        // addToPath has no effect here. The clip always replaces the state's clip directly,
        // whatever path is being built.
        canvas.getState().setClip(builder.getClip());
    }
}
