package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ProfileBlock;

/**
 * Renders a ProfileBlock.
 */
public class FontRenderer extends ObjectRenderer {

    /**
     * Render object onto the device context.
     *
     * @param block             The rendering operation block.
     * @param addToPath         Whether to add the geometry to the current path.
     * @param canvas            The rendering canvas.
     */
    @Override
    public void render(Block block, boolean addToPath, GraphicsCanvas canvas) {
        // Only a ProfileBlock is accepted; any other block raises an ArgumentException naming both
        // classes.
        ProfileBlock profileBlock = TypeHelper.castTo(block, ProfileBlock.class);
        if (profileBlock == null)
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(block).getName()}));

        // addToPath is ignored. The only change is the device context's profile, and no geometry
        // is added or drawn.
        canvas.getState().getDeviceContext().setProfile(profileBlock.getProfile());
    }
}
