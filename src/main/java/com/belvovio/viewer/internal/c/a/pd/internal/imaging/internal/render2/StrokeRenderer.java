/*
 * Passes the value of a BitDepthBlock to the device context as its stroke setting. Only blocks
 * that convert to BitDepthBlock are accepted, and any other block raises ArgumentException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.casting.Template;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BitDepthBlock;

/**
 * Renderer that sets the stroke of the device context.
 */
public class StrokeRenderer extends ObjectRenderer {

    @Override
    public void render(Block block, boolean fromSourceRoot, GraphicsCanvas canvas) {
        // fromSourceRoot is not read. The value reaches setStroke as getValue returns it, with no
        // adjustment in this method.
        BitDepthBlock _object = Template.as(block, BitDepthBlock.class);
        if (_object != null) {
            canvas.getRenderer().getDeviceContext().setStroke(_object.getValue());
        } else
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(block).getName()}));

    }
}
