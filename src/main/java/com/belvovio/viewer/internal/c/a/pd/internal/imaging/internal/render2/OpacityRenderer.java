package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.renderer.DeviceContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ColorModeBlock;

/**
 * Renders a ColorModeBlock.
 */
public class OpacityRenderer extends ObjectRenderer {

    /**
     * Render object onto the device context.
     *
     * @param block             The rendering operation block.
     * @param addToPath         Whether to add the geometry to the current path.
     * @param canvas            The rendering canvas.
     */
    @Override
    public void render(Block block, boolean addToPath, GraphicsCanvas canvas) {
        // Only a ColorModeBlock is accepted; any other block raises an ArgumentException naming
        // both classes.
        ColorModeBlock colorModeBlock = TypeHelper.castTo(block, ColorModeBlock.class);
        if (colorModeBlock == null)
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(block).getName()}));

        DeviceContext deviceContext = canvas.getState().getDeviceContext();
        // Only the device context's color mode changes. addToPath is ignored, so the effect is the
        // same inside and outside path construction.
        deviceContext.setColorMode(colorModeBlock.getColorMode());
    }
}
