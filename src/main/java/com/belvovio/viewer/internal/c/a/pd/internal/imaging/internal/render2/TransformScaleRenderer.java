/*
 * Rescales the device context's scale by the x and y ratios in a ScaleRecord. The current scale is
 * read, its width is multiplied by the x numerator and divided by the x denominator, its height is
 * treated the same way with the y pair, and the result is written back through setScale. addToPath
 * is not read.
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
import com.belvovio.viewer.internal.c.a.pd.internal.records.ScaleRecord;

/**
 * Renders a ScaleRecord.
 */
public class TransformScaleRenderer extends ObjectRenderer {

    /**
     * Render object onto the device context.
     *
     * @param block             The rendering operation block.
     * @param addToPath         Whether to add the geometry to the current path.
     * @param canvas            The rendering canvas.
     */
    @Override
    public void render(Block block, boolean addToPath, GraphicsCanvas canvas) {
        // A null from castTo means block is not a ScaleRecord, and the check below throws an
        // ArgumentException naming both classes.
        ScaleRecord scale = TypeHelper.castTo(block, ScaleRecord.class);
        if (scale == null)
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(block).getName()}));

        DeviceContext deviceContext = canvas.getState().getDeviceContext();

        IntSize size = deviceContext.getScale();
        // Multiplication comes first so the ratio is applied to the full value: width 100 with
        // numerator 3 and denominator 4 gives 300 / 4 = 75. A zero denominator here means division
        // by zero.
        size.setWidth(size.getWidth() * scale.getXNumerator() / scale.getXDenominator());
        size.setHeight(size.getHeight() * scale.getYNumerator() / scale.getYDenominator());

        // setScale is called after the in-place edits so the new scale reaches the context whether
        // or not getScale returned the context's own object.
        deviceContext.setScale(size);
    }
}
