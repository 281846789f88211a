/*
 * Sets the text scale on the renderer itself, not on its device context, from the double held by a
 * DoubleProperty block. Any block that does not convert raises ArgumentException naming both
 * types.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.casting.Template;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.DoubleProperty;

/**
 * Renderer that sets the text scale of the renderer.
 */
public class TextRenderer extends ObjectRenderer {

    @Override
    public void render(Block block, boolean fromSourceRoot, GraphicsCanvas canvas) {
        // The double goes to setTextScale unchanged. A block whose conversion yields null never
        // reaches the setter.
        DoubleProperty value = Template.as(block, DoubleProperty.class);
        if (value != null) {
            canvas.getRenderer().setTextScale(value.getValue());
        } else
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(block).getName()}));
    }
}
