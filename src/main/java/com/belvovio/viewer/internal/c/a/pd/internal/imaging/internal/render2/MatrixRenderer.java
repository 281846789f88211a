/*
 * Installs a transform on the device context from a TransformState block. The block's transform is
 * first converted by GeometryConverter.toMatrix, and that resulting matrix is what setTransform
 * receives.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.casting.Template;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.TransformState;

/**
 * Renderer that sets the transform matrix of the device context.
 */
public class MatrixRenderer extends ObjectRenderer {

    @Override
    public void render(Block block, boolean fromSourceRoot, GraphicsCanvas canvas) {
        TransformState transformState = Template.as(block, TransformState.class);
        if (transformState != null) {
            // The conversion runs before setTransform is called. If toMatrix throws, this call has
            // not yet written anything to the device context.
            canvas.getRenderer().getDeviceContext().setTransform(GeometryConverter.toMatrix(transformState.getTransform()));
        } else
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(block).getName()}));
    }
}
