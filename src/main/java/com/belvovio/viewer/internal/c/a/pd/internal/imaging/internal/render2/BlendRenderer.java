/*
 * Reads a block as a LongProperty and writes its value into the device context as the blend
 * setting. The render override keeps no fields of its own. Each call writes to whatever device
 * context the canvas's renderer exposes at that moment.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.casting.Template;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.LongProperty;

/**
 * Renderer that sets the blend of the device context.
 */
public class BlendRenderer extends ObjectRenderer {

    @Override
    public void render(Block block, boolean fromSourceRoot, GraphicsCanvas canvas) {
        // fromSourceRoot is not read here. Only whether the block converts to LongProperty decides
        // between setting the blend and throwing.
        LongProperty bright = Template.as(block, LongProperty.class);
        if (bright != null) {
            canvas.getRenderer().getDeviceContext().setBlend(bright.getValue());
        } else
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(block).getName()}));
    }
}
