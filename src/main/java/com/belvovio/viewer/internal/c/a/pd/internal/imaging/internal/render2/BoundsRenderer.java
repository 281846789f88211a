/*
 * Handles MaskRecord blocks by sending the record's bounds rectangle to the canvas. With addToPath
 * set, the bounds go into the canvas's current path as they are. Otherwise the canvas state
 * receives a float form of the bounds together with a size built from the record's width and
 * height. Any other block type is rejected with an ArgumentException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.MaskRecord;

/**
 * Renders a MaskRecord.
 */
public class BoundsRenderer extends ObjectRenderer {

    /**
     * Render object onto the device context.
     *
     * @param block             The rendering operation block.
     * @param addToPath         Whether to add the geometry to the current path.
     * @param canvas            The rendering canvas.
     */
    @Override
    public void render(Block block, boolean addToPath, GraphicsCanvas canvas) {
        // castTo gives null when block is not a MaskRecord; the check below turns that into an
        // ArgumentException naming this renderer's class and the block's class.
        MaskRecord mask = TypeHelper.castTo(block, MaskRecord.class);
        if (mask == null)
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(block).getName()}));

        // Path mode passes the bounds without conversion; only the state call needs the RectangleF
        // and SizeF forms.
        if (addToPath)
            canvas.addRectangle(mask.getBounds());
        else {
            // Width and height are wrapped in a Size2 first so Size2.to_SizeF can produce the
            // float size that addRectangle takes alongside the float bounds.
            canvas.getState().addRectangle(RectangleF2.to_RectangleF(mask.getBounds()), Size2.to_SizeF(new Size2(mask.getWidth(), mask.getHeight())));
        }
    }
}
