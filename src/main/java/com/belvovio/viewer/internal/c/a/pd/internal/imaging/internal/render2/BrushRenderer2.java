/*
 * Turns a TwoIntProperty block into a device-context extent, with the first value as the width and
 * the second as the height. A block that does not convert to TwoIntProperty makes render throw
 * ArgumentException. The message names this renderer's type and the block's type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.casting.Template;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.renderer.DeviceContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.TwoIntProperty;

/**
 * Renderer that sets the extent of the device context.
 */
public class BrushRenderer2 extends ObjectRenderer {

    @Override
    public void render(Block block, boolean fromSourceRoot, GraphicsCanvas canvas) {
        TwoIntProperty sizeI = Template.as(block, TwoIntProperty.class);
        if (sizeI != null) {
            DeviceContext deviceContext = canvas.getRenderer().getDeviceContext();
            // A fresh Extent is filled and passed to setExtent on every call. For a property
            // holding 640 and 480, the extent handed over has width 640 and height 480.
            DeviceContext.Extent extent = new DeviceContext.Extent();
            extent.setWidth(sizeI.getValue());
            extent.setHeight(sizeI.getSecondValue());
            deviceContext.setExtent(extent);
        } else
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(block).getName()}));
    }
}
