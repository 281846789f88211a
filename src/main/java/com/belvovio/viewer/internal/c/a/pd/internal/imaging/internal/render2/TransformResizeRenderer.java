/*
 * Rescales the device context's size by two ratios taken from a ShortRectRecord: the width is
 * multiplied by maxY and divided by maxX, and the height is multiplied by minY and divided by
 * minX. The size is read from the context, changed in place and then written back with setSize.
 * addToPath is not read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.renderer.DeviceContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ShortRectRecord;

/**
 * Renders a ShortRectRecord.
 */
public class TransformResizeRenderer extends ObjectRenderer {

    /**
     * Render object onto the device context.
     *
     * @param block             The rendering operation block.
     * @param addToPath         Whether to add the geometry to the current path.
     * @param canvas            The rendering canvas.
     */
    @Override
    public void render(Block block, boolean addToPath, GraphicsCanvas canvas) {
        // castTo gives null when block is not a ShortRectRecord, and the check below throws an
        // ArgumentException naming both classes.
        ShortRectRecord rect = TypeHelper.castTo(block, ShortRectRecord.class);
        if (rect == null)
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(block).getName()}));

        DeviceContext deviceContext = canvas.getState().getDeviceContext();
        IntSize size = deviceContext.getSize();

        // Multiplying before dividing keeps the fraction: width 200 with maxY 3 and maxX 4 gives
        // 600 / 4 = 150 rather than 200 times a rounded ratio. A zero maxX or minX here means
        // division by zero.
        size.setWidth(size.getWidth() * rect.getMaxY() / rect.getMaxX());
        size.setHeight(size.getHeight() * rect.getMinY() / rect.getMinX());

        // setSize is called after the in-place edits so the new size reaches the context whether
        // or not getSize returned the context's own object.
        deviceContext.setSize(size);
    }
}
