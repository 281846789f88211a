/*
 * Sets the device context's fill path from the value of a WmfShortObject block, reached through
 * canvas, renderer and device context in that order. Any block that does not convert ends in
 * ArgumentException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.casting.Template;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfShortObject;

/**
 * Renderer that sets the fill path of the device context.
 */
public class FillPathRenderer extends ObjectRenderer {

    @Override
    public void render(Block block, boolean fromSourceRoot, GraphicsCanvas canvas) {
        // fromSourceRoot plays no part here, and the only branch is whether the block converts to
        // WmfShortObject. A null result is reported by throwing, so a mismatched block is never
        // skipped without notice.
        WmfShortObject _object = Template.as(block, WmfShortObject.class);
        if (_object != null) {
            canvas.getRenderer().getDeviceContext().setFillPath(_object.getValue());
        } else
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(block).getName()}));
    }
}
