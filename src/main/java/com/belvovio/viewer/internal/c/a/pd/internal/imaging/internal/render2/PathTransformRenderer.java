/*
 * Fills the device context's transform data from a ByteBufferProperty block by way of a size. The
 * property's value is wrapped in a new Size2, converted with GeometryConverter.toSizeI, and the
 * result is passed to setTransformData. TransformRenderer calls the same setter from a different
 * block type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.casting.Template;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ByteBufferProperty;

/**
 * Renderer that sets the transform data of the device context from a size.
 */
public class PathTransformRenderer extends ObjectRenderer {

    @Override
    public void render(Block block, boolean fromSourceRoot, GraphicsCanvas canvas) {
        ByteBufferProperty transform = Template.as(block, ByteBufferProperty.class);
        if (transform != null) {
            // Size2 is built from the raw value first and then converted. The device context
            // receives nothing until both steps have succeeded.
            canvas.getRenderer().getDeviceContext().setTransformData(GeometryConverter.toSizeI(new Size2(transform.getValue())));
        } else
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(block).getName()}));
    }
}
