/*
 * Handles RegionRecord blocks. Only path mode changes the canvas: it adds one rectangle built from
 * the record's offset and its two dimensions to the current path. In the other mode the method
 * writes a message through Logger2 and leaves the canvas untouched.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.diagnostics.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.RegionRecord;

/**
 * Renders a DeviceRegion.
 */
public class DeviceRegionRenderer extends ObjectRenderer {

    /**
     * Render object onto the device context.
     *
     * @param block             The rendering operation block.
     * @param addToPath         Whether to add the geometry to the current path.
     * @param canvas            The rendering canvas.
     */
    @Override
    public void render(Block block, boolean addToPath, GraphicsCanvas canvas) {
        // castTo gives null when block is not a RegionRecord, and the check below then throws an
        // ArgumentException naming this renderer and the block's class.
        RegionRecord region = TypeHelper.castTo(block, RegionRecord.class);
        if (region == null)
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(block).getName()}));

        // The rectangle's x and y come from the record's offset point; its remaining two arguments
        // come from the record's height and width getters, in that order.
        if (addToPath)
            canvas.addRectangle(new Rectangle2(region.getOffset().getX(), region.getOffset().getY(), region.getHeight(), region.getWidth()));
        else
            Logger2.log("render WmfSetDibToDev not implemented");
    }
}
