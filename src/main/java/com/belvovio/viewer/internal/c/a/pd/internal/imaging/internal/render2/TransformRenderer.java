/*
 * Converts the value of a WmfUnsignedByteObject block with MatrixConverter.convert and passes the
 * result to setTransformData on the device context. PathTransformRenderer feeds the same setter.
 * The two differ only in the source block type and the conversion used.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.casting.Template;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.matrices.MatrixConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfUnsignedByteObject;

/**
 * Renderer that sets the transform data of the device context.
 */
public class TransformRenderer extends ObjectRenderer {

    @Override
    public void render(Block block, boolean fromSourceRoot, GraphicsCanvas canvas) {
        WmfUnsignedByteObject transformParams = Template.as(block, WmfUnsignedByteObject.class);
        if (transformParams != null) {
            // MatrixConverter.convert runs before the device context is touched. If the conversion
            // throws, this call makes no write to the transform data.
            canvas.getRenderer().getDeviceContext().setTransformData(MatrixConverter.convert(transformParams.getValue()));
        } else
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(block).getName()}));
    }
}
