/*
 * Applies the value of a BytePairProperty block as the device context's shadow, reached through
 * the canvas's renderer. It keeps no state and writes on every call that accepts a block.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.casting.Template;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BytePairProperty;

/**
 * Renderer that sets the shadow of the device context.
 */
public class ShadowRenderer extends ObjectRenderer {

    @Override
    public void render(Block block, boolean fromSourceRoot, GraphicsCanvas canvas) {
        // The conversion result alone decides the outcome. A non-null result runs the shadow
        // setter, and null leads to ArgumentException with the renderer's and the block's type
        // names.
        BytePairProperty shadow = Template.as(block, BytePairProperty.class);
        if (shadow != null) {
            canvas.getRenderer().getDeviceContext().setShadow(shadow.getValue());
        } else
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(block).getName()}));
    }
}
