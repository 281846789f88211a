/*
 * Copies the value of a WmfByteObject block into the device context as its line width. It writes
 * through the canvas's current renderer on each call and keeps nothing between calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.casting.Template;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfByteObject;

/**
 * Renderer that sets the line width of the device context.
 */
public class LineWidthRenderer extends ObjectRenderer {

    @Override
    public void render(Block block, boolean fromSourceRoot, GraphicsCanvas canvas) {
        // The value goes to setLineWidth as getValue returns it, with no range check or scaling in
        // this method. If the block does not convert, ArgumentException carries both type names.
        WmfByteObject _object = Template.as(block, WmfByteObject.class);
        if (_object != null) {
            canvas.getRenderer().getDeviceContext().setLineWidth(_object.getValue());
        } else
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(block).getName()}));
    }
}
